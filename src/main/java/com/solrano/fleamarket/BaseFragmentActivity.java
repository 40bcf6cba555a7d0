/*
 * Fragment-capable counterpart of BaseActivity, with the same CRuntime registration, header and
 * error view lookup, back-key handling and login handling. onCreate also builds a three-thread
 * pool, and onDestroy releases CIM state for this actkey and stops that pool. Public setShowError
 * and setHideError wrappers let outside code drive the error view. showLoading and hideLoading
 * wrap Msg's progress dialog, and setBottomViews attaches a loading footer to a list. Subclasses
 * call initView, initEvent and initData in that order.
 */
package com.solrano.fleamarket;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.CRuntime;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemConfig;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.lexunspecalwindow.customerview.BottomLinearLayout;
import com.solrano.login.utils.LoginHelper;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseFragmentActivity extends FragmentActivity {
	protected String HXY="HXY";

	protected FragmentActivity act;
	protected String actkey;	
	protected Context context;
	protected Application app;
	protected ImageButton backprev; //返回键
	protected TextView headtitle;   //页面标题
	protected LoginHelper lh;   //登录检测
	protected View error_layout;//错误页面
	protected TextView error_text;//请求数据出错
	//线程池
	protected ExecutorService pool;

	private long exitTime = 0;		     //退出App计时器
	protected boolean mustlogin=false;  //是否进入页面需登录
	protected boolean backkeyExit = true;   //按返回键是否退出应用
	protected String classname="";   //当前类名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// act and context both reference this activity and are set first, so subclass code can use
		// them after super.onCreate returns.
		act = this;
		context=act;
		app = getApplication();
		classname=getClass().getSimpleName();
		actkey=this.toString();
		CRuntime.add(classname, act);
		// onDestroy later calls CIM's destroy with this actkey, ending the state restored here.
		CIM.from(context).Restore();
		initPool();
	}

	public interface ClickErrorLayout{
		public void onClick();
	}
	protected ClickErrorLayout clickerrorLayout;
	protected void setClickErrorLayoutListener(ClickErrorLayout _clickerrorLayout){
		clickerrorLayout=_clickerrorLayout;
	}
	protected void showError(String tip){
		if( error_layout!=null&&error_text!=null){
			error_layout.setVisibility(View.VISIBLE);
			error_text.setText(tip);
		}
	}
	/**
	 * Public entry point to the error view, because showError itself is protected and reachable
	 * only from subclasses and the package.
	 */
	public void setShowError(String tip){
		showError(tip);
	}
	protected void showError(int resId){
		showError(getString(resId));
	}

	
	public void showLoading(){
		// A failure to show the dialog is printed and ignored, so callers never see an exception.
		try{
		Msg.showdialog(act, "正在读取数据...");
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public void hideLoading(){
		Msg.hideDialog();
	}
	
	
	public void setShowError(int resId){
		showError(resId);
	}

	protected void showError(int resId,boolean showimage,int resid){
		showError(getString(resId),showimage,resid);
	}

	protected void showError(String tip,boolean showimage,int resid){
		if( error_layout!=null&&error_text!=null){
			error_layout.setVisibility(View.VISIBLE);
			error_text.setText(tip);
		}
	}

	protected void hideError(){
		if( error_layout!=null){
			error_layout.setVisibility(View.GONE);
		}
	}
	public void setHideError(){
		hideError();
	}
	protected void showIntentData(){
		Intent intent=getIntent();
		Bundle b = intent.getExtras();
		if(b == null)return;
		Set<String> keySet = b.keySet();
		for (String key : keySet) {
			System.out.println("Class:"+classname+", Key=" + key + ",Value=" + b.get(key));
		}
	}

	protected LoginHelper initLogin(){
		lh=new LoginHelper(context);
		lh.setClass(context.getPackageName(), classname);
		if( lh.isLogin() ){
			UserBean.userid=lh.getUserid();
			UserBean.lxt=lh.getUserLxt();
			UserBean.nick=lh.getNick();
			UserBean.userface=lh.getUserFace();
			UserBean.userfacesmall=lh.getUserFace();
			if(SystemConfig.getString(context,
					SystemUtil.UserAvatarKey+UserBean.userid, null)==null){
				SystemConfig.putString(context, SystemUtil.UserAvatarKey
						+ UserBean.userid, UserBean.userface);
			}
		}
		return lh;
	}

	protected void initView(){
		backprev = (ImageButton) findViewById(R.id.include_head_btn_back);
		headtitle = (TextView) findViewById(R.id.include_head_title_normal);
		error_layout=findViewById(R.id.loading_error);
		error_text=(TextView) findViewById(R.id.flea_text_empty_text_id);
	}
	/**
	 * Returns pool, which is null until onCreate has called initPool; after onDestroy it still
	 * holds the executor passed to stopThreadPool.
	 */
	public  ExecutorService getPool(){
		if(pool!=null){
			return pool;
		}else{
			return null;
		}
		
	}
	
	protected void initPool(){
		initPool(3);
	}
	
	protected void initPool(int num){
		// Core and maximum are both num with zero keep-alive, so exactly num threads run. The
		// queue is unbounded, so tasks are rejected only after shutdown, and DiscardOldestPolicy
		// then drops them silently instead of throwing.
		pool=new ThreadPoolExecutor(num, num, 0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),  
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	public BottomLinearLayout setBottomViews(ListView listview){
		BottomLinearLayout bottomview = null;
		// A null list returns null. Otherwise the footer is inflated from the sendtopic library's
		// loading layout and added below the list. Any exception is swallowed, so the result may
		// be null, or not attached, even for a non-null list.
		if(listview != null){
			try{
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				bottomview = (BottomLinearLayout) mInflater.inflate(
						com.solrano.sendtopic.R.layout.flea_market_loading, null);
				bottomview.showBottomNext(null);
				listview.addFooterView(bottomview);
				
			}catch(Exception ex){}
		}
		return bottomview;
	} 

	protected void initEvent(){
		if( backprev!=null){
			backprev.setOnClickListener(gobacklistener);
		}
		if(error_layout!=null){
			error_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(clickerrorLayout!=null){
						clickerrorLayout.onClick();
					}
				}
			});
		}
	}

	protected void initData(){
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return onBackKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按返回键处理 
	 */
	public boolean onBackKeyDown(int keyCode, KeyEvent event) {
		if(backkeyExit){
			// Same two-second double-press rule as BaseActivity: a press more than 2000 ms after
			// the last recorded one only shows the toast and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				CRuntime.exit(act, 0);
			}
		}else{
			goback();
		}
		return true;
	}

	private View.OnClickListener gobacklistener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goback();
		}
	};

	/**
	 * 页返回
	 */
	protected void goback(){
		// finish only schedules the teardown, so the CRuntime entry is removed before onDestroy
		// runs.
		setResult(RESULT_OK,getIntent());
		finish();
		CRuntime.delete(classname);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("LIVE", "onDestroy");
		// This cleanup happens here rather than in goback, so it also runs when the system
		// destroys the activity without a back press.
		CIM.from(context).destroy(actkey);
		SystemUtil.stopThreadPool(pool);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * 设置头部标题
	 * @param title
	 */
	public void setHeadtitle(String title) {
		if(headtitle!=null){
			headtitle.setText(title);
		}
	}

}
