/*
 * Keeps a static registry of running activities keyed by class name, so any code can look one up,
 * finish one or all, or return to the first page. add keeps the first activity registered under a
 * name. delete removes the entry and finishes its activity. close finishes activities but leaves
 * them in the map. goToFirstPage finishes every entry except the first page and one named
 * activity, then deletes those entries.
 */
package com.solrano.fleamarket.util;

import android.app.Activity;
import android.text.TextUtils;

import com.solrano.fleamarket.bean.RuntimeActInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CRuntime {
	private static Map<String ,RuntimeActInfo> actlist  = new HashMap<String, RuntimeActInfo>() ;	
	/**
	 * Empty until set, and goToFirstPage does nothing while it is empty.
	 */
	private static String firstPageClassName = "" ;
	
	public static void setFirstPageClassName(String classname)
	{
		firstPageClassName = classname  ;
	}

	/** 退出软件 */
	public static void exit(Activity act,int exitcode) {
		// close() finishes every registered activity, and System.exit then ends the process.
		act.finish() ;
		close();
		System.exit(exitcode) ;
	}

	public static void add(String classname ,Activity act) {
		// A duplicate name is ignored, so the earlier activity stays registered and the new one is
		// not.
		if(actlist.containsKey(classname)==false)
		{
			actlist.put(classname, new RuntimeActInfo(classname, act));
		}
	}

	public static void delete(String classname) {
		try
		{
			RuntimeActInfo info=actlist.remove(classname) ;
			if(info!=null){
				// An activity already finishing is not finished again.
				if(info.act!=null)
					if(!info.act.isFinishing())info.act.finish();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 清理到初始的界面
	 */
	public static void goToFirstPage(String noFinishActName){
		try{
		   if (actlist!=null&&actlist.size() > 0) {
		       RuntimeActInfo item = null;
		       if (!TextUtils.isEmpty(firstPageClassName)) {
		           List<String> aList = new ArrayList<String>();
			       // Names are collected and deleted after the loop, because delete removes from
			       // actlist and doing so during this iteration would throw
			       // ConcurrentModificationException.
			       for(Iterator<RuntimeActInfo> i=actlist.values().iterator();i.hasNext();){
			           item = i.next();
			           if (item != null) {
			               try {
			            	   if(firstPageClassName.equals(item.actname)) continue;
			            	   if (item.act != null) {
				            		// The named activity stays open and registered. A null name
				            		// matches nothing.
				            		if(item.actname.equals(noFinishActName)) continue;
				                    item.act.finish();
				                    aList.add(item.actname);
				               }
		            		
			               } catch (Exception e) {}
			           }
			       }
			       for (String key : aList) {
				       try{
				    	   if (!TextUtils.isEmpty(key)) {
				             // The activity is already finishing here, so delete only drops its
				             // entry.
				             delete(key);
				          }
				       }catch(Exception e) {}
			       }
	          }
		  }
		}catch(Exception e){
		  e.printStackTrace();
		}
	}


	public static Activity get(String classname){
		RuntimeActInfo info=actlist.get(classname) ;
		Activity act = null ;
		// Null for names never registered or already deleted.
		if(info!=null){act=info.act ;}
		return act ;
	}


	/** 关闭指定的页面, classname为空时关闭所有启动的页面 */
	public static void close(String classname){
		RuntimeActInfo item = null ;
		Activity act = null ;
		Set<String> setkey =  actlist.keySet() ;
		for (String key : setkey) {
			item = actlist.get(key);
			if(item!=null){
				act = item.act ;
				// A null or empty classname matches every entry. Entries stay in the map after
				// finish.
				if ((act!=null)&&(TextUtils.isEmpty(classname)||(item.actname.equals(classname)))){
					try {
						act.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
			}
		}
	}

	/** 关闭所有启动的页面 */
	public static void close(){
		close(null) ;
	}



}
