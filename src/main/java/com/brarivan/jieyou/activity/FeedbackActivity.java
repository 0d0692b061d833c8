/*
 * Lets the signed-in user send free-text feedback. onCreate injects the views and wires the
 * confirm button, and onClick checks the text and POSTs it with the user's personSeq under this
 * class's tag. onCancelHttpRequest cancels by that same tag. On success the screen shows a toast
 * and closes; otherwise it stays open with the typed text in place.
 */
package com.brarivan.jieyou.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Simple class name used as the Volley request tag, so cancelPendingRequests drops only this
	 * screen's requests.
	 */
	private static final String TAG = FeedbackActivity.class.getSimpleName();
	@ViewInject(id = R.id.feedback_content)
	private EditText feedback_content;// 反馈内容
	@ViewInject(id = R.id.feedback_confirm)
	private Button feedback_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content view is set, so it comes before the base onCreate that takes
		// the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_feedback);
		// Fills the @ViewInject fields; they are null until this runs, so the listener setup below
		// must come after it.
		FinalActivity.initInjectedView(this);
		feedback_confirm.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setTitleText("意见反馈");
		setBackViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so input of only spaces counts as empty and is rejected below.
		String content = feedback_content.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			showToast("请输入反馈内容");
			return;
		}
		JSONObject jsonobj = new JSONObject();
		try {
			// The server identifies the sender by the personSeq of the current user held in the
			// application object.
			jsonobj.put("personSeq", MyApplication.getInstance().getCurrentUser().getPersonSeq());
			jsonobj.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With showProgress true a loading dialog shows while the request runs. HttpRequest routes
		// a "1" result to onErrorResponse, so onResult runs only for accepted submissions.
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/feedback", jsonobj, true, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						showToast("提交成功，感谢您的反馈");
						finish();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * Cancels every queued or running request tagged with TAG; HttpRequest's cancel override also
	 * dismisses its progress dialog.
	 */
	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

}
