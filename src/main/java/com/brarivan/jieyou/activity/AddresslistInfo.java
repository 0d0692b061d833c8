/*
 * Shows one contact's details, looked up in the local database by the "personSeq" extra, and lets
 * the user open a chat with that contact. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy; it updates the displayed name whenever a "changenickname" broadcast
 * arrives. TAG marks this screen's network requests so they can be cancelled together.
 */
package com.brarivan.jieyou.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.message.ContactBean;
import com.brarivan.jieyou.util.DataBaseHander;
import com.brarivan.jieyou.util.HttpRequest;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AddresslistInfo extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.expert_ico)
	private SimpleDraweeView expert_ico;
	@ViewInject(id = R.id.expert_phonenum)
	private TextView expert_phonenum;
	@ViewInject(id = R.id.expert_name)
	private TextView expert_name;
	@ViewInject(id = R.id.sendmessage)
	private Button sendmessage;
	@ViewInject(id = R.id.addresslistnext)
	private RelativeLayout go;
	private String personSeq;
	private String contactNo;
	private String nickName;
	private String icon;
	private ContactBean cb;
	
	/**
	 * Also passed to cancelPendingRequests, so only requests filed under this class name are
	 * cancelled.
	 */
	private final String TAG = AddresslistInfo.class.getSimpleName();
	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content view is set, so this comes ahead
		// of the base onCreate call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState,R.layout.activity_addresslist_info);
		// Fills the @ViewInject fields from the layout; every view field is null until this runs,
		// so innitview must come after it.
		FinalActivity.initInjectedView(this);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("changenickname");
		// dynamicReceiver already exists here because field initializers run before onCreate.
		registerReceiver(dynamicReceiver, myIntentFilter);
		innitview();
		}
	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setBackViewOnClickListener(this);
		setTitleText("详细资料");
	}
	@Override
	public void setRightTextView(String rightTextView) {
		super.setRightTextView(rightTextView);
	}
	public void innitview() {
		sendmessage.setOnClickListener(this);
		go.setOnClickListener(this);
		// personSeq is the lookup key for the contact and is also forwarded to the chat screen in
		// onClick.
		personSeq = getIntent().getStringExtra("personSeq");
		cb = DataBaseHander.getContactInfo(this,
				personSeq);
		icon = cb.icon;
		contactNo = cb.contactNo;
		nickName = cb.nickName;
		// The stored icon string is parsed as a URI so the image view can load it.
		expert_ico.setImageURI(Uri.parse(icon));
		expert_phonenum.setText(contactNo);
		expert_name.setText(nickName);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendmessage:
			// Sends the values captured in innitview; the receiver below changes only the label,
			// so the nickName sent here is still the one read from the database.
			Intent intent1 = new Intent(AddresslistInfo.this,
					JiexinChatActivity.class);
			intent1.putExtra("personSeq", personSeq);
			intent1.putExtra("nickName", nickName);
			intent1.putExtra("icon", icon);
			startActivity(intent1);
			break;
		case R.id.img_back:
			this.finish();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(dynamicReceiver);
	}
	//动态注册一个广播，监听昵称修改
		private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("changenickname")) {
					String newnickname =intent.getStringExtra("newnickname");
					// The new name comes from the "newnickname" extra; if that extra is absent,
					// getStringExtra returns null and the label shows empty text.
					expert_name.setText(newnickname);
				}
			}
		};
}
