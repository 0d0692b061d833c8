package com.brarivan.jieyou;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.brarivan.jieyou.activity.LoginActivity;
import com.brarivan.jieyou.base.MyApplication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import jieyou.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: the backend replacement on a loopback port, the setting pointing the app at it, and waits. */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {
	/** Loads the backend replacement (and the Gson it hands out) outside Robolectric's sandboxes, so that one server serves every test class. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// These packages load from the JVM's class loader, not each sandbox's. That way the
			// Backend kept in a system property has the same type in every test class, and the
			// Gson objects it hands out cast the same way too.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("jieyou.server").doNotAcquirePackage("com.google.gson").build();
		}
	}

	protected static Backend server;
	/** Longer than Robolectric's frame delay (15 ms): one frame is drawn. */
	private static final Duration FRAME = Duration.ofMillis(20);

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			// 每个沙箱各有一个 AppTest 类，服务器只在整个 JVM 里启动一次
			server = (Backend) System.getProperties().computeIfAbsent("jieyou.backend", k -> Backend.start(0));
			// The app reads its base address from this property, and offline() swaps it for a
			// while.
			System.setProperty("jieyou.server", server.url());
			// 测试不出本机：别的地址（如 Bugly 的上报、网上的图片）都交给本机一个不存在的代理，连接当场被拒
			ProxySelector.setDefault(new ProxySelector() {
				@Override
				public List<Proxy> select(URI uri) {
					return List.of("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
							: new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
				}

				@Override
				public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				}
			});
		}
	}

	/** Frames are drawn only when the clock moves (Robolectric resets this after each test), so an endless animation such as the start screen's logo can't keep idle() from ending. */
	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	/** Drops this test's requests still under way and ends their threads, so that no late answer reaches the next test's screens. */
	@After
	public void stopRequests() {
		RequestQueue queue = MyApplication.getAppContext().getRequestQueue();
		// Cancelled requests get no listener calls. stop() then ends the dispatcher threads.
		queue.cancelAll(request -> true);
		queue.stop();
	}

	/** Runs the main looper (Volley answers, posted work) until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// The 15 s limit runs on the wall clock, not on the looper clock, which moves 10 ms per
		// turn.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			// This runs posted work that falls due. The real sleep below gives Volley's network
			// threads time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// 再走一帧：数据变了的列表在时钟前进、画下一帧时才重新绑定
		shadowOf(Looper.getMainLooper()).idleFor(FRAME);
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		// 第一帧：布局之后 ViewPager 才放进它的页面（碎片）
		shadowOf(Looper.getMainLooper()).idleFor(FRAME);
		return a;
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The activity that the app asked to start last, started for real. */
	public static Activity next() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// fail throws, so i is not null past this line.
		if (i == null) fail("no activity started");
		try {
			// The same intent is used, so its extras reach the started activity.
			return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs in through the login screen; returns the screen the app opens next (SlideMainActivity or VersionSelectActivity). */
	public static Activity login(String account, String password) {
		LoginActivity a = start(LoginActivity.class);
		((EditText) a.findViewById(R.id.login_account)).setText(account);
		((EditText) a.findViewById(R.id.login_password)).setText(password);
		a.findViewById(R.id.login_confirm).performClick();
		// The login screen finishes only after the answer arrives and the next screen has been
		// requested.
		waitFor(a::isFinishing);
		return next();
	}

	/** The device's position from now on (GPS). */
	public static void fix(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Requests of this step go where nothing listens (a loopback port); waits until done, then points the app back at the backend. */
	public static void offline(Runnable step, BooleanSupplier done) {
		System.setProperty("jieyou.server", "http://127.0.0.1:9");
		try {
			step.run();
			waitFor(done);
		} finally {
			// This runs even when the wait fails, so later steps and tests talk to the backend
			// again.
			System.setProperty("jieyou.server", server.url());
		}
	}

	/** Threads now running code of the type's inner classes (e.g. a fragment's banner loop). */
	public static Set<Thread> threadsRunning(Class<?> type) {
		// Only frames of classes named type$..., nested or anonymous, are counted. Frames of the
		// outer class alone are not.
		return Thread.getAllStackTraces().entrySet().stream().filter(e -> Arrays.stream(e.getValue())
				.anyMatch(f -> f.getClassName().startsWith(type.getName() + "$"))).map(Map.Entry::getKey).collect(Collectors.toSet());
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every text shown in the tree, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// INVISIBLE or GONE views are skipped, along with everything under them.
		if (v.getVisibility() != View.VISIBLE) return;
		// Empty texts add no entry, so a blank label doesn't shift the list.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
