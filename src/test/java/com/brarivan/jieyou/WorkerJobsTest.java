/*
 * Drives the worker-side job screens under Robolectric against a local back end, checking both
 * what the views show and what lands in the back end's tables. Small helpers unwrap each
 * pull-to-refresh list into its inner ListView and then into the adapter that ListView wraps, so
 * tests read data rows without the header or footer; position-based item clicks, however, still
 * count the pull header as position 0. Navigation helpers chain together: worker logs in, jobs
 * waits for the first page, detail opens a job, and brokers opens that job's broker list. The
 * "jieyou.server" system property chooses where requests go: at swaps in another address for one
 * step and then restores server.url(), and awaiting blocks until a request whose URL contains a
 * given part finishes, so failure paths can be driven against a dead port or a canned HttpServer.
 */
package com.brarivan.jieyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.brarivan.jieyou.activity.AllExpertMessageActivity;
import com.brarivan.jieyou.activity.ChangeNickname;
import com.brarivan.jieyou.activity.ExpertAddressActivity;
import com.brarivan.jieyou.activity.NearWorkInfo;
import com.brarivan.jieyou.activity.SaveExpertDialog;
import com.brarivan.jieyou.activity.ThreeHtmlActivity;
import com.brarivan.jieyou.activity.WorkDetailActivity;
import com.brarivan.jieyou.fragment.NearWorkFragment;
import com.brarivan.jieyou.expandview.ExpandTabView;
import com.brarivan.jieyou.fragment.MainFragment;
import com.brarivan.jieyou.base.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 蓝领：推荐岗位、附近地图、岗位详情、经纪人与报名、经纪人位置与主页 */
public class WorkerJobsTest extends AppTest {

	/** 定位在苏州（31.30, 120.62）后以 worker 登录，回到主界面 */
	static Activity worker(String account) {
		// The location is fixed before login, so the first location report after login already
		// sees these coordinates.
		fix(31.30, 120.62);
		return login(account, "abc123");
	}

	static ListView list(Activity a, int id) {
		// getRefreshableView gives the inner ListView, whose adapter carries the pull header and
		// any footers.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static Adapter rows(ListView lv) {
		// The cast only holds while the list has a header or footer, which makes ListView wrap its
		// adapter in a HeaderViewListAdapter; the wrapped adapter counts data rows only, e.g. 20
		// jobs, while lv.getCount() also counts the header and any "no more" footer.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static List<String> row(ListView lv, int i) {
		// Index i is 0-based over data rows, with no header offset, so row(lv, 0) is the same job
		// that performItemClick opens at position 1; a fresh view is built each time, with no
		// convertView.
		return texts(rows(lv).getView(i, null, lv));
	}

	/** 打开 ExpandTabView 第 tab 个面板，点第 item 行 */
	static void filter(Activity main, int tab, int item) {
		ExpandTabView bar = main.findViewById(R.id.expandtab_view);
		// The click opens the tab's popup panel; the next line reads the latest popup window the
		// application recorded, so it has to run right after this click.
		bar.getChildAt(tab).performClick();
		ListView panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView1);
		// Item is a 0-based row of the panel's own adapter, which has no header; the row is
		// selected through the click handler on the freshly built row view.
		panel.getAdapter().getView(item, null, panel).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** 主界面的推荐岗位列表，等第一页到 */
	static ListView jobs(Activity main) {
		// The list view exists only once the home fragment has inflated, so this waits for it
		// before casting.
		waitFor(() -> main.findViewById(R.id.recommend_work_listview) != null);
		ListView lv = list(main, R.id.recommend_work_listview);
		// A second wait is needed for the first page of data; callers that need the full page of
		// 20 wait again.
		waitFor(() -> rows(lv).getCount() > 0);
		return lv;
	}

