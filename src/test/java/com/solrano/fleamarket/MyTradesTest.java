/*
 * Tests the three lists reached from MyselfAct (my posts, my replies and my favourites) and the
 * edit, close and delete actions on a row of my posts. Each change is checked both on the stub
 * server and in the list. openList starts MyselfAct, taps a tile, and builds the started MyListAct
 * through an ActivityController kept in shown. Tests can then pause it, resume it or deliver a
 * result to it. titles reads only the rows currently laid out, so it reflects what the list shows.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.data.RlyOperate;
import com.solrano.sjgslib.data.TopicOperate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.FleaServer;

/** My posts, replies and favourites from 我的; edit, close and delete from my posts. */
public class MyTradesTest extends FleaTestBase {
	/** The my-posts screen openList opened, to pause and resume it. */
	private ActivityController<MyListAct> shown;

	@Test
	public void myPostsRepliesAndFavouritesListWhatTheServerHolds() {
		postTrade(10001, 8660, 26, 1, "九成新自行车", "骑了半年的自行车，九成新", 200);
		int other = postTrade(10002, 8660, 26, 1, "实木书桌出售", "实木书桌，搬家急出，自提", 80);
		int faved = postTrade(10002, 8660, 25, 1, "求购婴儿推车", "求购一辆婴儿推车，八成新以上", 100);
		signIn(10001);
		// The reply and the favourite are written through the library's data classes after signIn,
		// so they belong to user 10001.
		new RlyOperate(app).WriteRly(other, 0, "还在吗，周末看看", "", "", "", "", "");
		new TopicOperate(app).TopicAddFav(faved, "求购婴儿推车");

		assertEquals(List.of("九成新自行车"), titles(openList(R.id.phone_ace_layout_my_fatie_id)));
		assertEquals(List.of("实木书桌出售"), titles(openList(R.id.phone_ace_layout_my_huitie_id)));
		assertEquals(List.of("求购婴儿推车"), titles(openList(R.id.phone_ace_layout_my_shoucang_id)));
	}

	@Test
	public void anEditChangesTheTradeOnTheServer() {
		int id = postTrade(10001, 8660, 26, 1, "九成新自行车", "骑了半年的自行车，九成新", 200);
		signIn(10001);
		ListView list = openList(R.id.phone_ace_layout_my_fatie_id);
		// The first data row sits after any header views, hence the offset.
		View row = list.getChildAt(list.getHeaderViewsCount());
		// The more button is tapped before the action buttons in the same row are clicked.
		row.findViewById(R.id.flea_market_mine_bnt_more).performClick();
		row.findViewById(R.id.flea_mine_item_btn_modify).performClick();
		// The editor is started for a result, so its intent comes from the for-result queue. It is
		// reused below to route the result back.
		Intent edit = shadowOf(shown.get()).getNextStartedActivityForResult().intent;
		EditPostAct act = start(EditPostAct.class, edit);
		EditText content = act.findViewById(R.id.flea_editor_endit_content_id);
		waitFor(() -> content.getText().length() > 0);
		assertEquals("骑了半年的自行车，九成新", content.getText().toString());
		// The stored price 200 shows with one decimal place.
		assertEquals("200.0", ((TextView) act.findViewById(R.id.publish_goods_price_id)).getText().toString());

		((EditText) act.findViewById(R.id.flea_editor_endit_title_id)).setText("八成新自行车");
		content.setText("骑了一年的自行车，八成新，送车锁");
		((EditText) act.findViewById(R.id.publish_goods_price_id)).setText("150");
		act.findViewById(R.id.include_head_btn_publish).performClick();
		waitFor(act::isFinishing);

		assertEquals("八成新自行车", FleaServer.trade(id).topic.title);
		assertEquals("骑了一年的自行车，八成新，送车锁", FleaServer.trade(id).content);
		assertEquals(150, FleaServer.trade(id).price, 0.001);
		// Robolectric does not return the result by itself. The editor's result code and data are
		// handed to my posts, which must then show the new title.
		shadowOf(shown.get()).receiveResult(edit, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
		waitFor(() -> titles(list).equals(List.of("八成新自行车")));
	}

	@Test
	public void comingBackToMyPostsRepeatsNoRow() {
		// Eleven posts are seeded so the list holds many rows before the screen is hidden and
		// shown again.
		for (int i = 1; i <= 11; i++) {
			postTrade(10001, 8660, 26, 1, "自行车" + i, "骑了半年的自行车，九成新", 200);
		}
		signIn(10001);
		ListView list = openList(R.id.phone_ace_layout_my_fatie_id);
		int rows = list.getCount();
		// A full pause-to-resume cycle runs the screen's lifecycle. The count must match the
		// earlier one, so nothing may be appended to the rows already shown.
		shown.pause().stop().restart().start().resume();
		// Waits for the loading dialog to close before the rows are counted.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(rows, list.getCount());
	}

	@Test
	public void closeAndDeleteChangeTheTradeAfterConfirming() {
		int id = postTrade(10001, 8660, 26, 1, "九成新自行车", "骑了半年的自行车，九成新", 200);
		signIn(10001);
		ListView list = openList(R.id.phone_ace_layout_my_fatie_id);
		View row = list.getChildAt(list.getHeaderViewsCount());
		row.findViewById(R.id.flea_market_mine_bnt_more).performClick();

		row.findViewById(R.id.flea_mine_item_btn_jietie).performClick();
		Dialog box = confirm();
		waitFor(() -> !box.isShowing());
		// After confirming, the trade's tstate on the server reads 2.
		assertEquals(2, FleaServer.trade(id).topic.tstate);

		// Delete is clicked in the same row, still laid out after the close. Once the server marks
		// the trade deleted, the row leaves the list.
		row.findViewById(R.id.flea_mine_item_btn_delete).performClick();
		confirm();
		waitFor(() -> FleaServer.trade(id).deleted);
		waitFor(() -> titles(list).isEmpty());
	}

	/** Opens 我的 and taps a list tile; returns the list once it has loaded. */
	private ListView openList(int tile) {
		MyselfAct me = start(MyselfAct.class, new Intent());
		me.findViewById(tile).performClick();
		shown = Robolectric.buildActivity(MyListAct.class, shadowOf(me).getNextStartedActivity()).setup();
		MyListAct act = shown.get();
		ListView list = ((PullToRefreshListView) act.findViewById(R.id.phone_mine_collect_list_id)).getRefreshableView();
		// Waits until the list has more items than its headers and footers, meaning at least one
		// data row. It then idles so the rows are laid out.
		waitFor(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		idle();
		return list;
	}

	/**
	 * Rows without the description view, such as headers and footers, are skipped.
	 */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.market_goods_description);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/**
	 * Asserts that the latest dialog is showing and taps its OK button. It returns the dialog so a
	 * caller can wait for it to close.
	 */
	private static Dialog confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_box_ok).performClick();
		return dialog;
	}
}
