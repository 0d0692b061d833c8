// Stand-in for Baidu Push's PushManager (not served): there is no push service to bind to; messages reach the
// app as broadcasts to a PushMessageReceiver.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
