/*
 * Checks that screens needing a signed-in user send a signed-out user to LoginActivity, and that
 * opening the trade list checks the stored session with the server. Without signIn, the lottery
 * tile, the publish button and the myself tile each start LoginActivity. A known session survives
 * the list's check, while an unknown token is cleared everywhere.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarketfs.R;
import com.solrano.login.LoginActivity;
import com.solrano.login.utils.LoginHelper;

import org.junit.Test;

import java.util.concurrent.ThreadPoolExecutor;
/** The login gate on 个人中心, 抽奖 and publish, and the session re-check of the trade list. */
public class LoginGateTest extends FleaTestBase {

	/**
	 * Pops the next started intent, so successive calls return launches in the order they were
	 * made.
	 */
	static String nextStarted(android.app.Activity act) {
		return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theGateSendsASignedOutUserToSignInFirst() {
		IndexAct index = start(IndexAct.class, new Intent());
		index.findViewById(R.id.fjtz_lottery).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(index));
		PublishAct publish = start(PublishAct.class, new Intent().putExtra("typeid", 1).putExtra("forumid", 8660));
		publish.findViewById(R.id.include_head_btn_publish).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(publish));

		index.findViewById(R.id.fjtz_myself).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(index));
	}

	@Test
	public void theTradeListKeepsAValidSessionAndLogsARefusedOneOut() {
		signIn(10001);
		start(TradelistAct.class, new Intent().putExtra("forumid", 8660));
		// The session check runs on AsyncTask's pool. The test waits until the pool has no active
		// or queued task, then idles the main looper so results posted back are applied.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		idle();
		assertEquals(10001, UserBean.userid);
		assertTrue(new LoginHelper(app).isLogin());

		// The stub server does not accept this token. The list's check must therefore clear the
		// user id, the token and the stored login.
		LoginHelper.setUser(app, 10001, "小蚤", "lxt-stale", "");
		UserBean.lxt = "lxt-stale";
		start(TradelistAct.class, new Intent().putExtra("forumid", 8660));
		waitFor(() -> UserBean.userid == 0);
		assertFalse(new LoginHelper(app).isLogin());
		assertEquals("", UserBean.lxt);
	}
}
