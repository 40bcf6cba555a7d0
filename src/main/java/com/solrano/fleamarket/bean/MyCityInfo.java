/*
 * Record of a forum id and name with its province, city and district; the constructor's id
 * parameter fills forumid.
 */
package com.solrano.fleamarket.bean;

public class MyCityInfo {
	public int forumid;
	public String forumname;
	public String province;
	public String city;
	public String district;
	public MyCityInfo(int id,String _forumnamne,String _province,String _city,String _district){
		forumid = id;
		forumname = _forumnamne;
		province = _province;
		city = _city;
		district = _district;
	}
}
