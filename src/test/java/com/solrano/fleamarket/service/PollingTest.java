/*
 * Follows one unread poll from the alarm to what the user sees. User 10001 posts a trade, signs in
 * and opens both IndexAct and DefaultAct. The test checks that DefaultAct's repeating alarm
 * targets MessageService, then has user 10002 reply and runs the service from the alarm's own
 * intent. It then expects notification 10 and the badges on both screens. A private message
 * followed by a second start command must change the notification text to count both kinds.
 */
package com.solrano.fleamarket.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.DefaultAct;
import com.solrano.fleamarket.FleaTestBase;
import com.solrano.fleamarket.IndexAct;
import com.solrano.fleamarket.MyselfAct;
import com.solrano.fleamarketfs.R;
import com.solrano.msglib.ado.MsgAdo;
import com.solrano.sjgslib.data.RlyOperate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.server.FleaServer;

/** The unread poll, started by the alarm DefaultAct sets, to the notification and both badges. */
public class PollingTest extends FleaTestBase {

	@Test
	public void thePollPostsTheServersUnreadCountsToTheNotificationAndTheBadges() throws Exception {
		// The trade belongs to 10001, so a reply to it counts as unread for 10001.
		int trade = postTrade(10001, 8660, 26, 1, "九成新自行车", "骑了半年的自行车，九成新", 200);
		signIn(10001);
		IndexAct index = start(IndexAct.class, new Intent());
		DefaultAct tabs = start(DefaultAct.class, new Intent());
		Thread.sleep(500); // the home screen's own count on resume: none yet
		idle();
		View dot = index.findViewById(R.id.fjtz_hongquan);
		View badge = tabs.findViewById(R.id.community_text_shown_message_no_id);
		// Before any reply, the home screen's red dot is hidden.
		assertEquals(View.GONE, dot.getVisibility());

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// 5 * 60 * 1000 = 300000 ms, one poll every five minutes.
		assertEquals(5 * 60 * 1000L, alarm.getIntervalMs());
		Intent poll = shadowOf(alarm.operation).getSavedIntent();
		// The alarm's pending intent must resolve to MessageService in the manifest.
		assertEquals(MessageService.class.getName(), app.getPackageManager().resolveService(poll, 0).serviceInfo.name);

		// The reply is written as 10002 and the token switched back, so the poll runs as 10001.
		UserBean.lxt = FleaServer.user(10002).lxt;
		new RlyOperate(app).WriteRly(trade, 0, "周末能看车吗", "", "", "", "", "");
		UserBean.lxt = FleaServer.user(10001).lxt;

		// Built from the alarm's saved intent, the service starts as the alarm would start it.
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, poll).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).size() == 1 && badge.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, dot.getVisibility());
		assertEquals("1条新回帖通知  点击查看", shown(nm));
		assertEquals(MyselfAct.class.getName(), shadowOf(shadowOf(nm).getNotification(10).contentIntent).getSavedIntent().getComponent().getClassName());

		UserBean.lxt = FleaServer.user(10002).lxt;
		new MsgAdo(app).send(10001, "自行车还在吗");
		UserBean.lxt = FleaServer.user(10001).lxt;
		// Same service instance, a new start id; the message sent just before is now counted too.
		service.startCommand(0, 2);
		waitFor(() -> "1条新消息,1条新回帖通知  点击查看".equals(shown(nm)));
	}

	/** The text of the poll's notification. */
	String shown(NotificationManager nm) {
		// The poll posts under notification id 10; its RemoteViews are inflated to read the
		// down_size text.
		Notification n = shadowOf(nm).getNotification(10);
		return ((TextView) n.contentView.apply(app, null).findViewById(R.id.down_size)).getText().toString();
	}
}
