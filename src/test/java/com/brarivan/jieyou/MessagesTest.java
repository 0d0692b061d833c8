package com.brarivan.jieyou;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivan.jieyou.activity.AddresslistInfo;
import com.brarivan.jieyou.activity.ChangeNickname;
import com.brarivan.jieyou.activity.JiexinChatActivity;
import com.brarivan.jieyou.activity.SlideMainActivity;
import com.brarivan.jieyou.bean.ChatMsgEntity;
import com.brarivan.jieyou.fragment.MessFregment;
import com.brarivan.jieyou.message.ContactBean;
import com.brarivan.jieyou.util.DataBaseHander;
import com.brarivan.jieyou.util.PreferencesUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Pushed messages, the 消息 tab, a contact's page and the chat with a broker. */
public class MessagesTest extends AppTest {

	@Test
	public void pushedMessageArrives() throws Exception {
		Activity main = main();
		push("title", "悦途官方", "messageContent", "苏州新岗位上线", "messageTime", "2026-12-10 09:00", "factoryType", "99");
		// dot() reads the drawable above the 消息 tab text: bg_have_msg is the lit dot,
		// bg_workers_tab the cleared one.
		assertEquals(R.drawable.bg_have_msg, dot(main));
		Notification n = notifications().get(0);
		assertEquals("苏州新岗位上线", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Firing the notification's PendingIntent must bring up the tab screen with the pushed
		// message in its list.
		n.contentIntent.send();
		Activity tab = next();
		assertEquals(SlideMainActivity.class, tab.getClass());
		assertEquals(1, rows(tab, R.id.jiexininfo_listview).getCount());
		View row = row(tab, R.id.jiexininfo_listview, 0);
		assertEquals(asList("悦途官方", "2026-12-10 09:00", "苏州新岗位上线"), texts(row));
		assertEquals(R.drawable.icon_official, icon(row));

		// A second push while the screen is open is added to the list, newest at row 0.
		push("title", "悦途官方", "messageContent", "周末招聘会", "messageTime", "2026-12-10 10:00", "factoryType", "12");
		assertEquals(2, rows(tab, R.id.jiexininfo_listview).getCount());
		assertEquals("周末招聘会", texts(row(tab, R.id.jiexininfo_listview, 0)).get(2));
	}

	@Test
	public void messagesTabPagesRefreshesAndClears() {
		Activity main = main();
		// Seven pushes, dated 12-01 to 12-07. The list pages by five: 5 rows, a pull-up adds the
		// last 2 for 7, another pull-up adds none, a pull-down goes back to the first 5.
		for (int i = 1; i <= 7; i++) push("title", "通知" + i, "messageContent", "内容" + i, "messageTime", "12-0" + i, "factoryType", "11");
		main.findViewById(R.id.personal_tab_msg).performClick();
		waitFor(() -> main.findViewById(R.id.jiexininfo_listview) != null);
		assertEquals(R.drawable.bg_workers_tab, dot(main));
		// Opening the tab clears both the dot and the stored haveMessage flag.
		assertFalse(PreferencesUtils.getBoolean(main, "haveMessage"));
		MessFregment f = (MessFregment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(MessFregment.class.getName());
		ListAdapter rows = rows(main, R.id.jiexininfo_listview);
		assertEquals(5, rows.getCount());
		assertEquals("通知7", texts(row(main, R.id.jiexininfo_listview, 0)).get(0));
		// The refresh callbacks get a null view here, so they must not use their argument.
		f.onPullUpToRefresh(null);
		// idle adds 20 ms, so this advances 420 ms for the refresh to finish.
		idle(400);
		assertEquals(7, rows.getCount());
		assertEquals("通知1", texts(row(main, R.id.jiexininfo_listview, 6)).get(0));
		f.onPullUpToRefresh(null);
		idle(400);
		assertEquals(7, rows.getCount());
		f.onPullDownToRefresh(null);
		idle(400);
		assertEquals(5, rows.getCount());

		// 离开再回到主界面后，消息页开着时来的新消息：只加一条，置顶，底栏红点亮起
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		idle(0);
		push("title", "通知8", "messageContent", "内容8", "messageTime", "12-08", "factoryType", "10");
		assertEquals(6, rows.getCount());
		assertEquals("通知8", texts(row(main, R.id.jiexininfo_listview, 0)).get(0));
		assertEquals(R.drawable.bg_have_msg, dot(main));
		assertTrue(PreferencesUtils.getBoolean(main, "haveMessage"));

		// 清除：取消不清，确定全部清除
		f.getView().findViewById(R.id.img_right).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您确定要清除所有通知吗？", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
		d.findViewById(R.id.dialog_cancel).performClick();
		assertEquals(6, rows.getCount());
		f.getView().findViewById(R.id.img_right).performClick();
		d.findViewById(R.id.dialog_confirm).performClick();
		assertEquals("清除成功！", toast());
		assertEquals(0, rows.getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_message_relative).getVisibility());
		assertTrue(texts(main.findViewById(R.id.no_message_relative)).contains("暂无消息"));
		assertEquals(R.drawable.bg_workers_tab, dot(main));
		assertFalse(PreferencesUtils.getBoolean(main, "haveMessage"));
		assertTrue(notifications().isEmpty());
		// The clear removed the stored messages too: a refresh afterwards loads nothing back.
		f.onPullDownToRefresh(null);
		idle(400);
		assertEquals(0, rows.getCount());
	}

	@Test
	public void contactPage() {
		login("worker01", "abc123");
		ContactBean c = new ContactBean();
		c.personSeq = "2001";
		c.contactNo = "13900002001";
		c.nickName = "王芳";
		// The picture URL points at the test backend, so the image is fetched from it.
		c.icon = server.url() + "/baseDataWebServiceForPerson/upload/head2001.png";
		new DataBaseHander().saveContactList(asList(c), app());
		AddresslistInfo a = start(AddresslistInfo.class, new Intent(app(), AddresslistInfo.class).putExtra("personSeq", "2001"));
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(asList("详细资料", "王芳", "13900002001")));
		ImageView picture = a.findViewById(R.id.expert_ico);
		// 联系人头像（服务器上的图片，不是 1x1 的占位图）
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 1);

