/*
 * Covers choosing where trades are browsed from, and how they are filtered and sorted. The areas
 * tested are the location picker and its map search, the city entries, the filter screen with
 * type, category and publish-time order, and the category cache. Screens are chained the way the
 * app chains them: next checks each tap's started intent for its target class, then starts that
 * class by hand. This lets one test walk through list, picker, map and tabs in order. Trades are
 * seeded with coordinates through postAt or by forum through postTrade. The expected row order
 * shows whether a list is sorted by distance or by time.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solrano.fleamarketfs.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Switching the place or city browsed; filtering and sorting the trades. */
public class LocationAndFilterTest extends BrowseHomeTestBase {

	/**
	 * Takes the intent the given activity started next, asserts its target class, and starts that
	 * class with it. The intent is consumed, so a second call on the same activity sees the
	 * following launch.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** A finger tap on the middle of a view. */
	private static void tapMiddle(View v) {
		// Down and up share one point and are 50 ms apart, so together they read as a short tap
		// rather than a drag or long press. idle then lets the view's handlers run.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		idle();
	}

	@Test
	public void aPlacePickedOnTheMapListsTheTradesNearestIt() {
		postAt(10003, "茂名市", "茂南区", 110.9367, 21.6595, "湖边的渔具"); // at 好心湖公园
		postAt(10002, "茂名市", "茂南区", 110.9213, 21.6653, "广场旁的书桌"); // at 人民广场, near the user
		TradelistAct nearby = start(TradelistAct.class, new Intent(app, TradelistAct.class));
		ListView lv = list(nearby, R.id.activity_vicinity_list);
		waitFor(() -> rows(lv).size() == 2);
		// Seen from the user's position, the desk by the square is nearer, so it comes first.
		assertEquals(Arrays.asList("广场旁的书桌", "湖边的渔具"), rows(lv));

		nearby.findViewById(R.id.include_head_btn_add).performClick();
		TradeFilterLocationAct where = next(nearby, TradeFilterLocationAct.class);
		// Before any map choice, the picker names the user's current place.
		assertEquals("油城五路", text(where, R.id.zhantai_icon));
		where.findViewById(R.id.flea_btn_find_location_on_map).performClick();
		ChooseLocationAct map = next(where, ChooseLocationAct.class);
		((EditText) map.findViewById(R.id.include_title_location_et)).setText("好心湖");
		map.findViewById(R.id.include_head_btn_search).performClick();
		idle();
		// After the search, the tap in the middle of the map picks the spot whose full address the
		// next assertion checks.
		tapMiddle(map.findViewById(R.id.flea_market_location_map));
		assertEquals("广东省茂名市茂南区迎宾一路6号", text(map, R.id.flea_search_location_id));
		map.findViewById(R.id.flea_search_location_yes).performClick();
		// Confirming starts DefaultAct only after a background step, so the test waits for a
		// started intent before next takes it.
		waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		DefaultAct tabs = next(map, DefaultAct.class);
		// The static field keeps only the street part of the full address shown above.
		assertEquals("迎宾一路6号", ChooseLocationAct.FiterTopicLastLocation);

		TradelistAct there = start(TradelistAct.class, shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		ListView lv2 = list(there, R.id.activity_vicinity_list);
		waitFor(() -> rows(lv2).size() == 2);
		// Measured from the chosen spot, the order flips and the lakeside tackle is now nearest.
		assertEquals(Arrays.asList("湖边的渔具", "广场旁的书桌"), rows(lv2));
	}

	@Test
	public void theListEntriesOpenMyPositionMyCityAndACityForum() {
		postAt(10002, "深圳市", "南山区", 113.93, 22.53, "深圳的相机");
		postTrade(10002, 8660, 26, 1, "茂名的单车", "九成新", 100);
		postAt(10002, "佛山市", "禅城区", 113.12, 23.02, "佛山的沙发");
		TradelistAct nearby = start(TradelistAct.class, new Intent(app, TradelistAct.class));
		// Of the three seeded trades, only one is listed here, so the list holds a single row
		// before the picker opens.
		waitFor(() -> rows(list(nearby, R.id.activity_vicinity_list)).size() == 1);
		nearby.findViewById(R.id.include_head_btn_add).performClick();
		TradeFilterLocationAct where = next(nearby, TradeFilterLocationAct.class);
		ListView cities = (ListView) where.findViewById(R.id.fleat_cutover_location_list_id);
		// Makes the shadow list build its rows, so the entries can be found by their text.
		shadowOf(cities).populateItems();

		// 我的位置 starts a list for the user's point with orderby 0. Its intent is only inspected
		// here, not started.
		row(cities, "我的位置").findViewById(R.id.phone_ace_layout_switch_id).performClick();
		Intent mine = shadowOf(where).getNextStartedActivity();
		assertEquals(21.66, mine.getDoubleExtra("lat", 0), 1e-9);
		assertEquals("油城五路", mine.getStringExtra("title"));
		assertEquals(0, mine.getIntExtra("orderby", -1));

		System.setProperty("baidu.location.lat", "22.53"); // the user has since gone to 深圳
		System.setProperty("baidu.location.lng", "113.93");
		System.setProperty("baidu.location.city", "深圳市");
		System.setProperty("baidu.location.district", "南山区");
		// The location properties changed above do not change what this entry opens. It still
		// lists 茂名's forum and title.
		row(cities, "我的城市").findViewById(R.id.phone_ace_layout_switch_id).performClick();
		TradelistAct myCity = next(where, TradelistAct.class);
		waitFor(() -> rows(list(myCity, R.id.activity_vicinity_list)).size() > 0);
		assertEquals(Collections.singletonList("茂名的单车"), rows(list(myCity, R.id.activity_vicinity_list)));
		assertEquals("茂名跳蚤", text(myCity, R.id.include_head_text_loction));

		// A named city forum lists only its own trade, here the one posted at 深圳's coordinates.
		row(cities, "深圳跳蚤").findViewById(R.id.phone_ace_layout_switch_id).performClick();
		TradelistAct shenzhen = next(where, TradelistAct.class);
		ListView lv = list(shenzhen, R.id.activity_vicinity_list);
		waitFor(() -> rows(lv).size() > 0);
		assertEquals(Collections.singletonList("深圳的相机"), rows(lv));
		assertEquals("深圳跳蚤", text(shenzhen, R.id.include_head_text_loction));

		IndexAct home = start(IndexAct.class, new Intent(app, IndexAct.class)); // home's 佛山跳蚤 opens 佛山 still
		home.findViewById(R.id.fjtz_btn_to_forum).performClick();
		ListView foshan = list(next(home, TradelistAct.class), R.id.activity_vicinity_list);
		waitFor(() -> rows(foshan).size() > 0);
		assertEquals(Collections.singletonList("佛山的沙发"), rows(foshan));
	}

	/** From a city forum's list, which has no place of its own, the map starts where the user is. */
	@Test
	public void theMapFromAForumListStartsAtTheUser() {
		// A forum list started with only a forumid and no position of its own.
		TradelistAct forum = start(TradelistAct.class, new Intent(app, TradelistAct.class).putExtra("forumid", 8657));
		forum.findViewById(R.id.include_head_btn_add).performClick();
		TradeFilterLocationAct where = next(forum, TradeFilterLocationAct.class);
		where.findViewById(R.id.flea_btn_find_location_on_map).performClick();
		ChooseLocationAct map = next(where, ChooseLocationAct.class);
		((EditText) map.findViewById(R.id.include_title_location_et)).setText("人民广场");
		map.findViewById(R.id.include_head_btn_search).performClick();
		idle();
		// The search must not end in the no-result toast that the next test expects for a place
		// that cannot be found.
		assertNotEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.flea_search_location_yes).performClick();
		waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		// The value is the same 21.66 latitude that the 我的位置 entry sends in the test above.
		assertEquals(21.66, shadowOf(map).getNextStartedActivity().getDoubleExtra("lat", 0), 1e-6);
	}

