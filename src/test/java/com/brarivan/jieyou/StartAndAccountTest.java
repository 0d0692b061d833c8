/*
 * Drives the app's start, account and About screens through their views against the in-process
 * backend in server. Tests check toasts, saved shared preferences, MyApplication's current user
 * and the backend's person and feedback rows. A test that changes a seed account restores that row
 * in a finally block, so later tests still see the seed state. The private helpers at the end fill
 * fields, log in, search views by text and read backend rows while holding the server's monitor.
 */
package com.brarivan.jieyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarivan.jieyou.activity.AboutProductActivity;
import com.brarivan.jieyou.activity.FeedbackActivity;
import com.brarivan.jieyou.activity.ForgetPasswordActivity;
import com.brarivan.jieyou.activity.HotlineActivity;
import com.brarivan.jieyou.activity.LoginActivity;
import com.brarivan.jieyou.activity.RegisterActivity;
import com.brarivan.jieyou.activity.ShowPageActivity;
import com.brarivan.jieyou.activity.SlideMainActivity;
import com.brarivan.jieyou.activity.ThreeHtmlActivity;
import com.brarivan.jieyou.activity.TranieeRegisterActivity;
import com.brarivan.jieyou.activity.UpdateBaseInformationActivity;
import com.brarivan.jieyou.activity.UpdatePasswordActivity;
import com.brarivan.jieyou.activity.VersionSelectActivity;
import com.brarivan.jieyou.base.BaseFragment;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.fragment.MainFragment;
import com.brarivan.jieyou.fragment.MainFragmentForUniversity;
import com.brarivan.jieyou.util.CustomerDialog;
import com.brarivan.jieyou.util.PreferencesUtils;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the account jobs (login, third-party login, register, version, logout, passwords) and About. */
public class StartAndAccountTest extends AppTest {

