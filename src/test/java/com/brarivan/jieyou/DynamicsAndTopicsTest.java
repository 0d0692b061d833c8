/*
 * Robolectric tests for the feed and topic screens, run against the shared backend from AppTest.
 * Each test logs in, opens a tab or a SocialDetailActivity, and acts on rows built fresh from the
 * list adapters. It then checks screen texts and toasts, and reads the backend's tables through
 * rows() to confirm what was stored. Activities opened by the app are started with next(). Results
 * go back to the opening screen only through explicit receiveResult calls. The offline cases send
 * one step's requests to a closed port and wait for its loading dialog to close.
 */
package com.brarivan.jieyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.brarivan.jieyou.activity.*;
import com.brarivan.jieyou.fragment.ConditionFragment;
import com.brarivan.jieyou.fragment.SocialFregment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** 动态（动态 tab）与话题（发现 tab）：列表、赞、评论、分享、看大图、发布与删除 */
public class DynamicsAndTopicsTest extends AppTest {

	/**
	 * The two resultFlag fields are static. Clearing them before each test stops a value set by an
	 * earlier test in the same class loader from changing how screens react to results.
	 */
	@Before
	public void reset() {
		ConditionFragment.resultFlag = false;
		SocialDetailActivity.resultFlag = false;
	}

	/** 苏州附近定位，工友 worker01 登录，打开一个底部标签 */
	private static FragmentActivity tab(int tabId, int listId) {
		fix(31.30, 120.62);
		FragmentActivity main = (FragmentActivity) login("worker01", "abc123");
		// The tab and list views exist only once the main screen's fragments are attached, so each
		// lookup waits for its view instead of assuming it is already there.
		waitFor(() -> main.findViewById(tabId) != null);
		main.findViewById(tabId).performClick();
		waitFor(() -> main.findViewById(listId) != null);
		return main;
	}

	/** 动态 tab，第一页到了 */
	private static FragmentActivity feed() {
		FragmentActivity main = tab(R.id.personal_tab_nearwork, R.id.lv_dongtai);
		// A count of 10 marks the first page as loaded. The paging test relies on this: a second
		// page brings the total to 12.
		waitFor(() -> adapter(list(main, R.id.lv_dongtai)).getCount() == 10);
		return main;
	}

