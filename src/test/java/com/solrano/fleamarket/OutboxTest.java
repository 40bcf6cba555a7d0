/*
 * Sets up one queued draft as a previous run would leave it, then drives the outbox: resend, stop
 * then resend, and delete by long press. The setup clears the local topic table, publishes one
 * trade with a photo, then resets process state before SendService can run. Each test therefore
 * starts with one draft and no trade on the server. Sending happens only when a test runs
 * SendService itself through PublishTest's helper.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.solrano.fleamarket.send.SendService;

import com.solrano.fleamarket.ado.PhoneMarketTopicAdo;
import com.solrano.fleamarket.ado.SQLAdapter;
import com.solrano.fleamarketfs.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import stubs.server.FleaServer;

/** The outbox (发件箱) after a restart: a draft whose sending never ran is counted on the trade list, listed, resent or deleted. */
public class OutboxTest extends FleaTestBase {

	@Before
	public void draftLeftByAnEarlierRun() throws Exception {
		PublishTest.freshProcess();
		// Clearing the table first keeps drafts from other tests out of the one-row counts below.
		SQLAdapter.getInstance(app).getWriteDatabase().delete("fleamarket_topic", null, null);
		signIn(10001);
		PublishTest.publishTopicWithPhoto("出二手显示器");
		PublishTest.freshProcess(); // the app was closed before SendService ran
	}

	@Test
	public void theOutboxShowsTheQueuedDraftAndResendsIt() {
		TradelistAct trades = start(TradelistAct.class, new Intent(app, TradelistAct.class).putExtra("forumid", 8657));
		View bar = trades.findViewById(R.id.phone_ace_layou_post_pr_layout);
		// The bar counts unsent drafts, and 1 is the draft from setup.
		assertEquals("1", ((TextView) trades.findViewById(R.id.phone_ace_text_post_number_id)).getText().toString());
		ListView list = openOutbox();
		assertEquals("出二手显示器", texts(list).get(0));
		// Repost queues the draft, but nothing is sent until the service is run below.
		list.getChildAt(0).findViewById(R.id.ace_outbox_btn_repost_id).performClick();
		PublishTest.runSendService();
		waitFor(() -> FleaServer.trades().size() == 1 && list.getChildCount() == 0);
		assertEquals("出二手显示器", FleaServer.trades().get(0).topic.title);
		assertEquals(1, FleaServer.trades().get(0).ex.size());
		// The local draft row is removed separately from the list row, hence a second wait.
		waitFor(() -> new PhoneMarketTopicAdo(app).getDraftTopicList(10001, 0).isEmpty());
		PublishTest.runSendService(); // the service starts itself again after a send and counts what is left
		idle();
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void stopHaltsTheUploadAndResendFinishesIt() {
		ListView list = openOutbox();
		FleaServer.holdUploads(); // the server takes the photo and does not answer yet
		list.getChildAt(0).findViewById(R.id.ace_outbox_btn_repost_id).performClick();
		ServiceController<SendService> service = PublishTest.runSendService();
		// With uploads held, progress stops at 99% because the server does not answer.
		waitFor(() -> texts(list).contains("正在上传99%"));
		// A second tap on the same button while sending stops the upload. The row then shows the
		// paused text and a 重发 button.
		list.getChildAt(0).findViewById(R.id.ace_outbox_btn_repost_id).performClick();
		idle();
		assertEquals(List.of("出二手显示器", "已上传99%", "重发"), texts(list));
		FleaServer.releaseUploads();
		list.getChildAt(0).findViewById(R.id.ace_outbox_btn_repost_id).performClick();
		// Runs the same service again with start id 2, now that uploads are released.
		service.startCommand(0, 2);
		waitFor(() -> FleaServer.trades().size() == 1 && list.getChildCount() == 0);
		// The trade has a single photo attachment, so the stopped upload is not stored twice.
		assertEquals(1, FleaServer.trades().get(0).ex.size());
	}

	@Test
	public void aLongPressDeletesTheDraft() {
		ListView list = openOutbox();
		list.getChildAt(0).findViewById(R.id.id_ly_cc).performLongClick();
		// The long press opens a popup window rather than a dialog. Its delete text removes both
		// the list row and the stored draft.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.delete_text).performClick();
		waitFor(() -> list.getChildCount() == 0);
		assertTrue(new PhoneMarketTopicAdo(app).getDraftTopicList(10001, 0).isEmpty());
	}

	private ListView openOutbox() {
		SendingActivity box = start(SendingActivity.class, new Intent());
		ListView list = box.findViewById(R.id.flea_ace_post_list_out_box_id);
		waitFor(() -> list.getChildCount() == 1);
		return list;
	}
}
