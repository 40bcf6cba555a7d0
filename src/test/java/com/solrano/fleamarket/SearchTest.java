/*
 * Keyword search from the home search box, tested through SearchIndexAct: results filtered by
 * keyword, the keyword saved to a local history table, history rows that re-run the search, and a
 * footer that clears the history. It also checks paging with a first page of twelve results and
 * the no-hit message. Forum search is reached from the forum list's location screen and opens the
 * home screen for the chosen forum. The @Before empties the history table, so saved() counts only
 * this test's keywords.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.cache.SQLAdapter;
import com.solrano.sjgslib.cache.SearchRecordAdo;

import org.junit.Before;
import org.junit.Test;

/** Keyword search with its history (home search box); forum search (切换位置's search box). */
public class SearchTest extends FleaTestBase {

	@Before
	public void noHistory() {
		SQLAdapter.getInstance(app).getWriteDatabase().delete("t_searchrecord", null, null);
	}

	@Test
	public void keywordSearchKeepsItsHistory() {
		postTrade(10001, 8657, 26, 1, "出售九成新山地车", "山地车一辆", 300);
		postTrade(10002, 8657, 26, 1, "旧书一箱", "教材", 20);
		SearchIndexAct act = openSearch();
		// Only the first trade's title contains the keyword, so the second trade must not be
		// listed.
		search(act, "山地车");
		View results = act.findViewById(R.id.lay1_listview);
		waitFor(() -> texts(results).contains("出售九成新山地车"));
		assertFalse(texts(results).contains("旧书一箱"));
		// The keyword is saved after the results appear and possibly off the main thread, so the
		// count is awaited rather than read once.
		waitFor(() -> saved() == 1);

		SearchIndexAct again = openSearch();
		ListView history = again.findViewById(R.id.view_history);
		waitFor(() -> texts(history).contains("山地车"));
		// A history row's button fills the search box with its keyword and runs the search again.
		history.getChildAt(0).findViewById(R.id.phone_ace_layout_switch_id).performClick();
		assertEquals("山地车", ((EditText) again.findViewById(R.id.search_head_results)).getText().toString());
		View results2 = again.findViewById(R.id.lay1_listview);
		waitFor(() -> texts(results2).contains("出售九成新山地车"));

		history.getChildAt(history.getChildCount() - 1).performClick(); // the clear footer
		waitFor(() -> saved() == 0);
		assertFalse(texts(history).contains("山地车"));
	}

	/** The last page ends the list (no request past it); a keyword with no hits says so and lists nothing. */
	@Test
	public void lastPageAndNoHits() {
		// Thirteen trades are one more than the first page's twelve, so the second page holds one
		// row and is the last.
		for (int i = 0; i < 13; i++) postTrade(10001, 8657, 26, 1, "自行车" + i, "八成新", 100);
		SearchIndexAct act = openSearch();
		search(act, "自行车");
		ListView lv = ((PullToRefreshListView) act.findViewById(R.id.lay1_listview)).getRefreshableView();
		waitFor(() -> rows(lv) == 12);
		int footers = lv.getFooterViewsCount();
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 13);
		// Once the last page arrives the list loses one footer, its loading footer.
		assertEquals(footers - 1, lv.getFooterViewsCount());
		search(act, "电冰箱");
		View root = act.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("抱歉,没有找到记录"));
		assertFalse(texts(root).contains("自行车12"));
	}

	@Test
	public void forumSearchOpensTheForum() {
		IndexAct home = start(IndexAct.class, new Intent(app, IndexAct.class));
		home.findViewById(R.id.fjtz_btn_to_forum).performClick();
		TradelistAct list = start(TradelistAct.class, shadowOf(home).getNextStartedActivity());
		list.findViewById(R.id.include_head_btn_add).performClick();
		TradeFilterLocationAct loc = start(TradeFilterLocationAct.class, shadowOf(list).getNextStartedActivity());
		loc.findViewById(R.id.ace_edit_search_type_id).performClick();
		SearchAct act = start(SearchAct.class, shadowOf(loc).getNextStartedActivity());
		search(act, "深圳");
		ListView lv = act.findViewById(R.id.search_key_word_list);
		waitFor(() -> texts(lv).contains("深圳跳蚤"));
		lv.getChildAt(0).findViewById(R.id.phone_ace_layout_switch_id).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(DefaultAct.class.getName(), next.getComponent().getClassName());
		// The forum row passes its id and an order value to DefaultAct as extras.
		assertEquals(8646, next.getIntExtra("forumid", 0));
		assertEquals(2, next.getIntExtra("orderby", 0));

		search(act, " "); // the server refuses a blank name with its message
		View root = act.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("请输入版块名称"));
		assertFalse(texts(root).contains("深圳跳蚤")); // the earlier rows are gone, not left to tap
	}

	/** The saved keywords; -1 while the app's own thread has the database closed under us. */
	private int saved() {
		// Each read uses a new SearchRecordAdo. While another thread has the database closed the
		// read throws IllegalStateException, and the -1 returned then matches no expected count,
		// so waitFor just tries again.
		try {
			return new SearchRecordAdo(app).getAllSearchRecord(2).size();
		} catch (IllegalStateException e) {
			return -1;
		}
	}

	private SearchIndexAct openSearch() {
		IndexAct home = start(IndexAct.class, new Intent(app, IndexAct.class));
		home.findViewById(R.id.fjtz_ind_ss_id).performClick();
		return start(SearchIndexAct.class, shadowOf(home).getNextStartedActivity());
	}

	private static void search(android.app.Activity act, String keyword) {
		((EditText) act.findViewById(R.id.search_head_results)).setText(keyword);
		act.findViewById(R.id.flea_shoot_btn_search_id).performClick();
	}

	private static int rows(ListView lv) {
		// The list's adapter is a HeaderViewListAdapter around the results, so only the wrapped
		// adapter counts result rows; before the first results arrive there is no adapter and the
		// count is 0.
		return lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Shows the whole list, as scrolled to its end, and lets it come to rest. */
	private static void scrollToEnd(ListView lv) {
		// A layout of 480 by 100000 pixels puts every row on screen, so the last visible position
		// is the last item.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 100000);
		// Reporting an idle scroll state to the list's own scroll listener is what makes it check
		// for the end and load the next page.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
