/*
 * Drives the worker's profile screens through their real views against the in-process backend held
 * in server. Each test checks what the screens show and also the person rows the backend stores.
 * Before each test every person row is deep-copied, and after each test the rows are rewritten in
 * place, so one test's edits do not reach the next. resume, open and save give the usual path: log
 * in, open the resume list, tap a row, edit, save. Every read or write of backend tables holds the
 * server's monitor.
 */
package com.brarivan.jieyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivan.jieyou.activity.BaseInformationActivity;
import com.brarivan.jieyou.activity.BindPhoneActivity;
import com.brarivan.jieyou.activity.LoginUserMessageActivity;
import com.brarivan.jieyou.activity.SlideMainActivity;
import com.brarivan.jieyou.activity.UpdateBaseInformationActivity;
import com.brarivan.jieyou.activity.UpdatePhoneActivity;
import com.brarivan.jieyou.activity.UpdatePhoneSuccessActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jieyou.server.Backend;
import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The profile jobs of a worker: the resume and its rows, the phone, the head picture, the basic-information screens. */
public class ProfileTest extends AppTest {
	/**
	 * Keys are the live row objects the backend's table holds, and values are the copies taken
	 * before the test. JUnit makes a new instance for each test, so the map starts empty each
	 * time. Gson's JsonObject hashes by content, so a row's hash changes when a test edits it.
	 * This does not matter here because restore only iterates over the map.
	 */
	private final Map<JsonObject, JsonObject> kept = new HashMap<>();

	/** The tests change seed persons: put them back for the tests that follow. */
	@Before
	public void keep() {
		synchronized (server) {
			// The copies are deep, so nested values a test changes in place are also rolled back.
			for (JsonObject p : server.table("person")) kept.put(p, p.deepCopy());
		}
	}

	@After
	public void restore() {
		synchronized (server) {
			kept.forEach((p, copy) -> {
				// The row is cleared and refilled rather than replaced, so the backend keeps the
				// same object. Keys the test added are dropped as well.
				p.keySet().clear();
				copy.entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
			});
		}
	}

	private static String stored(String personSeq, String key) {
		synchronized (server) {
			// Matches on personSeq, and get() throws if no row has it. 1003 is worker01 and 1004
			// is worker02.
			JsonObject p = server.table("person").stream().filter(o -> o.get("personSeq").getAsString().equals(personSeq)).findFirst().get();
			// A missing key reads as the empty string, which lets the tests check that a field was
			// cleared or never set.
			return p.has(key) ? p.get(key).getAsString() : "";
		}
	}

	/** Logs in and opens 个人信息 from the left menu. */
	private static UpdateBaseInformationActivity resume(String account) {
		SlideMainActivity main = (SlideMainActivity) login(account, "abc123");
		main.getSlidingMenu().showMenu();
		main.findViewById(R.id.tv_personinfo).performClick();
		UpdateBaseInformationActivity a = (UpdateBaseInformationActivity) next();
		ListView list = a.findViewById(R.id.listview_updatebaseinformation);
		// The list is filled once the backend answers. Eight children means all eight resume rows
		// are bound, which the row indexes used below depend on.
		waitFor(() -> list.getChildCount() == 8);
		return a;
	}

	private static List<String> rows(Activity a) {
		// Runs 100 ms of queued main-looper work, so a refresh posted by a finished editor reaches
		// the list before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return texts(a.findViewById(R.id.listview_updatebaseinformation));
	}

