/*
 * Shows each RequestTabController's view as one ViewPager page. The view itself is the key object
 * for its page, so adding, matching and removing a page all use the same View instance.
 */
package com.solrano.fleamarket.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.fleamarket.util.RequestTabController;

import java.util.List;

/**
 * 买卖置换的标签页: 每页是一个 RequestTabController 的视图.
 */
public class TradeViewPagerAdapter extends PagerAdapter {
	private List<RequestTabController> list;

	public TradeViewPagerAdapter(List<RequestTabController> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view as the key object, so identity comparison is enough to
		// match a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// getView returns the controller's single view, not a new one. destroyItem must remove it
		// before it can be added to a container again.
		View view = list.get(position).getView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
