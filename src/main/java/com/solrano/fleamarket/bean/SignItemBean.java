/*
 * Serializable entry with a flag, a title and outmsg; the constructor overwrites all three default
 * values.
 */
package com.solrano.fleamarket.bean;

import java.io.Serializable;

public class SignItemBean implements Serializable{
	public boolean flag = false;
	public String title = "";
	public String outmsg = "";
	public SignItemBean(boolean _flag,String _title,String _outmsg){
		flag = _flag;
		title = _title;
		outmsg = _outmsg;
	}
}
