/*
 * Shows a fixed complaint number and starts a phone call to it when the call button is tapped.
 */
package com.brarivan.jieyou.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.util.CallTelephoneUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 热线投诉
 */
public class HotlineActivity extends BaseActivity {
	/**
	 * The same string is both displayed and dialled, so changing it here changes both.
	 */
	private String servicenumber = "0000-0000000";// 投诉热线
	@ViewInject(id = R.id.hotline_number)
	private TextView hotline_number;
	@ViewInject(id = R.id.hotline_call)
	private Button hotline_call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_hotline);
		FinalActivity.initInjectedView(this);
		hotline_number.setText(servicenumber);
		hotline_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new helper is built on each tap, with this activity as its context.
				new CallTelephoneUtils(HotlineActivity.this, servicenumber).calltelephone();
			}
		});
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setTitleText("热线投诉");
		setBackViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	/**
	 * Nothing to cancel: this screen sends no HTTP requests.
	 */
	@Override
	protected void onCancelHttpRequest() {
	}

}
