/*
 * Groups fixed settings in nested holder classes: a developer-mode switch, intent action strings,
 * recording length limits, an upload size cap, message paging and timing values, and relative
 * storage folder names. Nothing here is instantiated; callers read the static fields directly.
 */
package com.solrano.msglib.view;

import android.net.ConnectivityManager;

import java.io.File;

public final class Constants {

	static public class Config{
		/** 是否为开发者模式  ，如果是，提供一些开发者选项，不应该暴露给普通用户权限 */
		public static final boolean DEVELOPER_MODE  = false ;
	}
	
	static public class Action{
		public static final String SolranoMessagemain = "com.android.solrano.action.MAIN";
		public static final String LookMessageAction = "com.android.solrano.view.message";
		public static final String LoadDataFinishAddAction = "com.android.solrano.loaddata.finish"; // 加载数据完成action
		/**
		 * Reuses the platform's connectivity-change broadcast action, so a receiver registered for
		 * this string hears network state changes.
		 */
		public static final String NO_WLAN_ACTION = ConnectivityManager.CONNECTIVITY_ACTION;
		public static final String SolranoMessaReceiver = "com.android.solrano.action.repeate";
		public static final String NewUserAddAction = "com.android.solrano.message.newUserAdded";
	}
	
	static public class MessageRecord
	{
		public static final long MaxRecordTime = (60 * 1000);//最长时间为1分钟
		public static final long MinRecordTime = 1000;//最短时间为1秒钟
	}
	
	static public class Upload
	{
		/**
		 * 100 * 1024 * 1024 = 104,857,600 bytes; the product is computed in int and fits below
		 * 2^31 before widening to long.
		 */
		public static final long MaxUpLoadSize = 100*1024*1024;
	}
	
	static public class SystemMessageNum
	{
		public static final int MessagePageSize = 10;
		/**
		 * 60,000 ms: the message items' bindView shows a new date header only when a message is
		 * more than this after the previous one.
		 */
		public static final long MaxShowDateTime = 60*1000;
		public static final int MaxSendMessageNum = 10;
		public static final long MessageRepeatTime = 60*1000;
		public static final int SystemMessageFriend = 9100;
	}
	
	/**
	 * Folder names are relative, with no leading separator, and nest by concatenation: the base
	 * folder, then messagedetail, then send or receive, then a media folder; on a '/' system the
	 * send photo path reads base/messagedetail/send/photo.
	 */
	static public class Path {
		public static final String SolranoBaseSdcardPath = "lexunmessage";
		
		public static final String SolranoBaseMessagePath = SolranoBaseSdcardPath+ File.separator +"messagedetail";
		public static final String SolranoBaseMessageSendPath = SolranoBaseMessagePath +  File.separator+"send";
		public static final String SolranoBaseMessageReceivePath = SolranoBaseMessagePath +  File.separator+"receive";
		
		public static final String SolranoBaseMessageSendRecordPath = SolranoBaseMessageSendPath +  File.separator+"record";
		public static final String SolranoBaseMessageReceiveRecordPath = SolranoBaseMessageReceivePath +  File.separator+"record";
		public static final String SolranoBaseMessageSendPhotoPath = SolranoBaseMessageSendPath +  File.separator+"photo";
		public static final String SolranoBaseMessageSendVideoPath = SolranoBaseMessageSendPath +  File.separator+"video";
		public static final String SolranoBaseMessageSendLocationPath = SolranoBaseMessageSendPath +  File.separator+"location";
		public static final String SolranoBaseMessageSendDoodlePath = SolranoBaseMessageSendPath +  File.separator+"doodle";
	}
}
