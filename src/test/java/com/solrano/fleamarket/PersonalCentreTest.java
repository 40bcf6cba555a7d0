/*
 * Drives the personal centre screens through Robolectric against FleaServer and checks each screen
 * against what the server holds for a user. openPersonalCentre reaches MyselfAct the way a user
 * does, by clicking the home tile and starting the intent IndexAct records; MessagesTest reuses
 * it. Each test signs a user in first, because the screens read that user's session. Server
 * answers arrive asynchronously, so a test waits for the screen to show them before it asserts.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.fleamarket.service.SkipActBroadcastReciver;
import com.solrano.fleamarketfs.R;
import com.solrano.login.utils.LoginHelper;
import com.solrano.msglib.MessageDetailAct;
import com.solrano.msglib.ado.MsgAdo;
import com.solrano.msglib.view.MessageDetaiItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import stubs.server.FleaServer;

/** The personal centre, the daily sign-in and another user's profile. */
public class PersonalCentreTest extends FleaTestBase {

	/**
	 * Casts without checking, so an id that names no TextView fails with a ClassCastException or a
	 * NullPointerException.
	 */
	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Opens 我的 from the home tile as the signed-in user. */
	public static MyselfAct openPersonalCentre() {
		// Needs a prior signIn; the click only records the intent, so the second start is what
		// opens the screen.
		IndexAct index = start(IndexAct.class, new Intent());
		index.findViewById(R.id.fjtz_myself).performClick();
		return start(MyselfAct.class, shadowOf(index).getNextStartedActivity());
	}

	@Test
	public void showsWhatTheServerHoldsForTheSignedInUser() {
		// 10002 sends first so that 10001 has one unread message; the tip count then reads "1".
		signIn(10002);
		new MsgAdo(app).send(10001, "还在吗");
		signIn(10001);
		MyselfAct me = openPersonalCentre();
		// Both fields fill from server replies, so the test waits on them together before checking
		// the rest.
		waitFor(() -> text(me, R.id.phone_ace_keyongfen_id).equals("120") && text(me, R.id.id_message_tips).equals("1"));
		assertEquals("小蚤", text(me, R.id.phone_ace_name_id));
		assertEquals("10001", text(me, R.id.phone_ace_id_id));
		assertEquals("3", text(me, R.id.phone_ace_duanwei_id));
		assertEquals("职务:跳蚤居民", text(me, R.id.id_zhiwei_tv));
		// UserStone is a static on LoginHelper and is set on its own schedule, so it gets a
		// separate wait.
		waitFor(() -> LoginHelper.UserStone == 35);

		// Quitting only opens a confirm dialog; the dialog's OK finishes the screen and ends the
		// login.
		me.findViewById(R.id.ace_set_up_btn_quit_id).performClick(); // 退出, confirmed
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_box_ok).performClick();
		assertTrue(me.isFinishing());
		assertFalse(new LoginHelper(app).isLogin());
	}

	@Test
	public void closingThePersonalCentreUnregistersItsReceiver() {
		signIn(10001);
		// setup runs create, start and resume, and destroy then tears the screen down, so a
		// receiver left registered would show up in the application's list.
		Robolectric.buildActivity(MyselfAct.class).setup().destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver instanceof SkipActBroadcastReciver));
	}

	/** Another user's page, opened from a reply's avatar or from a trade, leaves the own stone balance as it is. */
	@Test
	public void anotherUsersPageLeavesTheOwnStoneBalance() {
		signIn(10001);
		// The same check runs on both activity classes opened with another user's id; the 80-wide
		// bitmap marks that the profile has loaded.
		for (Activity page : List.of(start(MyselfAct.class, new Intent().putExtra("userid", 10002)),
				start(MyselfOtherAct.class, new Intent().putExtra("userid", 10002)))) {
			ImageView face = (ImageView) page.findViewById(R.id.phone_ace_pic_id);
			waitFor(() -> face.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == 80);
		}
		// Loading another user's page must not write into the static that holds the signed-in
		// user's balance.
		assertEquals(0, LoginHelper.UserStone);
	}

	@Test
	public void theSellersProfileOpensFromTheTradeAndOffersAMessage() {
		int topicid = postTrade(10002, 8660, 1, 1, "九成新自行车", "骑了半年", 300);
		signIn(10001);
		TradeDetailAct trade = start(TradeDetailAct.class, new Intent().putExtra("topicid", topicid));
		// The avatar gets its click listener only once the trade has loaded; a click before that
		// would start nothing.
		waitFor(() -> trade.findViewById(R.id.flea_market_details_use_head).hasOnClickListeners());
		trade.findViewById(R.id.flea_market_details_use_head).performClick();
		MyselfOtherAct other = start(MyselfOtherAct.class, shadowOf(trade).getNextStartedActivity());
		waitFor(() -> text(other, R.id.phone_ace_keyongfen_id).equals("60"));
		assertEquals("二手控", text(other, R.id.phone_ace_name_id));
		assertEquals("10002", text(other, R.id.phone_ace_id_id));
		assertEquals("他/她的", text(other, R.id.include_head_title_normal));

		other.findViewById(R.id.phone_ace_btn_get_message_id).performClick();
		Intent chat = shadowOf(other).getNextStartedActivity();
		assertEquals(MessageDetailAct.class.getName(), chat.getComponent().getClassName());
		assertEquals(10002, chat.getIntExtra("receiveId", 0));
	}

	@Test
	public void aZoneLinkInAChatOpensTheProfileWithTheServersNickAndAvatar() {
		signIn(10001);
		MyselfAct me = openPersonalCentre();
		// The link is opened through the chat helper directly, as if tapped in a message, and idle
		// runs the work it posts.
		MessageDetaiItem.openWebSiteV2(me, "http://zone.example/zone/showmyzone.aspx?friuserid=10003"); // the link tapped
		idle();
		// The profile is started through the application context, so its intent is read from the
		// application's shadow rather than the activity's.
		MyselfOtherAct other = start(MyselfOtherAct.class, shadowOf(app).getNextStartedActivity());
		ImageView face = (ImageView) other.findViewById(R.id.phone_ace_pic_id);
		waitFor(() -> text(other, R.id.phone_ace_name_id).equals("新来的") && face.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == 80); // the server's picture
	}

	@Test
	public void signInRecordsTheDayAndListsIt() {
		signIn(10001);
		MyselfAct me = openPersonalCentre();
		// This bottom button performs the daily sign-in.
		me.findViewById(R.id.include_bottom_btn_share_app).performClick();
		// The dialog exists only after the server replies, and its OK button is looked up
		// separately, so both must be present.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_box_ok) != null);
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(texts(box.getWindow().getDecorView()).contains("签到成功！已连续签到1天"));
		// LocalDate.toString gives the ISO yyyy-MM-dd form, the same form FleaServer records for
		// the day.
		assertEquals(List.of(LocalDate.now().toString()), FleaServer.signDays(10001));

		// OK on the result dialog is what opens the sign-in detail list.
		box.findViewById(R.id.dialog_box_ok).performClick();
		SignDetailAct detail = start(SignDetailAct.class, shadowOf(me).getNextStartedActivity());
		ListView list = (ListView) detail.findViewById(R.id.flea_list_registration_id);
		assertTrue(texts(list).contains(LocalDate.now().toString()));
		assertEquals("签到详情", text(detail, R.id.include_head_title_normal));
	}
}
