/*
 * Handles Baidu push pass-through messages. onMessage parses the JSON into a JiexinInfo and caches
 * it in the message table. When fromPersonSeq is present, it also stores the message as an
 * incoming chat addressed to the current user. It then sets the "haveMessage" flag, broadcasts the
 * info within this app and posts a notification that opens SlideMainActivity.
 */
package com.brarivan.jieyou.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.activity.SlideMainActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.ChatMsgEntity;
import com.brarivan.jieyou.bean.JiexinInfo;
import com.brarivan.jieyou.util.DataBaseHander;
import com.brarivan.jieyou.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度推送的透传消息接收：消息是 JSON，字段同 JiexinInfo（title、head、messageContent、messageTime、factoryType、distance、area），
 * 经纪人发来的聊天消息另带发送人 fromPersonSeq
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		// parseString throws on text that is not JSON, and getAsJsonObject throws if the top level
		// is not an object; neither is caught here.
		JsonObject json = JsonParser.parseString(message).getAsJsonObject();
		// Gson fills the JiexinInfo fields whose names match; fromPersonSeq is read from the raw
		// json below.
		JiexinInfo info = new Gson().fromJson(json, JiexinInfo.class);
		// 存入消息缓存
		DataBaseHander dbh = new DataBaseHander();
		List<JiexinInfo> list = new ArrayList<JiexinInfo>();
		list.add(info);
		// saveMessageList takes a list, so the single message is wrapped in one.
		dbh.saveMessageList(list, context);
		// 聊天消息同时存入聊天记录（收到的消息 flag 为 0）
		if (json.has("fromPersonSeq")) {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setFrompersonSeq(json.get("fromPersonSeq").getAsString());
			// Needs a current user in MyApplication; it is read only when the chat field is
			// present.
			entity.setToPersonSeq(String.valueOf(MyApplication.getInstance().getCurrentUser().getPersonSeq()));
			entity.setMessage(info.getMessageContent());
			entity.setDate(info.getMessageTime());
			// 0 marks a message as received.
			entity.setFlag(0);
			dbh.insertMessage(entity, context);
		}
		PreferencesUtils.putBoolean(context, "haveMessage", true);
		// 只发给本应用
		Intent broadcast = new Intent("com.hmkcode.android.USER_ACTION").setPackage(context.getPackageName());
		// Putting JiexinInfo in an extra requires it to be Serializable or Parcelable.
		broadcast.putExtra("messageinfo", info);
		context.sendBroadcast(broadcast);
		notify(context, info);
	}

	/**
	 * 通知栏提醒，点击打开消息页
	 */
	private void notify(Context context, JiexinInfo info) {
		Intent intent = new Intent(context, SlideMainActivity.class);
		intent.putExtra("isPushClicked", true);
		// NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP closes
		// activities above an existing SlideMainActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with UPDATE_CURRENT reuses one PendingIntent and refreshes its extras;
		// FLAG_IMMUTABLE is required from Android 12.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(info.getTitle()).setContentText(info.getMessageContent())
				.setContentIntent(pendingIntent).setAutoCancel(true);
		// Channels exist only from Android 8; creating an id that already exists does not make a
		// second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("jieyou", "消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("jieyou");
		}
		// Fixed id 1, so each new message replaces the previous notification instead of stacking.
		manager.notify(1, builder.build());
	}
}
