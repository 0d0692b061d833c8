/*
 * Resets a password through the bound phone number in two steps: one button asks the server to
 * text a verification code, the other sends the code and a new password. Either button first reads
 * and checks the phone field, which stores it in mobileNo, and both requests send that value. The
 * new password is encrypted with RegisterActivity.encryptPassword before it is posted. Both
 * requests carry TAG, so onCancelHttpRequest can drop any that are still pending.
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
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.CommonUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：通过绑定的手机号重置密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ForgetPasswordActivity.class.getSimpleName();
	@ViewInject(id = R.id.forget_phone)
	private EditText forget_phone;// 手机号
	@ViewInject(id = R.id.forget_getcode)
	private Button forget_getcode;// 获取验证码
	@ViewInject(id = R.id.forget_code)
	private EditText forget_code;// 验证码
	@ViewInject(id = R.id.forget_password)
	private EditText forget_password;// 新密码
	@ViewInject(id = R.id.forget_confirm)
	private Button forget_confirm;// 提交
	/**
	 * Shared state: checkMobileNo rewrites it on every click, and both request bodies read it
	 * afterwards.
	 */
	private String mobileNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_forgetpassword);
		FinalActivity.initInjectedView(this);
		forget_getcode.setOnClickListener(this);
		forget_confirm.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setTitleText("忘记密码");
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
		// The check runs for both buttons, so if the number is edited after a code is requested,
		// the edited number is the one sent with the reset.
		if (!checkMobileNo()) {
			return;
		}
		JSONObject jsonobj = new JSONObject();
		switch (v.getId()) {
		case R.id.forget_getcode:// 获取验证码
			try {
				jsonobj.put("mobileNo", mobileNo);
				jsonobj.put("useKbn", "3");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpRequest.getInstance().JSONObjectpost(this,
					"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/doSMSValidate", jsonobj, true, TAG,
					new HttpRequestCallback<JSONObject>() {
						@Override
						public void onResult(JSONObject result) {
							showToast("验证码已发送");
						}

						// This callback does nothing on failure, so the screen stays as it was.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			break;
		case R.id.forget_confirm:// 提交新密码
			String identifyingCode = forget_code.getText().toString().trim();
			String password = forget_password.getText().toString().trim();
			if (StringUtils.isEmpty(identifyingCode)) {
				showToast("小主,您还未输入验证码");
				break;
			}
			// The password is checked after trimming, so surrounding spaces do not count. For
			// example, "abc12" (5 characters) is rejected, "abc123" passes, and "abc_123" fails
			// because of the underscore.
			if (!password.matches("[0-9a-zA-Z]{6,20}")) {
				showToast("输入的密码必须为6-20位字母或数字");
				break;
			}
			try {
				jsonobj.put("mobileNo", mobileNo);
				jsonobj.put("identifyingCode", identifyingCode);
				// If encryption throws, encryptPassword returns an empty string, and that empty
				// string is sent as the password.
				jsonobj.put("password", RegisterActivity.encryptPassword(password));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpRequest.getInstance().JSONObjectpost(this,
					"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/resetPassword", jsonobj, true, TAG,
					new HttpRequestCallback<JSONObject>() {
						@Override
						public void onResult(JSONObject result) {
							showToast("密码重置成功");
							// The screen closes only after the server confirms the reset; when the
							// request fails, the entered values stay in place.
							finish();
						}

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			break;
		default:
			break;
		}
	}

	// 验证手机号码合法性
	private boolean checkMobileNo() {
		// Trimmed before both checks, so a number typed with spaces at either end is still
		// accepted and is sent without them.
		mobileNo = forget_phone.getText().toString().trim();
		if (StringUtils.isEmpty(mobileNo)) {
			showToast("小主,您还未输入手机号码");
			return false;
		} else if (!CommonUtil.isMobileNO(mobileNo)) {
			showToast("手机号码错误");
			return false;
		}
		return true;
	}

	@Override
	protected void onCancelHttpRequest() {
		// Cancels by tag, which covers both the code request and the reset request.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

}
