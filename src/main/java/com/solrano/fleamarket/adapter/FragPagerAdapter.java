/*
 * Supplies the ViewPager with one Fragment per page from a list the caller builds, so page i shows
 * list item i and the page count follows the list size.
 */
package com.solrano.fleamarket.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 区域交易各地区的页面, 每页一个 Fragment.
 */
public class FragPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public FragPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so getItem is never asked for a page.
		return list == null ? 0 : list.size();
	}
}
