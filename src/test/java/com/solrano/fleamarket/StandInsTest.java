package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solrano.fleamarket.bean.LocationInfo;
import com.solrano.fleamarket.util.SetUp;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.data.TopicOperate;

import org.junit.Test;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The parts that stand in for outside code, each as the app's own code uses it. */
public class StandInsTest extends FleaTestBase {

	/** Like waitFor, but lets the main looper's clock run (scroll animations post ahead). */
	private static void runUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void theDevicesLocationReachesSetUpAndChoosesTheList() {
		postTrade(10001, 8660, 26, 0, "出售手机", "茂名自提", 500);
		signIn(10003);
		new TopicOperate(app).WriteSclubTopic(8646, "广东省", "深圳市", "福田区", 26, 1, "", "", 80, "出售台灯", "福田自提",
				"114.05", "22.54", "深圳市福田区", "", "", "", "", "", "", 0, "");

		System.clearProperty("baidu.location.lat");
		TradelistAct nofix = start(TradelistAct.class, new Intent(app, TradelistAct.class));
		waitFor(() -> texts(nofix.getWindow().getDecorView()).contains("网络错误"));
		assertNull(SetUp.getLastLocationInfo(app));

		System.setProperty("baidu.location.lat", "22.54");
		System.setProperty("baidu.location.lng", "114.05");
		System.setProperty("baidu.location.city", "深圳市");
		System.setProperty("baidu.location.district", "福田区");
		TradelistAct act = start(TradelistAct.class, new Intent(app, TradelistAct.class));
		waitFor(() -> texts(act.getWindow().getDecorView()).contains("出售台灯"));
		assertFalse(texts(act.getWindow().getDecorView()).contains("出售手机"));
		LocationInfo at = SetUp.getLastLocationInfo(app);
		assertEquals(114.05, at.lon, 0);
		assertEquals("福田区", at.district);
	}

	@Test
	public void pullingAListDownReloadsItsFirstPage() {
		postTrade(10001, 8660, 26, 0, "出售手机", "茂名自提", 500);
		TradelistAct act = start(TradelistAct.class, new Intent(app, TradelistAct.class).putExtra("forumid", 8660));
		waitFor(() -> texts(act.getWindow().getDecorView()).contains("出售手机"));
		postTrade(10002, 8660, 25, 0, "哪里修单车", "急", 0);

		// A finger dragged down the list, as the pull-to-refresh library reads it; the clock then runs
		// as on a device, so the refresh (read from a worker thread) meets a laid-out list.
		View list = act.findViewById(R.id.activity_vicinity_list);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 50; y <= 650; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
		runUntil(() -> texts(act.getWindow().getDecorView()).contains("哪里修单车"));
	}
}