	@Test
	public void aMapSearchThatFindsNothingSaysSo() {
		// from 3, with an explicit lat and lon, opens the map directly without going through the
		// picker.
		Intent in = new Intent(app, ChooseLocationAct.class).putExtra("from", 3).putExtra("lat", 21.66).putExtra("lon", 110.92);
		ChooseLocationAct map = start(ChooseLocationAct.class, in);
		((EditText) map.findViewById(R.id.include_title_location_et)).setText("天河城");
		map.findViewById(R.id.include_head_btn_search).performClick();
		idle();
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void filteringByTypeAndCategoryListsOnlyThoseTrades() {
		// The rows expected below tie the third argument to buying or selling and the fourth to
		// the category. 求购 yields only the trade with 25, and 电脑办公 yields both trades with 2.
		postTrade(10002, 8660, 26, 1, "出售手机", "九成新", 500);
		postTrade(10002, 8660, 25, 2, "求购电脑", "要好的", 1000);
		postTrade(10003, 8660, 26, 2, "出售显示器", "无坏点", 300);
		TradelistAct trades = start(TradelistAct.class, new Intent(app, TradelistAct.class).putExtra("forumid", 8660));
		waitFor(() -> rows(list(trades, R.id.activity_vicinity_list)).size() == 3);
		trades.findViewById(R.id.head_btn_filter_id).performClick();
		TradeFilterAct filter = next(trades, TradeFilterAct.class);
		// When the filter is opened from a forum list, ordering by distance is hidden.
		assertEquals(View.GONE, filter.findViewById(R.id.flea_market_order_by_distance).getVisibility());

		filter.findViewById(R.id.flea_market_filter_to_buy_id).performClick();
		// The filter screen stays open after starting a search, so the same filter instance is
		// tapped again below.
		TradelistSearchAct wanted = next(filter, TradelistSearchAct.class);
		ListView lv = list(wanted, R.id.flea_market_look_over_filter_list);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(Collections.singletonList("求购电脑"), rows(lv));
		assertEquals("求购", text(wanted, R.id.include_head_title_normal));

		filter.findViewById(R.id.flea_market_filter_to_type_id).performClick();
		CategoryAct cats = next(filter, CategoryAct.class);
		ListView cl = (ListView) cats.findViewById(R.id.flea_market_goods_classification_list);
		waitFor(() -> cl.getAdapter() != null);
		shadowOf(cl).populateItems();
		row(cl, "电脑办公").findViewById(R.id.id_ly_category_item).performClick();
		// Picking a category finishes the category screen, and the results are started from it.
		assertTrue(cats.isFinishing());
		TradelistSearchAct computers = next(cats, TradelistSearchAct.class);
		ListView lv2 = list(computers, R.id.flea_market_look_over_filter_list);
		waitFor(() -> lv2.getAdapter() != null);
		// The monitor leads because it was posted after the computer request.
		assertEquals(Arrays.asList("出售显示器", "求购电脑"), rows(lv2));
		assertEquals("电脑办公", text(computers, R.id.include_head_title_normal));
	}

	@Test
	public void sortingByPublishTimeReordersTheForumList() {
		int first = postTrade(10002, 8660, 26, 1, "先发的", "a", 1);
		postTrade(10003, 8660, 26, 1, "后发的", "b", 1);
		// The reply bumps the first trade, so in the default order it comes ahead of the later
		// post.
		reply(10001, first, "顶");
		TradelistAct trades = start(TradelistAct.class, new Intent(app, TradelistAct.class).putExtra("forumid", 8660));
		ListView lv = list(trades, R.id.activity_vicinity_list);
		waitFor(() -> rows(lv).size() == 2);
		assertEquals(Arrays.asList("先发的", "后发的"), rows(lv)); // newest reply first

		trades.findViewById(R.id.head_btn_filter_id).performClick();
		TradeFilterAct filter = next(trades, TradeFilterAct.class);
		filter.findViewById(R.id.flea_market_order_by_pubtime).performClick();
		// Choosing an order returns through DefaultAct instead of reopening the list directly. The
		// sorted list is therefore taken from the current tab.
		DefaultAct tabs = next(filter, DefaultAct.class);
		TradelistAct sorted = start(TradelistAct.class, shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		ListView lv2 = list(sorted, R.id.activity_vicinity_list);
		waitFor(() -> rows(lv2).size() == 2);
		assertEquals(Arrays.asList("后发的", "先发的"), rows(lv2));
	}

	@Test
	public void categoriesReadOnceAreKeptForWhenTheServerIsAway() {
		CategoryAct cats = start(CategoryAct.class, new Intent(app, CategoryAct.class).putExtra("from", 1));
		ListView cl = (ListView) cats.findViewById(R.id.flea_market_goods_classification_list);
		waitFor(() -> cl.getAdapter() != null);
		// The server is stopped after the first read, so the second screen can only fill from what
		// was kept then.
		serverDown();
		CategoryAct again = start(CategoryAct.class, new Intent(app, CategoryAct.class).putExtra("from", 1));
		ListView cl2 = (ListView) again.findViewById(R.id.flea_market_goods_classification_list);
		waitFor(() -> cl2.getAdapter() != null);
		// All ten categories come from the kept copy.
		assertEquals(10, cl2.getAdapter().getCount());
	}

	@Test
	public void categoriesThatCannotBeReadLeaveTheErrorToRetry() {
		// Nothing has been read before and the server is down, so no categories can show.
		serverDown();
		CategoryAct cats = start(CategoryAct.class, new Intent(app, CategoryAct.class).putExtra("from", 1));
		waitFor(() -> cats.findViewById(R.id.loading_error).getVisibility() == View.VISIBLE);
		// The error view is left for the user to tap, and the loading dialog must not stay open
		// over it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCategoryWithNoTradesListsNothing() {
		postTrade(10002, 8660, 26, 1, "出售手机", "九成新", 500);
		// categoryid 9 matches none of the seeded trades, whose fourth argument is 1.
		Intent in = new Intent(app, TradelistSearchAct.class).putExtra("forumid", 8660).putExtra("categoryid", 9).putExtra("title", "交通工具");
		TradelistSearchAct none = start(TradelistSearchAct.class, in);
		ListView lv = list(none, R.id.flea_market_look_over_filter_list);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(Collections.emptyList(), rows(lv));
		// An empty result keeps the list visible and the error view hidden. This tells an empty
		// category apart from a failed read.
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.loading_error).getVisibility());
	}
}
