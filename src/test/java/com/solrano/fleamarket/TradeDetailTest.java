/*
 * Covers the trade detail screen reached from a row of the forum 8660 trade list: its fields, the
 * dial, forum and map intents, a deleted trade, full-screen photos with a download, a repeated
 * favourite and sharing. postTradeWithPhotos writes a trade as user 10001 with two photo URLs
 * built from FACE. openFromRow then opens that trade from its list row and returns only once the
 * activity has loaded its topic. Every test except the deleted-trade one takes this path while
 * signed in as 10002, so the viewer is never the poster. The two helpers are static so other tests
 * can reuse them.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.fleamarketfs.R;
import com.solrano.lexungallery.activity.PhotoDetilActivity;
import com.solrano.lexungallery.constants.GalleryConstants;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.data.TopicOperate;

import org.junit.Test;

import java.io.File;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.FleaServer;

/** The trade detail, its photos full-screen, favourite and share; reached from a trade row. */
public class TradeDetailTest extends FleaTestBase {
	/**
	 * A URL prefix; each photo URL is this with "1.png" or "2.png" appended.
	 */
	static final String FACE = "http://upload.example/files/ori/face1000";

	/** A trade by user 10001 in forum 8660 whose two photos are files the server serves. */
	static int postTradeWithPhotos() {
		String lxt = UserBean.lxt;
		UserBean.lxt = FleaServer.user(10001).lxt;
		try {
			// The price 150 is shown as ￥150.0. The comma-separated photo fields each hold two
			// entries, which gives the detail's picture layout its two children.
			return new TopicOperate(RuntimeEnvironment.getApplication()).WriteSclubTopic(8660, "广东省", "茂名市", "茂南区", 26, 0,
					"13800000001", "123456", 150, "九成新自行车", "骑了半年，刹车灵敏", "110.92", "21.66", "茂名市油城五路",
					"1,2", FACE + "1.png," + FACE + "2.png", FACE + "1.png," + FACE + "2.png", "png,png", "100,100", "", 0, "")
					.topic.topicid;
		} finally {
			// Restores the caller's lxt even if the write throws.
			UserBean.lxt = lxt;
		}
	}

