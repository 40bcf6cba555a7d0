/*
 * Checks that three home tiles open the right list and that each list shows only its own topics.
 * Each test first posts topics straight through TopicOperate as user 10001. It then starts
 * IndexAct, clicks a tile and starts the activity from the intent that click produced. rows waits
 * for a title that must appear and only then returns every text in the list, so a later check that
 * a title is absent runs against a loaded list and not an empty one.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.data.TopicOperate;

import org.junit.Test;

import java.util.List;

import stubs.server.FleaServer;

/** Chat topics (聊天说地), hot topics (热门话题) and a column (经验分享), opened from the home tiles. */
public class TopicColumnsTest extends FleaTestBase {

	@Test
	public void chatListsOnlyTopics() {
		// The two topics differ only in cid, 21 and 26; the chat list must show the first and
		// leave out the second.
		topic(21, 0, "周末去哪玩");
		topic(26, 0, "出售电饭煲");
		// Waiting for the cid 21 title first means the absence check below cannot pass just
		// because the list is still empty.
		List<String> rows = rows(open(R.id.fjtz_chat, TopicsListAct.class), "周末去哪玩");
		assertFalse(rows.contains("出售电饭煲"));
	}

	@Test
	public void hotListsTheMostReadFirst() {
		int hot = topic(21, 0, "热帖");
		topic(21, 0, "冷帖");
		// Reading 热帖's detail once gives it more reads than 冷帖, so the hot list should rank it
		// higher.
		new TopicOperate(app).GetTopicDetail(hot);
		List<String> rows = rows(open(R.id.fjtz_Hot_topic, HotTopicAct.class), "冷帖");
		// indexOf returns -1 for a title that is not there, so the >= 0 guard stops a missing 热帖
		// from counting as ranked first.
		assertTrue(rows.indexOf("热帖") >= 0 && rows.indexOf("热帖") < rows.indexOf("冷帖"));
	}

	@Test
	public void columnListsItsOwnTopics() {
		// Same cid, different ztid: only the topic with ztid 137536 belongs to the column the tile
		// opens.
		topic(21, 137536, "旧货砍价经验");
		topic(21, 22509, "我的相册");
		List<String> rows = rows(open(R.id.fjtz_qyjy_jyfx_btn, SubjectActivity.class), "旧货砍价经验");
		assertFalse(rows.contains("我的相册"));
	}

	/** A failed load shows its message instead of an empty screen. */
	@Test
	public void failedListShowsItsMessage() throws Exception {
		IndexAct home = start(IndexAct.class, new Intent(app, IndexAct.class));
		home.findViewById(R.id.fjtz_chat).performClick();
		// The server goes down after the home screen has loaded and the tile was clicked, so only
		// the list's own load fails.
		serverDown();
		View root = start(TopicsListAct.class, shadowOf(home).getNextStartedActivity()).getWindow().getDecorView();
		waitFor(() -> texts(root).contains("网络连接失败，请检查网络！"));
	}

	/**
	 * The class name of the started intent is checked before the activity is started, so a tile
	 * that opens the wrong screen fails here and not later in a confusing wait.
	 */
	private <T extends Activity> T open(int tile, Class<T> cls) {
		IndexAct home = start(IndexAct.class, new Intent(app, IndexAct.class));
		home.findViewById(tile).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	private static List<String> rows(Activity act, String awaited) {
		View list = act.findViewById(R.id.flea_market_look_over_filter_list);
		waitFor(() -> texts(list).contains(awaited));
		return texts(list);
	}

	/**
	 * Posts as user 10001 by swapping UserBean.lxt and putting the caller's back in finally, so
	 * the test's own sign-in state holds even when the write throws; it returns the new topicid.
	 */
	private int topic(int cid, int ztid, String title) {
		String lxt = UserBean.lxt;
		UserBean.lxt = FleaServer.user(10001).lxt;
		try {
			return new TopicOperate(app).WriteSclubTopic(8657, "广东省", "佛山市", "南海区", cid, 0, "13800000001", "123456", 0,
					title, title + "，大家说说", "113.1", "23.0", "佛山市南海区", "", "", "", "", "", "", ztid, "").topic.topicid;
		} finally {
			UserBean.lxt = lxt;
		}
	}
}
