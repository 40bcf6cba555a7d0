/*
 * Groups a region with its topic list page and the list position currently shown for it.
 */
package com.solrano.fleamarket.bean;

import com.solrano.sjgslib.bean.SclubAreaBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

public class CityRegionBean {
	//地域
	public SclubAreaBean cityRegion;
	//主题贴
	public TopicListPageBean topicListPageBean;
	//当前位置
	public int position;
}