	/** 点推荐列表的第 n 行（从 1 数，0 是下拉头）打开岗位详情，等详情到 */
	static Activity detail(Activity main, int n) {
		// Position n counts the pull header as 0, so n = 1 opens data row 0; the view and id are
		// passed as null and 0, so the handler has to work from the position alone.
		jobs(main).performItemClick(null, n, 0);
		Activity d = next();
		// The field reads "entered/recruitment" once the detail has loaded, so a "/" marks
		// arrival; even "/50", with an empty entry count, passes this wait.
		waitFor(() -> text(d, R.id.pre_bid_pensent).contains("/"));
		return d;
	}

	/** 详情底部“找经纪人”，等经纪人第一页 */
	static AllExpertMessageActivity brokers(Activity detail) {
		detail.findViewById(R.id.work_orderdetail_bottom).performClick();
		AllExpertMessageActivity a = (AllExpertMessageActivity) next();
		// Waits for the first page of brokers, as jobs does for job rows.
		waitFor(() -> rows(list(a, R.id.expert_mes_list_view)).getCount() > 0);
		return a;
	}

	static View brokerRow(AllExpertMessageActivity a, int i) {
		ListView lv = list(a, R.id.expert_mes_list_view);
		// Returns the row view so tests can click into it; the view is built detached, so those
		// clicks take effect only through listeners the adapter sets on it.
		return rows(lv).getView(i, null, lv);
	}

	static long orders(String personSeq, String jobId) {
		synchronized (server) {
			// A null personSeq counts every applicant for the job. The table is read while holding
			// the server's monitor, as every table read in these tests does.
			return server.table("order").stream().filter(o -> (personSeq == null || o.get("personSeq").getAsString().equals(personSeq))
					&& o.get("jobId").getAsString().equals(jobId)).count();
		}
	}