		ChangeNickname rename = start(ChangeNickname.class);
		((EditText) rename.findViewById(R.id.expertchangenickname)).setText("王经纪");
		rename.findViewById(R.id.img_right).performClick();
		// The contact page stays open, and its name must follow the new nickname without a
		// restart.
		idle(0);
		assertEquals("王经纪", ((TextView) a.findViewById(R.id.expert_name)).getText().toString());

		a.findViewById(R.id.sendmessage).performClick();
		Activity chat = next();
		assertEquals(JiexinChatActivity.class, chat.getClass());
		assertEquals("2001", chat.getIntent().getStringExtra("personSeq"));
		assertTrue(texts(chat.getWindow().getDecorView()).contains("王芳"));
	}

	@Test
	public void chatWithBroker() {
		login("worker01", "abc123");
		DataBaseHander db = new DataBaseHander();
		for (int i = 1; i <= 12; i++) {
			ChatMsgEntity m = new ChatMsgEntity();
			m.setFrompersonSeq("2001");
			m.setToPersonSeq("1003");
			m.setMessage("历史" + i);
			// Zero-padded minutes, 10:01 to 10:12, so the text order of the dates matches
			// insertion order.
			m.setDate(String.format("2026-12-01 10:%02d:00", i));
			// The flag alternates: odd i gives 1, shown under worker01 (历史3 at row 0); even i
			// gives 0, shown under 王芳 (历史12 at row 9).
			m.setFlag(i % 2);
			db.insertMessage(m, app());
		}
		// All twelve start unread for 1003; opening the chat marks them read.
		assertEquals("12", db.queryNotReaded(app(), "1003"));
		JiexinChatActivity chat = start(JiexinChatActivity.class, new Intent(app(), JiexinChatActivity.class)
				.putExtra("personSeq", "2001").putExtra("nickName", "王芳").putExtra("icon", ""));
		assertEquals("0", db.queryNotReaded(app(), "1003"));
		ListAdapter rows = rows(chat, R.id.listview);
		// Only the latest ten show, 历史3 to 历史12; the pull-down loads the two older ones.
		assertEquals(10, rows.getCount());
		assertEquals(asList("2026-12-01 10:03:00", "worker01", "历史3"), texts(row(chat, R.id.listview, 0)));
		assertEquals(asList("2026-12-01 10:12:00", "王芳", "历史12"), texts(row(chat, R.id.listview, 9)));
		chat.onPullDownToRefresh(null);
		idle(2100);
		assertEquals(12, rows.getCount());
		assertEquals("历史1", texts(row(chat, R.id.listview, 0)).get(2));

		chat.findViewById(R.id.btn_send).performClick();
		// Sending with empty input adds no row.
		assertEquals(12, rows.getCount());
		EditText input = chat.findViewById(R.id.et_sendmessage);
		input.setText("明天几点面试？");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(13, rows.getCount());
		assertEquals("明天几点面试？", texts(row(chat, R.id.listview, 12)).get(2));
		assertEquals("", input.getText().toString());
		// The send reaches the backend asynchronously, hence the wait on its message table.
		waitFor(() -> server.table("message").stream().anyMatch(m -> "1003".equals(m.get("fromSeq").getAsString())
				&& "2001".equals(m.get("toSeq").getAsString()) && "明天几点面试？".equals(m.get("msg").getAsString())));

		// A minute ahead, so the pushed message is later than the one just sent and lands after it
		// at row 13.
		String later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000));
		push("title", "王芳", "messageContent", "明早九点", "messageTime", later, "fromPersonSeq", "2001");
		assertEquals(14, rows.getCount());
		assertEquals("明天几点面试？", texts(row(chat, R.id.listview, 12)).get(2));
		assertEquals(asList(later, "王芳", "明早九点"), texts(row(chat, R.id.listview, 13)));

		// 发不出去时告诉用户
		offline(() -> {
			input.setText("收到");
			chat.findViewById(R.id.btn_send).performClick();
		}, () -> "消息发送失败".equals(toast()));
	}

	/** Logs in as worker01 and waits for the tabs of the main screen. */
	private static Activity main() {
		fix(31.30, 120.62);
		Activity main = login("worker01", "abc123");
		waitFor(() -> main.findViewById(R.id.personal_tab_msg) != null);
		return main;
	}

	/** Delivers a message as the push service does: its action broadcast to the app, the JSON in extra "message". */
	private void push(String... kv) {
		JsonObject json = new JsonObject();
		// Arguments are key, value pairs; an odd count throws at kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) json.addProperty(kv[i], kv[i + 1]);
		// setPackage keeps the broadcast to this app's own receivers.
		app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app().getPackageName())
				.putExtra("message", json.toString()));
		for (int i = 0; i < 3; i++) idle(0);   // 推送广播，再是它发出的 USER_ACTION 广播
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Advances the clock (at least one frame, so that layout passes no longer hold posted work back). */
	private static void idle(long ms) {
		// For example idle(400) advances the main looper 420 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 20));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static int dot(Activity main) {
		// Compound drawables come as left, top, right, bottom; index 1 is the one above the tab
		// text.
		return shadowOf(((TextView) main.findViewById(R.id.personal_tab_msg)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	private static int icon(View row) {
		return shadowOf(row.findViewById(R.id.message_company_type).getBackground()).getCreatedFromResId();
	}

	private static ListAdapter rows(Activity a, int id) {
		ListAdapter ad = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once header or footer views exist;
		// unwrapping keeps counts to message rows.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	private static View row(Activity a, int id, int i) {
		ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// A null convertView builds a fresh row, so rows off screen can be read as well.
		return rows(a, id).getView(i, null, lv);
	}
}
