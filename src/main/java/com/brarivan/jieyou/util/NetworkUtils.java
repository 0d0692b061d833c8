/*
 * Asks ConnectivityManager for the active network and reports its type only when it is connected.
 */
package com.brarivan.jieyou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

	/**
	 * @return 网络类型（ConnectivityManager.TYPE_*），无网络返回-1
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is still connecting counts as none.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