	static MainFragment home(Activity main) {
		// MainFragment is found by the tag equal to its class name.
		return (MainFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
	}

	/** 跑这一步，等一个地址含 part 的请求结束 */
	static <T> T awaiting(String part, Supplier<T> step) {
		// done counts finished requests whose URL contains part; any other finished request adds
		// 0.
		AtomicInteger done = new AtomicInteger();
		RequestQueue queue = MyApplication.getAppContext().getRequestQueue();
		// The listener is registered before the step runs, so a request that finishes during the
		// step is not missed.
		RequestQueue.RequestFinishedListener<Object> l = r -> done.addAndGet(r.getUrl().contains(part) ? 1 : 0);
		queue.addRequestFinishedListener(l);
		try {
			T t = step.get();
			// Volley reports a request as finished after success or after error, so this also
			// returns once a failing request gives up.
			waitFor(() -> done.get() > 0);
			return t;
		} finally {
			// The listener is removed in finally so that, even when the step or the wait throws,
			// it stops counting later requests.
			queue.removeRequestFinishedListener(l);
		}
	}

	/** 这一步的请求发往 url（jieyou.server 换成它），等其中一个结束后换回本地后端 */
	static <T> T at(String url, Supplier<T> step) {
		// awaiting is given the whole url, so only requests sent to this substitute address are
		// counted.
		System.setProperty("jieyou.server", url);
		try {
			return awaiting(url, step);
		} finally {
			// The local back end is restored even when the step throws, so later steps in the same
			// test reach it again.
			System.setProperty("jieyou.server", server.url());
		}
	}

	/** 本机一个对什么请求都回 json 的服务器 */
	static HttpServer answering(String json) throws IOException {
		// Port 0 lets the system pick a free port, which callers read back through
		// getAddress().getPort().
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			byte[] b = json.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			// The length sent is the UTF-8 byte count rather than the string length, because the
			// json may hold non-ASCII text.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		return s;
	}

	@Test
	public void recommendedJobs() {
		Activity main = worker("worker01");
		ListView lv = jobs(main);
		PullToRefreshListView ptr = main.findViewById(R.id.recommend_work_listview);
		// The first page holds 20 jobs; row 0's texts come in the order the row view lays them
		// out.
		waitFor(() -> rows(lv).getCount() == 20);
		assertEquals("[星辰电子, 普工/操作工, 苏州星辰电子有限公司, 唯亭, 4500-6000, 不限, 18-40, 包吃住, 五险一金, 长白班, 节日福利, 2026-12-09]",
				row(lv, 0).toString());
		// 上拉下一页，再上拉没有了：显示“没有更多”，只能下拉
		home(main).onPullUpToRefresh(ptr);
		// The second page adds 5 more jobs, giving 25.
		waitFor(() -> rows(lv).getCount() == 25);
		home(main).onPullUpToRefresh(ptr);
		// A pull that finds no further page leaves only pull-from-start enabled.
		waitFor(() -> ptr.getMode() == Mode.PULL_FROM_START);
		assertEquals(25, rows(lv).getCount());
		// lv.getCount() counts the header and footer, so its last position is the "no more"
		// footer.
		lv.performItemClick(null, lv.getCount() - 1, 0);   // 点“没有更多”：什么也不打开
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// 下拉刷新回到第一页
		home(main).onPullDownToRefresh(ptr);
		// A pull-down goes back to a first page of 20 and re-enables both pull directions.
		waitFor(() -> ptr.getMode() == Mode.BOTH && rows(lv).getCount() == 20);
		// 点广告图打开网页，地址带上 personSeq
		ViewGroup pager = main.findViewById(R.id.home_viewpager);
		waitFor(() -> pager.getChildCount() > 0);
		// The banner clicked is the last child of the pager.
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		Activity web = next();
		assertTrue(web instanceof ThreeHtmlActivity);
		assertEquals("年终招聘季", web.getIntent().getStringExtra("htmlTitle"));
		assertTrue(web.getIntent().getStringExtra("htmlurl").endsWith("html/banner.html?id=1&personSeq=1003"));
	}

	@Test
	public void jobFilters() {
		Activity main = worker("worker01");
		ListView lv = jobs(main);
		ExpandTabView bar = main.findViewById(R.id.expandtab_view);
		// Filter indices are rows in each panel: tab 0 is area, tab 1 is salary, tab 2 is sort
		// order.
		filter(main, 0, 2);   // 工业园区 120502000：它的片区都算
		waitFor(() -> rows(lv).getCount() == 6);
		assertEquals("工业园区", bar.getTitle(0));
		filter(main, 0, 6);   // 唯亭 120502004：只有这个片区
		waitFor(() -> rows(lv).getCount() == 1);
		// Index 3 of a row's texts is the area, as in the row checked in recommendedJobs.
		assertEquals("唯亭", row(lv, 0).get(3));
		filter(main, 0, 0);   // 苏州市：不限地区
		waitFor(() -> rows(lv).getCount() == 20);
		filter(main, 1, 1);   // 2500以下
		waitFor(() -> rows(lv).getCount() == 2);
		assertEquals("润达物流", row(lv, 0).get(0));
		filter(main, 2, 2);   // 时间最远：早发布的在前
		// The count stays 2 between the two sorts, so the wait also checks which job comes first.
		waitFor(() -> rows(lv).getCount() == 2 && row(lv, 0).get(0).equals("美佳食品"));
		filter(main, 2, 1);   // 时间最近
		waitFor(() -> rows(lv).getCount() == 2 && row(lv, 0).get(0).equals("润达物流"));
		assertEquals("2500以下", bar.getTitle(1));
		// 没有岗位的片区：列表清空、显示无数据；换回有岗位的条件，“没有更多”撤下，又能上拉
		PullToRefreshListView ptr = main.findViewById(R.id.recommend_work_listview);
		View none = main.findViewById(R.id.recommend_work_relativelayout);
		// The footer count is taken now so the end of the test can show that the "no more" footer
		// was removed rather than added again.
		int footers = lv.getFooterViewsCount();
		filter(main, 0, 7);   // 胜浦
		waitFor(() -> ptr.getMode() == Mode.PULL_FROM_START);
		assertEquals(View.VISIBLE, none.getVisibility());
		// The list's own count matching its adapter's shows that the list was notified after the
		// rows were cleared.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		filter(main, 0, 0);
		waitFor(() -> rows(lv).getCount() == 2);
		assertEquals(Mode.BOTH, ptr.getMode());
		assertEquals(View.GONE, none.getVisibility());
		// An equal footer count means the "no more" footer shown for the empty area was taken off
		// again.
		assertEquals(footers, lv.getFooterViewsCount());
	}

	@Test
	public void bannerAfterViewRecreated() {
		// Threads are sampled before login, so the set difference taken after login leaves only
		// the ones the new home screen started.
		Set<Thread> before = threadsRunning(MainFragment.class);
		Activity main = worker("worker01");
		jobs(main);
		ViewGroup dots = main.findViewById(R.id.group);
		ViewPager pager = main.findViewById(R.id.home_viewpager);
		waitFor(() -> dots.getChildCount() > 1);
		int banners = dots.getChildCount();
		Set<Thread> mine = threadsRunning(MainFragment.class);
		mine.removeAll(before);
		// Exactly one carousel thread is expected.
		assertEquals(1, mine.size());
		// 视图重建：沿用原来的视图，轮播照旧，图和指示点不重复
		FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
		MainFragment home = home(main);
		// Detach then attach destroys and recreates the fragment's view while keeping the same
		// instance; each executePendingTransactions runs its transaction at once.
		fm.beginTransaction().detach(home).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(home).commit();
		fm.executePendingTransactions();
		// An unchanged dot count means the indicators were not appended a second time.
		assertEquals(banners, dots.getChildCount());
		assertEquals(banners, pager.getAdapter().getCount());
		assertTrue(mine.stream().allMatch(Thread::isAlive));
		// 碎片销毁：轮播线程停下
		fm.beginTransaction().remove(home).commit();
		fm.executePendingTransactions();
		// Removing the fragment destroys it, after which the carousel thread has to end.
		waitFor(() -> mine.stream().noneMatch(Thread::isAlive));
	}

	@Test
	public void nearbyJobsOnMap() {
		Activity main = worker("worker01");
		jobs(main);
		main.findViewById(R.id.nearworker_detail).performClick();
		Activity map = next();
		assertTrue(map instanceof NearWorkFragment);
		ViewGroup mv = map.findViewById(R.id.bmapView);
		waitFor(() -> mv.getChildCount() > 0);
		// Each child of the map view is a marker; 7 is the number of factories the comment above
		// counts.
		assertEquals(7, mv.getChildCount());   // 50 公里内有岗位的工厂
		// 最近的标注：国联通信，列出它的岗位，点开详情
		mv.getChildAt(0).performClick();
		// A marker click shows a popup listing that factory's jobs.
		ListView near = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.near_listview);
		assertEquals(1, near.getAdapter().getCount());
		assertTrue(texts(near.getAdapter().getView(0, null, near)).contains("国联通信"));
		// 星辰电子：复用的行换成标签少的岗位，多出的标签不留
		for (int m = 0; !texts(near.getAdapter().getView(0, null, near)).contains("星辰电子"); m++) {
			mv.getChildAt(m).performClick();
		}
		View reused = near.getAdapter().getView(0, null, near);   // 岗位 1：四个标签
		// Passing reused, a row for a job with four tags, as the convertView for row 3 has to give
		// the same texts as a fresh view, so the adapter must clear any tags that the smaller job
		// does not fill.
		assertEquals(texts(near.getAdapter().getView(3, null, near)), texts(near.getAdapter().getView(3, reused, near)));
		// Clicking marker 0 again brings back 国联通信's single job.
		mv.getChildAt(0).performClick();
		near.performItemClick(null, 0, 0);
		Activity d = next();
		assertEquals("20", d.getIntent().getStringExtra("jobId"));
		waitFor(() -> text(d, R.id.order_companyname).equals("苏州国联通信集团有限公司"));
		// 投诉热线
		map.findViewById(R.id.callimg).performClick();
		// The menu popup's menu_hide item opens the hotline dialog.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_hide).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("投诉热线", shadowOf(call).getTitle().toString());
		assertEquals("投诉电话:0000-0000000", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dial intent may only be started after the main looper runs, so this waits before
		// taking it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0000-0000000", dial.getDataString());
		// 走出 1 公里以上（南京）：标注换成那里的工厂
		fix(31.93, 118.83);
		// Advancing main-looper time by 5 seconds lets the next periodic location report fire with
		// the Nanjing fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> mv.getChildCount() != 7);
		assertEquals(1, mv.getChildCount());
	}

	@Test
	public void nearbyJobsAfterFailedQuery() {
		Activity main = worker("worker01");
		jobs(main);
		// 第一次查附近失败：下一次定位（5 秒后）再查
		Activity map = at("http://127.0.0.1:9", () -> {
			main.findViewById(R.id.nearworker_detail).performClick();
			return next();
		});
		ViewGroup mv = map.findViewById(R.id.bmapView);
		assertEquals(0, mv.getChildCount());
		// The next report, 5 seconds later, queries the restored local back end and the markers
		// appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> mv.getChildCount() == 7);
	}

	@Test
	public void jobDetail() {
		Activity d = detail(worker("worker01"), 1);
		assertTrue(d instanceof WorkDetailActivity);
		assertEquals("星辰电子", text(d, R.id.order_factoryNameShort));
		assertEquals("普工/操作工", text(d, R.id.quarters_name));
		// The entry count comes from the order table, counting every applicant for job 1, instead
		// of being a fixed number.
		assertEquals(orders(null, "1") + "/50", text(d, R.id.pre_bid_pensent));
		assertEquals("薪资：4500-6000元/月", text(d, R.id.salary));
		assertEquals("基本工资：4500元/月", text(d, R.id.salaryBasic));
		assertEquals("年龄：18-40", text(d, R.id.age));
		assertEquals("性别：男女不限", text(d, R.id.sex));
		assertEquals("学历：不限", text(d, R.id.education));
		assertEquals("工作年限：不限", text(d, R.id.workYear));
		assertEquals("职位：普工", text(d, R.id.job));
		assertEquals("地点：苏州市-唯亭", text(d, R.id.workPlace));
		assertEquals("携带身份证原件，现场面试。", text(d, R.id.interviewRequire));
		assertEquals("面试资料：无纹身，视力良好。", text(d, R.id.otherRequire));
		assertEquals("包吃住,五险一金,长白班,节日福利", text(d, R.id.wd_jobMark2));
		assertEquals("2026-12-09", text(d, R.id.order_createtime));
		assertEquals("负责SMT贴片线上料与目检，两班倒可选。", text(d, R.id.content_query));
		assertEquals("综合月薪4500-6000元，提供宿舍和工作餐。", text(d, R.id.content_salary));
		// 两个标签：职位描述 / 公司介绍
		View desc = d.findViewById(R.id.content_first), intro = d.findViewById(R.id.content_tv2);
		// isShown requires the view and every one of its ancestors to be visible.
		assertTrue(desc.isShown() && !intro.isShown());
		d.findViewById(R.id.rb_companyintro).performClick();
		assertTrue(intro.isShown() && !desc.isShown());
		assertEquals("专业生产手机主板和电子元器件，员工2000余人。", text(d, R.id.content_tv2));
		d.findViewById(R.id.rb_positiondesc).performClick();
		assertTrue(desc.isShown() && !intro.isShown());
	}

	@Test
	public void jobDetailWithoutEntryCount() throws IOException {
		// The canned reply leaves entryNumber empty, so the field has to show just "/50".
		HttpServer s = answering("{\"result\":\"0\",\"jobDetailInfo\":{\"jobId\":\"1\",\"entryNumber\":\"\",\"recruitment\":\"50\"}}");
		try {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkDetailActivity.class);
			i.putExtra("jobId", "1");
			// start runs inside at, so the only detail request goes to the canned server and is
			// answered before the assertion.
			Activity d = at("http://127.0.0.1:" + s.getAddress().getPort(), () -> start(WorkDetailActivity.class, i));
			assertEquals("/50", text(d, R.id.pre_bid_pensent));
		} finally {
			s.stop(0);
		}
	}