	/** The value shown in a row of the resume. */
	private static String row(Activity a, int row) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = a.findViewById(R.id.listview_updatebaseinformation);
		// getChildAt counts laid-out children, so the index matches the row only while all eight
		// rows are present.
		return ((TextView) list.getChildAt(row).findViewById(R.id.updateinfo_value)).getText().toString();
	}

	/** Taps a row of the resume; returns the screen it opens. */
	private static Activity open(Activity a, int row) {
		ListView list = a.findViewById(R.id.listview_updatebaseinformation);
		// The row index is passed as both position and id. The item listener starts the editor,
		// and next() returns it.
		list.performItemClick(list.getChildAt(row), row, row);
		return next();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper lets anything the click posted, such as a toast, happen before
		// the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 保存 in the editor's title bar; waits for the answer when the screen's own checks let it through. */
	private static void save(Activity e, boolean sent) {
		click(e, R.id.img_right);
		// Only a screen whose request the backend accepted finishes. Callers pass false when the
		// screen's own checks should refuse the input, so nothing waits for a finish that will not
		// come.
		if (sent) waitFor(e::isFinishing);
	}

	private static void tap(Activity a, int wheel, String item) {
		WheelView w = a.findViewById(wheel);
		// Clicks the first visible wheel item whose text matches exactly. If no item matches,
		// nothing is clicked and the later assertions fail.
		for (int i = 0; i < w.getChildCount(); i++) {
			if (((TextView) w.getChildAt(i)).getText().toString().equals(item)) {
				w.getChildAt(i).performClick();
				return;
			}
		}
	}

	@Test
	public void resumeShowsEveryRowFromTheBackend() {
		UpdateBaseInformationActivity a = resume("worker01");
		// The texts alternate label and value: 8 rows give 16 strings, all from worker01's seed
		// row.
		assertEquals(Arrays.asList("真实姓名:", "张强", "身份证:", "320502199005052345", "性别:", "男", "联系电话:", "13800000003",
				"学历:", "高中专", "工作年限:", "5年", "期望岗位:", "普工-操作工", "期望薪资:", "4000元~6000元"), rows(a));
	}

	@Test
	public void eachRowIsEditedSavedAndShownBack() {
		UpdateBaseInformationActivity a = resume("worker01");
		// Row order: 0 name, 1 identity number, 2 sex, 3 phone, 4 education, 5 work years, 6
		// expected post, 7 expected salary.
		Activity e = open(a, 0);
		assertEquals("张强", text(e, R.id.content_edit));
		type(e, R.id.content_edit, "李明");
		save(e, true);
		e = open(a, 1);
		type(e, R.id.content_edit, "32050219900505234X");
		save(e, true);
		e = open(a, 2);
		tap(e, R.id.wv_sex, "女");
		save(e, true);
		e = open(a, 4);
		tap(e, R.id.wv_edu, "本科");
		save(e, true);
		e = open(a, 5);
		assertEquals("5", text(e, R.id.workYear_edit));
		type(e, R.id.workYear_edit, "8");
		save(e, true);
		e = open(a, 6);
		tap(e, R.id.id_zhiwei, "技工");
		tap(e, R.id.id_fenlei, "焊工");
		save(e, true);
		e = open(a, 7);
		assertEquals("4000", text(e, R.id.minWage_edit));
		type(e, R.id.minWage_edit, "5000");
		type(e, R.id.maxWage_edit, "8000");
		save(e, true);
		// Right after editing, the list shows the post as 技工/焊工. A fresh load from the backend
		// shows 技工-焊工, as checked at the end.
		assertEquals(Arrays.asList("真实姓名:", "李明", "身份证:", "32050219900505234X", "性别:", "女", "联系电话:", "13800000003",
				"学历:", "本科", "工作年限:", "8年", "期望岗位:", "技工/焊工", "期望薪资:", "5000元~8000元"), rows(a));
		// Each pair is a person-table key and the value the backend must now hold. Sex, education
		// and post are stored as codes: 女 as 0, 本科 as 3, 技工/焊工 as 2 and 202.
		for (String[] kv : new String[][]{{"personName", "李明"}, {"identityNo", "32050219900505234X"}, {"sex", "0"}, {"education", "3"},
				{"workYear", "8"}, {"expectWorkType", "2"}, {"expectWorkType2", "202"}, {"expectSalaryFrom", "5000"}, {"expectSalaryTo", "8000"}}) {
			assertEquals(kv[1], stored("1003", kv[0]));
		}
		// 重新打开：后台存下的就是刚才改的
		UpdateBaseInformationActivity again = start(UpdateBaseInformationActivity.class);
		waitFor(() -> ((ListView) again.findViewById(R.id.listview_updatebaseinformation)).getChildCount() == 8);
		assertEquals("技工-焊工", row(again, 6));
	}

	@Test
	public void editorRefusesWhatItsChecksRefuse() {
		UpdateBaseInformationActivity a = resume("worker01");
		Activity e = open(a, 1);
		// Each case gives an input and the toast it must produce: empty, 17 characters, and 18
		// characters with X not in last place.
		for (String[] c : new String[][]{{"", "请输入身份证号"}, {"32050219900505234", "请正确输入身份证号"}, {"3205021990050X2345", "请正确输入身份证号"}}) {
			type(e, R.id.content_edit, c[0]);
			// Passing false means no finish is awaited, because each of these inputs must be
			// stopped by the screen itself.
			save(e, false);
			assertEquals(c[1], toast());
		}
		assertFalse(e.isFinishing());
		e = open(a, 7);
		// Each case gives the minimum, the maximum and the expected toast: empty minimum, nine
		// digits, and a minimum above the maximum.
		for (String[] c : new String[][]{{"", "6000", "请正确输入期望工资"}, {"123456789", "6000", "薪资不能超过8位数"},
				{"7000", "6000", "最低期望工资不能大于最高期望工资"}}) {
			type(e, R.id.minWage_edit, c[0]);
			type(e, R.id.maxWage_edit, c[1]);
			save(e, false);
			assertEquals(c[2], toast());
		}
		assertFalse(e.isFinishing());
		// The refused edits reached nothing: both seed values are unchanged.
		assertEquals("4000", stored("1003", "expectSalaryFrom"));
		assertEquals("320502199005052345", stored("1003", "identityNo"));
		// 工作年限留空：不带 workYear 发出，后台清空这一项
		e = open(a, 5);
		// An empty work year is still accepted: the editor finishes, and both the stored value and
		// the shown row end up empty, without the 年 suffix.
		type(e, R.id.workYear_edit, "");
		save(e, true);
		assertEquals("", stored("1003", "workYear"));
		assertEquals("", row(a, 5));
	}

	/** Asks for a code on a phone screen; returns the code the backend sent. */
	private static String code(Activity a, String mobileNo) {
		// Keeps the code held before the click, so a code left from an earlier request is not
		// taken for the new one. The wait ends only on a different, non-null code.
		String before = server.smsCode(mobileNo);
		click(a, R.id.getverificaioncode_bt);
		waitFor(() -> server.smsCode(mobileNo) != null && !server.smsCode(mobileNo).equals(before));
		return server.smsCode(mobileNo);
	}

	/** Enters a code and submits; waits for the backend's answer. */
	private static void submit(Activity a, String code) {
		type(a, R.id.updatephone_yz_et, code);
		// Clearing old toasts means the wait below ends only on the answer to this submit.
		ShadowToast.reset();
		click(a, R.id.register_next);
		// The wait ends either on a toast (error or success) or on a started activity, which is
		// how the old-number step moves on.
		waitFor(() -> toast() != null || shadowOf(a).peekNextStartedActivity() != null);
	}

	private static String wrong(String code) {
		// Keeps the first five characters and changes the sixth: 123450 becomes 123451, and 123456
		// becomes 123450. The code therefore always differs, but it must be at least six
		// characters long or substring throws.
		return code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
	}

	@Test
	public void bindPhoneWithSmsCode() {
		UpdateBaseInformationActivity a = resume("worker02");
		BindPhoneActivity bind = (BindPhoneActivity) open(a, 3);
		// worker02's seed row has no phone, so the screen offers binding instead of changing.
		assertEquals("您还未绑定手机号码", text(bind, R.id.yourphoneText));
		assertEquals("绑定手机号", text(bind, R.id.update_phone_btn));
		click(bind, R.id.update_phone_btn);
		UpdatePhoneActivity up = (UpdatePhoneActivity) next();
		type(up, R.id.updatephone_et, "13800000044");
		String code = code(up, "13800000044");
		// The wrong code leaves the screen open and stores no phone.
		submit(up, wrong(code));   // 错误的验证码走 onErrorResponse，不当作成功
		assertEquals("验证码错误", toast());
		assertFalse(up.isFinishing());
		// An empty result covers both a missing key and an empty contactNo.
		assertEquals("", stored("1004", "contactNo"));
		submit(up, code);
		assertEquals("更改成功", toast());
		// On success the code screen and the bind screen that opened it both finish.
		assertTrue(up.isFinishing() && bind.isFinishing());
		assertEquals("13800000044", stored("1004", "contactNo"));
		assertEquals("13800000044", row(a, 3));
	}

	@Test
	public void changeBoundPhoneVerifiesTheOldOneFirst() {
		UpdateBaseInformationActivity a = resume("worker01");
		BindPhoneActivity bind = (BindPhoneActivity) open(a, 3);
		assertEquals("13800000003", text(bind, R.id.yourphone));
		assertEquals("更换手机号", text(bind, R.id.update_phone_btn));
		click(bind, R.id.update_phone_btn);
		UpdatePhoneActivity up = (UpdatePhoneActivity) next();
		// When changing a number, the first screen is filled with the current number.
		assertEquals("13800000003", text(up, R.id.updatephone_et));
		// Verifying the old number changes nothing stored. It only opens the screen for the new
		// number.
		submit(up, code(up, "13800000003"));
		UpdatePhoneSuccessActivity change = (UpdatePhoneSuccessActivity) next();
		type(change, R.id.updatephone_et, "13800000033");
		String code = code(change, "13800000033");
		submit(change, wrong(code));
		assertEquals("验证码错误", toast());
		assertFalse(change.isFinishing());
		submit(change, code);
		assertEquals("更改成功", toast());
		// A change that succeeds closes all three screens in the chain.
		assertTrue(change.isFinishing() && up.isFinishing() && bind.isFinishing());
		assertEquals("13800000033", stored("1003", "contactNo"));
		assertEquals("13800000033", row(a, 3));
	}

	@Test
	public void smsCodeRules() throws Exception {
		UpdateBaseInformationActivity a = resume("worker02");
		click(open(a, 3), R.id.update_phone_btn);
		UpdatePhoneActivity up = (UpdatePhoneActivity) next();
		type(up, R.id.updatephone_et, "13800000003");   // 别人的号码
		click(up, R.id.getverificaioncode_bt);
		waitFor(() -> "该手机号已被其他账号绑定".equals(toast()));
		type(up, R.id.updatephone_et, "13800000055");
		// Submitting before any code was asked for this number is refused with its own toast.
		submit(up, "123456");
		assertEquals("请先获取验证码", toast());
		String code = code(up, "13800000055");
		// 5 分钟后验证码过期
		Field f = Backend.class.getDeclaredField("sms");
		// Reaches the backend's private sms map. Element 1 of this number's entry is set one
		// millisecond in the past, and the backend then treats the code as expired.
		f.setAccessible(true);
		// The write holds the server's monitor, like every other access to backend state.
		synchronized (server) {
			((Map<String, String[]>) f.get(server)).get("13800000055|4")[1] = String.valueOf(System.currentTimeMillis() - 1);
		}
		submit(up, code);
		assertEquals("验证码已过期，请重新获取", toast());
		// An expired code leaves the screen open and binds nothing.
		assertFalse(up.isFinishing());
		assertEquals("", stored("1004", "contactNo"));
	}

	private static View popup(Activity a, int id) {
		// The app's popup menus are added through the activity's window manager, so the last view
		// added is the popup just opened.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		return views.get(views.size() - 1).findViewById(id);
	}

	/** The host's part: a picture of the given size written where the app asked for it. */
	private static void picture(File f, int w, int h) throws Exception {
		// Creates the cache subdirectory first, because FileOutputStream does not create parent
		// directories.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			picture(out, w, h);
		}
	}

	private static void picture(Activity a, Uri u, int w, int h) throws Exception {
		// Writes to the URI the app put in EXTRA_OUTPUT, through the content resolver, as a camera
		// or crop app would.
		try (OutputStream out = a.getContentResolver().openOutputStream(u)) {
			picture(out, w, h);
		}
	}

	private static void picture(OutputStream out, int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Only the size matters to the checks; the colour just gives the JPEG some content.
		b.eraseColor(Color.RED);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
	}

	/** Waits until the view shows a loaded picture of that size. */
	private static void shows(ImageView v, int w, int h) {
		// Each step in the head-picture test uses a different size, so this wait tells a new
		// picture from one already shown.
		waitFor(() -> v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == w
				&& ((BitmapDrawable) v.getDrawable()).getBitmap().getHeight() == h);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void headPictureFromGalleryCroppedAndUploaded() throws Exception {
		SlideMainActivity main = (SlideMainActivity) login("worker01", "abc123");
		main.getSlidingMenu().showMenu();
		click(main, R.id.sdv_headimg);
		popup(main, R.id.ll_item2).performClick();   // 选择已有图片
		// The gallery request is the next activity started for a result. Its intent is kept so the
		// result can be sent back to it.
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File chosen = new File(main.getCacheDir(), "gallery.jpg");
		// The source is 100×60 and the crop output is 50×30. Seeing 50×30 later therefore proves
		// the cropped file was uploaded, not the original.
		picture(chosen, 100, 60);
		// Sending the pick result back makes the app ask for a crop of the chosen file.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(chosen), crop.intent.getData());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(main, out, 50, 30);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// The backend names the stored picture head1003_..., which marks the end of the upload.
		waitFor(() -> stored("1003", "personHeadPic").startsWith("head1003_"));
		String url = server.url() + "/baseDataWebServiceForPerson/upload/" + stored("1003", "personHeadPic");
		// The app's current user takes the full upload URL, which is built here from the backend
		// address and the stored name.
		waitFor(() -> url.equals(MyApplication.getInstance().getCurrentUser().getPersonHeadPic()));
		// The left menu's image and the main content's image are separate views, and both must
		// show the new picture.
		shows((ImageView) main.findViewById(R.id.sdv_headimg), 50, 30);
		main.getSlidingMenu().showContent();
		shows((ImageView) main.findViewById(R.id.sd_headImg), 50, 30);
		// 再用相机拍一张；Android 7 起（targetSdkVersion 35）交给相机、裁剪的 file:// 地址会抛 FileUriExposedException
		main.getSlidingMenu().showMenu();
		click(main, R.id.sdv_headimg);
		StrictMode.enableDeathOnFileUriExposure();   // 设备上 ActivityThread 为 targetSdkVersion >= 24 所设
		try {
			popup(main, R.id.ll_item1).performClick();   // 使用相机拍摄
			IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
			Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			picture(main, photo, 100, 60);
			shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
			crop = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(photo, crop.intent.getData());
		} finally {
			// Turned off in finally, so a failed assertion does not leave it on for later tests in
			// the same process.
			StrictMode.disableDeathOnFileUriExposure();
		}
		// 40×20 differs from every earlier size, so the waits below cannot match the first
		// picture.
		picture(main, (Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 40, 20);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// The URL must first move away from the first upload. It must then end with the name the
		// backend now stores.
		waitFor(() -> !url.equals(MyApplication.getInstance().getCurrentUser().getPersonHeadPic()));
		assertTrue(MyApplication.getInstance().getCurrentUser().getPersonHeadPic().endsWith(stored("1003", "personHeadPic")));
		shows((ImageView) main.findViewById(R.id.sdv_headimg), 40, 20);
		main.getSlidingMenu().showContent();
		shows((ImageView) main.findViewById(R.id.sd_headImg), 40, 20);
	}

	@Test
	public void basicInformationAndDetailedProfileFromTheBackend() {
		login("worker02", "abc123");
		// The controller is kept so the test can later pause, stop and restart this screen as
		// leaving and returning would.
		ActivityController<BaseInformationActivity> c = Robolectric.buildActivity(BaseInformationActivity.class).setup();
		BaseInformationActivity b = c.get();
		TextView figure = b.findViewById(R.id.cal_wanzhengdu);
		// Completeness is filled in after the backend answers, so an empty text means not loaded
		// yet.
		waitFor(() -> figure.getText().length() > 0);
		assertEquals("worker02", text(b, R.id.personId));
		assertEquals("女", text(b, R.id.sex));
		assertEquals("25.0%", figure.getText().toString());   // 8 项里有账号和性别
		// 编辑：本界面停在后台，改过的项回来就显示，完整度跟着变
		click(b, R.id.img_right);
		// Stopping the screen while the editor runs means restart() below goes through the path
		// that shows changed values.
		c.pause().stop();
		UpdateBaseInformationActivity a = (UpdateBaseInformationActivity) next();
		waitFor(() -> ((ListView) a.findViewById(R.id.listview_updatebaseinformation)).getChildCount() == 8);
		Activity e = open(a, 0);
		type(e, R.id.content_edit, "王芳");
		save(e, true);
		c.restart();
		assertEquals("王芳", text(b, R.id.personName2));
		// Adding the name gives 3 of 8 items filled, 3/8 = 37.5%, up from 2/8 = 25.0%.
		assertEquals("37.5%", figure.getText().toString());
		// worker01's seed row has every item filled, so a fresh screen for that account shows
		// 100.0%.
		login("worker01", "abc123");
		BaseInformationActivity full = start(BaseInformationActivity.class);
		waitFor(() -> ((TextView) full.findViewById(R.id.cal_wanzhengdu)).getText().length() > 0);
		assertEquals("100.0%", text(full, R.id.cal_wanzhengdu));
		assertEquals("普工-操作工", text(full, R.id.expectWork));
		LoginUserMessageActivity m = start(LoginUserMessageActivity.class);   // 性别、学历、岗位原样显示代码
		TextView salary = m.findViewById(R.id.left_menu_salary);
		waitFor(() -> salary.getText().length() > 0);
		// Nine fields in screen order. Sex 1, education 5 and job type 1 appear as the stored
		// codes, and the salary shows as min-max.
		assertEquals(Arrays.asList("worker01", "张强", "1", "13800000003", "320502199005052345", "5", "5", "1", "4000-6000"),
				Arrays.asList(text(m, R.id.left_menu_detail_nickName), text(m, R.id.left_menu_real_name), text(m, R.id.left_menu_sex),
						text(m, R.id.left_menu_tel), text(m, R.id.left_menu_id_card), text(m, R.id.left_menu_edu),
						text(m, R.id.left_menu_work_year), text(m, R.id.left_menu_job_type), text(m, R.id.left_menu_salary)));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
