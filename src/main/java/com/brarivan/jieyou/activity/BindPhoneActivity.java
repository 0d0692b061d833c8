/*
 * Shows the user's bound phone number, passed in as the "phone" intent extra, and offers a button
 * to bind or change it. onCreate binds the annotated views first, then fills them in initView,
 * then wires the button in setListener. A blank number switches the labels to the not-yet-bound
 * wording. The button passes the same incoming intent on to UpdatePhoneActivity. The static
 * instance field holds the most recently created screen.
 */
package com.brarivan.jieyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.util.CommonUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class BindPhoneActivity extends BaseActivity {
private final String TAG=UpdateBaseInfoActivity.class.getSimpleName();
	@ViewInject(id=R.id.yourphone)private TextView phone_tv;
	@ViewInject(id=R.id.update_phone_btn)private Button update_phone_btn;
	@ViewInject(id=R.id.yourphoneText) private TextView  yourphoneText;
	
	private Bundle bundle;
	private String phonenumber;
	public static BindPhoneActivity instance = null;

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setTitleText("绑定手机号");
		 // Back closes the screen, hides the soft keyboard and plays the slide-right exit
		 // animation instead of the default transition.
		 setBackViewOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					CommonUtil.hideInputMethod(BindPhoneActivity.this);
					overridePendingTransition(0, R.anim.push_right_out);
				}
			});
	}

	@Override
	protected void onCancelHttpRequest() {
		// Drops any queued network requests filed under this screen's TAG string when the base
		// class asks for cancellation.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar is turned off before the base class receives the layout, since window
		// features must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_bindphone);
		// Must run before initView, because the @ViewInject fields stay null until this binds them
		// to the layout.
		FinalActivity.initInjectedView(this);
		initView();
		setListener();
	}

	private void initView() {
		instance = this;
		bundle = getIntent().getExtras();
		phonenumber = bundle.getString("phone");
		// A null, empty or whitespace-only number counts as unbound, so the label reads as a
		// prompt and the number view is emptied.
		if (StringUtils.isBlank(phonenumber)) {
			yourphoneText.setText("您还未绑定手机号码");
			update_phone_btn.setText("绑定手机号");
			phone_tv.setText("");
		} else {
			yourphoneText.setText("您的手机号：");
			update_phone_btn.setText("更换手机号");
			phone_tv.setText(phonenumber);
		}

	}

	private void setListener() {
	  update_phone_btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The incoming intent is reused rather than a new one, so its extras, including
			// "phone", reach the next screen.
			Intent intent = getIntent();
			intent.setClass(BindPhoneActivity.this, UpdatePhoneActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, 0);
		}
	});
	}
}
