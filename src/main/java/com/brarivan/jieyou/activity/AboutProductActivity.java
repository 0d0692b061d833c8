/*
 * An about screen that shows the installed app's version name and opens three follow-up screens
 * from its rows. onCreate hides the title bar, lets the base class set the layout, injects the
 * annotated views and only then calls initView, which uses those fields. onClick dispatches on the
 * view id, and the cancel hook drops pending HTTP requests filed under this class's simple name.
 */
package com.brarivan.jieyou.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.util.HttpRequest;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AboutProductActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Key passed to cancelPendingRequests, so it must match the tag this screen's requests are
	 * queued under.
	 */
	private final String TAG = AboutProductActivity.class.getSimpleName();
	@ViewInject(id = R.id.tv_feedback)
	private TextView tv_feedback;
	@ViewInject(id = R.id.p_function)
	private TextView p_function;
	@ViewInject(id = R.id.p_complain)
	private TextView p_complain;
	@ViewInject(id = R.id.p_versioninfo)
	private TextView p_versioninfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_aboutproduct);
		// Must follow setting the layout, or the injected fields stay null and initView fails.
		FinalActivity.initInjectedView(this);
		initView();
	}

	private void initView() {
		p_complain.setOnClickListener(this);
		p_function.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
		try {
			// Flag 0 asks for no extra package data, since only versionName is read. If the lookup
			// throws, the label keeps its layout text.
			String version = getApplicationContext().getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
			p_versioninfo.setText("悦途 " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setBackViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutProductActivity.this.finish();
				// Exit animation slides this screen out to the right and mirrors the push_left_in
				// used when opening the function page.
				AboutProductActivity.this.overridePendingTransition(0,
						R.anim.push_right_out);
			}
		});
		setTitleText("关于悦途");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p_function:
			// 功能介绍
			Intent intent = new Intent(AboutProductActivity.this,
					ThreeHtmlActivity.class);
			// The page address and its title travel to ThreeHtmlActivity as the htmlurl and
			// htmlTitle extras.
			intent.putExtra("htmlurl", HttpRequest.serverUrl("http://203.0.113.58:8090/baseDataWebServiceForPerson/html/introduction.html"));
			intent.putExtra("htmlTitle", "功能介绍");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, 0);
			break;

		case R.id.p_complain:
			// 热线投诉
			Intent intent1 = new Intent(AboutProductActivity.this,
					HotlineActivity.class);
			startActivity(intent1);
			break;

		case R.id.tv_feedback:
			// 意见反馈
			Intent intent2 = new Intent(AboutProductActivity.this,
					FeedbackActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

}
