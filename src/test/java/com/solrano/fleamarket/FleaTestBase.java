package com.solrano.fleamarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.WriteTopicPageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.FleaServer;

/** The replacement servers up, a location set, helpers to wait for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class FleaTestBase {
	protected Application app;

	@Before
	public void startServers() {
		FleaServer.start();
		// Set before the app is used, so every test sees the same place.
		System.setProperty("baidu.location.lat", "21.66");
		System.setProperty("baidu.location.lng", "110.92");
		System.setProperty("baidu.location.province", "广东省");
		System.setProperty("baidu.location.city", "茂名市");
		System.setProperty("baidu.location.district", "茂南区");
		System.setProperty("baidu.location.street", "油城五路");
		// Reported as mounted, so code that checks the storage state finds it usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// The app's static state lives on between tests of one JVM: start each as a fresh process would.
		BaseApplication.bundles = null;
		BaseApplication.isChangeTrade = false;
		BaseApplication.IsMyCity = false;
		BaseApplication.MyCity = null;
		BaseApplication.currentForumId = 0;
		TradelistAct.issaveMyCity = false;
		ChooseLocationAct.FiterTopicLastLocation = "";
		CityRegionContenActivity.ctiyMap.clear();
		UserBean.userid = 0;
		UserBean.lxt = "";
		forget(com.solrano.fleamarket.ado.SQLAdapter.class, "INSTANCE");
		forget(com.solrano.sjgslib.cache.SQLAdapter.class, "INSTANCE");
		forget(com.solrano.msglib.db.DBInbox.class, "helper");
		forget(com.solrano.msglib.db.DBMsgStat.class, "helper");
		// The uploader too: otherwise the last test's callback and pool would receive this test's
		// reports.
		forget(com.solrano.socketuploadfile.CSolranoUpLoad.class, "instance");
		forget(com.solrano.fleamarket.service.MessageService.class, "notifyManager");
	}

	/** Drops a singleton, so this test's app starts from nothing as a new process does. */
	private static void forget(Class<?> cls, String field) {
		try {
			Field f = cls.getDeclaredField(field);
			f.setAccessible(true);
			// A null target, because these fields are static.
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@After
	public void stopServers() {
		FleaServer.stop();
		// serverDown sets these; without clearing them, the next test's requests would still go to
		// the dead port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Keeps the proxy pointed at a port nobody answers, so every request fails as without a network. */
	protected static void serverDown() {
		// Read before stopping, so the proxy names the port the server used.
		int port = FleaServer.port();
		FleaServer.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Signs the server's user in through the sign-in stand-in, as its sign-in screen does. */
	protected void signIn(int userid) {
		FleaServer.Data.User u = FleaServer.user(userid);
		// Both the stored sign-in and UserBean are set, as the app reads either.
		LoginHelper.setUser(app, u.userid, u.nick, u.lxt, u.userface);
		UserBean.userid = u.userid;
		UserBean.lxt = u.lxt;
		UserBean.nick = u.nick;
	}

	/** Posts a trade as the given user through the app's own TopicOperate; returns its topicid. */
	protected int postTrade(int userid, int forumid, int cid, int cateid, String title, String content, double price) {
		String lxt = UserBean.lxt;
		UserBean.lxt = FleaServer.user(userid).lxt;
		try {
			WriteTopicPageBean bean = new TopicOperate(app).WriteSclubTopic(forumid, "广东省", "茂名市", "茂南区", cid, cateid,
					"13800000001", "123456", price, title, content, "110.92", "21.66", "茂名市油城五路", "", "", "", "", "", "", 0, "");
			return bean.topic.topicid;
		} finally {
			UserBean.lxt = lxt;
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T act = Robolectric.buildActivity(cls, intent).setup().get();
		// setup runs the lifecycle through resume. idle then runs what was posted meanwhile.
		idle();
		return act;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after 20 s. It checks every 20 ms, running the main looper first so posted
		// results land before the condition is read.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts a view tree shows, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Views that are not visible, and their children, are skipped, and so are empty texts; the
		// list holds what a user would see.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
