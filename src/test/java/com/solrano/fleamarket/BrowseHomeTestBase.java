package com.solrano.fleamarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.data.RlyOperate;
import com.solrano.sjgslib.data.TopicOperate;


import java.util.ArrayList;
import java.util.List;

import stubs.server.FleaServer;

/** Browsing from the city home: list and posting helpers. */
public abstract class BrowseHomeTestBase extends FleaTestBase {

	protected static ListView list(Activity act, int id) {
		return ((PullToRefreshListView) act.findViewById(id)).getRefreshableView();
	}

	/** The titles of the trades a list holds, in order. */
	protected static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof TopicBean) {
				out.add(((TopicBean) item).title);
			}
		}
		return out;
	}

	/** Lays the whole list out and reports it scrolled to rest at its end, as a fling to the bottom does. */
	protected static void scrollToEnd(ListView lv) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 100000);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the list down from its top and lets go, as a finger pulling to refresh. */
	protected static void pull(View ptr) {
		long t = android.os.SystemClock.uptimeMillis();
		float[] ys = {10, 40, 120, 300, 600, 600};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0);
			ptr.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The row view of the trade with this title (after the list is laid out). */
	protected static View row(ListView lv, String title) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (texts(lv.getChildAt(i)).contains(title)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title + " in " + texts(lv));
	}

	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Posts a trade at a given place through the app's own TopicOperate, as that user. */
	protected int postAt(int userid, String city, String district, double lng, double lat, String title) {
		String lxt = UserBean.lxt;
		UserBean.lxt = FleaServer.user(userid).lxt;
		try {
			return new TopicOperate(app).WriteSclubTopic(0, "广东省", city, district, 26, 1, "", "", 50, title, title,
					String.valueOf(lng), String.valueOf(lat), city + district, "", "", "", "", "", "", 0, "").topic.topicid;
		} finally {
			UserBean.lxt = lxt;
		}
	}

	/** Replies to a trade through the app's own RlyOperate, as that user, a moment after the posts before it. */
	protected void reply(int userid, int topicid, String content) {
		String lxt = UserBean.lxt;
		UserBean.lxt = FleaServer.user(userid).lxt;
		try {
			Thread.sleep(2); // the server keeps times in milliseconds
			new RlyOperate(app).WriteRly(topicid, 0, content, "", "", "", "", "");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		} finally {
			UserBean.lxt = lxt;
		}
	}
}
