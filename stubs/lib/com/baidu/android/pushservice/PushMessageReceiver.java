// Stand-in for Baidu Push's PushMessageReceiver (not served): a BroadcastReceiver base handing a delivered message
// (intent extras "message" and "customContent") to onMessage.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		if (message != null)
			onMessage(context, message, intent.getStringExtra("customContent"));
	}

	/**
	 * This is the only abstract callback here, while Baidu's base class declares several more.
	 */
	public abstract void onMessage(Context context, String message, String customContentString);
}
