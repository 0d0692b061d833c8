/*
 * Robolectric tests drive the student screens of the app (home internship list, map, job detail
 * and sign-up, profile editor, student card) against the in-process `server` that `AppTest`
 * provides. Each test logs in, follows the screens the app opens through `next()`, and waits on
 * visible results or on server tables. The tests read and change those tables only inside
 * `synchronized (server)`. `keep` snapshots the person, signup, factory and practice tables before
 * each test, and `restore` puts them back afterwards, so the tests can run in any order. Static
 * helpers locate popups, count data rows, tick the type filter and open the detail, profile and
 * card screens.
 */
package com.brarivan.jieyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brarivan.jieyou.activity.PracticeWorkDetailActivity;
import com.brarivan.jieyou.activity.ThreeHtmlActivity;
import com.brarivan.jieyou.activity.TraineeInfoActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.fragment.MainFragmentForUniversity;
import com.brarivan.jieyou.util.Constant;
import com.brarivan.jieyou.util.CustomerDialog;
import com.brarivan.jieyou.util.PreferencesUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Student jobs (userType "0"): internships, the map, detail and sign-up, the trainee profile and the student card. */
public class StudentJobsTest extends AppTest {

	/** The view the app last put in a window of its own (popup, dialog). */
	static View window(Activity a) {
		// The shadow window manager keeps the views added to it in order, so the last one is the
		// newest popup or dialog; with none added, get(-1) throws.
		List<View> v = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		return v.get(v.size() - 1);
	}

	/**
	 * For a list with header or footer views, the adapter count includes them: 22 items with one
	 * header and one footer gives 20 data rows.
	 */
	static int rows(ListView l) {
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Data rows of a list; texts of row i as its adapter shows it. */
	static List<String> row(ListView l, int i) {
		// Index i is shifted past the headers, so 0 is the first data row; passing a null
		// convertView makes the adapter build a fresh row view to read.
		return texts(l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l));
	}

	/** Ticks the type boxes (事业单位, 国企, 私企) of the "附近" popup and searches. */
	static void filter(Activity a, View choose, boolean... boxes) {
		// The text assertion also checks that the click opened this popup and not another one.
		// boxes needs at least three entries, or the loop throws.
		choose.performClick();
		View popup = window(a);
		assertEquals(Arrays.asList("事业单位", "国企", "私企", "取消", "确定"), texts(popup));
		// The first three children of the check group are set in the order 事业单位, 国企, 私企, which is
		// the order asserted above.
		for (int i = 0; i < 3; i++) ((CheckBox) ((ViewGroup) popup.findViewById(R.id.checkgroup)).getChildAt(i)).setChecked(boxes[i]);
		popup.findViewById(R.id.tv_search).performClick();
	}

	/** The company short names in the first n rows. */
	static Set<String> names(ListView l, int n) {
		// The TreeSet drops duplicates and sorts, so toString gives a stable string to compare;
		// trim is needed because short names carry trailing spaces, for example "智汇软件  ".
		Set<String> out = new TreeSet<>();
		for (int i = 0; i < n; i++) out.add(row(l, i).get(0).trim());
		return out;
	}

	static ListView homeList(Activity a) {
		// The pull-to-refresh widget wraps the real ListView, and this unwraps it.
		return ((PullToRefreshListView) a.findViewById(R.id.recommend_work_listview)).getRefreshableView();
	}

	static MainFragmentForUniversity homeFragment(Activity a) {
		// The fragment is looked up under a tag equal to its class name.
		return (MainFragmentForUniversity) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(MainFragmentForUniversity.class.getName());
	}

	/** Requests for internships still under way. */
	static int pending() {
		// A one-element array lets the lambda count, since it cannot assign a local variable.
		int[] n = {0};
		// The filter always answers false, so cancelAll cancels nothing and only visits the
		// requests still in the queue.
		MyApplication.getAppContext().getRequestQueue().cancelAll(r -> {
			if (r.getUrl().contains("queryPracticeJobInfo")) n[0]++;
			return false;
		});
		return n[0];
	}

