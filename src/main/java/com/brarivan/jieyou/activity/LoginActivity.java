/*
 * Handles account-and-password login. The account last saved in preferences is prefilled. A filter
 * keeps the password field to 20 ASCII characters. After local checks pass, the password is
 * encrypted with RSAEncrypt, Base64-encoded and posted together with the account. On a response,
 * the "personInfo" text is parsed with Gson into a User, which is saved to the application and to
 * preferences. The next screen is then chosen by userType. Pressing back on this screen finishes
 * every collected activity and ends the process.
 */
package com.brarivan.jieyou.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.ActivityCollector;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.User;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.CommonUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.PreferencesUtils;
import com.brarivan.jieyou.util.RSAEncrypt;
import com.brarivan.jieyou.util.StringUtils;

import java.io.UnsupportedEncodingException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
@SuppressLint("ResourceAsColor")
public class LoginActivity extends BaseActivity implements OnClickListener {
	private Intent intent;
	@ViewInject(id = R.id.login_confirm)
	private Button login_confirm; // 登录
	@ViewInject(id = R.id.login_account)
	private EditText login_account;// 登录账号
	@ViewInject(id = R.id.login_password)
	private EditText login_password;// 登录密码

	String account;// 用户账号

	String unencrptpassWord = "";// 未加密的密码
	String password;// 登录密码

	String userAccount = "";

