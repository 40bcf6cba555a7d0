/*
 * Page bean built on BasePageBean that adds a list of SignItemBean entries.
 */
package com.solrano.fleamarket.bean;

import com.solrano.sjgslib.pagebean.BasePageBean;

import java.util.List;

public class SignBean extends BasePageBean{
	public List<SignItemBean> list;
}
