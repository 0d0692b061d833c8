/*
 * Registers a new account. Input passes checkAccount, then the agreement checkbox must be ticked,
 * and then the account and encrypted password are posted. On success the account is saved as
 * "userAccount" and the login screen is brought back. The agreement link opens the agreement
 * screen with the checkbox state; a broadcast with action "0" sets the checkbox from its
 * "agreeFlg" extra. The receiver is registered in onCreate and unregistered in onDestroy.
 * checkAccount and encryptPassword are package-level statics, and ForgetPasswordActivity also uses
 * encryptPassword.
 */
package com.brarivan.jieyou.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.PreferencesUtils;
import com.brarivan.jieyou.util.RSAEncrypt;
import com.brarivan.jieyou.util.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = RegisterActivity.class.getSimpleName();
	@ViewInject(id = R.id.register_account)
	private EditText register_account;// 账号
	@ViewInject(id = R.id.register_password)
	private EditText register_password;// 密码
	@ViewInject(id = R.id.register_agree_checkbox)
	private CheckBox register_agree_checkbox;// 同意协议
	@ViewInject(id = R.id.register_agreement)
	private TextView register_agreement;// 用户协议
	@ViewInject(id = R.id.register_confirm)
	private Button register_confirm;// 注册

	// 用户协议界面关闭时发来的是否同意
	private BroadcastReceiver agreeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without "agreeFlg" clears the checkbox, because the default passed here
			// is false.
			register_agree_checkbox.setChecked(intent.getBooleanExtra("agreeFlg", false));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_register);
		FinalActivity.initInjectedView(this);
		register_agreement.setOnClickListener(this);
		register_confirm.setOnClickListener(this);
		// Matches any broadcast whose action is "0"; this must stay paired with the unregister in
		// onDestroy, or the receiver leaks when the activity is destroyed.
		registerReceiver(agreeReceiver, new IntentFilter("0"));
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setTitleText("注册");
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
		switch (v.getId()) {
		case R.id.register_agreement:
			// 查看用户协议
			Intent intent = new Intent(this, AgreeContentActivity.class);
			Bundle bundle = new Bundle();
			// Passes the current state so the agreement screen opens already showing whether the
			// user has agreed.
			bundle.putBoolean("agreeFlg", register_agree_checkbox.isChecked());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.register_confirm:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * 注册，成功后回到登录界面
	 */
	private void register() {
		// Final because the success callback reads it to save the account.
		final String account = register_account.getText().toString().trim();
		String password = register_password.getText().toString().trim();
		if (!checkAccount(this, account, password)) {
			return;
		} else if (!register_agree_checkbox.isChecked()) {
			showToast("请先阅读并同意用户协议");
		} else {
			JSONObject jsonobj = new JSONObject();
			try {
				jsonobj.put("personId", account);
				jsonobj.put("password", encryptPassword(password));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpRequest.getInstance().JSONObjectpost(this,
					"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/personRegister", jsonobj, true, TAG,
					new HttpRequestCallback<JSONObject>() {
						@Override
						public void onResult(JSONObject result) {
							showToast("注册成功");
							// 登录界面读取此账号作为默认值
							PreferencesUtils.putString(RegisterActivity.this, "userAccount", account);
							Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
							// If a LoginActivity is already in the task, the activities above it
							// are cleared and it comes to the front instead of stacking a second
							// copy.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
		}
	}

	/**
	 * 账号和密码按登录的规则检查，不合格时提示
	 */
	static boolean checkAccount(BaseActivity activity, String account, String password) {
		// The checks run in order and only the first failure is shown. An empty account is
		// reported even when the password is also bad. The account may contain underscores but the
		// password may not: "ab_1" passes as an account, while "ab" (too short) and "a-bc"
		// (hyphen) fail.
		if (StringUtils.isEmpty(account)) {
			activity.showToast(activity.getString(R.string.emptyaccount));
		} else if (StringUtils.isEmpty(password)) {
			activity.showToast(activity.getString(R.string.emptypassword));
		} else if (!account.matches("[0-9a-zA-Z_]{4,20}")) {
			activity.showToast("输入的账号必须为4-20位字母或数字");
		} else if (!password.matches("[0-9a-zA-Z]{6,20}")) {
			activity.showToast("输入的密码必须为6-20位字母或数字");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 密码加密（同登录）
	 */
	static String encryptPassword(String password) {
		try {
			// The password bytes use the platform default charset; the RSA result is
			// Base64-encoded with DEFAULT flags, which wraps lines every 76 characters and adds a
			// trailing newline, so the server receives those line breaks.
			return new String(Base64.encode(new RSAEncrypt().encrypt(password.getBytes()), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during encryption yields an empty string rather than an exception, so
			// callers go on to send it.
			return "";
		}
	}

	@Override
	protected void onDestroy() {
		// Must match the registerReceiver in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(agreeReceiver);
		super.onDestroy();
	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

}
