/*
 * Exercises commenting on a trade end to end under Robolectric. Each test signs user 10002 in,
 * posts a trade through TradeDetailTest.postTradeWithPhotos, opens its detail screen from a row,
 * then drives the comment bar and checks both what FleaServer recorded and what the screens show.
 * Replies by a second user go through the app's own RlyOperate with that user's lxt swapped into
 * UserBean. Background sends are awaited with waitFor, which idles the main looper until a
 * condition holds, so assertions run only after the adapter or server state has changed.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.adapter.Reply2Adapter;
import com.solrano.fleamarket.util.SolranoMessageRecorder;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.RlyFloorBean;
import com.solrano.sjgslib.data.RlyOperate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.server.Bbs;
import stubs.server.FleaServer;

/** Comments (text, emoji, photo, voice), quote-replies and all comments; from a trade row. */
public class CommentsTest extends FleaTestBase {

	/** A reply written by another user through the app's own RlyOperate; returns its id. */
	private int reply(int userid, int topicid, String text) {
		// The reply is sent under userid's lxt; the signed-in user's value is put back in finally
		// even if the write throws.
		String lxt = UserBean.lxt;
		UserBean.lxt = FleaServer.user(userid).lxt;
		try {
			return new RlyOperate(app).WriteRly(topicid, 0, text, "", "", "", "", "").rlyid;
		} finally {
			UserBean.lxt = lxt;
		}
	}

	private static EditText editor(Activity act) {
		return (EditText) act.findViewById(R.id.message_mbedded_text_editor);
	}

	/** The text of the reply a row shows (the last of its floor). */
	private static String text(RlyFloorBean row) {
		// Takes the first content part of the floor's last entry; an empty floor or a reply
		// without content parts fails with an index error.
		return row.floor.get(row.floor.size() - 1).contentlist.get(0).msg;
	}

	/** 更多 → 相册 on a comment bar, and the gallery hands back a small picture; returns the picture. */
	private File pickPhoto(Activity act) throws Exception {
		File photo = new File(app.getCacheDir(), "pick.png");
		// Writes a few bytes into the cache directory; the photo test later compares them byte for
		// byte with what the upload server stored.
		Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		act.findViewById(R.id.phone_ace_imgbt_reply_more).performClick();
		act.findViewById(R.id.reply_more_gallery).performClick();
		// The gallery is answered by hand: the started intent is taken from the shadow and a
		// RESULT_OK carrying filePath is delivered back, as a gallery activity would.
		Intent pick = shadowOf(act).getNextStartedActivity();
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePath", photo.getPath()));
		return photo;
	}

	@Test
	public void commentWithEmojiAppearsInTheListTheServerReturns() {
		signIn(10002);
		int id = TradeDetailTest.postTradeWithPhotos();
		TradeDetailAct act = TradeDetailTest.openFromRow(id);
		// Records the server's draw count for this user before commenting; the test ends by
		// waiting for it to rise by exactly one.
		int draws = FleaServer.draws(10002);
		act.findViewById(R.id.phone_ace_imgbt_reply_more).performClick();
		act.findViewById(R.id.reply_more_face).performClick();
		GridView faces = act.findViewById(R.id.phone_ace_gv_endit_pic_id);
		// Picks the first emoji in the grid; the server must receive it as BQ1001 ahead of the
		// typed text, while the row shows [表情].
		faces.performItemClick(null, 0, 0);
		editor(act).append("还在吗？");
		act.findViewById(R.id.goods_detail_send).performClick();
		// The send runs in the background; an emptied editor is the sign waited for before the
		// server is read.
		waitFor(() -> editor(act).length() == 0);
		assertEquals("BQ1001还在吗？", FleaServer.replies().get(0).content);
		assertEquals(1, act.rlyAdapter.getCount());
		List<String> shown = texts(act.getWindow().getDecorView());
		assertTrue(shown.contains("全部留言(1)"));
		assertEquals(1, shown.stream().filter("[表情]还在吗？"::equals).count());
		// Reading the list back shows the emoji and the text stored as separate content parts, the
		// text at index 1.
		List<RlyFloorBean> listed = new RlyOperate(app).GetRlyList(id, 1, 1, 20, 0).rlylist;
		assertEquals("还在吗？", listed.get(0).floor.get(0).contentlist.get(1).msg);
		waitFor(() -> FleaServer.draws(10002) == draws + 1);
	}

