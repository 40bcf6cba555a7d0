/*
 * Base for plain activities. onCreate records the activity under its simple class name in CRuntime
 * and restores CIM state. Subclasses then call initView, initEvent and initData in that order, so
 * the shared header and error views are found before listeners attach. The error layout shows a
 * text tip and forwards taps to a ClickErrorLayout callback. The back key either goes back, or
 * exits the app through CRuntime after two quick presses when backkeyExit is true. initLogin
 * copies the logged-in user into UserBean's static fields.
 */
package com.solrano.fleamarket;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.CRuntime;
import com.solrano.fleamarket.util.SystemConfig;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.login.utils.LoginHelper;

import java.util.Set;

public class BaseActivity extends Activity {
	protected String HXY="HXY";
	
	protected Activity act;
	protected String actkey;	
	protected Context context;
	protected Application app;
	protected ImageButton backprev; //返回键
	protected TextView headtitle;   //页面标题
	protected LoginHelper lh;   //登录检测
	protected View error_layout;//错误页面
	protected TextView error_text;//请求数据出错
	
	
	private long exitTime = 0;		     //退出App计时器
	protected boolean mustlogin=false;  //是否进入页面需登录
	protected boolean backkeyExit = true;   //按返回键是否退出应用
	protected String classname="";   //当前类名字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		context=act;
		app = getApplication();
		classname=getClass().getSimpleName();
		// actkey is the default Object.toString, which is class name plus identity hash, so unlike
		// classname it differs between instances of the same class.
		actkey=this.toString();
		// Keyed by classname, the same key goback later passes to CRuntime.delete.
		CRuntime.add(classname, act);
		CIM.from(context).Restore();
	}
	
	public interface ClickErrorLayout{
		public void onClick();
	}
	protected ClickErrorLayout clickerrorLayout;
	protected void setClickErrorLayoutListener(ClickErrorLayout _clickerrorLayout){
		clickerrorLayout=_clickerrorLayout;
	}
	protected void showError(String tip){
		// Does nothing until initView has found both the layout and its text view, for example on
		// a page whose layout lacks loading_error.
		if( error_layout!=null&&error_text!=null){
			error_layout.setVisibility(View.VISIBLE);
			error_text.setText(tip);
		}
	}
	protected void showError(int resId){
		showError(getString(resId));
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
	
	protected void showIntentData(){
        Intent intent=getIntent();
        Bundle b = intent.getExtras();
        if(b == null)return;
        Set<String> keySet = b.keySet();
        for (String key : keySet) {
            // Prints every extra to standard output, each value through its toString.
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
			// The avatar is stored under UserAvatarKey plus the user id only when no value exists
			// yet, so a stored avatar is not overwritten on later logins.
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
		// Only the down event of the back key is rerouted; other keys and actions get the default
		// handling.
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
			// Example: a first press at time T shows the toast and sets exitTime to T. A second
			// press at T+1500 is within 2000 ms and exits, while one at T+2500 only shows the
			// toast again.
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
		// Returning true consumes the event, so the default Activity back handling does not run.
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
		// The launching intent is returned as the result with RESULT_OK, so the caller gets back
		// the intent it sent.
		setResult(RESULT_OK,getIntent());
		finish();
		CRuntime.delete(classname);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("LIVE", "onDestroy");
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
