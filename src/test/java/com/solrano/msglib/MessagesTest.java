/*
 * Checks private messages end to end: one user writes, the other sees the conversation, and links
 * inside a message are routed by their address. Users are switched by signIn, or, where only one
 * request must go out as someone else, by swapping UserBean.lxt around a MsgAdo send. The
 * conversation list is reached through openConversations and openConversation, which start each
 * screen from the intent the previous one recorded.
 */
package com.solrano.msglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.FleaTestBase;
import com.solrano.fleamarket.MyselfAct;
import com.solrano.fleamarket.PersonalCentreTest;
import com.solrano.fleamarket.TradeDetailAct;
import com.solrano.msglib.ado.MsgAdo;
import com.solrano.msglib.bean.FriendMsgStatBean;
import com.solrano.webview.WebViewAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stubs.server.FleaServer;

/** Private messages and a link inside a message. */
public class MessagesTest extends FleaTestBase {

	/** 我的 → 消息: the signed-in user's conversation list. */
	static MessageConversationList openConversations(MyselfAct me) {
		me.findViewById(com.solrano.fleamarketfs.R.id.phone_ace_layout_my_xiaoxi_id).performClick();
		return start(MessageConversationList.class, shadowOf(me).getNextStartedActivity());
	}

	/** Opens the conversation with nick once the list shows it. */
	MessageDetailAct openConversation(MessageConversationList list, String nick) {
		// Rows fill from the server, so the list is only searched once the nick appears.
		ListView rows = (ListView) list.findViewById(R.id.message_listView_id);
		waitFor(() -> texts(rows).contains(nick));
		for (int i = 0; i < rows.getCount(); i++) {
			// Every row whose sender matches is clicked; the null view is enough for the list's
			// item listener.
			if (nick.equals(((FriendMsgStatBean) rows.getItemAtPosition(i)).sendername)) {
				rows.performItemClick(null, i, 0);
			}
		}
		return start(MessageDetailAct.class, shadowOf(list).getNextStartedActivity());
	}

	static List<String> chatTexts(MessageDetailAct chat) {
		return texts(chat.findViewById(R.id.pull_refresh_list));
	}

	@Test
	public void aMessageReachesTheOtherUsersConversationsAndChat() {
		signIn(10001);
		MessageConversationList mine = openConversations(PersonalCentreTest.openPersonalCentre());
		mine.findViewById(R.id.message_create_message_id).performClick();
		// The controller is kept, rather than using start, so the test can later drive this chat
		// through pause, stop and destroy.
		ActivityController<MessageDetailAct> writing = Robolectric.buildActivity(MessageDetailAct.class,
				shadowOf(mine).getNextStartedActivity()).setup();
		MessageDetailAct write = writing.get();
		((EditText) write.findViewById(R.id.contact_id)).setText("10002");
		((EditText) write.findViewById(R.id.message_mbedded_text_editor)).setText("自行车还在吗\n今晚能去看吗");
		write.findViewById(R.id.message_btn_send_id).performClick();
		waitFor(() -> chatTexts(write).contains("自行车还在吗\n今晚能去看吗"));
		// The title shows the nick of the typed receiver id, so a match proves the server resolved
		// 10002.
		assertEquals("二手控", ((TextView) write.findViewById(R.id.message_title_id)).getText().toString());
		assertEquals(10001, FleaServer.messages().get(0).senderid);

		writing.pause().stop().destroy(); // back out of the chat, which stops its polling

		signIn(10002);
		MessageConversationList theirs = openConversations(PersonalCentreTest.openPersonalCentre());
		MessageDetailAct chat = openConversation(theirs, "小蚤");
		// The list row shows the unread count before the chat marks it read.
		assertTrue(texts(theirs.findViewById(R.id.message_listView_id)).contains("1")); // unread
		waitFor(() -> chatTexts(chat).contains("自行车还在吗\n今晚能去看吗"));
		// Opening the chat marks the message read on the server.
		assertTrue(FleaServer.messages().get(0).read);

		// the open chat polls every RefreshTimSec for new messages
		UserBean.lxt = FleaServer.user(10001).lxt;
		new MsgAdo(app).send(10002, "今晚能看车吗");
		UserBean.lxt = FleaServer.user(10002).lxt;
		// Advances the main looper by RefreshTimSec taken as milliseconds, which fires one poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(chat.RefreshTimSec));
		waitFor(() -> chatTexts(chat).contains("今晚能看车吗"));

		// more → 清空: the conversation is cleared on the server for this user only
		chat.findViewById(R.id.message_process_more_id).performClick();
		// The more button shows a popup window, and btn1 there asks to clear the conversation.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn1).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message_yes_id) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.message_yes_id).performClick();
		waitFor(chat::isFinishing);
		// Each message is hidden for 10002 alone, so the sender still sees it.
		assertTrue(FleaServer.messages().stream().allMatch(m -> m.hidden.equals(Set.of(10002))));
	}

