/*
 * Holds a topic's attachment list, optionally filtered to images, and rewrites image URLs between
 * size folders. setList copies the input into a fresh list, and filter then edits each entry's
 * actpath and prevpath in place. The static helpers convert a single URL to the 300 size or back
 * to ori.
 */
package com.solrano.fleamarket.bean;

import android.text.TextUtils;

import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.sjgslib.bean.TopicExBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicAttachsInfo  implements Serializable{
	private List<TopicExBean> list;
	private boolean onlyImage = false;
	public TopicAttachsInfo(){
		 
	}
	public TopicAttachsInfo(boolean _onlyimage){
		 onlyImage = _onlyimage;
	}
	
	public void setList(List<TopicExBean> _list){
		list = new ArrayList<TopicExBean>();
		if(_list != null && _list.size() > 0){
			for(int i = 0;i<_list.size();i++){
				TopicExBean mo = _list.get(i);
				// With onlyImage set, only entries whose exfiletype SystemUtil.isImageExt accepts
				// are kept; otherwise every entry is copied. A null input gives an empty list, not
				// null.
				if(!onlyImage||(onlyImage && SystemUtil.isImageExt(mo.exfiletype))){
					list.add(mo);
					
				}
			}
		}
	}
	
	public void filter(){
		if(list != null && list.size() > 0){
			for(int i = 0;i<list.size();i++){
				TopicExBean mo = list.get(i);
				// actpath only moves from /ori/ to /300/, so x/566/y.jpg is left as it is; an
				// empty prevpath then becomes actpath with any size folder set to /300/, which
				// here gives x/300/y.jpg.
				Pattern p = Pattern.compile("(/ori/|/566/|/300/|/180/|/80/)");
				Matcher m =  p.matcher(mo.actpath);
				if(m.find()){
					mo.actpath = mo.actpath.replace("/ori/", "/300/");
					if (TextUtils.isEmpty(mo.prevpath)&&!TextUtils.isEmpty(mo.actpath)) {
						mo.prevpath = mo.actpath.replaceAll("(/ori/|/566/|/300/|/180/|/80/)", "/300/");
					}
				}
			}
		}
	}
	
	public List<TopicExBean> getList(){
		return list;
	}
	
	/**
	 * 将图片url转换成小图（300）
	 * 
	 * @param url
	 * @return
	 */
	public static String changeToSmallImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			url = url.replace("/ori/", "/300/");
			url = url.replace("/566/", "/300/");
			url = url.replace("/act/", "/prev/");
			// Only /prev/ URLs are lowercased and have their extension set to jpg; for example
			// h/act/ori/A.PNG becomes h/prev/300/a.jpg.
			if (url.contains("/prev/")) {
				url = url.toLowerCase();
				url = url.replaceAll("(?u).png", ".jpg");
				url = url.replaceAll("(?u).bmp", ".jpg");
				url = url.replaceAll("(?u).jpeg", ".jpg");
			}
		}
		return url;
	}
	
	/**
	 * 将图片url转换成原图（ori）
	 * 
	 * @param url
	 * @return
	 */
	public static String changeToBigImage(String url) {
		// A null url throws here, whereas changeToSmallImage returns it unchanged.
		url = url.replaceAll("(/566/|/300/|/180/|/80/)", "/ori/");
		url = url.replace("/prev/", "/act/");
		return url;
	}
}
