package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.ClubBean;

import java.util.List;

/**
 * Clubs found by name.
 */
public class ClubListPageBean extends BasePageBean
{
	// 版块列表
	public List<ClubBean> list;
}
