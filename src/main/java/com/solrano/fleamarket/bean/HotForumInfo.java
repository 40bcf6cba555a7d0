/*
 * Record of a forum id and name with its province, city and district, all set once by the
 * constructor.
 */
package com.solrano.fleamarket.bean;

public class HotForumInfo {
	public int id;
	public String forumname;
	public String province;
	public String cityname;
	public String district;
	public HotForumInfo(int _id,String _forumname,String _province,String _cityname,String _district){
		forumname = _forumname;
		id = _id;
		province = _province;
		cityname = _cityname;
		district = _district;		
	}
}
