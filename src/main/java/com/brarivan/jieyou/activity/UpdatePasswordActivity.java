/*
 * Changes the current user's password. onClick requires a non-empty old password and a new one of
 * 6 to 20 ASCII letters or digits. It transforms both with RegisterActivity.encryptPassword and
 * POSTs them with personSeq. A "1" result is shown by HttpRequest and the screen stays open; any
 * other result shows a toast and closes it.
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
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request tag shared by the POST and onCancelHttpRequest.
	 */
	private static final String TAG = UpdatePasswordActivity.class.getSimpleName();
	@ViewInject(id = R.id.updatepassword_old)
	private EditText updatepassword_old;// 原密码
	@ViewInject(id = R.id.updatepassword_new)
	private EditText updatepassword_new;// 新密码
	@ViewInject(id = R.id.updatepassword_confirm)
	private Button updatepassword_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_updatepassword);
		// Must come before the listener line, which uses an injected field.
		FinalActivity.initInjectedView(this);
		updatepassword_confirm.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setTitleText("修改密码");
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
		// Both inputs are trimmed, so leading or trailing spaces never become part of a password.
		String oldPassword = updatepassword_old.getText().toString().trim();
		String password = updatepassword_new.getText().toString().trim();
		// The old password only has to be non-empty; the server decides whether it matches.
		if (StringUtils.isEmpty(oldPassword)) {
			showToast("请输入原密码");
			return;
		}
		// matches requires the whole string to fit: "abc123" passes, while "abc12" (5 chars) and
		// "pass_word1" (underscore) fail.
		if (!password.matches("[0-9a-zA-Z]{6,20}")) {
			showToast("输入的密码必须为6-20位字母或数字");
			return;
		}
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("personSeq", MyApplication.getInstance().getCurrentUser().getPersonSeq());
			// Both values go through the same transform that TranieeRegisterActivity uses when
			// setting an account.
			jsonobj.put("oldPassword", RegisterActivity.encryptPassword(oldPassword));
			jsonobj.put("password", RegisterActivity.encryptPassword(password));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/updatePassword", jsonobj, true, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						showToast("修改成功");
						finish();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

}