	@Test
	public void photoCommentIsUploadedFirstAndSentWithIt() throws Exception {
		signIn(10002);
		int id = TradeDetailTest.postTradeWithPhotos();
		TradeDetailAct act = TradeDetailTest.openFromRow(id);
		File photo = pickPhoto(act);
		assertEquals("[图片]", editor(act).getText().toString());
		act.findViewById(R.id.goods_detail_send).performClick();
		// The row appears only after both the photo upload and the reply request have finished.
		waitFor(() -> act.rlyAdapter.getCount() == 1);
		Bbs.Reply sent = FleaServer.replies().get(0);
		assertArrayEquals(Files.readAllBytes(photo.toPath()), FleaServer.uploads().get(0).data);
		// The reply's attachment must point at the address the upload server returned, an
		// original-size path containing /ori/.
		assertEquals(FleaServer.uploads().get(0).actpath, sent.ex.get(0).actpath);
		assertTrue(sent.ex.get(0).actpath.contains("/ori/"));
		// Content part 1 of the first floor entry is the picture, with parttype 3.
		assertEquals(3, act.rlyAdapter.getItem(0).floor.get(0).contentlist.get(1).parttype);
		assertTrue(texts(act.getWindow().getDecorView()).containsAll(List.of("全部留言(1)", "1楼")));
	}

