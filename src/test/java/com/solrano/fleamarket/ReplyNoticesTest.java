/*
 * Puts a reply from user 10002 on a trade of user 10001, signs in as 10001 and follows the
 * personal centre's notice badge into the notice list. Tapping a notice opens a dialog fragment
 * whose options either post an answer quoting the reply or open the trade; option() drives that
 * dialog. The second test writes sixteen replies and checks that scrolling to the end lists one
 * more.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.data.RlyOperate;

import org.junit.Test;

import stubs.server.Bbs;
import stubs.server.FleaServer;

/** Reply notices: a reply to my trade is listed and can be answered or its trade opened. */
public class ReplyNoticesTest extends FleaTestBase {

	@Test
	public void aReplyToMyTradeShowsInMyNoticesAndCanBeAnswered() {
		int topicid = postTrade(10001, 8660, 1, 1, "九成新自行车", "骑了半年", 300);
		// With UserBean.lxt taken from user 10002, the reply below is written as that user, and
		// its rlyid is kept to check the quote later.
		UserBean.lxt = FleaServer.user(10002).lxt;
		int rlyid = new RlyOperate(app).WriteRly(topicid, 0, "能便宜点吗", "", "", "", "", "").rlyid;
		signIn(10001);

		MyselfAct me = PersonalCentreTest.openPersonalCentre();
		TextView badge = (TextView) me.findViewById(R.id.id_my_relymsg_flg);
		// The badge must show the count of the one unread reply.
		waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"));
		me.findViewById(R.id.phone_ace_layout_my_rely_msg).performClick();
		RelyMsgListActivity notices = start(RelyMsgListActivity.class, shadowOf(me).getNextStartedActivity());
		ListView list = ((PullToRefreshListView) notices.findViewById(R.id.good_resources_his_list_id)).getRefreshableView();
		waitFor(() -> texts(list).contains("回复说:能便宜点吗"));
		assertTrue(texts(list).contains("回复我的帖子:九成新自行车"));
		assertEquals("回复通知", ((TextView) notices.findViewById(R.id.include_head_title_normal)).getText());

		// 回复: the reply screen's text is posted as a reply quoting the notice's reply
		option(notices, list, R.id.camera_from_camera_id);
		Intent write = shadowOf(notices).getNextStartedActivity();
		SendRefReplyAct reply = start(SendRefReplyAct.class, write);
		((EditText) reply.findViewById(R.id.reply_comment)).setText("最低280");
		reply.findViewById(R.id.include_head_btn_publish).performClick();
		// The reply screen's result is handed back by hand with the write intent as the request,
		// so the notices screen can act on the posted answer.
		shadowOf(notices).receiveResult(write, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
		// The first stored reply is the one from user 10002, so the answer is the second one, and
		// it must quote that reply's id.
		waitFor(() -> FleaServer.replies().size() == 2);
		Bbs.Reply answer = FleaServer.replies().get(1);
		assertEquals(10001, answer.userid);
		assertEquals(rlyid, answer.quoterid);
		// After the answer the notices screen starts another screen, which must carry the same
		// trade's topicid.
		waitFor(() -> shadowOf(notices).peekNextStartedActivity() != null);
		assertEquals(topicid, shadowOf(notices).getNextStartedActivity().getIntExtra("topicid", 0));

		// 查看交易
		option(notices, list, R.id.pic_from_gallery_id);
		Intent trade = shadowOf(notices).getNextStartedActivity();
		assertEquals(TradeDetailAct.class.getName(), trade.getComponent().getClassName());
		assertEquals(topicid, trade.getIntExtra("topicid", 0));
	}

	@Test
	public void scrollingToTheEndListsTheNextPageOfNotices() {
		int topicid = postTrade(10001, 8660, 1, 1, "九成新自行车", "骑了半年", 300);
		UserBean.lxt = FleaServer.user(10002).lxt;
		// Sixteen replies are one more than the first page lists, so loading the next page must
		// add exactly one row.
		for (int i = 1; i <= 16; i++) {
			new RlyOperate(app).WriteRly(topicid, 0, "第" + i + "问", "", "", "", "", "");
		}
		signIn(10001);
		MyselfAct me = PersonalCentreTest.openPersonalCentre();
		me.findViewById(R.id.phone_ace_layout_my_rely_msg).performClick();
		RelyMsgListActivity notices = start(RelyMsgListActivity.class, shadowOf(me).getNextStartedActivity());
		ListView list = ((PullToRefreshListView) notices.findViewById(R.id.good_resources_his_list_id)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 15);
		int firstPage = list.getAdapter().getCount();
		BrowseHomeTestBase.scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == firstPage + 1);
	}

	/** Taps the first notice and then one option of the dialog it opens. */
	static void option(RelyMsgListActivity notices, ListView list, int id) {
		list.findViewById(R.id.id_rely_layout).performClick();
		idle();
		DialogFragment dialog = (DialogFragment) notices.getSupportFragmentManager().findFragmentByTag("SelectPicDialogFragment");
		dialog.getView().findViewById(id).performClick();
		idle();
	}
}
