/*
 * Tests the lottery wheel opened from the home tile. openWheel starts IndexAct, clicks the lottery
 * tile, starts CircleActivity from the intent and returns once the loading circle is hidden. spin
 * clicks the start button and advances the main looper in half-second steps until the Tips_Dialog
 * fragment appears. The tests check draw counts on the button against FleaServer's counts, the
 * prize dialog and the records list. They also check that a user with no draws left sends no
 * request and that a user with no phone is sent to bind one.
 */
package com.solrano.lexunlottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.ListView;

import com.solrano.fleamarket.FleaTestBase;
import com.solrano.fleamarket.IndexAct;
import com.solrano.fleamarket.bean.Article;
import com.solrano.fleamarket.bean.PublishInfo;
import com.solrano.fleamarket.send.SendHelper;
import com.solrano.login.FindBackPwd1Act;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.FleaServer;

/** The lottery wheel, opened from the home tile. */
public class LotteryTest extends FleaTestBase {

	/** Opens 抽奖 from the home tile and waits until the wheel's data has loaded (or failed). */
	CircleActivity openWheel() {
		IndexAct index = start(IndexAct.class, new Intent());
		index.findViewById(com.solrano.fleamarketfs.R.id.fjtz_lottery).performClick();
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(CircleActivity.class.getName(), next.getComponent().getClassName());
		CircleActivity wheel = start(CircleActivity.class, next);
		// 0 is View.VISIBLE, so this waits until the loading circle is no longer shown, whether
		// the load worked or failed.
		waitFor(() -> wheel.findViewById(R.id.lottery_loading_circle_id).getVisibility() != 0);
		return wheel;
	}

	static Button button(CircleActivity wheel) {
		return (Button) wheel.findViewById(R.id.lottery_btn_id_begin);
	}

	static DialogFragment tips(CircleActivity wheel) {
		// The prize and notice dialog is looked up by its tag; null means it is not showing.
		return (DialogFragment) wheel.getSupportFragmentManager().findFragmentByTag("Tips_Dialog");
	}

	/** Taps the start button and lets the wheel turn until the prize dialog shows. */
	static void spin(CircleActivity wheel) {
		button(wheel).performClick();
		waitFor(() -> {
			// Moving the clock inside the condition lets the wheel's animation run on until the
			// dialog appears.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return tips(wheel) != null;
		});
	}

	@Test
	public void postEarnsADrawThatASpinSpendsOnTheServersPrize() {
		signIn(10001);
		PublishInfo post = new PublishInfo();
		post.forumid = 8660;
		post.cid = 1;
		post.cateid = 1;
		post.title = "九成新自行车";
		post.content = "骑了半年，便宜出";
		post.price = 200;
		// Posting an article is what earns draws; the wait ends once the server counts two for
		// user 10001.
		SendHelper.sendArticleContent(app, new Article(post), 0, null);
		waitFor(() -> FleaServer.draws(10001) == 2);

		CircleActivity wheel = openWheel();
		assertEquals("开始抽奖(2次)", button(wheel).getText().toString());
		spin(wheel);
		// The server's first award names the prize the dialog must show.
		String prize = FleaServer.awards().get(0).giftname;
		// One spin costs one draw on the server, from two down to one.
		assertEquals(1, FleaServer.draws(10001));
		assertEquals("开始抽奖(1次)", button(wheel).getText().toString());
		assertTrue(texts(tips(wheel).getView()).get(0).startsWith(prize));

		tips(wheel).getView().findViewById(R.id.lottery_btn_id_closed).performClick();
		// The dialog must be gone before the records screen opens.
		waitFor(() -> tips(wheel) == null);
		wheel.findViewById(R.id.lottery_head_id_records).performClick();
		AwardRecordActivity mine = start(LotteryRecordActivity.class, shadowOf(wheel).getNextStartedActivity());
		ListView list = (ListView) mine.findViewById(R.id.lottery_list_id_awards);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(prize, texts(list.getAdapter().getView(0, null, list)).get(0));

		spin(wheel); // the second draw wins a prize to claim: 领取
		tips(wheel).getView().findViewById(R.id.lottery_btn_id_closed).performClick();
		// Closing the second prize dialog claims the prize, which the toast confirms.
		waitFor(() -> "领取成功，奖品将尽快发放".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void noDrawLeftSendsNoRequestAndAPhonelessUserIsSentToBindOne() {
		signIn(10002);
		CircleActivity wheel = openWheel();
		spin(wheel);
		tips(wheel).getView().findViewById(R.id.lottery_btn_id_closed).performClick();
		idle();
		// Clears the earlier toasts so the assertion reads the one from this click.
		ShadowToast.reset();
		button(wheel).performClick();
		idle();
		assertEquals("请先获取抽奖机会！", ShadowToast.getTextOfLatestToast());
		// Still one award: the click with no draw left sent no request.
		assertEquals(1, FleaServer.awards().size());

		signIn(10003);
		// User 10003 has no phone bound; the wheel stays open and reports zero draws.
		CircleActivity phoneless = openWheel();
		assertFalse(phoneless.isFinishing());
		assertEquals("开始抽奖(0次)", button(phoneless).getText().toString());
		assertEquals("请先绑定手机号码再参加抽奖", texts(tips(phoneless).getView()).get(0));
		tips(phoneless).getView().findViewById(R.id.lottery_btn_id_closed).performClick();
		Intent bind = shadowOf(phoneless).getNextStartedActivity();
		assertEquals(FindBackPwd1Act.class.getName(), bind.getComponent().getClassName());
		// Closing the notice opens FindBackPwd1Act with operate_type 3.
		assertEquals(3, bind.getIntExtra("operate_type", 0));
	}
}
