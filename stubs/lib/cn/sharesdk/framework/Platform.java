// Stand-in for ShareSDK's Platform (not served): a sign-in platform with one local account; showUser "signs in"
// that account and reports ACTION_USER_INFOR to the listener on the main thread. Plain fields, so Gson can
// (de)serialise it inside User.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private String name;
	private PlatformDb db = new PlatformDb();
	private boolean ssoDisabled;
	private transient PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public boolean isAuthValid() {
		return db.getUserId() != null;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void removeAccount() {
		db = new PlatformDb();
	}

	public void SSOSetting(boolean disable) {
		ssoDisabled = disable;
	}

	/** 取本地账号的资料（account 为 null 时取当前账号） */
	public void showUser(String account) {
		db = new PlatformDb(name.toLowerCase(Locale.ROOT) + "_local", name + "用户", "", "m");
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.getUserName());
		res.put("icon", db.getUserIcon());
		res.put("gender", db.getUserGender());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}
}