	@Test
	public void internshipsWithBanner() {
		// Threads taken before login, so that the banner threads started by this home screen can
		// be told apart later.
		Set<Thread> earlier = threadsRunning(MainFragmentForUniversity.class);
		Activity a = home("student01");
		PullToRefreshListView ptr = a.findViewById(R.id.recommend_work_listview);
		ListView list = ptr.getRefreshableView();
		MainFragmentForUniversity f = homeFragment(a);
		// 最新发布的在前：1001 智汇软件
		assertEquals(Arrays.asList("智汇软件  ", "技术研发", "苏州智汇软件有限公司", "5", "本科以上", "2026-11-01 00:00", "2027-01-31 23:59", "2026-12-09"), row(list, 0));
		// 上拉：第二页 4 条；再上拉：没有更多，只能下拉
		f.onPullUpToRefresh(ptr);
		// The first page has 20 rows and the second adds 4, making 24; row 23 is the last of them.
		waitFor(() -> rows(list) == 24);
		assertEquals("2026-11-25", row(list, 23).get(7));
		f.onPullUpToRefresh(ptr);
		// A pull-up that finds nothing more leaves only pull-down enabled.
		waitFor(() -> ptr.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		// 下拉刷新：回到第一页
		f.onPullDownToRefresh(ptr);
		// Pull-down reloads the first page, 20 rows, and re-enables both directions.
		waitFor(() -> rows(list) == 20);
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
		// 筛选：只要事业单位
		filter(a, f.getView().findViewById(R.id.top_choose), true, false, false);
		// Seven rows belong to only two companies.
		waitFor(() -> rows(list) == 7);
		assertEquals("[图书档案中心, 青桥研究院]", names(list, 7).toString());
		// 轮播图（自动轮换）：点开的都是有链接的两张，带上 personSeq
		ViewGroup pager = a.findViewById(R.id.home_viewpager);
		waitFor(() -> pager.getChildCount() > 1);
		// Every page is clicked, but only the two linked banners start an activity. Auto-rotation
		// changes which one comes first, so the id may be 4 or 5 and the title is checked against
		// whichever id appears.
		for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
		Intent web = shadowOf(a.getApplication()).getNextStartedActivity();
		String html = server.url() + "/baseDataWebServiceForPerson/html/banner.html?id=";
		// Pattern.quote keeps the dots and the '?' of the URL from acting as regex syntax.
		assertTrue(web.getStringExtra("htmlurl").matches(Pattern.quote(html) + "[45]&personSeq=1001"));
		assertEquals(web.getStringExtra("htmlurl").contains("id=4") ? "寒假实习专场" : "名企开放日", web.getStringExtra("htmlTitle"));
		assertEquals(ThreeHtmlActivity.class.getName(), web.getComponent().getClassName());
		// 首页碎片销毁后，轮播线程随之结束
		Set<Thread> banner = threadsRunning(MainFragmentForUniversity.class);
		// Removing the earlier threads leaves only those started since login, and there must be at
		// least one.
		banner.removeAll(earlier);
		assertFalse(banner.isEmpty());
		FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
		// executePendingTransactions makes the removal happen now instead of at some later point;
		// the wait then checks that every banner thread has ended.
		fm.beginTransaction().remove(f).commit();
		fm.executePendingTransactions();
		waitFor(() -> banner.stream().noneMatch(Thread::isAlive));
	}

	/** A request of the list fails (nothing listens there) or finds no internships. */
	@Test
	public void internshipsFailedOrNone() {
		Activity a = home("student01");
		PullToRefreshListView ptr = a.findViewById(R.id.recommend_work_listview);
		ListView list = ptr.getRefreshableView();
		MainFragmentForUniversity f = homeFragment(a);
		// Counts the finished list requests, whether they failed or succeeded, through the queue's
		// finished listener.
		int[] answers = {0};
		MyApplication.getAppContext().getRequestQueue().addRequestFinishedListener(r -> {
			if (r.getUrl().contains("queryPracticeJobInfo")) answers[0]++;
		});
		// 上拉失败：不自己一直重发；再上拉，取的还是第二页
		offline(() -> f.onPullUpToRefresh(ptr), () -> answers[0] > 0);
		assertEquals(0, pending());
		f.onPullUpToRefresh(ptr);
		waitFor(() -> rows(list) == 24);
		// 下拉失败：清空的列表随即更新
		offline(() -> f.onPullDownToRefresh(ptr), () -> answers[0] > 2);
		// The ListView's own count must match its adapter after the clear, meaning the view was
		// told the data changed.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		// 下拉取到空页：显示无数据
		synchronized (server) {
			// Emptying the practice table is undone by restore() after the test.
			server.table("practice").clear();
		}
		f.onPullDownToRefresh(ptr);
		// An empty first page turns pull-up off and shows the no-data layout.
		waitFor(() -> ptr.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals(View.VISIBLE, a.findViewById(R.id.recommend_work_relativelayout).getVisibility());
	}

	/** Logs in as a student at a place near Suzhou and waits for the student home list. */
	static Activity home(String account) {
		// The coordinates match the 31.30, 120.62 used for the map tests below.
		fix(31.30, 120.62);
		Activity a = login(account, "abc123");
		// Checking for null first keeps homeList from failing before the fragment's view exists.
		waitFor(() -> a.findViewById(R.id.recommend_work_listview) != null && rows(homeList(a)) == 20);
		return a;
	}

	/** The map screen, opened from the student home, with its markers shown. */
	static Activity map(Activity home) {
		home.findViewById(R.id.nearworker_detail).performClick();
		Activity map = next();
		// Seven map children, one marker per company that has internships.
		waitFor(() -> ((ViewGroup) map.findViewById(R.id.bmapView)).getChildCount() == 7);
		return map;
	}

	/** Taps every marker; the companies of the lists shown, with their numbers of internships. */
	static String markers(Activity map, ListView list) {
		ViewGroup mapView = map.findViewById(R.id.bmapView);
		// A TreeMap keyed by short name gives sorted output; if two markers showed the same
		// company, the later count would overwrite the earlier.
		Map<String, Integer> jobs = new TreeMap<>();
		for (int i = 0; i < mapView.getChildCount(); i++) {
			mapView.getChildAt(i).performClick();
			// Each marker's list is read by the name of its first row and its data row count,
			// which assumes that one marker lists one company.
			jobs.put(row(list, 0).get(0).trim(), rows(list));
		}
		return jobs.toString();
	}

	@Test
	public void internshipsOnTheMap() {
		synchronized (server) {   // 星辰电子用智汇软件的 logo：两家仍各有一个标注
			// Factory 1 is given the logo string checked in the comment above; the seven markers
			// expected below show that a shared logo does not merge two companies.
			server.table("factory").stream().filter(o -> o.get("factoryId").getAsString().equals("1")).findFirst().get().addProperty("logo", "logo9.png");
		}
		Activity map = map(home("student01"));
		// 7 家有实习岗位的单位，各一个 logo 标注；点标注：它的实习列表
		((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0).performClick();
		// The marker click opens a popup, and its list is reused for every later marker click.
		ListView list = window(map).findViewById(R.id.near_listview);
		assertEquals("{华澳精密=2, 国联通信=4, 图书档案中心=3, 星辰电子=2, 智汇软件=5, 苏州城投=4, 青桥研究院=4}", markers(map, list));
		// 点一个实习：打开它的详情
		String name = row(list, 0).get(0).trim();
		// Position 0 is not offset, so this assumes the near list has no header.
		list.performItemClick(null, 0, 0);
		Activity detail = next();
		waitFor(() -> name.equals(((TextView) detail.findViewById(R.id.practice_order_factoryNameShort)).getText().toString()));
		// 筛选：只看国企
		filter(map, map.findViewById(R.id.top_choose), false, true, false);
		assertEquals("{国联通信=4, 苏州城投=4}", markers(map, list));
		// 走出 1 公里以上再点定位：重新查询，筛选只在这次的结果里
		fix(31.36, 120.70);
		map.findViewById(R.id.bt_loc).performClick();
		waitFor(() -> ((ViewGroup) map.findViewById(R.id.bmapView)).getChildCount() == 7);
		filter(map, map.findViewById(R.id.top_choose), false, true, false);
		// Filtering the fresh result to 国企 leaves two markers, the same two companies as before
		// the move.
		assertEquals(2, ((ViewGroup) map.findViewById(R.id.bmapView)).getChildCount());
	}

	/** Type filter: the boxes ticked are the types listed; none ticked is all types. */
	@Test
	public void typeFilter() {
		Activity a = home("student01");
		ListView list = homeList(a);
		View choose = homeFragment(a).getView().findViewById(R.id.top_choose);
		// Ticking 事业单位 and 私企 gives 16 rows from five companies; ticking none gives all 20 from
		// seven.
		filter(a, choose, true, false, true);
		waitFor(() -> rows(list) == 16);
		assertEquals("[华澳精密, 图书档案中心, 星辰电子, 智汇软件, 青桥研究院]", names(list, 16).toString());
		filter(a, choose, false, false, false);
		waitFor(() -> rows(list) == 20);
		assertEquals("[华澳精密, 国联通信, 图书档案中心, 星辰电子, 智汇软件, 苏州城投, 青桥研究院]", names(list, 20).toString());
		Activity map = map(a);
		((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0).performClick();
		ListView near = window(map).findViewById(R.id.near_listview);
		// choose is reassigned to the map screen's own filter button.
		filter(map, choose = map.findViewById(R.id.top_choose), true, false, true);
		assertEquals("{华澳精密=2, 图书档案中心=3, 星辰电子=2, 智汇软件=5, 青桥研究院=4}", markers(map, near));
		filter(map, choose, false, false, false);
		assertEquals(7, ((ViewGroup) map.findViewById(R.id.bmapView)).getChildCount());
	}

	/**
	 * Table name to deep copies of its rows, filled by keep and read by restore.
	 */
	private final Map<String, List<JsonObject>> saved = new HashMap<>();

	/** The tests change persons and sign-ups: each test leaves them as it found them. */
	@Before
	public void keep() {
		synchronized (server) {
			for (String t : new String[]{"person", "signup", "factory", "practice"}) {
				saved.put(t, new ArrayList<>());
				// deepCopy keeps later addProperty calls on the live rows from reaching the
				// snapshot.
				for (JsonObject o : server.table(t)) saved.get(t).add(o.deepCopy());
			}
		}
	}

	@After
	public void restore() {
		synchronized (server) {
			for (String t : saved.keySet()) {
				// The live list is refilled with the saved copies, so a JsonObject taken from a
				// table during a test is no longer in it afterwards.
				server.table(t).clear();
				server.table(t).addAll(saved.get(t));
			}
		}
	}

	static JsonObject person(String seq) {
		synchronized (server) {
			// findFirst().get() throws NoSuchElementException if no person has that seq.
			return server.table("person").stream().filter(p -> p.get("personSeq").getAsString().equals(seq)).findFirst().get();
		}
	}

	static long signups(String seq, String jobId) {
		synchronized (server) {
			// Counts sign-up rows that match both the person and the job, so a duplicate sign-up
			// would show as 2.
			return server.table("signup").stream().filter(r -> r.get("personSeq").getAsString().equals(seq)
					&& r.get("jobId").getAsString().equals(jobId)).count();
		}
	}

	/** Opens the detail of the internship in home list row i. */
	static Activity detail(Activity home, int i) {
		ListView list = homeList(home);
		// Shifted past the headers, as in row().
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
		Activity d = next();
		// The short name appears only once the detail has loaded, so this wait stands in for a
		// load check.
		waitFor(() -> ((TextView) d.findViewById(R.id.practice_order_factoryNameShort)).getText().length() > 0);
		return d;
	}

	@Test
	public void internshipDetailAndSignUp() {
		// Row 1 of the newest-first list is job 1002.
		Activity d = detail(home("student01"), 1);   // 1002 智汇软件 测试实习生
		assertEquals(Arrays.asList("返回", "职位详情", "智汇软件", "技术研发", "2026-12-08", "苏州智汇软件有限公司", "0/15", "招聘:3 ",
				"学历要求：专科以上", "报名时间：2026-11-01 00:00~2027-01-31 23:59", "实习时间：2027-02-01~2027-06-30",
				"实习地点：苏州工业园区星湖街328号", "实习补助：每月2500元补贴", "软件测试", "弹性工作", "职位描述", "公司介绍",
				"岗位要求：计算机、软件工程", "编写测试用例，执行功能测试。", "立即报名"), texts(d.getWindow().getDecorView()));
		// 两个页签：职位描述 / 公司介绍
		View desc = d.findViewById(R.id.practice_content_first), intro = d.findViewById(R.id.practice_factory_introduction);
		((RadioButton) d.findViewById(R.id.practice_rb_companyintro)).setChecked(true);
		// Checking a tab shows its panel and hides the other one.
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(desc.getVisibility(), intro.getVisibility()));
		((RadioButton) d.findViewById(R.id.practice_rb_positiondesc)).setChecked(true);
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(desc.getVisibility(), intro.getVisibility()));
		// 报名成功；再报一次被拒
		d.findViewById(R.id.practice_work_orderdetail_bottom).performClick();
		// A second attempt must leave the count at 1.
		waitFor(() -> "报名成功，请静待通知！".equals(toast()));
		assertEquals(1, signups("1001", "1002"));
		d.findViewById(R.id.practice_work_orderdetail_bottom).performClick();
		waitFor(() -> "您已经报名了这个职位".equals(toast()));
		assertEquals(1, signups("1001", "1002"));
	}

	@Test
	public void signUpOutcomes() {
		// 资料不全（student02）："2" → 完善资料的对话框 → 个人信息
		Activity d = detail(home("student02"), 2);   // 1003
		// The dialog shown before the click, so the wait below sees only a new CustomerDialog.
		Dialog before = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.practice_work_orderdetail_bottom).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof CustomerDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("提示", "为了不影响您的报名，请尽快完善您的基本信息！", "稍后再说", "现在完善"), texts(dialog.getWindow().getDecorView()));
		dialog.findViewById(R.id.dialog_confirm).performClick();
		// Confirming stores "1" under popupWindow and opens the trainee info screen, but no
		// sign-up is recorded.
		assertEquals("1", PreferencesUtils.getString(d, "popupWindow"));
		assertEquals(TraineeInfoActivity.class.getName(), shadowOf(d.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, signups("1002", "1003"));
		// 报满的职位（1024：2/2）被拒
		login("student01", "abc123");
		Activity full = start(PracticeWorkDetailActivity.class,
				new Intent(d, PracticeWorkDetailActivity.class).putExtra("jobId", "1024"));
		waitFor(() -> ((TextView) full.findViewById(R.id.practice_pre_bid_pensent)).getText().toString().equals("2/2"));
		full.findViewById(R.id.practice_work_orderdetail_bottom).performClick();
		waitFor(() -> "报名人数已满".equals(toast()));
		assertEquals(0, signups("1001", "1024"));
	}

	/** The student profile screen, opened from the side menu, with the backend's answer shown. */
	static Activity profile(Activity main) {
		main.findViewById(R.id.tv_personinfo).performClick();
		Activity info = next();
		// The student card row is filled only from the backend's answer, so a non-empty value
		// marks the screen as loaded.
		waitFor(() -> value(info, R.id.rl_studentcard).length() > 0);
		return info;
	}

	/** The value shown in a row of the profile. */
	static String value(Activity info, int row) {
		// A profile row holds its label first and its value second.
		return ((TextView) ((ViewGroup) info.findViewById(row)).getChildAt(1)).getText().toString();
	}

	/** Edits one profile row through TraineeInfoUpdateActivity: a label of the list or a text. Returns the editor. */
	static Activity edit(Activity info, int row, String text) {
		// The old value is kept to check that the editor opens prefilled with it, either as the
		// checked label of a choice list or as the text.
		String old = value(info, row);
		info.findViewById(row).performClick();
		Activity u = next();
		ListView list = u.findViewById(R.id.update_list);
		EditText edit = u.findViewById(R.id.update_content);
		if (list.getVisibility() == View.VISIBLE) {
			// A position below 0 means nothing is checked, and then there is nothing to compare.
			if (list.getCheckedItemPosition() >= 0) assertEquals(old, list.getAdapter().getItem(list.getCheckedItemPosition()));
			// A text that is not among the labels clicks nothing, so the value stays unchanged.
			for (int i = 0; i < list.getCount(); i++) if (text.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
		} else {
			assertEquals(old, edit.getText().toString());
			edit.setText(text);
		}
		u.findViewById(R.id.update_confirm).performClick();
		return u;
	}

	@Test
	public void traineeProfile() {
		Activity info = profile(login("student01", "abc123"));
		assertEquals(Arrays.asList("返回", "个人信息", "真实姓名", "李明", "手机号码", "13800000001", "身份证号", "320501199801011234", "学校", "苏州大学",
				"专业", "计算机科学与技术", "学生证", "未上传", "学历", "本科", "计算机及语言能力", "Java、Python，全国计算机二级", "校内职务", "班级学习委员",
				"获奖情况", "校一等奖学金", "实习经历", "2025年暑期在苏州一家软件公司实习", "个人简介", "踏实认真，乐于学习。", "昵称", "小明", "民族", "汉族",
				"政治面貌", "共青团员", "个人特长", "篮球、摄影", "个性签名", "每天进步一点点"), texts(info.getWindow().getDecorView()));
		// 逐项修改：行、新值（文字或选项）、人员字段、存下的代码（选项）
		String[][] edits = {{"rl_name", "王小明", "personName"}, {"rl_tel", "13800000011", "contactNo"},
				{"rl_idcard", "320501199801015678", "identityNo"}, {"rl_school", "南京大学", "graduatedSchool"}, {"rl_specialty", "软件工程", "major"},
				{"rl_edu", "硕士", "education", "2"}, {"rl_ability", "C++、英语六级", "personalComputerLanguagAbility"},
				{"rl_duties", "学生会主席", "personalDuties"}, {"rl_awards", "国家奖学金", "personalAwards"},
				{"rl_internships", "苏州城投实习", "personalInternships"}, {"rl_profile", "热爱编程。", "personalProfile"},
				{"rl_nickname", "明明", "personNickname"}, {"rl_nation", "回族", "nation", "03"}, {"rl_aff", "群众", "politicalAffiliation", "13"},
				{"rl_spe", "围棋", "personalSpecialty"}, {"rl_sign", "", "signature"}};   // 签名可以清空
		for (String[] e : edits) {
			// Row names are turned into view ids through the resources, so the table above can
			// hold plain strings.
			int row = info.getResources().getIdentifier(e[0], "id", info.getPackageName());
			Activity u = edit(info, row, e[1]);
			// The editor's result is handed back to the profile screen by hand once the editor is
			// finishing.
			waitFor(u::isFinishing);
			shadowOf(info).receiveResult(u.getIntent(), shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
			assertEquals(e[1], value(info, row));
			// Four-element rows check the stored code, for example 硕士 stored as "2"; other rows
			// store the shown text.
			assertEquals(e[e.length == 4 ? 3 : 1], person("1001").get(e[2]).getAsString());
		}
		// 必填项不能为空
		Activity u = edit(info, R.id.rl_name, "");
		assertEquals("姓名不能为空", toast());
		assertFalse(u.isFinishing());
		assertEquals("王小明", person("1001").get("personName").getAsString());
		// 重新打开：都从后端读回
		Activity again = profile(login("student01", "abc123"));
		// After logging in again, every edited value is read back from the backend.
		for (String[] e : edits) assertEquals(e[1], value(again, again.getResources().getIdentifier(e[0], "id", again.getPackageName())));
	}

	/** Codes and labels: the choices are Constant's labels in order, the code is stored, an unknown code shows nothing. */
	@Test
	public void fieldCodesAndLabels() {
		Activity info = profile(login("student01", "abc123"));
		// Each entry holds the row id, the Constant map whose values are the labels, and the label
		// currently shown.
		Object[][] choices = {{R.id.rl_edu, Constant.PRACTICE_EDUCATION_MAP, "本科"}, {R.id.rl_nation, Constant.NATION_MAP, "汉族"},
				{R.id.rl_aff, Constant.AFF_MAP, "共青团员"}};
		for (Object[] c : choices) {
			info.findViewById((Integer) c[0]).performClick();
			ListView list = next().findViewById(R.id.update_list);
			List<String> labels = new ArrayList<>();
			for (int i = 0; i < list.getCount(); i++) labels.add((String) list.getAdapter().getItem(i));
			// The map's values() order must match the list order exactly.
			assertEquals(new ArrayList<>(((Map<?, ?>) c[1]).values()), labels);
			assertEquals(c[2], labels.get(list.getCheckedItemPosition()));
		}
		synchronized (server) {
			// With these codes set, education and nation show empty strings while the unchanged
			// affiliation still shows its label.
			person("1001").addProperty("education", "9");
			person("1001").addProperty("nation", "1");
		}
		Activity again = profile(login("student01", "abc123"));
		assertEquals(Arrays.asList("", "", "共青团员"), Arrays.asList(value(again, R.id.rl_edu), value(again, R.id.rl_nation), value(again, R.id.rl_aff)));
	}

	/** A JPEG picture; noise makes it big. */
	static byte[] picture(int w, int h, boolean noise) throws IOException {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// A fixed seed makes the same bytes on every run.
		Random r = new Random(7);
		// Random pixels compress poorly in JPEG, so noise makes the file large. Otherwise each
		// pixel is a horizontal ramp in the green byte, OR'd with a fixed color, which compresses
		// well.
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) im.setRGB(x, y, noise ? r.nextInt() : (x * 255 / w) << 8 | 0x3060a0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "jpg", out);
		return out.toByteArray();
	}

	/** Picks a picture for the student card: the run plays the gallery and the crop screen, both hand back the picture. */
	static void choose(Activity card, byte[] picture) throws IOException {
		card.findViewById(R.id.head_img).performClick();
		// The head image opens a popup, and its second item starts the gallery pick asserted
		// below.
		window(card).findViewById(R.id.ll_item2).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A temp file stands for the picture picked in the gallery.
		File f = File.createTempFile("gallery", ".jpg");
		Files.write(f.toPath(), picture);
		shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		ShadowActivity.IntentForResult crop = shadowOf(card).getNextStartedActivityForResult();
		// The crop request must work on the same file the gallery returned.
		assertEquals(Uri.fromFile(f), crop.intent.getData());
		// The bytes are written to the crop's EXTRA_OUTPUT as a crop screen would, so the crop
		// result is sent with no data.
		try (OutputStream out = card.getContentResolver().openOutputStream((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			out.write(picture);
		}
		shadowOf(card).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void studentCard() throws Exception {
		Activity info = profile(login("student01", "abc123"));
		info.findViewById(R.id.rl_studentcard).performClick();
		Activity card = next();
		assertEquals("未上传", ((TextView) card.findViewById(R.id.pass_info)).getText().toString());
		// 超过 3M 的图片不上传
		byte[] big = picture(2600, 2600, true);
		// 3 << 20 is 3,145,728 bytes, so the noisy 2600×2600 picture is over the limit.
		assertTrue(big.length >= 3 << 20);
		choose(card, big);
		card.findViewById(R.id.update_personalinfo).performClick();
		assertEquals("上传的学生证不能大于3M", toast());
		// The rejected upload keeps the card screen open.
		assertFalse(card.isFinishing());
		// 一张小图：上传，后端存下并送回同一张图
		byte[] small = picture(400, 250, false);
		choose(card, small);
		card.findViewById(R.id.update_personalinfo).performClick();
		waitFor(card::isFinishing);
		assertEquals("学生证上传成功", toast());
		// The result's content is the picture's URL, and the download must equal the uploaded
		// bytes exactly.
		String url = shadowOf(card).getResultIntent().getStringExtra("content");
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(small, in.readAllBytes());
		}
		// The card's result is passed to the profile screen, which then shows 已上传.
		shadowOf(info).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertEquals("已上传", value(info, R.id.rl_studentcard));
		// 个人信息里从后端读回，学生证页面显示这张图
		Activity again = profile(login("student01", "abc123"));
		assertEquals("已上传", value(again, R.id.rl_studentcard));
		again.findViewById(R.id.rl_studentcard).performClick();
		Activity shown = next();
		// The card screen opened from the reloaded profile receives the same URL as its content
		// extra.
		assertEquals(url, shown.getIntent().getStringExtra("content"));
		assertEquals("已上传", ((TextView) shown.findViewById(R.id.pass_info)).getText().toString());
	}
}
