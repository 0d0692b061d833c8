/*
 * Lets a user who signed in without an account choose an account name and password. onClick checks
 * the pair with RegisterActivity.checkAccount, transforms the password with
 * RegisterActivity.encryptPassword and POSTs both with the current personSeq. On success it
 * updates the in-memory current user and the "userAccount" preference. It then returns RESULT_OK
 * to the caller with the account in "username".
 */
package com.brarivan.jieyou.activity;

import android.content.Intent;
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
import com.brarivan.jieyou.util.PreferencesUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置账号：第三方登录的用户设置自己的账号和密码
 */
public class TranieeRegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request tag shared by the POST and onCancelHttpRequest.
	 */
	private static final String TAG = TranieeRegisterActivity.class.getSimpleName();
	@ViewInject(id = R.id.tranieeregister_account)
	private EditText tranieeregister_account;// 账号
	@ViewInject(id = R.id.tranieeregister_password)
	private EditText tranieeregister_password;// 密码
	@ViewInject(id = R.id.tranieeregister_confirm)
	private Button tranieeregister_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_tranieeregister);
		// Must come before the listener line, which uses an injected field.
		FinalActivity.initInjectedView(this);
		tranieeregister_confirm.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setTitleText("设置账号");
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
		// final so the success callback can store the same trimmed account.
		final String account = tranieeregister_account.getText().toString().trim();
		String password = tranieeregister_password.getText().toString().trim();
		// Returns early when RegisterActivity.checkAccount rejects the pair; that helper gets this
		// Activity as its context.
		if (!RegisterActivity.checkAccount(this, account, password)) {
			return;
		}
		// The transformed value is both sent and kept on the current user; the plain text stays
		// local to this method.
		final String sendPassWord = RegisterActivity.encryptPassword(password);
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("personSeq", MyApplication.getInstance().getCurrentUser().getPersonSeq());
			jsonobj.put("personId", account);
			jsonobj.put("password", sendPassWord);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/setAccount", jsonobj, true, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						// 内存中的用户有了账号和密码，侧边菜单显示修改密码
						MyApplication.getInstance().getCurrentUser().setPersonId(account);
						// The same transformed string that was sent, so memory matches what the
						// server stored.
						MyApplication.getInstance().getCurrentUser().setPassword(sendPassWord);
						// Written to preferences as well as to the in-memory user.
						PreferencesUtils.putString(TranieeRegisterActivity.this, "userAccount", account);
						Intent intent = new Intent();
						intent.putExtra("username", account);
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * Cancels by TAG, which also closes any progress dialog for the pending POST.
	 */
	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

}