	/**
	 * Replaced by the parsed User when a login succeeds.
	 */
	User user = new User();
	private static final String TAG = LoginActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_login);
		ShareSDK.initSDK(this);
		ActivityCollector.add(this);
		FinalActivity.initInjectedView(this);
		initListener();
		// Reads the account that save() stored after the last successful login. It stays empty on
		// a first run.
		account = PreferencesUtils.getString(LoginActivity.this, "userAccount");

		setPassworkNotCN();
		/**
		 * - 获取用户帐号并将其设为上次登录成功后的默认值 - 将光标放在帐号末端
		 */
		if (!TextUtils.isEmpty(account)) {
			login_account.setText(account);
			CommonUtil.moveCursor2End(login_account);
		}
	}

	/**
	 * 限制密码长度为20位，并过滤中文字符
	 */
	private void setPassworkNotCN() {
		// Filters run in order. LengthFilter caps the field at 20 characters, then the second
		// filter drops any insert containing a non-ASCII character.
		login_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// The whole inserted chunk is rejected, not only its non-ASCII characters. The
				// cursor is left where the insert would have started.
				if (isCN(source.toString())) {
					login_password.setSelection(dstart);
					source = "";
				}
				return source;
			}

		} });
	}

	/**
	 * @return true 含有非单字节字符（如中文）
	 */
	public boolean isCN(String value) {
		boolean containsCN = false;
		try {
			// Every non-ASCII character takes two or more UTF-8 bytes, so any such character makes
			// the byte count exceed the character count. For example, "a中" has 2 characters and 4
			// bytes, so it returns true.
			byte bytes[] = value.getBytes("UTF-8");
			if (bytes.length != value.length()) {
				containsCN = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return containsCN;
	}

	private void initListener() {
		login_confirm.setOnClickListener(this);
	}

	/**
	 * 将标题栏设为不可见
	 */
	@Override
	protected void setTitle() {
		super.setTitle();
		setHeadViewVisiable(false);
	}

	/**
	 * 用户登录
	 */
	private void login() {
		// Hides the soft keyboard before validation, so toasts from checkLogin are not covered by
		// it.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}

		if (checkLogin()) {
			JSONObject jsonobj = new JSONObject();
			String userAccount = login_account.getText().toString().trim();
			unencrptpassWord = login_password.getText().toString().trim();
			try {
				jsonobj.put("personId", userAccount);
				// 对密码进行加密
				RSAEncrypt rsaEncrypt = new RSAEncrypt();
				byte[] passWordByte = null;

				try {
					// If encryption throws, the exception is only printed and passWordByte stays
					// null when it reaches the Base64 step.
					passWordByte = rsaEncrypt.encrypt(unencrptpassWord.getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Base64.DEFAULT wraps the output with newline characters, and those are sent as
				// part of the password string.
				String sendPassWord = new String(Base64.encode(passWordByte, Base64.DEFAULT));
				jsonobj.put("password", sendPassWord);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HttpRequest.getInstance().JSONObjectpost(this,
					"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/personLogin", jsonobj, true, TAG,
					new HttpRequestCallback<JSONObject>() {
						@Override
						public void onResult(JSONObject result) {
							Gson gson = new Gson();
							try {
								// This flag is set before parsing, so it stays 1 even when the
								// parse below fails.
								MyApplication.flags = 1;
								// getString also returns text when "personInfo" is a nested
								// object, which Gson then maps onto User.
								user = gson.fromJson(result.getString("personInfo"), User.class);
								user.setPersonHeadPic(result.getString("personHeadPic"));
								// Saving happens before navigation, so the next screen can read
								// the user from MyApplication.
								save(user);
								showToast(getString(R.string.loginsuccess));
								// A userType of "0" or "1" goes to SlideMainActivity. Empty, null
								// or any other value goes to VersionSelectActivity.
								if(!StringUtils.isEmpty(user.userType)&&("0".equals(user.userType)||"1".equals(user.userType))){
									intent = new Intent(LoginActivity.this, SlideMainActivity.class);
								}else{
									intent = new Intent(LoginActivity.this, VersionSelectActivity.class);
								}
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								showToast("登录失败");
							} catch (Exception e) {
								e.printStackTrace();
								showToast("登录失败");
							}

						}

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						}

					});
		}
	}

	/**
	 * 保存用户信息
	 * 
	 * @param user
	 */
	private void save(User user) {
		// - 将数据保存到内存
		MyApplication.getInstance().setUser(user);
		// - 将是否已经登录成功的标志存放到首选项缓存
		PreferencesUtils.putBoolean(LoginActivity.this, "beenLogin", true);
		// - 将用户帐号存放到首选项缓存中，密码不存明文
		PreferencesUtils.putString(LoginActivity.this, "userAccount", user.getPersonId());
		// Overwrites any stored password with null, so the saved account is the only credential
		// kept.
		PreferencesUtils.putString(LoginActivity.this, "password", null);
		// - 将用户默认联系方式存放到首选项缓存中
		PreferencesUtils.putString(LoginActivity.this, "contactNo", user.contactNo);
		// - 将用户唯一标识存放到首选项缓存中
		PreferencesUtils.putLong(LoginActivity.this, "personSeq", user.personSeq);
		//保存用户角色
		PreferencesUtils.putString(LoginActivity.this, "userType", user.userType);
	}

	// 对用户输入的登录信息进行判断
	private boolean checkLogin() {
		// Checks run in order and the first failure shows its toast and stops the rest. Emptiness
		// is tested on trimmed text, but the patterns test the raw text, so a leading space fails
		// the pattern. An account "ab_1" passes; "abc" fails on length. A password of 5
		// characters, or one with "_", fails.
		boolean checkresult = true;
		if (StringUtils.isEmpty(login_account.getText().toString().trim())) {
			showToast(getString(R.string.emptyaccount));
			checkresult = false;
		} else if (StringUtils.isEmpty(login_password.getText().toString().trim())) {
			showToast(getString(R.string.emptypassword));
			checkresult = false;
		} else if (!login_account.getText().toString().matches("[0-9a-zA-Z_]{4,20}")) {
			showToast("输入的账号必须为4-20位字母或数字");
			checkresult = false;
		} else if (!login_password.getText().toString().matches("[0-9a-zA-Z]{6,20}")) {
			showToast("输入的密码必须为6-20位字母或数字");
			checkresult = false;
		}
		return checkresult;
	}

	public void forgetpassword(View v) {
		intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, 0);
	}

	/**
	 * 注册
	 */
	public void register(View v) {
		intent = new Intent(LoginActivity.this, RegisterActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, 0);
	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键的点击事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes every activity registered with ActivityCollector, then kills the process.
			ActivityCollector.finishAll();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		// Keys other than back return false without calling the superclass.
		return false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_confirm:
			login();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