	private static ListView list(Activity a, int id) {
		// PullToRefreshListView wraps a plain ListView; counts, rows and footers are all read from
		// the inner one.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Once a ListView has header or footer views, it wraps its adapter in
		// HeaderViewListAdapter, whose count includes those views. Unwrapping returns only the
		// data rows, so a count of 10 means ten posts.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(ListView lv, int pos) {
		// Builds a new row view from the adapter (null convertView) rather than taking the one on
		// screen. Clicks on it therefore go through the adapter's own listeners for that position,
		// and fetching it again after a change shows the current data.
		return adapter(lv).getView(pos, null, lv);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static List<JsonObject> rows(String table, String key, String value) {
		synchronized (server) {
			// Keeps rows whose key field equals value. It drops any row whose JSON text contains
			// "delFlg":"1", so soft-deleted comments and discussions no longer count. The read
			// happens while holding the server object's monitor.
			return server.table(table).stream().filter(r -> value.equals(r.get(key).getAsString()) && !r.toString().contains("\"delFlg\":\"1\""))
					.collect(Collectors.toList());
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Class<T> type) {
		Activity a = next();
		// Fails the test if the app opened a different screen than expected, before the cast could
		// hide the mismatch.
		assertEquals(type, a.getClass());
		return (T) a;
	}

	/** 动态：定位后第一页，上拉第二页（连不上的一次不算），再上拉到底；下拉回第一页；点一行开它的链接页 */
	@Test
	public void nearbyPostsPageRefreshAndOpenLink() {
		FragmentActivity main = feed();
		ConditionFragment f = (ConditionFragment) main.getSupportFragmentManager().findFragmentByTag(ConditionFragment.class.getName());
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.lv_dongtai);
		ListView lv = ptr.getRefreshableView();
		assertEquals("悦途官方", text(row(lv, 0), R.id.nickName));
		// The failed pull-up must not advance the page counter. The next pull-up still brings the
		// total from 10 to 12, so the second page holds 2 posts.
		offline(() -> f.onPullUpToRefresh(ptr), dismissed());   // 连不上：第二页不被跳过
		f.onPullUpToRefresh(ptr);
		waitFor(() -> adapter(lv).getCount() == 12);
		int footers = lv.getFooterViewsCount();
		// A third pull-up finds nothing more: the list gains one footer and the mode drops to
		// PULL_FROM_START, which disables further pull-ups.
		f.onPullUpToRefresh(ptr);
		waitFor(() -> lv.getFooterViewsCount() == footers + 1);
		assertEquals(Mode.PULL_FROM_START, ptr.getMode());
		assertEquals(12, adapter(lv).getCount());
		// dismissed() is evaluated before offline() runs the step, so it captures the dialog shown
		// before the refresh and waits for a newer one to close.
		offline(thenScroll(() -> f.onPullDownToRefresh(ptr), 1000, lv), dismissed());   // 连不上：清空的列表照样能滑
		f.onPullDownToRefresh(ptr);
		// A successful pull-down resets to the first page: 10 rows, the extra footer removed, and
		// both pull directions enabled again.
		waitFor(() -> adapter(lv).getCount() == 10 && lv.getFooterViewsCount() == footers);
		assertEquals(Mode.BOTH, ptr.getMode());

		row(lv, 0).performClick();
		WebView web = (WebView) next(ThreeHtmlActivity.class).findViewById(R.id.webView);
		// The link page loads the share URL built from the backend address and the id of the first
		// post, 1.
		assertEquals(server.url() + "/baseDataWebServiceForPerson/person/toShare?dynamicId=1", shadowOf(web).getLastLoadedUrl());
	}

	private static DongtaiDetailActivity detail(ListView lv) {
		// Tapping the comment counter on the first row opens that post's detail screen.
		row(lv, 0).findViewById(R.id.comment_count).performClick();
		return next(DongtaiDetailActivity.class);
	}

	/** 标题栏返回，结果交给打开它的页面 */
	private static void back(Activity from, Activity to) {
		from.findViewById(R.id.img_back).performClick();
		// Robolectric does not pass a finished activity's result back by itself. This hands the
		// result code and intent to the opener's onActivityResult. waitFor(() -> true) then only
		// runs one extra frame, so lists bound to changed data redraw.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		waitFor(() -> true);
	}

	/** 在评论框里写上（追加）文字，点发送 */
	private static void send(Activity a, String text) {
		((EditText) a.findViewById(R.id.message_content)).append(text);
		// send appends rather than replaces, so text left in the box by an earlier send or an
		// emoji is kept in front of the new text.
		a.findViewById(R.id.send).performClick();
	}

	/** 点第一个表情，返回它的名字 */
	private static String emoji(Activity a, int button, int pager) {
		a.findViewById(button).performClick();
		ViewPager vp = (ViewPager) a.findViewById(pager);
		// The emoji pager fills its pages only after layout, so the first GridView may not exist
		// right after the button click.
		waitFor(() -> vp.getChildCount() > 0);
		GridView gv = (GridView) vp.getChildAt(0);
		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		// The first grid cell's adapter item is the emoji name that the click inserted, which lets
		// callers predict the saved text, for example face + "不错".
		return (String) gv.getAdapter().getItem(0);
	}

	/** 列表里取消赞、再赞，详情里取消；数字跟着变，返回后列表同步 */
	@Test
	public void likeAndUnlikePost() {
		FragmentActivity main = feed();
		ListView lv = list(main, R.id.lv_dongtai);
		// The like count is read straight from the dpraise table, so the screen's number is
		// checked against what the backend stored.
		IntSupplier likes = () -> rows("dpraise", "dynamicId", "1").size();
		int n = likes.getAsInt();
		View r = row(lv, 0);
		assertEquals("赞(" + n + ")", text(r, R.id.like_count));   // worker01 已赞过动态 1
		r.findViewById(R.id.like_count).performClick();
		// The label changes as soon as the click happens; the stored count is checked separately
		// afterwards, once the request has finished.
		assertEquals("赞(" + (n - 1) + ")", text(r, R.id.like_count));
		waitFor(() -> likes.getAsInt() == n - 1);
		r.findViewById(R.id.like_count).performClick();
		assertEquals("赞(" + n + ")", text(r, R.id.like_count));
		waitFor(() -> likes.getAsInt() == n);

		DongtaiDetailActivity d = detail(lv);
		d.findViewById(R.id.like_count).performClick();
		assertEquals("赞(" + (n - 1) + ")", text(d, R.id.like_count));
		waitFor(() -> likes.getAsInt() == n - 1);
		back(d, main);
		// The row is built again after back() so it reflects the count passed back from the detail
		// screen, n - 1.
		assertEquals("赞(" + (n - 1) + ")", text(row(lv, 0), R.id.like_count));
		row(lv, 0).findViewById(R.id.like_count).performClick();
		waitFor(() -> likes.getAsInt() == n);
	}

	/** 动态详情：评论列表，空的和超长的被拒，表情评论，回复，长按删自己的，返回后评论数同步 */
	@Test
	public void commentReplyAndDeleteOnPost() {
		FragmentActivity main = feed();
		ListView lv = list(main, R.id.lv_dongtai);
		int n = rows("dcomment", "dynamicId", "1").size();
		DongtaiDetailActivity d = detail(lv);
		ListView comments = (ListView) d.findViewById(R.id.lv_dongtai_comment);
		// The detail screen lists every comment of post 1, so its row count must equal the
		// dcomment rows for that post.
		waitFor(() -> comments.getAdapter().getCount() == n);
		assertEquals("动态详情", text(d, R.id.top_title));
		assertTrue(text(row(comments, 1), R.id.comment_nickName).contains(" 回复 "));

		EditText input = (EditText) d.findViewById(R.id.message_content);
		send(d, "");
		assertEquals("您还没有输入任何评论内容", toast());
		// 241 NUL characters, each replaced by '长', form a 241-character comment. The screen
		// refuses it with the length toast, and no row is added.
		send(d, new String(new char[241]).replace('\0', '长'));
		assertEquals("输入内容不能超过250个字", toast());
		assertEquals(n, rows("dcomment", "dynamicId", "1").size());

		// The rejected long text stays in the box, and send appends, so the box is cleared before
		// the emoji is inserted.
		input.setText("");
		String face = emoji(d, R.id.img_biaoqing, R.id.biaoqingviewpager);
		send(d, "不错");
		waitFor(() -> comments.getAdapter().getCount() == n + 1);
		// New comments are appended to the table, so after n existing rows the new one is at index
		// n.
		JsonObject mine = rows("dcomment", "dynamicId", "1").get(n);
		assertEquals(face + "不错", mine.get("commentContent").getAsString());
		assertEquals("评论(" + (n + 1) + ")", text(d, R.id.comment_count));

		comments.performItemClick(row(comments, 2), 2, 2);   // 回复学生 student01 的评论
		assertTrue(input.getHint().toString().startsWith("回复 "));
		send(d, "欢迎");
		waitFor(() -> comments.getAdapter().getCount() == n + 2);
		JsonObject reply = rows("dcomment", "dynamicId", "1").get(n + 1);
		// The reply row stores the tapped comment's id and its author in replyCommentId and
		// replyPersonSeq.
		assertEquals("3", reply.get("replyCommentId").getAsString());
		assertEquals("1001", reply.get("replyPersonSeq").getAsString());

		// Row n is this user's first new comment; the long click opens the popup that offers to
		// delete it.
		comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, n), n, n);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.ll_item2).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		// After the delete, the row is still in the table but marked deleted. rows() skips it, so
		// n + 2 drops to n + 1.
		assertEquals(n + 1, rows("dcomment", "dynamicId", "1").size());
		assertEquals("评论(" + (n + 1) + ")", text(d, R.id.comment_count));
		back(d, main);
		assertEquals("评论(" + (n + 1) + ")", text(row(lv, 0), R.id.comment_count));
	}

	/** 话题的讨论列表，带 SocialAdapter 给的 extras */
	private static SocialDetailActivity topic(String id, String name, String item2) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SocialDetailActivity.class);
		// These are the extras SocialDetailActivity reads. An activityId of "1" marks an event
		// topic, whose publish button only the organizer sees, as the last block of
		// praiseTogglesAndPublishRights checks.
		i.putExtra("topicId", id).putExtra("topicName", name).putExtra("activityId", item2);
		SocialDetailActivity a = start(SocialDetailActivity.class, i);
		waitFor(() -> adapter(discussions(a)).getCount() > 0);
		return a;
	}

	private static ListView discussions(Activity a) {
		return list(a, R.id.social_dongtai);
	}

	/** 分享选择器拿到的文字和链接；分享页上有这条内容 */
	private static String shared(String content) throws Exception {
		// Sharing starts a chooser that wraps an ACTION_SEND intent. The text is the content, a
		// newline, then the share link.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(content + "\n"));
		String link = text.substring(text.indexOf('\n') + 1);
		try (InputStream in = new URL(link.replaceFirst("^http://[^/]+", server.url())).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains(content));
		}
		return link;
	}

		@Test
	public void sharePostAndDiscussion() throws Exception {
		ListView lv = list(feed(), R.id.lv_dongtai);
		row(lv, 0).findViewById(R.id.share_count).performClick();
		assertTrue(shared(text(row(lv, 0), R.id.msg_content)).endsWith("/person/toShare?dynamicId=1"));

		ListView dl = discussions(topic("1", "求职经验", "0"));
		row(dl, 0).findViewById(R.id.share_count).performClick();
		assertTrue(shared("面试前一定要看清岗位要求，带齐证件。").endsWith("/person/toShare?topicDiscussId=1"));
	}

	/** 动态和讨论的图片全屏：从点的那张开始，能翻这条的全部图片 */
	@Test
	public void picturesFullScreen() {
		ListView lv = list(feed(), R.id.lv_dongtai);
		row(lv, 0).findViewById(R.id.gridview_detail2).performClick();
		ViewPager vp = (ViewPager) next(ImagePagerActivity.class).findViewById(R.id.image_pager);
		// The pager holds every picture of the post, 2 here, and starts at the picture that was
		// tapped, index 1.
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());

		ListView dl = discussions(topic("1", "求职经验", "0"));
		row(dl, 2).findViewById(R.id.gridview_detail1).performClick();   // 讨论 3 有两张图
		vp = (ViewPager) next(ImagePagerActivity.class).findViewById(R.id.image_pager);
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(0, vp.getCurrentItem());
	}

	/** 发现：工友的话题圈；求职经验分页到底，下拉回第一页 */
	@Test
	public void topicCirclesAndDiscussionPages() {
		ListView tl = list(tab(R.id.personal_tab_mine, R.id.social_list_view), R.id.social_list_view);
		// Only 3 topic circles are expected; a students' topic must not appear in the worker's
		// list.
		waitFor(() -> adapter(tl).getCount() == 3);   // 学生的实习交流不在其中
		assertEquals("[求职经验, 话题(12)]", texts(row(tl, 0)).toString());
		assertEquals("[周末招聘会, 活动(2)]", texts(row(tl, 1)).toString());
		row(tl, 0).findViewById(R.id.social).performClick();
		SocialDetailActivity a = next(SocialDetailActivity.class);
		assertEquals("求职经验", text(a, R.id.top_title));
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.social_dongtai);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> adapter(lv).getCount() == 10);
		assertEquals(View.VISIBLE, a.findViewById(R.id.social_image).getVisibility());
		a.onPullUpToRefresh(ptr);
		waitFor(() -> adapter(lv).getCount() == 12);
		// Row 11 is the last of the 12 rows, the one from the second page.
		assertEquals("注意辨别收费的黑中介。", text(row(lv, 11), R.id.msg_content));
		int footers = lv.getFooterViewsCount();
		a.onPullUpToRefresh(ptr);
		waitFor(() -> lv.getFooterViewsCount() == footers + 1);
		assertEquals(Mode.PULL_FROM_START, ptr.getMode());
		a.onPullDownToRefresh(ptr);
		waitFor(() -> adapter(lv).getCount() == 10 && lv.getFooterViewsCount() == footers);
	}

	/** 发布话题：文字、表情、相册里选的图（最多 4 张）；发布后列表重载，新的在最上面 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void postDiscussionWithEmojiAndPhotos() throws Exception {
		// 主机的相册：写出五张照片，MediaStore 里是它们的行
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// The photos are written under external storage DCIM; the fake MediaStore below returns
		// their paths.
		dir.mkdirs();
		List<Object[]> album = new ArrayList<>();
		for (int i = 1; i <= 5; i++) {
			Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			// The red channel is 40 * i, so each of the five photos has a different colour (40,
			// 80, ... 200) and its own content.
			b.eraseColor(Color.rgb(40 * i, 120, 200));
			File f = new File(dir, i + ".jpg");
			b.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(f));
			album.add(new Object[]{f.getPath()});
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
				album.forEach(c::addRow);
				return c;
			}
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		// External storage is marked as mounted so the picker treats the album as readable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		login("worker01", "abc123");
		SocialDetailActivity a = topic("4", "工友之家", "0");
		a.findViewById(R.id.social_image).performClick();
		ReleaseSocial r = next(ReleaseSocial.class);
		assertEquals("发布话题", text(r, R.id.top_title));
		EditText edit = (EditText) r.findViewById(R.id.editText1);
		edit.append("周末去爬山");
		String content = edit.getText() + emoji(r, R.id.social_biaoqing, R.id.vp_emotion_dashboard);
		// The character counter must equal the length of the typed text plus the emoji name.
		assertEquals(String.valueOf(content.length()), text(r, R.id.show_num));

		GridView grid = (GridView) r.findViewById(R.id.noScrollgridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.showpicimage).performClick();
		// The controller is kept so the photo page can be paused and resumed, which makes it scan
		// again.
		ActivityController<ShowAllPhoto> pc = Robolectric.buildActivity(ShowAllPhoto.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		ShowAllPhoto p = pc.get();
		GridView pics = (GridView) p.findViewById(R.id.id_gridView);
		waitFor(() -> pics.getAdapter() != null);
		// Built before pause/resume so it waits for the loading dialog of the second scan, not the
		// first.
		BooleanSupplier scanned = dismissed();
		pc.pause().resume();   // 回到这页再扫一遍，文件夹不重复
		waitFor(scanned);
		p.findViewById(R.id.id_bottom_ly).performClick();
		PopupWindow dirs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// After two scans, the popup still lists one folder, because all five photos sit in DCIM.
		assertEquals(1, ((ListView) dirs.getContentView().findViewById(R.id.id_list_dir)).getAdapter().getCount());
		dirs.dismiss();
		assertEquals(6, pics.getAdapter().getCount());   // 拍照格子加五张
		// Indexes 1 to 5 are the five photos (index 0 is the camera cell). The fifth selection is
		// refused with a toast, leaving 4 of 4.
		for (int i = 1; i <= 5; i++) pics.getAdapter().getView(i, null, pics).findViewById(R.id.id_item_select).performClick();
		assertEquals("最多只能选择4张图片", toast());
		assertEquals("4/4", text(p, R.id.top_title));
		p.findViewById(R.id.img_right).performClick();
		shadowOf(r).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		// With four pictures chosen, the grid shows exactly four cells and no add cell, since the
		// limit is reached.
		assertEquals(4, grid.getAdapter().getCount());   // 四张图，不再有添加的格子

		r.findViewById(R.id.img_right).performClick();
		waitFor(r::isFinishing);
		shadowOf(a).receiveResult(r.getIntent(), shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		ListView lv = discussions(a);
		// The list reloads after the result, and the newest discussion comes first, so its first
		// row must carry the posted text.
		waitFor(() -> adapter(lv).getCount() > 0 && content.equals(text(row(lv, 0), R.id.msg_content)));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.gridview_detail4).getVisibility());
		// The stored discussion lists its pictures as comma-separated entries, 4 here.
		assertEquals(4, rows("discuss", "topicDiscussContent", content).get(0).get("pictures").getAsString().split(",").length);
	}

	/** 讨论详情：赞、评论、回复、删自己的评论，返回后数字同步；删自己的讨论（第一条），列表跟着少一条 */
	@Test
	public void likeCommentAndDeleteDiscussion() {
		login("student01", "abc123");
		SocialDetailActivity a = topic("2", "实习交流", "0");
		ListView lv = discussions(a);
		assertEquals("大家寒假实习找好了吗？", text(row(lv, 0), R.id.msg_content));   // student01 的讨论 13
		row(lv, 0).findViewById(R.id.msg_content).performClick();
		SocialCommonActivity c = next(SocialCommonActivity.class);
		assertEquals("话题详情", text(c, R.id.top_title));
		ListView comments = (ListView) c.findViewById(R.id.lv_dongtai_comment);
		// A comment counter of 0 shows that the detail screen has finished loading before the like
		// and the comments are added.
		waitFor(() -> "评论(0)".equals(text(c, R.id.comment_count)));
		c.findViewById(R.id.like_count).performClick();
		assertEquals("赞(1)", text(c, R.id.like_count));
		waitFor(() -> rows("tpraise", "topicDiscussId", "13").size() == 1);

		send(c, "同问");
		waitFor(() -> comments.getAdapter().getCount() == 1);
		comments.performItemClick(row(comments, 0), 0, 0);
		assertTrue(((EditText) c.findViewById(R.id.message_content)).getHint().toString().startsWith("回复 "));
		send(c, "补充一下");
		waitFor(() -> comments.getAdapter().getCount() == 2);
		List<JsonObject> saved = rows("tcomment", "topicDiscussId", "13");
		// The second comment is a reply to the first, so its replyCommentId equals the first one's
		// commentId.
		assertEquals(saved.get(0).get("commentId"), saved.get(1).get("replyCommentId"));
		assertEquals("评论(2)", text(c, R.id.comment_count));
		// Row 1 is the user's own reply, so the long click offers the delete popup.
		comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, 1), 1, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_item2).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals(1, rows("tcomment", "topicDiscussId", "13").size());
		back(c, a);
		assertEquals("赞(1)", text(row(lv, 0), R.id.like_count));
		// The list shows the counts passed back by back(): one like, and one comment left after
		// the delete.
		assertEquals("评论(1)", text(row(lv, 0), R.id.comment_count));

		int n = adapter(lv).getCount();
		row(lv, 0).findViewById(R.id.comment_count).performClick();
		SocialCommonActivity c2 = next(SocialCommonActivity.class);
		// The title bar's right button reads "删除" only on the user's own discussion.
		assertEquals("删除", text(c2, R.id.img_right));
		c2.findViewById(R.id.img_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		waitFor(c2::isFinishing);
		shadowOf(a).receiveResult(c2.getIntent(), shadowOf(c2).getResultCode(), shadowOf(c2).getResultIntent());
		// The list drops the deleted discussion without reloading, so the next one moves to the
		// top.
		assertEquals(n - 1, adapter(lv).getCount());
		assertEquals("研究院的实习有补贴吗？", text(row(lv, 0), R.id.msg_content));
		assertTrue(rows("discuss", "topicDiscussId", "13").isEmpty());
	}

	/** 直接调后端 */
	private static JsonObject post(String name, String json) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST. The JSON body goes straight to the
		// named endpoint, bypassing the app.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/baseDataWebServiceForPerson/v1/" + name).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		c.getOutputStream().write(json.getBytes("UTF-8"));
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
		}
	}

	private static void refused(String message, JsonObject answer) {
		// A result of "1" together with an errorContent is how the backend signals a refused
		// request.
		assertEquals("1", answer.get("result").getAsString());
		assertEquals(message, answer.get("errorContent").getAsString());
	}

	/** 只能删自己的：别人的评论和讨论没有删除，后端也拒绝 */
	@Test
	public void onlyOwnersDelete() throws Exception {
		DongtaiDetailActivity d = detail(list(feed(), R.id.lv_dongtai));
		ListView comments = (ListView) d.findViewById(R.id.lv_dongtai_comment);
		waitFor(() -> comments.getAdapter().getCount() >= 3);
		comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, 2), 2, 2);   // student01 的评论
		// No popup is shown for another user's comment. This check relies on no popup having been
		// shown earlier in this test.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		ListView dl = discussions(topic("1", "求职经验", "0"));
		row(dl, 1).findViewById(R.id.msg_content).performClick();   // worker02 的讨论 2
		assertEquals(View.GONE, next(SocialCommonActivity.class).findViewById(R.id.img_right).getVisibility());

		// Each call sends a personSeq that differs from the owner's. After the refusals, all three
		// rows must still be present.
		refused("只能删除自己的评论", post("deleteDynamicComment", "{\"commentId\":3,\"dynamicId\":1,\"personSeq\":1003}"));
		refused("只能删除自己的评论", post("deleteTopicsDiscussComment", "{\"commentId\":1,\"topicId\":1,\"topicDiscussId\":1,\"personSeq\":1003}"));
		refused("只能删除自己发布的内容", post("deleteTopicsDiscuss", "{\"topicId\":1,\"topicDiscussId\":2,\"personSeq\":1003}"));
		assertEquals(1, rows("dcomment", "commentId", "3").size());
		assertEquals(1, rows("tcomment", "commentId", "1").size());
		assertEquals(1, rows("discuss", "topicDiscussId", "2").size());
	}

	/** 重复赞只算一次，取消少一个；活动只有发起人能发布；空内容不能发布 */
	@Test
	public void praiseTogglesAndPublishRights() throws Exception {
		// Each entry holds the endpoint, the id field, the id value and the praise table. The same
		// like and unlike checks run once for posts and once for discussions.
		for (String[] k : new String[][]{{"praise", "dynamicId", "4", "dpraise"}, {"topicsDiscussPraise", "topicDiscussId", "4", "tpraise"}}) {
			int n = rows(k[3], k[1], k[2]).size();
			String like = "{\"topicId\":1,\"" + k[1] + "\":" + k[2] + ",\"personSeq\":1003,\"flag\":\"";
			assertEquals(String.valueOf(n + 1), post(k[0], like + "0\"}").get("praiseCount").getAsString());
			// A second like with flag "0" from the same person leaves the count at n + 1; flag "1"
			// then takes it back to n.
			assertEquals(String.valueOf(n + 1), post(k[0], like + "0\"}").get("praiseCount").getAsString());
			assertEquals(String.valueOf(n), post(k[0], like + "1\"}").get("praiseCount").getAsString());
			assertEquals(n, rows(k[3], k[1], k[2]).size());
		}

		login("worker01", "abc123");
		// For an event topic (activityId "1"), worker01 is not the organizer, so the publish
		// button is hidden and the backend also refuses the post.
		assertEquals(View.GONE, topic("3", "周末招聘会", "1").findViewById(R.id.social_image).getVisibility());
		refused("只有活动发起人才能发布活动", post("publishTopicsDiscuss", "{\"personSeq\":1003,\"topicId\":3,\"topicDiscussContent\":\"我也来\"}"));
		login("jieyou", "jieyou2016");
		SocialDetailActivity a = topic("3", "周末招聘会", "1");
		assertEquals(View.VISIBLE, a.findViewById(R.id.social_image).getVisibility());
		a.findViewById(R.id.social_image).performClick();
		ReleaseSocial r = next(ReleaseSocial.class);
		assertEquals("发布活动", text(r, R.id.top_title));
		r.findViewById(R.id.img_right).performClick();
		assertEquals("您还没有输入话题讨论内容！", toast());
		// An empty publish only shows a toast; the release screen stays open.
		assertFalse(r.isFinishing());
		((EditText) r.findViewById(R.id.editText1)).setText("下周六见");
		// The publish request fails while offline: its progress dialog closes, a failure toast
		// appears, and the screen stays open.
		offline(() -> r.findViewById(R.id.img_right).performClick(), dismissed());   // 发布中的框关掉，留在本页
		assertEquals("发布失败", toast());
		assertFalse(r.isFinishing());
	}

	/** 下拉到松手：转圈，开始刷新 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static Runnable pull(PullToRefreshBase ptr, PullToRefreshBase.OnRefreshListener2 l) {
		return () -> {
			// Putting the view into its refreshing state first lets the later isRefreshing()
			// checks show whether the failed load ends it.
			ptr.setRefreshing(false);
			l.onPullDownToRefresh(ptr);
		};
	}

	/** step，等 ms 毫秒（列表清空了，回复还没到），往下滑一滑 */
	private static Runnable thenScroll(Runnable step, long ms, AbsListView lv) {
		return () -> {
			step.run();
			// The looper runs for ms milliseconds before the scroll; with 0 the scroll comes
			// straight after the step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			lv.scrollListBy(300);
		};
	}

	/** 此后弹出的（加载）框又关上了 */
	private static BooleanSupplier dismissed() {
		Dialog before = ShadowDialog.getLatestDialog();
		// True only when a dialog other than the one captured has become the latest and is no
		// longer showing. A dialog left over from before the step therefore never satisfies it.
		return () -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing();
	}

	/** 动态详情、讨论详情：下拉刷新连不上，转圈停下，不留下旧的评论行 */
	@Test
	public void refreshesEndWhenOffline() {
		DongtaiDetailActivity d = detail(list(feed(), R.id.lv_dongtai));
		ListView comments = (ListView) d.findViewById(R.id.lv_dongtai_comment);
		waitFor(() -> comments.getAdapter().getCount() > 0);
		PullToRefreshScrollView ptr = (PullToRefreshScrollView) d.findViewById(R.id.activity_dongtai_detail_scrillview);
		offline(pull(ptr, d), dismissed());
		// No laid-out comment rows means the old comments were cleared when the refresh failed.
		waitFor(() -> !ptr.isRefreshing() && comments.getChildCount() == 0);

		ListView dl = discussions(topic("1", "求职经验", "0"));
		row(dl, 0).findViewById(R.id.msg_content).performClick();
		SocialCommonActivity c = next(SocialCommonActivity.class);
		PullToRefreshScrollView cptr = (PullToRefreshScrollView) c.findViewById(R.id.activity_dongtai_detail_scrillview);
		offline(pull(cptr, c), dismissed());
		waitFor(() -> !cptr.isRefreshing());
	}

	/** 话题圈（横屏，一屏放不下）：下拉刷新连不上，转圈停下，清空的列表照样能滑 */
	@Test
	@Config(qualifiers = "land")
	public void topicCirclesRefreshOffline() {
		FragmentActivity main = tab(R.id.personal_tab_mine, R.id.social_list_view);
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.social_list_view);
		waitFor(() -> adapter(ptr.getRefreshableView()).getCount() == 3);
		SocialFregment f = (SocialFregment) main.getSupportFragmentManager().findFragmentByTag(SocialFregment.class.getName());
		// This test opens no loading dialog, so the step counts as done once the view stops
		// refreshing.
		offline(thenScroll(pull(ptr, f), 1000, ptr.getRefreshableView()), () -> !ptr.isRefreshing());
	}

	/** 话题讨论：发布回来或下拉刷新时连不上，清空的列表照样能滑 */
	@Test
	public void discussionsSurviveFailedReloads() {
		login("worker01", "abc123");
		SocialDetailActivity a = topic("1", "求职经验", "0");
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.social_dongtai);
		a.findViewById(R.id.social_image).performClick();
		Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The publish screen's intent and result code 3 are handed back as though a post had
		// finished. While offline, the reload this starts fails, and the emptied list is then
		// scrolled at once.
		offline(thenScroll(() -> shadowOf(a).receiveResult(post, 3, post), 0, ptr.getRefreshableView()), dismissed());
		a.onPullDownToRefresh(ptr);
		waitFor(() -> adapter(discussions(a)).getCount() == 10);
		offline(thenScroll(pull(ptr, a), 1000, ptr.getRefreshableView()), dismissed());
		// After the failed reload, the adapter holds no rows at all.
		assertEquals(0, adapter(discussions(a)).getCount());
	}
}