	@Test
	public void brokersAndSignUp() {
		AllExpertMessageActivity a = brokers(detail(worker("worker01"), 1));
		ListView lv = list(a, R.id.expert_mes_list_view);
		assertEquals("星辰电子", text(a, R.id.expert_message_factoryNameShort));
		// 按距离排，每页 10 个，上拉下一页
		assertEquals(10, rows(lv).getCount());
		List<String> first = texts(brokerRow(a, 0));
		// The row texts are used as the assertion message, so a failure shows what the row held.
		assertTrue(first.toString(), first.contains("何静") && first.contains("1.10 km"));
		a.onPullUpToRefresh((PullToRefreshListView) a.findViewById(R.id.expert_mes_list_view));
		// The second page adds 2 brokers, giving 12.
		waitFor(() -> rows(lv).getCount() == 12);
		assertTrue(texts(brokerRow(a, 11)).contains("高峰"));
		// 没选经纪人
		a.findViewById(R.id.injoin_expert).performClick();
		assertEquals("您还未选择经纪人!", toast());
		// 选第二个（郑丽）报名
		brokerRow(a, 1).findViewById(R.id.expert_checkbox).performClick();
		// before counts worker01's orders for job 1; the unchanged count below shows a repeat
		// sign-up is not recorded again.
		long before = orders("1003", "1");
		a.findViewById(R.id.injoin_expert).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.dialog_message).startsWith("报名成功，经纪人将尽快与你联系"));
		assertEquals(before, orders("1003", "1"));   // 已报过名：不重复记
		// 选中后下拉刷新，新的一页没到（请求失败）就点报名：选择随旧列表作废
		brokerRow(a, 2).findViewById(R.id.expert_checkbox).performClick();
		// The refresh request is sent while the looper idles inside at, so it goes to the dead
		// port and fails; at then waits for that failure.
		a.onPullDownToRefresh((PullToRefreshListView) a.findViewById(R.id.expert_mes_list_view));
		at("http://127.0.0.1:9", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			return null;
		});
		// The list was notified of the cleared rows.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		// The toast record is reset so that toast() reads the one raised by the next click.
		ShadowToast.reset();
		a.findViewById(R.id.injoin_expert).performClick();
		assertEquals("您还未选择经纪人!", toast());
	}

	@Test
	public void identityAskedThenSignUpCounted() {
		Activity main = worker("worker02");
		Activity d = detail(main, 2);   // 岗位 2
		// The number before "/" is how many have already entered job 2.
		int entered = Integer.parseInt(text(d, R.id.pre_bid_pensent).split("/")[0]);
		AllExpertMessageActivity a = brokers(d);
		brokerRow(a, 0).findViewById(R.id.expert_checkbox).performClick();
		a.findViewById(R.id.injoin_expert).performClick();
		// worker02 has no name or ID on file, so sign-up first asks for them in a dialog.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.person_name) != null);
		// 空着确定：被拒，什么也没存
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
		waitFor(() -> "请填写姓名和身份证号".equals(toast()));
		// The rejected dialog stored no order for worker02 (1004).
		assertEquals(0, orders("1004", "2"));
		// 再点报名，填好姓名和身份证：补全后自动重新报名
		a.findViewById(R.id.injoin_expert).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.person_name) != null);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.person_name)).setText("李华");
		((EditText) ask.findViewById(R.id.person_idcard)).setText("320502199201013456");
		ask.findViewById(R.id.sure_button).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.dialog_message).startsWith("报名成功"));
		assertEquals(1, orders("1004", "2"));
		synchronized (server) {
			assertTrue(server.table("person").stream().anyMatch(p -> p.get("personSeq").getAsString().equals("1004")
					&& p.get("personName").getAsString().equals("李华") && p.get("identityNo").getAsString().equals("320502199201013456")));
		}
		// 已报名人数多了一个
		Activity again = detail(main, 2);
		// One more sign-up is counted against job 2's recruitment of 20.
		assertEquals((entered + 1) + "/20", text(again, R.id.pre_bid_pensent));
	}

	@Test
	public void brokerLocation() {
		AllExpertMessageActivity a = brokers(detail(worker("worker01"), 1));
		brokerRow(a, 0).findViewById(R.id.expert_address).performClick();
		Activity map = next();
		assertTrue(map instanceof ExpertAddressActivity);
		// The broker's latitude arrives as a four-decimal string, while latitude1 carries the
		// worker's own fix as a double.
		assertEquals("31.2950", map.getIntent().getStringExtra("latitude"));
		assertEquals(31.30, map.getIntent().getDoubleExtra("latitude1", 0), 1e-9);
		assertTrue(texts(map.getWindow().getDecorView()).contains("经纪人位置"));
		assertEquals(2, ((ViewGroup) map.findViewById(R.id.bmapView)).getChildCount());
	}

	@Test
	public void brokerPage() {
		worker("worker01");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NearWorkInfo.class);
		i.putExtra("expertSeq", "2001");
		i.putExtra("expertName", "王芳");
		// The page is built straight from the intent extras; the controller is kept so the test
		// can drive the lifecycle later.
		ActivityController<NearWorkInfo> c = Robolectric.buildActivity(NearWorkInfo.class, i).setup();
		NearWorkInfo a = c.get();
		waitFor(() -> text(a, R.id.nearwork_expert_phonenum).length() > 0);
		assertTrue(texts(a.getWindow().getDecorView()).contains("王芳"));
		assertEquals("13900002001", text(a, R.id.nearwork_expert_phonenum));
		assertEquals("苏州工业园区星湖街328号", text(a, R.id.nearwork_expert_address));
		// The head image loads separately from the text fields, so it gets its own wait.
		waitFor(() -> ((ImageView) a.findViewById(R.id.nearwork_expert_head)).getDrawable() != null);
		// 他的岗位：每页 3 个，按发布时间新的在前
		PullToRefreshListView ptr = a.findViewById(R.id.expertwork_listview);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> rows(lv).getCount() == 3);
		// The publish date is the last text in the row.
		assertEquals("2026-12-09", texts(rows(lv).getView(0, null, lv)).get(texts(rows(lv).getView(0, null, lv)).size() - 1));
		a.onPullUpToRefresh(ptr);
		waitFor(() -> rows(lv).getCount() == 6);
		// 收藏 → 改备注名，名字回到经纪人页
		a.findViewById(R.id.nearwork_star).performClick();
		Activity save = next();
		assertTrue(save instanceof SaveExpertDialog);
		assertEquals("成功收藏王芳,请至吉信通讯录中查看", text(save, R.id.save_dialogname));
		save.findViewById(R.id.save_nickname).performClick();
		// Choosing to set a nickname closes the save dialog and opens the rename screen.
		assertTrue(save.isFinishing());
		Activity rename = next();
		assertTrue(rename instanceof ChangeNickname);
		((EditText) rename.findViewById(R.id.expertchangenickname)).setText("王姐");
		rename.findViewById(R.id.img_right).performClick();
		waitFor(() -> text(a, R.id.nearwork_expertname).equals("王姐"));
		assertTrue(rename.isFinishing());
		// 离开页面：取消的请求不马上重发（没有新的加载框）；回来时重新加载
		c.pause().stop();
		// After pause and stop, no loading dialog is showing, so the cancelled request was not
		// sent again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		c.restart().resume();
		// Restart and resume show a fresh loading dialog; the wait after it ends once the reload
		// has finished.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
