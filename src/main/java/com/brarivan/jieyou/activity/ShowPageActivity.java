/*
 * Shows the launch screen, with a bobbing logo and links to account login, registration, or
 * third-party sign-in through QQ, WeChat or Weibo via ShareSDK. A third-party click records the
 * party type and the platform. If the platform's stored authorization is valid, its identity is
 * read directly; otherwise a user-info request is made, and its callback sends message 291 to the
 * handler. Both paths fill the shared identity fields and reach postLogin, which posts them as
 * JSON. On a result of "0" the returned user is saved and the next screen is picked by user type.
 */
package com.brarivan.jieyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.User;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.PreferencesUtils;
import com.brarivan.jieyou.util.StringUtils;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**项目启动展示界面
 */
public class ShowPageActivity extends BaseActivity implements View.OnClickListener {
	private final  String TAG=ShowPageActivity.class.getSimpleName();
	@ViewInject(id=R.id.rl_qq)
	private RelativeLayout rl_qq;	
	@ViewInject(id=R.id.rl_wx)
	private RelativeLayout rl_wx;	
	@ViewInject(id=R.id.rl_wb)
	private RelativeLayout rl_wb;
	@ViewInject(id=R.id.tv_toregister)
	private TextView tv_toregister;
	@ViewInject(id=R.id.ll_tologin)
	private LinearLayout ll_tologin;
	@ViewInject(id=R.id.show_page_login_logo)
	private ImageView loginLogo;
	private Intent intent;
	private String partyType;// 0-微信，1-QQ，2-新浪微博
	private String personNickName;
	private String iconUrl;
	private String partyIdentity;
	private String userGender;
	/**
	 * Last platform chosen for third-party login; it is attached to the user object only after a
	 * successful server login.
	 */
	private Platform Myplatform;
	/**
	 * Created during activity construction, so it runs postLogin on the thread that built the
	 * activity rather than on the thread delivering the platform callback.
	 */
	final Handler msgHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 291:
				postLogin();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showpage);
		// Must follow setContentView so the ViewInject ids resolve against the inflated layout;
		// the animation and listeners below use these fields.
		FinalActivity.initInjectedView(this);
		// The SDK is initialized here, before onClick asks it for any platform.
		ShareSDK.initSDK(ShowPageActivity.this);
		this.setAnimation();
		this.initListener();
	}
	@Override
	protected void onCancelHttpRequest() {
		// Uses the same TAG that postLogin attaches to its request, so a pending third-party login
		// is dropped.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}
	private void initListener() {
		ll_tologin.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
		rl_wx.setOnClickListener(this);
		rl_wb.setOnClickListener(this);
		tv_toregister.setOnClickListener(this);
	}
	/**设置登录图标的动画
	 */
	private void setAnimation() {
		// Shifts the logo down by 18% of its own height; the cycle interpolator carries it there
		// and back within the 800 ms.
		TranslateAnimation ta=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, 
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.18f);
				ta.setDuration(800);
				ta.setInterpolator(this, android.R.anim.cycle_interpolator);
				loginLogo.startAnimation(ta);
				ta.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// Restarting the same animation at each end makes the bounce loop for as
						// long as the screen is shown.
						loginLogo.startAnimation(animation);
					}
				});
	}
	@Override
	public void onClick(View v) {
		Platform platform = null;
		switch (v.getId()) {
		case R.id.ll_tologin:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			// Finishing removes the launch screen, so Back from login does not return here.
			finish();
			break;
		case R.id.rl_qq:
			platform = ShareSDK.getPlatform(QQ.NAME);
			partyType = "1";
			thirdLogin(platform);
			break;
		case R.id.rl_wx:
			platform = ShareSDK.getPlatform(Wechat.NAME);
			partyType = "0";
			thirdLogin(platform);
			break;
		case R.id.rl_wb:
			platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			partyType = "2";
			thirdLogin(platform);
			break;
		case R.id.tv_toregister:
			Intent registerIntent = new Intent(this,RegisterActivity.class);
			startActivity(registerIntent);
			finish();
			break;
		default:
			break;
		}
	}
	 private void thirdLogin(Platform platform) {
			if(platform != null){
				Myplatform = platform;
			}
			// An already authorized platform supplies its identity from the SDK's stored data
			// without asking the user again.
			if (platform.isAuthValid()) {
				String userId = platform.getDb().getUserId();
				if (userId != null) {
					PlatformDb platDB = platform.getDb();
					iconUrl = platDB.getUserIcon();
					partyIdentity = platDB.getUserId();
					personNickName = platDB.getUserName();
					userGender = platDB.getUserGender();
					// An empty user id means no identity to send, so no server login is attempted.
					if(!"".equals(partyIdentity)){
						postLogin();
					}
				}	
			} else {
				platform.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						// Clearing the stored account makes the next attempt start authorization
						// again.
						platform.removeAccount();
					}
					@SuppressWarnings("static-access")
					@Override
					public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
						// Only the user-info action carries the profile needed for login; other
						// actions are ignored.
						if (action == platform.ACTION_USER_INFOR) {
							Message message = new Message();
							PlatformDb platDB = platform.getDb();
							iconUrl = platDB.getUserIcon();
							partyIdentity = platDB.getUserId();
							personNickName = platDB.getUserName();
							userGender = platDB.getUserGender();
							if(!"".equals(partyIdentity)){
								message.what = 291;
								msgHandle.sendMessage(message);
							}
						}
					}
					@Override
					public void onCancel(Platform platform, int action) {
					}
				});
				// Requests the current user's profile; the result arrives in onComplete above.
				platform.showUser(null);
				platform.SSOSetting(true);
			}
		}
	private void postLogin(){
		JSONObject json = new JSONObject();
		try {
			json.put("partyIdentity", partyIdentity);
			json.put("partyType", partyType);
			json.put("personNickName", personNickName);
			json.put("iconUrl", iconUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(ShowPageActivity.this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/thirdPartyLogin", json, true, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						Gson gson = new Gson();
						// Only a result value of "0" counts as success; any other value, and any
						// network error (whose handler is empty), leaves the user on this screen
						// with no message.
						boolean isSuccess="0".equals(StringUtils.josnExist( result,"result"));
						try {
							if(isSuccess){
								User user=gson.fromJson(result.getString("personInfo"), User.class);
								String personHeadPic=result.getString("imgUrl");
								user.setPersonHeadPic(personHeadPic);
								if(Myplatform != null){
									user.setPlatform(Myplatform);
								}
								saveUser(user);
								showToast(getString(R.string.loginsuccess));
								// User type "0" or "1" opens the main screen; an empty or any
								// other type goes to version selection first.
								if(!StringUtils.isEmpty(user.userType)&&("0".equals(user.userType)||"1".equals(user.userType))){
									intent = new Intent(ShowPageActivity.this,SlideMainActivity.class);
								}else{
									intent = new Intent(ShowPageActivity.this,VersionSelectActivity.class);
								}
								startActivity(intent);
								finish();
								// Called right after finish so the slide transition applies to
								// leaving this screen.
								overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}
	/**保存登录之后所得到用户数据
	 */ 
	private void saveUser(User user){
		// Keeps the user in the application object for this session, and stores the login flag and
		// key fields in preferences so later launches can read them.
		MyApplication.getInstance().setUser(user);
		PreferencesUtils.putBoolean(this, "beenLogin", true);
		PreferencesUtils.putString(this, "userAccount", user.getPersonId());
		PreferencesUtils.putString(this, "contactNo", user.contactNo);
		PreferencesUtils.putLong(this, "personSeq", user.personSeq);
		PreferencesUtils.putString(this, "userType", user.userType);
	}
}
