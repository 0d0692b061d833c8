/*
 * Lets the user type a new name and hands it back by broadcast. When the edit field gains focus, a
 * message with what=1 goes to the handler. The handler clears the placeholder prompt and switches
 * the field to 20sp black text. The "完成" title button sends a "changenickname" broadcast carrying
 * the text as "newnickname" and closes the screen. Back only closes it.
 */
package com.brarivan.jieyou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.util.HttpRequest;

public class ChangeNickname extends BaseActivity implements View.OnClickListener{
	private final String TAG = ChangeNickname.class.getSimpleName();
	
	private EditText edittext;

/**
 * Created on the UI thread, so its messages run on the main looper, where touching the EditText is
 * allowed.
 */
private Handler myhandler=new Handler(){
	@Override
	public void handleMessage(android.os.Message msg) {
		if(msg.what==1){
			// Only text that exactly matches the placeholder prompt is wiped; anything the user
			// already typed is kept.
			if(edittext.getText().toString().equals("请输入新的备注")){
				edittext.setText("");
			}
			edittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20); 
			edittext.setTextColor(Color.BLACK);
		}
		
	};
};

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_changenickname);
		innitview();
	}
	
	private void innitview() {
		edittext=(EditText) findViewById(R.id.expertchangenickname);
		edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus sends nothing, so the style set on first focus stays in place.
				if(hasFocus){
					Message msg=Message.obtain();
					msg.what=1;
					myhandler.sendMessage(msg);
				}
				
			}
		});
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setRightButtonVisiable(true);
		setRightTextView("完成");
		setTitleText("详细资料");
		setBackViewOnClickListener(this);
		setRightButtonOnClickListener(40, -1, this);

	}

	@Override
	public void onClick(View v) {
		// Back and the right-hand title button share this listener; clicks from any other id fall
		// through and do nothing.
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		case R.id.img_right:
			Intent intent=new Intent();
			intent.setAction("changenickname");
			// The text is sent exactly as typed, with no trimming and no empty check.
			intent.putExtra("newnickname", edittext.getText().toString());
			sendBroadcast(intent);
			finish();
			break;
		}

	}

}