	@Test
	public void startShowsLaunchScreenAndLoadsBaseData() {
		// The manifest's launch intent is passed in, so the start screen gets the intent it would
		// get from the launcher.
		Intent main = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity a = start(ShowPageActivity.class, main);
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(java.util.List.of("登录", "注册", "QQ登录", "微信登录", "微博登录")));
		// Base data arrives asynchronously after start. The wait ends only when both the version
		// info and the parent quarter list are set.
		waitFor(() -> MyApplication.versionInfo != null && !MyApplication.getInstance().getParentQuarterList().isEmpty());
		// The sub-quarter map holds one entry per parent quarter, so their sizes match.
		assertEquals(MyApplication.getInstance().getParentQuarterList().size(), MyApplication.getInstance().getSubQuarterMap().size());
		a.findViewById(R.id.ll_tologin).performClick();
		assertTrue(next() instanceof LoginActivity);
	}

	@Test
	public void passwordLoginSavesValuesAndRoutesByUserType() {
		Activity home = login("worker01", "abc123");
		assertTrue(home instanceof SlideMainActivity);
		assertEquals("登录成功", toast());
		SharedPreferences p = prefs();
		assertTrue(p.getBoolean("beenLogin", false));
		assertEquals("worker01", p.getString("userAccount", null));
		assertNull(p.getString("password", null));   // 明文密码不存
		assertEquals("13800000003", p.getString("contactNo", null));
		// worker01's personSeq is saved as a long, 1003.
		assertEquals(1003, p.getLong("personSeq", 0));
		assertEquals("1", p.getString("userType", null));
		// The home tab is added to its container some time after the activity starts, so the test
		// waits for it.
		waitFor(() -> homeTab(home) != null);
		assertTrue(homeTab(home) instanceof MainFragment);
		// 没选过版本的账号去选版本
		assertTrue(login("newuser", "abc123") instanceof VersionSelectActivity);
	}

	@Test
	public void loginRejectsEmptyFieldsBadFormatAndWrongPassword() {
		LoginActivity a = start(LoginActivity.class);
		// Each call returns the last toast. Empty fields, length rules, a wrong password and an
		// unknown account are refused in turn.
		assertEquals("账号不能为空", tryLogin(a, "", "abc123"));
		assertEquals("密码不能为空", tryLogin(a, "worker01", ""));
		assertEquals("输入的账号必须为4-20位字母或数字", tryLogin(a, "ab", "abc123"));
		assertEquals("输入的密码必须为6-20位字母或数字", tryLogin(a, "worker01", "abc"));
		assertEquals("登录失败", tryLogin(a, "worker01", "wrong99"));
		assertEquals("登录失败", tryLogin(a, "nobody99", "abc123"));
		assertFalse(a.isFinishing());
		// No refused attempt saved an account.
		assertNull(prefs().getString("userAccount", null));
	}

	@Test
	public void qqLoginMakesPlatformPersonAndAsksForVersion() {
		ShowPageActivity a = start(ShowPageActivity.class);
		a.findViewById(R.id.rl_qq).performClick();
		waitFor(a::isFinishing);
		assertTrue(next() instanceof VersionSelectActivity);
		// The QQ login made a person row whose partyIdentity is qq_local. Its generated personId,
		// starting with qq_, becomes the saved account.
		JsonObject p = person("partyIdentity", "qq_local");
		assertEquals("1", p.get("partyType").getAsString());
		assertEquals("QQ用户", p.get("personNickname").getAsString());
		assertEquals(p.get("personId").getAsString(), prefs().getString("userAccount", null));
		assertTrue(p.get("personId").getAsString().startsWith("qq_"));
		assertEquals(p.get("personSeq").getAsLong(), (long) MyApplication.getInstance().getCurrentUser().getPersonSeq());
		// 再次用QQ登录（授权仍有效）：找到同一个用户，不再新建
		int persons = server.table("person").size();
		ShowPageActivity again = start(ShowPageActivity.class);
		again.findViewById(R.id.rl_qq).performClick();
		waitFor(again::isFinishing);
		assertEquals(persons, server.table("person").size());
		assertEquals(p.get("personSeq").getAsLong(), prefs().getLong("personSeq", 0));
	}

	@Test
	public void registerWithAgreementThenLogIn() {
		ShowPageActivity show = start(ShowPageActivity.class);
		show.findViewById(R.id.tv_toregister).performClick();
		RegisterActivity r = (RegisterActivity) next();
		fill(r, R.id.register_account, "reg_user");
		fill(r, R.id.register_password, "pass123");
		r.findViewById(R.id.register_confirm).performClick();
		// Confirming before the agreement is accepted is refused, and the screen stays.
		assertEquals("请先阅读并同意用户协议", toast());
		r.findViewById(R.id.register_agreement).performClick();
		Activity agree = next();
		TextView clause = agree.findViewById(R.id.agreement_text);
		// The agreement text loads asynchronously, so the test waits for it before ticking the
		// box.
		waitFor(() -> clause.getText().length() > 0);
		agree.findViewById(R.id.checkbox_layout).performClick();
		agree.findViewById(R.id.closebt_layout).performClick();
		// Closing the agreement screen with the box ticked checks the register screen's own
		// checkbox.
		waitFor(() -> ((CheckBox) r.findViewById(R.id.register_agree_checkbox)).isChecked());
		r.findViewById(R.id.register_confirm).performClick();
		waitFor(r::isFinishing);
		assertEquals("注册成功", toast());
		// A new account has an empty userType, which is why logging in next leads to version
		// selection.
		assertEquals("", person("personId", "reg_user").get("userType").getAsString());
		LoginActivity login = (LoginActivity) next();
		// After registering, the login screen opens already filled with the new account.
		assertEquals("reg_user", ((EditText) login.findViewById(R.id.login_account)).getText().toString());
		fill(login, R.id.login_password, "pass123");
		login.findViewById(R.id.login_confirm).performClick();
		waitFor(login::isFinishing);
		assertTrue(next() instanceof VersionSelectActivity);
	}

	@Test
	public void registerRefusesTakenAccount() {
		RegisterActivity r = start(RegisterActivity.class);
		fill(r, R.id.register_account, "student01");
		fill(r, R.id.register_password, "abc123");
		((CheckBox) r.findViewById(R.id.register_agree_checkbox)).setChecked(true);
		// The unchanged row count afterwards proves the refused registration stored nothing.
		int before = server.table("person").size();
		r.findViewById(R.id.register_confirm).performClick();
		waitFor(() -> "账号已存在".equals(toast()));
		assertFalse(r.isFinishing());
		assertEquals(before, server.table("person").size());
	}

	@Test
	public void versionSelectLandsOnStudentHomeWithBothMenus() {
		// The row is fetched first, so finally can reset it even if a step fails.
		JsonObject row = person("personId", "newuser");
		try {
			VersionSelectActivity v = (VersionSelectActivity) login("newuser", "abc123");
			v.findViewById(R.id.btn_signup).performClick();
			// Confirming with no version chosen is refused.
			assertEquals("请选择版本！", toast());
			v.findViewById(R.id.rb_std).performClick();
			v.findViewById(R.id.btn_signup).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("版本选择后，暂不支持更改，您选择的版本是【大学生】,请确认!", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
			d.findViewById(R.id.dialog_confirm).performClick();
			waitFor(v::isFinishing);
			// Choosing 大学生 stores userType 0 both in the backend row and in the preferences.
			assertEquals("0", row.get("userType").getAsString());
			assertEquals("0", prefs().getString("userType", null));
			SlideMainActivity home = (SlideMainActivity) next();
			waitFor(() -> homeTab(home) != null);
			assertTrue(homeTab(home) instanceof MainFragmentForUniversity);
			// 左侧菜单：账号和有密码用户的行
			home.showLeftMenu(null);
			assertEquals("newuser", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
			// An account with a password shows the password row and hides the row for setting an
			// account.
			assertEquals(View.VISIBLE, home.findViewById(R.id.tv_password).getVisibility());
			assertEquals(View.GONE, home.findViewById(R.id.tv_account).getVisibility());
			// 右侧菜单：换肤
			home.findViewById(R.id.slide_topr).performClick();
			home.findViewById(R.id.changebakground).performClick();
			// Changing the background sets both title bars to this colour and gives the right menu
			// a background.
			int blue = home.getResources().getColor(R.color.holo_blue_dark);
			assertEquals(blue, ((ColorDrawable) home.findViewById(R.id.slide_topc).getBackground()).getColor());
			assertEquals(blue, ((ColorDrawable) home.findViewById(R.id.slide_topr).getBackground()).getColor());
			assertTrue(home.findViewById(R.id.menu_rightlin).getBackground() != null);
		} finally {
			synchronized (server) {
				// Resetting userType to empty keeps newuser a fresh account, which the other tests
				// expect to lead to version selection.
				row.addProperty("userType", "");
			}
		}
	}

	/** 用第二种标题栏（两个选项）的页面 */
	public static class HeadTwoFragment extends BaseFragment {
		{
			// Set in an instance initializer, which runs after BaseFragment's constructor but
			// before any lifecycle callback, so the view is built with the second header.
			headflag = 2;
		}

		@Override
		protected View setContentView(Context context) {
			// A bare TextView body is enough, because only the header is checked.
			return new TextView(context);
		}

		@Override
		public boolean onBackPressed() {
			return false;
		}

		@Override
		protected void onCancelHttpRequest() {
		}
	}

	@Test
	public void tabHeaderSurvivesViewRebuildAndHiding() {
		SlideMainActivity home = (SlideMainActivity) login("worker01", "abc123");
		waitFor(() -> homeTab(home) != null);
		android.support.v4.app.Fragment tab = homeTab(home);
		android.support.v4.app.FragmentManager fm = home.getSupportFragmentManager();
		// 视图重建（如从返回栈回来）后标题栏不变
		fm.beginTransaction().detach(tab).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(tab).commit();
		fm.executePendingTransactions();
		// After the rebuild the header still has its 附近 tab and its head image.
		assertTrue(texts(tab.getView()).contains("附近"));
		assertNotNull(tab.getView().findViewById(R.id.sd_headImg));
		// 第二种标题栏的页面隐藏后再显示（用户有头像）
		assertNotNull(MyApplication.getInstance().getCurrentUser().getPersonHeadPic());
		HeadTwoFragment two = new HeadTwoFragment();
		// The fragment goes into the same container as the home tab, so its header is built in the
		// same place.
		fm.beginTransaction().add(R.id.personalFragmentContent, two).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().hide(two).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().show(two).commit();
		fm.executePendingTransactions();
		// After hide and show, the second header's first option is still there.
		assertNotNull(two.getView().findViewById(R.id.top_titleone));
	}

	/** The app's own dialogs shown so far (loading dialogs left out). */
	private static List<Dialog> prompts() {
		// The shadow keeps every dialog shown in the test. Keeping only CustomerDialog instances
		// drops the loading dialogs.
		return ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof CustomerDialog).collect(Collectors.toList());
	}

	@Test
	public void profilePromptOnFirstEntryAndDoubleBackExits() {
		SlideMainActivity home = (SlideMainActivity) login("worker01", "abc123");
		Dialog d = prompts().get(0);
		assertEquals("为了不影响您的报名，请尽快完善您的基本信息！", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
		d.findViewById(R.id.dialog_confirm).performClick();
		assertTrue(next() instanceof UpdateBaseInformationActivity);
		// The preferences record that the prompt has been shown, so it is shown only on the first
		// entry.
		assertEquals("1", prefs().getString("popupWindow", null));
		SlideMainActivity again = start(SlideMainActivity.class);
		// The count stays 1: starting home again adds no second prompt.
		assertEquals(1, prompts().size());
		waitFor(() -> homeTab(again) != null);
		again.onBackPressed();   // 首页先拦截一次
		assertFalse(again.isFinishing());
		again.onBackPressed();
		// The second press only warns and arms the exit; the third press finishes.
		assertEquals("再按一次退出程序", toast());
		assertFalse(again.isFinishing());
		again.onBackPressed();
		assertTrue(again.isFinishing());
		// Runs 3 seconds of posted main-looper work before the test ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void logoutFromLeftMenuClearsSavedValues() {
		SlideMainActivity home = (SlideMainActivity) login("student01", "abc123");
		home.showLeftMenu(null);
		home.findViewById(R.id.tv_logout).performClick();
		// The logout confirmation is a PopupWindow, found through the application's shadow.
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		assertEquals("确定注销", ((TextView) pop.getContentView().findViewById(R.id.tv_item2)).getText().toString());
		pop.getContentView().findViewById(R.id.ll_item2).performClick();
		assertTrue(home.isFinishing());
		assertTrue(next() instanceof ShowPageActivity);
		SharedPreferences p = prefs();
		// Logout removes the saved account, password and type, and zeroes the saved personSeq and
		// the current user.
		assertNull(p.getString("userAccount", null));
		assertNull(p.getString("password", null));
		assertNull(p.getString("userType", null));
		assertEquals(0, p.getLong("personSeq", 0));
		assertFalse(p.getBoolean("beenLogin", false));
		assertEquals(0L, (long) MyApplication.getInstance().getCurrentUser().getPersonSeq());
	}

	@Test
	public void forgottenPasswordResetsWithSmsCode() {
		JsonObject row = person("personId", "newuser");
		// The deep copy lets finally put back newuser's old password.
		JsonObject saved = row.deepCopy();
		try {
			LoginActivity login = start(LoginActivity.class);
			clickText(login, "忘记密码");
			ForgetPasswordActivity f = (ForgetPasswordActivity) next();
			fill(f, R.id.forget_phone, "13900000999");
			f.findViewById(R.id.forget_getcode).performClick();
			waitFor(() -> "该手机号没有绑定任何账号".equals(toast()));
			fill(f, R.id.forget_phone, "13800000005");
			f.findViewById(R.id.forget_getcode).performClick();
			waitFor(() -> "验证码已发送".equals(toast()));
			// Picks a code that always differs from the one sent: 111111 if the sent code is
			// 000000, otherwise 000000.
			fill(f, R.id.forget_code, "000000".equals(server.smsCode("13800000005")) ? "111111" : "000000");
			fill(f, R.id.forget_password, "fresh123");
			f.findViewById(R.id.forget_confirm).performClick();
			waitFor(() -> "验证码错误".equals(toast()));
			fill(f, R.id.forget_code, server.smsCode("13800000005"));
			f.findViewById(R.id.forget_confirm).performClick();
			waitFor(f::isFinishing);
			assertEquals("密码重置成功", toast());
			// The new password works, and newuser still goes to version selection.
			assertTrue(login("newuser", "fresh123") instanceof VersionSelectActivity);
		} finally {
			restore(row, saved);
		}
	}

	@Test
	public void changePasswordFromLeftMenu() {
		JsonObject row = person("personId", "worker02");
		JsonObject saved = row.deepCopy();
		try {
			SlideMainActivity home = (SlideMainActivity) login("worker02", "abc123");
			home.showLeftMenu(null);
			home.findViewById(R.id.tv_password).performClick();
			UpdatePasswordActivity u = (UpdatePasswordActivity) next();
			// A wrong old password is refused, and the screen stays open.
			fill(u, R.id.updatepassword_old, "wrong99");
			fill(u, R.id.updatepassword_new, "newpw456");
			u.findViewById(R.id.updatepassword_confirm).performClick();
			waitFor(() -> "原密码错误".equals(toast()));
			fill(u, R.id.updatepassword_old, "abc123");
			u.findViewById(R.id.updatepassword_confirm).performClick();
			waitFor(u::isFinishing);
			assertEquals("修改成功", toast());
			// The changed password now logs worker02 in.
			assertTrue(login("worker02", "newpw456") instanceof SlideMainActivity);
		} finally {
			restore(row, saved);
		}
	}

	@Test
	public void thirdPartyUserSetsAccountFromLeftMenu() {
		ShowPageActivity show = start(ShowPageActivity.class);
		// Weibo login creates a person with no account of its own, so the test picks the worker
		// version first.
		show.findViewById(R.id.rl_wb).performClick();
		waitFor(show::isFinishing);
		VersionSelectActivity v = (VersionSelectActivity) next();
		v.findViewById(R.id.rb_worker).performClick();
		v.findViewById(R.id.btn_signup).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		waitFor(v::isFinishing);
		SlideMainActivity home = (SlideMainActivity) next();
		home.showLeftMenu(null);
		// A third-party user has no password, so the password row is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.tv_password).getVisibility());
		home.findViewById(R.id.tv_account).performClick();
		// The intent is peeked before next() takes it, so its result can later be sent back to
		// home.
		Intent asked = shadowOf(app()).peekNextStartedActivity();
		TranieeRegisterActivity t = (TranieeRegisterActivity) next();
		fill(t, R.id.tranieeregister_account, "student01");
		fill(t, R.id.tranieeregister_password, "wbpass1");
		t.findViewById(R.id.tranieeregister_confirm).performClick();
		// A taken account is refused, and the screen stays open for another try.
		waitFor(() -> "账号已存在".equals(toast()));
		fill(t, R.id.tranieeregister_account, "wb_user");
		t.findViewById(R.id.tranieeregister_confirm).performClick();
		waitFor(t::isFinishing);
		// The test delivers the account screen's result to home itself, which updates home's menu.
		shadowOf(home).receiveResult(asked, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		assertEquals("wb_user", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_password).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.tv_account).getVisibility());
		// The new account keeps the weibo identity, so it belongs to the same person.
		assertEquals("sinaweibo_local", person("personId", "wb_user").get("partyIdentity").getAsString());
		// The login screen now opens filled with the new account.
		assertEquals("wb_user", ((TextView) start(LoginActivity.class).findViewById(R.id.login_account)).getText().toString());
		assertTrue(login("wb_user", "wbpass1") instanceof SlideMainActivity);
	}

	@Test
	public void aboutShowsVersionAndIntroductionPage() throws Exception {
		SlideMainActivity home = (SlideMainActivity) login("student01", "abc123");
		home.showLeftMenu(null);
		home.findViewById(R.id.tv_brarivan).performClick();
		AboutProductActivity about = (AboutProductActivity) next();
		assertEquals("悦途 1.0", ((TextView) about.findViewById(R.id.p_versioninfo)).getText().toString());
		about.findViewById(R.id.p_function).performClick();
		ThreeHtmlActivity page = (ThreeHtmlActivity) next();
		assertTrue(texts(page.getWindow().getDecorView()).contains("功能介绍"));
		// The page's URL comes from the shadow WebView, which records what was loaded.
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(server.url() + "/baseDataWebServiceForPerson/html/introduction.html", url);
		// Fetches the same URL over HTTP to show the backend serves the page.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("悦途"));
		}
	}

	@Test
	public void hotlineDialsAndFeedbackIsStored() {
		login("student01", "abc123");
		AboutProductActivity about = start(AboutProductActivity.class);
		about.findViewById(R.id.p_complain).performClick();
		HotlineActivity h = (HotlineActivity) next();
		assertEquals("0000-0000000", ((TextView) h.findViewById(R.id.hotline_number)).getText().toString());
		h.findViewById(R.id.hotline_call).performClick();
		Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Dialling uses ACTION_DIAL with a tel: URI of the shown number.
		assertEquals("tel:0000-0000000", dial.getDataString());
		about.findViewById(R.id.tv_feedback).performClick();
		FeedbackActivity f = (FeedbackActivity) next();
		f.findViewById(R.id.feedback_confirm).performClick();
		// An empty feedback is refused locally.
		assertEquals("请输入反馈内容", toast());
		fill(f, R.id.feedback_content, "希望多些苏州的实习");
		f.findViewById(R.id.feedback_confirm).performClick();
		waitFor(f::isFinishing);
		assertEquals("提交成功，感谢您的反馈", toast());
		// 1001 is the personSeq the backend holds for student01, the logged-in user.
		assertTrue(server.table("feedback").stream().anyMatch(o -> "1001".equals(o.get("personSeq").getAsString())
				&& "希望多些苏州的实习".equals(o.get("content").getAsString())));
	}

	// ---------------------------------------------------------------- helpers

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		// Reads the same preferences file the app writes through PreferencesUtils.
		return app().getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 点登录，返回最后的提示（请求发出时等它的回答） */
	private static String tryLogin(LoginActivity a, String account, String password) {
		// Clearing old toasts makes the returned toast one caused by this click.
		ShadowToast.reset();
		fill(a, R.id.login_account, account);
		fill(a, R.id.login_password, password);
		a.findViewById(R.id.login_confirm).performClick();
		// A 账号或密码错误 toast does not end the wait, so the returned toast is a later one.
		waitFor(() -> toast() != null && (!"账号或密码错误".equals(toast())));
		return toast();
	}

	private static void clickText(Activity a, String text) {
		clickText(a.getWindow().getDecorView(), text);
	}

	private static boolean clickText(View v, String text) {
		// Searches depth-first. performClick returns false when the view has no click listener,
		// and in that case the search continues to other matches.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
		}
		return false;
	}

	private static android.support.v4.app.Fragment homeTab(Activity home) {
		// The tab in the home container, or null before it is added.
		return ((SlideMainActivity) home).getSupportFragmentManager().findFragmentById(R.id.personalFragmentContent);
	}

	private static JsonObject person(String key, String value) {
		synchronized (server) {
			// Returns the first row holding that key and value. orElseThrow fails the test when
			// none does.
			return server.table("person").stream().filter(o -> o.has(key) && value.equals(o.get(key).getAsString()))
					.findFirst().orElseThrow();
		}
	}

	private static void restore(JsonObject row, JsonObject saved) {
		synchronized (server) {
			// Only keys in the copy are written back; keys added during the test stay.
			for (String k : saved.keySet()) row.add(k, saved.get(k));
		}
	}
}
