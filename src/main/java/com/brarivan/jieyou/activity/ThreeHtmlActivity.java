/*
 * Shows a web page in a WebView, taking its address and title from intent extras. onCreate reads
 * both extras and sets the title before initView turns on JavaScript, disables caching and loads
 * the page. Links followed inside the page stay in the same view, and the back button closes the
 * screen with a slide-out animation.
 */
package com.brarivan.jieyou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.util.HttpRequest;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ThreeHtmlActivity extends BaseActivity {

	@ViewInject(id = R.id.webView)
	private WebView webView;
	private final String TAG = ThreeHtmlActivity.class.getSimpleName();
	private String htmlurl;
	private String htmlTitle = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate sets the content view, or Android rejects the window
		// feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_expectsalary);
		// Fills webView from its ViewInject id; initView would hit a null view without this.
		FinalActivity.initInjectedView(this);
		Intent intent = getIntent();
		htmlurl = intent.getStringExtra("htmlurl");
		// A missing extra yields null, replacing the empty default.
		htmlTitle = intent.getStringExtra("htmlTitle");
		setTitleText(htmlTitle);
		initView();
	}

	/**
	 * 初始化控件数据
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		WebSettings webSettings = webView.getSettings();
		// 运行JS
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(htmlurl);
		webView.setWebViewClient(new WebViewClient() {
			// 只在当前WebView显示
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// True means the app handled the URL, so no external browser opens.
				return true;
			}
		});
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setRightButtonVisiable(false);
		setBackViewOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	@Override
	protected void onCancelHttpRequest() {
		// Cancels only the requests queued under this class name.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}
}
