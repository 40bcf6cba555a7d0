/*
 * Base row view for message lists: a LinearLayout holding its Context, with hooks for binding a
 * message against the previous one, updating status, and receiving a user id, a string and an
 * Activity. Every hook here does nothing and getPhotoView returns null, so subclasses override the
 * ones they need.
 */
package com.solrano.msglib.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.msglib.bean.InboxBean;

public class MessageBaseItem extends LinearLayout implements View.OnClickListener{

	public Context mContext ;
	/**
	 * 1000 * 60 * 5 = 300,000 ms, that is five minutes.
	 */
	public final long FixMillSec = 1000 * 60 * 5 ; 
	public MessageBaseItem(Context context) {
		
		super(context);
		mContext = context;
	}
	
	public MessageBaseItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public void onClick(View v) {
		
	}
	
	/**
	 * bindView
	 * function:用于显示组件的绑定
	 * @param item 当前显示的
	 * @param preItem 前一个显示的表项 
	 */
	public void bindView(InboxBean item,InboxBean preItem)
	{
		
	}
	
	/**
	 * updateStatus
	 * function:当状态改变的时候，需要更改对应的状态
	 */
	public void updateStatus(InboxBean item , TextView status,View messageBody)
	{
		
	}
	
	/**
	 * Returns null here; subclasses return their avatar view.
	 */
	public ImageView getPhotoView()
	{
		return null;
	}
	
	/**
	 * setmUserId
	 */
	public void setmUserId(int uid)
	{
		
	}
	
	/**
	 * setMlxt
	 */
	public void setMlxt(String lxt)
	{
		
	}
	/**
	 * setmActivity
	 * function:保存传入的activity上下文
	 */
	public void setmActivity(Activity activity)
	{
		
	}
	
}