	@Test
	public void aBlankMessageIsRefused() {
		signIn(10001);
		// The chat is started directly with receiveId and receiveName, skipping the conversation
		// list.
		MessageDetailAct chat = start(MessageDetailAct.class,
				new Intent().putExtra("receiveId", 10002).putExtra("receiveName", "二手控"));
		((EditText) chat.findViewById(R.id.message_mbedded_text_editor)).setText("   ");
		// Text of spaces only counts as blank, so the send is refused with a toast and nothing
		// reaches the server.
		chat.findViewById(R.id.message_btn_send_id).performClick();
		waitFor(() -> "私信内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(FleaServer.messages().isEmpty());
	}

	/** 二手控 sends 小蚤 a link; 小蚤 taps it in the chat; returns what the tap starts. */
	private Intent tapLinkInAMessage(String href, String words) {
		// The message goes out as 10002 before 10001 signs in, so it arrives in 10001's
		// conversations unread.
		UserBean.lxt = FleaServer.user(10002).lxt;
		// The body is an HTML anchor, which the chat shows as link text carrying a ClickableSpan.
		new MsgAdo(app).send(10001, "<a href=\"" + href + "\">" + words + "</a>");
		signIn(10001);
		MyselfAct me = PersonalCentreTest.openPersonalCentre();
		MessageDetailAct chat = openConversation(openConversations(me), "二手控");
		waitFor(() -> chatTexts(chat).contains(words));
		ArrayList<View> found = new ArrayList<View>();
		// The first view showing the words is taken as the link; calling its first span's onClick
		// is the tap.
		chat.getWindow().getDecorView().findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
		TextView link = (TextView) found.get(0);
		Spanned text = (Spanned) link.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		idle();
		// The link starts its activity through the application context, so the intent is read from
		// the application's shadow.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aTradeLinkInAMessageOpensTheTrade() {
		int topicid = postTrade(10001, 8660, 1, 1, "九成新自行车", "骑了半年", 300);
		// the address TradeDetailAct's share gives the trade
		Intent next = tapLinkInAMessage("http://forum.example/bbs_detail.aspx?topicId=" + topicid + "&forumId=8660", "看看这辆");
		// A forum address with a topicId is routed to the trade screen, not the web view.
		assertEquals(TradeDetailAct.class.getName(), next.getComponent().getClassName());
		TradeDetailAct trade = start(TradeDetailAct.class, next);
		// The title may carry a prefix on screen, so the test matches on the ending.
		waitFor(() -> texts(trade.getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith("九成新自行车")));
	}

	@Test
	public void anOtherLinkInAMessageOpensInTheWebViewWithoutTheSignIn() {
		String url = "http://cheap-parts.example/deal.php?id=7";
		Intent next = tapLinkInAMessage(url, "便宜零件");
		assertEquals(url, next.getStringExtra("url"));
		start(WebViewAct.class, next);
		// No cookie is set for the foreign host, so the user's sign-in is not passed to the opened
		// page.
		assertNull(CookieManager.getInstance().getCookie(url));
	}
}