	@Test
	public void voiceCommentIsRecordedWhileHeldAndSentAsAnAttachment() throws Exception {
		signIn(10002);
		int id = TradeDetailTest.postTradeWithPhotos();
		TradeDetailAct act = TradeDetailTest.openFromRow(id);
		act.findViewById(R.id.phone_ace_imgbt_reply_voice).performClick(); // 语音 puts the record button in the editor's place
		View record = act.findViewById(com.solrano.msglib.R.id.message_record_press_id);
		assertEquals(View.VISIBLE, record.getVisibility());
		assertEquals(View.GONE, act.findViewById(com.solrano.msglib.R.id.message_input_view_id).getVisibility());
		long t = android.os.SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, 5, 0)); // onto the dialog: cancel
		TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.id_message_send_title);
		assertEquals("松开取消", tip.getText().toString());
		// Releasing while in the cancel state must leave no recording path behind.
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
		assertNull(SolranoMessageRecorder.getInstance(app).getLocalPath());
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_DOWN, 5, 5, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_CANCEL, 5, 5, 0)); // the gesture taken away
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(SolranoMessageRecorder.getInstance(app).getLocalPath());
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 5, 5, 0));
		byte[] voice = {'#', '!', 'A', 'M', 'R', 1, 2, 3}; // what the microphone wrote while the button was held
		// The recorder picked a file path on press; the test fills it with bytes and later checks
		// the upload carries exactly them.
		Files.write(new File(SolranoMessageRecorder.getInstance(app).getLocalPath()).toPath(), voice);
		// Waits past TradeDetailAct.MinRecordTime so the press counts as long enough before
		// release.
		Thread.sleep(TradeDetailAct.MinRecordTime + 100);
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(() -> FleaServer.replies().size() == 1);
		assertArrayEquals(voice, FleaServer.uploads().get(0).data);
		assertEquals(FleaServer.uploads().get(0).actpath, FleaServer.replies().get(0).ex.get(0).actpath);
		act.findViewById(R.id.phone_ace_imgbt_reply_voice).performClick(); // and back to the keyboard
		assertEquals(View.VISIBLE, act.findViewById(com.solrano.msglib.R.id.message_input_view_id).getVisibility());
	}

	@Test
	public void quoteReplyCarriesTheQuotedId() {
		signIn(10002);
		int id = TradeDetailTest.postTradeWithPhotos();
		// A reply by user 10001 exists before the screen opens, so it is row 0 when the list
		// loads.
		int quoted = reply(10001, id, "价格可以谈");
		TradeDetailAct act = TradeDetailTest.openFromRow(id);
		ListView lv = act.findViewById(R.id.goods_detail_message_list);
		// Clicks the reply button on a freshly built view of row 0, which starts SendRefReplyAct
		// for the quoted reply.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.flea_goods_message_post).performClick();
		Intent ask = shadowOf(act).getNextStartedActivity();
		SendRefReplyAct ref = start(SendRefReplyAct.class, ask);
		((EditText) ref.findViewById(R.id.reply_comment)).setText("一百二卖吗");
		ref.findViewById(R.id.include_head_btn_publish).performClick();
		// Hands SendRefReplyAct's result code and intent back to the detail screen, as the
		// framework would on finish.
		shadowOf(act).receiveResult(ask, shadowOf(ref).getResultCode(), shadowOf(ref).getResultIntent());
		waitFor(() -> act.rlyAdapter.getCount() == 2);
		assertEquals(quoted, FleaServer.replies().get(1).quoterid);
		List<String> shown = texts(act.getWindow().getDecorView());
		// The four texts after the 2楼 label and one more view are the quoting user's nick, the
		// quoted floor, the quoted text and the new reply.
		assertEquals(List.of("小蚤", "1", "价格可以谈", "一百二卖吗"), shown.subList(shown.indexOf("2楼") + 2, shown.indexOf("2楼") + 6));
		// The quoted text shows twice: once in its own row and once inside the quote.
		assertEquals(2, shown.stream().filter("价格可以谈"::equals).count());
	}

	@Test
	public void allCommentsPageOnTurnOverAndSendBackTheNewOnes() throws Exception {
		signIn(10002);
		int id = TradeDetailTest.postTradeWithPhotos();
		// 22 replies exceed one page of 20, so the detail screen opens with 20 rows.
		for (int i = 1; i <= 22; i++) {
			reply(10001, id, "第" + i + "条");
		}
		TradeDetailAct act = TradeDetailTest.openFromRow(id);
		assertEquals(20, act.rlyAdapter.getCount());
		editor(act).setText("第23条");
		act.findViewById(R.id.goods_detail_send).performClick();
		waitFor(() -> act.rlyAdapter.getCount() == 21);
		pickPhoto(act); // a photo reply reads the detail's list again
		act.findViewById(R.id.goods_detail_send).performClick();
		// The first row must become the server's 24th reply, showing the list was read again from
		// the top after the photo send.
		waitFor(() -> FleaServer.replies().size() == 24 && act.rlyAdapter.getItem(0).floor.get(0).rid == FleaServer.replies().get(23).rid);
		act.findViewById(R.id.goods_dstail_look_more).performClick();
		Intent all = shadowOf(act).getNextStartedActivity();
		ReplyActivity replies = start(ReplyActivity.class, all);
		Reply2Adapter rows = replies.replyAdapter;
		// All 24 replies load here newest first, so the last row is the first reply.
		waitFor(() -> rows.getCount() == 24 && text(rows.getItem(23)).equals("第1条"));
		assertEquals(FleaServer.replies().get(23).rid, rows.getItem(0).floor.get(0).rid);
		List<String> opened = texts(replies.getWindow().getDecorView());
		assertTrue(opened.toString(), opened.containsAll(List.of("全部评论(24)", "24楼", "23楼", "第23条")));

		replies.findViewById(R.id.phone_act_head_imbtn_more_id).performClick();
		// The second entry of the head's more menu puts the first reply at the top.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.phone_ace_more_menu_two).performClick();
		waitFor(() -> text(rows.getItem(0)).equals("第1条"));

		editor(replies).setText("我也想要");
		replies.findViewById(R.id.goods_detail_send).performClick();
		// After the send the new reply must be row 0 and the server's 25th reply.
		waitFor(() -> text(rows.getItem(0)).equals("我也想要"));
		assertEquals("我也想要", FleaServer.replies().get(24).content);

		// a photo reply goes up as an attachment and the list is read again
		pickPhoto(replies);
		replies.findViewById(R.id.goods_detail_send).performClick();
		waitFor(() -> FleaServer.replies().size() == 26 && rows.getItem(0).floor.get(0).rid == FleaServer.replies().get(25).rid);
		// An extra idle lets the header and floor labels update before the texts are read.
		idle();
		List<String> shown = texts(replies.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(List.of("全部评论(26)", "26楼", "25楼")));

		replies.findViewById(R.id.reply_head_btn_back).performClick();
		// Delivering the all-comments result updates the detail's total to 26 and leaves it 22
		// rows, newest first.
		shadowOf(act).receiveResult(all, Activity.RESULT_OK, shadowOf(replies).getResultIntent());
		idle();
		assertTrue(texts(act.getWindow().getDecorView()).containsAll(List.of("全部留言(26)", "我也想要")));
		assertEquals(22, act.rlyAdapter.getCount());
		assertEquals(FleaServer.replies().get(25).rid, act.rlyAdapter.getItem(0).floor.get(0).rid);
	}

	@Test
	public void emptyCommentsAreRefusedByTheScreens() {
		signIn(10002);
		TradeDetailAct act = TradeDetailTest.openFromRow(TradeDetailTest.postTradeWithPhotos());
		// Sending from an empty editor is refused with a toast.
		act.findViewById(R.id.goods_detail_send).performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		// SendRefReplyAct is opened straight with rlyid 1, without the detail screen, to test its
		// own empty check.
		SendRefReplyAct ref = start(SendRefReplyAct.class, new Intent(app, SendRefReplyAct.class).putExtra("rlyid", 1));
		ref.findViewById(R.id.include_head_btn_publish).performClick();
		assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
		assertFalse(ref.isFinishing());
		// Idling lets any background send run before the server's reply list is checked.
		idle();
		assertTrue(FleaServer.replies().isEmpty());
	}

	@Test
	public void failedSendOnADeletedTradeKeepsTheText() {
		signIn(10002);
		int id = TradeDetailTest.postTradeWithPhotos();
		TradeDetailAct act = TradeDetailTest.openFromRow(id);
		// Deleting the trade on the server after the screen opened makes the send fail with the
		// server's not-found message.
		FleaServer.trade(id).deleted = true;
		editor(act).setText("还在吗？");
		act.findViewById(R.id.goods_detail_send).performClick();
		waitFor(() -> "帖子不存在或已被删除".equals(ShadowToast.getTextOfLatestToast()));
		// The failed send must leave the typed text in the editor and add no row.
		assertEquals("还在吗？", editor(act).getText().toString());
		assertTrue(FleaServer.replies().isEmpty());
		assertEquals(0, act.rlyAdapter.getCount());
	}
}
