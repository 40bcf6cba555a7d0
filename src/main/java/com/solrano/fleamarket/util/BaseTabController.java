/*
 * Base class for tab controllers tied to a BaseActivity. The constructor stores the activity as
 * both act and context, and subclasses override the empty init, showView and showError() hooks.
 * refreshView compares the remembered forum id with the current one and sets isForumChange. The
 * class also builds a fixed-size thread pool, adds a loading footer to a ListView, and shows or
 * hides an error layout whose views subclasses must assign.
 */
package com.solrano.fleamarket.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.utils.UPreference;
import com.solrano.fleamarket.BaseActivity;
import com.solrano.fleamarket.BaseApplication;
import com.solrano.lexunspecalwindow.customerview.BottomLinearLayout;
import com.solrano.sendtopic.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 标签页控制器基类
 */
public class BaseTabController {
	
	protected BaseActivity act;
	protected Context context;
	
	/** 提示语 */
	protected View error_layout;
	protected ImageView error_image;
	protected TextView error_text;
	protected BaseActivity.ClickErrorLayout clickerrorLayout;

	/** 是否换了论坛了 */
	protected boolean isForumChange = false;
	/**
	 * Forum id seen at the last refresh. 0 means none yet, so the first refresh always reports a
	 * change.
	 */
	protected int currentForumId;
	
	public boolean isShowView = false;
	
	
	/*线程池啊*/
	protected ExecutorService pool;


	/**
	 * Leaves act and context null. showError(int ...) and judgeIsForumChage dereference act, so a
	 * subclass using this constructor must set act before calling them.
	 */
	public BaseTabController(){
		
	}

	public BaseTabController(BaseActivity _act){
		act = _act;
		context = act;
	}
	
	/**
	 * 初始化数据
	 */
	protected void initDatas(){
		
	}
	
	/**
	 * 初始化界面
	 */
	protected void initViews(){
		
	}
	
	/**
	 * 初始化事件
	 */
	protected void initEvents(){
		
	}
	
	/**
	 * 刷新界面
	 */
	protected void refreshView() {
		// The public path always runs the forum check. The private overload with false does
		// nothing at all.
		refreshView(true);
	}
	
	private void refreshView(boolean judgeForum){
		if(judgeForum){
			judgeIsForumChage();
		}
	}
	
	public void showView(){
		
	}

	/**
	 * 判断是否换了分会场的函数
	 */
	private void judgeIsForumChage(){
		// The stored "cid" preference wins, and 0 falls back to BaseApplication.currentForumId.
		// Example: remembered id 5 and cid 7 give isForumChange true and store 7; the next refresh
		// with cid still 7 gives false.
		int thisForumId = UPreference.getInt(act, "cid", 0);
		if(thisForumId == 0){
			thisForumId = BaseApplication.currentForumId;
		}
		
		// A remembered id of 0 forces a change even when the new id is also 0.
		if((currentForumId == 0)||(thisForumId != currentForumId)){
			isForumChange = true;
			currentForumId = thisForumId;
			
		}else{
			isForumChange = false;
		}
	}
	
	public void initPool(){
		// The default pool has three threads.
		initPool(3);
	}

	protected void initPool(int threadtnum){
		
		// Core and maximum sizes are equal, so at most threadtnum tasks run at once. Extra tasks
		// wait in the unbounded queue in submission order.
		pool = new ThreadPoolExecutor(threadtnum, threadtnum,
				0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardOldestPolicy());
		
	}
	
	
	/**
	 * 设置页脚的View,有加载更多
	 * 
	 * @param listview
	 * @return 页脚View,失败时为null
	 */
	public BottomLinearLayout setBottomView(ListView listview){
		BottomLinearLayout bottomview = null;
		if(listview != null){
			try {
				// Any exception is swallowed and whatever was assigned so far is returned. The
				// result is null when listview is null or inflation fails.
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				bottomview = (BottomLinearLayout) inflater.inflate(R.layout.flea_market_loading, null);

				bottomview.showBottomNext(null);
				listview.addFooterView(bottomview);
			} catch (Exception e) {
			}
		}
		return bottomview;
	}
	
	protected void showError(){
		
	}
	
	/**
	 * 设置点击无数据时的刷新监听
	 * @param _clickerrorLayout
	 */
	protected void setClickErrorLayoutListener(BaseActivity.ClickErrorLayout _clickerrorLayout){
		clickerrorLayout = _clickerrorLayout;
	}
	/**
	 * 显示错误提示
	 * @param tip
	 */
	protected void showError(String tip) {
		// Both views must have been assigned by a subclass; otherwise the call does nothing.
		if (error_layout != null && error_text != null) {
			error_layout.setVisibility(View.VISIBLE);
			error_text.setText(tip);
		}
	}
	
	protected void showError(int resId) {
		showError(act.getString(resId));
	}
	
	protected void showError(int resId,boolean showimage,int resid) {
		showError(act.getString(resId),showimage,resid);
	}
	
	
	protected void showError(String tip,boolean showimage,int resid) {
		if (error_layout != null && error_text != null) {
			error_layout.setVisibility(View.VISIBLE);
			error_text.setText(tip);
		}
	}
	
	protected void hideError() {
		if (error_layout != null) {
			// GONE also frees the space the layout took.
			error_layout.setVisibility(View.GONE);
		}
	}

	

}
