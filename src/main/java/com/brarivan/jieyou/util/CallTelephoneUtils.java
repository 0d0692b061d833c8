/*
 * Opens the system dialer with the stored number filled in; ACTION_DIAL does not place the call
 * itself.
 */
package com.brarivan.jieyou.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话
 */
public class CallTelephoneUtils {

	private Context context;
	private String tel;

	public CallTelephoneUtils(Context context, String tel) {
		this.context = context;
		this.tel = tel;
	}

	/** 打开拨号界面 */
	public void calltelephone() {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		// Lets startActivity work from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