	/** Opens the trade from its row in the forum's trade list, as a user does. */
	static TradeDetailAct openFromRow(int topicid) {
		// Starts the forum's list directly with forumid 8660, the forum the trade was posted to.
		TradelistAct list = start(TradelistAct.class,
				new Intent(RuntimeEnvironment.getApplication(), TradelistAct.class).putExtra("forumid", 8660));
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.activity_vicinity_list)).getRefreshableView();
		// The row appears only after the list's load finishes; row returns -1 until then.
		waitFor(() -> row(lv, topicid) >= 0);
		// Asks the adapter for a fresh row view and clicks its item view, so this does not depend
		// on which rows the ListView has laid out.
		lv.getAdapter().getView(row(lv, topicid), null, lv).findViewById(R.id.tradelist_item).performClick();
		TradeDetailAct act = start(TradeDetailAct.class, shadowOf(list).getNextStartedActivity());
		// The detail loads its topic asynchronously; tests read fields only after topic is set.
		waitFor(() -> act.topic != null);
		return act;
	}

	/**
	 * Returns the adapter position of the trade, or -1 if there is no adapter yet or no TopicBean
	 * with that id; items of other types are skipped.
	 */
	private static int row(ListView lv, int topicid) {
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof TopicBean && ((TopicBean) o).topicid == topicid) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void rowOpensTheTradeWithItsFields() {
		signIn(10002);
		int id = postTradeWithPhotos();
		TradeDetailAct act = openFromRow(id);
		assertTrue(texts(act.getWindow().getDecorView()).containsAll(java.util.List.of("九成新自行车", "￥150.0", "小蚤",
				"13800000001", "123456", "茂名跳蚤", "骑了半年，刹车灵敏", "地址:茂名市油城五路", "全部留言(0)", "暂时没有留言")));
		assertEquals(2, ((ViewGroup) act.findViewById(R.id.detail_pic_layout)).getChildCount());
		act.findViewById(R.id.goods_deteiedl_tel_mumber).performClick();
		// The phone button dials the number that was posted.
		assertEquals("tel:13800000001", shadowOf(act).getNextStartedActivity().getDataString());
		act.findViewById(R.id.tv_to_tiezi).performClick();
		// The forum link opens forum 8660, the one the trade came from.
		assertEquals(8660, shadowOf(act).getNextStartedActivity().getIntExtra("forumid", 0));
		act.findViewById(R.id.goods_deteiedl_location_map).performClick();
		Intent map = shadowOf(act).getNextStartedActivity();
		assertEquals(ChooseLocationAct.class.getName(), map.getComponent().getClassName());
		// The map gets the trade's latitude, 21.66, exactly as it was posted.
		assertEquals(21.66, map.getDoubleExtra("lat", 0), 1e-9);
		ChooseLocationAct view = start(ChooseLocationAct.class, map); // the viewer's first fix does not move it
		assertEquals("茂名市油城五路", ((TextView) view.findViewById(R.id.flea_search_location_id)).getText().toString());
	}

	@Test
	public void deletedTradeShowsTheServersMessage() {
		signIn(10002);
		int id = postTradeWithPhotos();
		// Only the server's copy is marked deleted, so the detail must report what the server
		// answers.
		FleaServer.trade(id).deleted = true;
		TradeDetailAct act = start(TradeDetailAct.class, new Intent(app, TradeDetailAct.class).putExtra("topicid", id));
		waitFor(() -> act.findViewById(R.id.loading_error).getVisibility() == View.VISIBLE);
		assertEquals("帖子不存在或已被删除", ((TextView) act.findViewById(R.id.flea_text_empty_text_id)).getText().toString());
		// Both the detail body and the send bar are hidden, leaving only the error text.
		assertEquals(View.GONE, act.findViewById(R.id.ace_detail).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.message_send_process).getVisibility());
	}

	@Test
	public void photoOpensFullScreenAtTheTappedOne() {
		signIn(10002);
		TradeDetailAct act = openFromRow(postTradeWithPhotos());
		((ViewGroup) act.findViewById(R.id.detail_pic_layout)).getChildAt(1).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		// The second picture, child 1, passes POSITION 1.
		assertEquals(1, next.getIntExtra("POSITION", -1));
		PhotoDetilActivity photos = start(PhotoDetilActivity.class, next);
		assertEquals(1, photos.myGallery.getSelectedItemPosition());
		// The counter is one-based: position 1 of two pictures reads "2/2".
		assertEquals("2/2", photos.imgNumText.getText().toString());
		photos.findViewById(com.solrano.lexungallery.R.id.bottom_down_bt).performClick();
		File saved = new File(GalleryConstants.Path.GALLERY_IMG_DOWNDLOAD_PATH);
		// list() is null until the download folder exists; waiting for exactly one file shows the
		// download wrote a single image.
		waitFor(() -> saved.list() != null && saved.list().length == 1);
		assertTrue(saved.listFiles()[0].getName().endsWith(".png") && saved.listFiles()[0].length() > 0);
	}

	@Test
	public void favouriteLandsOnTheServerAndAgainCountsAsDone() {
		signIn(10002);
		int id = postTradeWithPhotos();
		TradeDetailAct act = openFromRow(id);
		// Favouriting twice must show 收藏成功 both times, and the second tap must not add a second
		// entry on the server.
		for (int i = 0; i < 2; i++) {
			act.findViewById(R.id.phone_act_head_imbtn_more_id).performClick();
			PopupWindow menu = shadowOf(app).getLatestPopupWindow();
			assertEquals(java.util.List.of("收藏"), texts(menu.getContentView())); // not the all-comments menu's words
			menu.getContentView().findViewById(R.id.phone_ace_more_menu_two).performClick();
			waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
			// Clears the toast so the second pass waits for its own toast and not the first one.
			ShadowToast.reset();
		}
		// favs is keyed by user, so one key for 10002 after two taps means the repeat was stored
		// once.
		assertEquals(java.util.Set.of(10002), FleaServer.trade(id).favs.keySet());
	}

	@Test
	public void shareOpensTheSystemChooser() {
		signIn(10002);
		int id = postTradeWithPhotos();
		TradeDetailAct act = openFromRow(id);
		act.findViewById(R.id.detail_share).performClick();
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent in EXTRA_INTENT. The text is also passed as the
		// assertion message so a failure shows what was sent.
		String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("骑了半年，刹车灵敏") && text.contains("http://forum.example/bbs_detail.aspx?topicId=" + id));
	}
}
