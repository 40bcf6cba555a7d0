/*
 * Base screen for the lottery activities. On create it hides the title bar, uses the concrete
 * class name as the log tag and hooks a sliding-close layout to finish(). On every resume it
 * reapplies a brightness stored in the default shared preferences. Subclasses supply initView,
 * initData and initEvent and must call them themselves, and the back key always closes the screen.
 */
package com.solrano.lexunlottery;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.solrano.lexunspecalwindow.customerview.AnimLinearlayoutNew;

/**
 * 
 * 类功能说明：页面恢复时应用保存的屏幕亮度，支持滑动关闭
 */
public  abstract class BaseActivity extends FragmentActivity {
	public String TAG = "BaseActivity";
	public Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		// The tag becomes the subclass name relative to the package, so log lines from different
		// screens can be told apart.
		TAG = this.getLocalClassName();
		// No subclass layout is set yet at this point, so subclasses call setScrollFinish again
		// after setContentView, when the sliding view can be found.
		setScrollFinish();
	}
	// 初始化布局View
	 public abstract void  initView();
	 // 初始化初始数据
	 public abstract void  initData();
	 // 事件初始化点击，监听等
	 public abstract void  initEvent();

	 protected AnimLinearlayoutNew animLinearlayoutNew = null;
	 /**
	  * 设置滑动结关闭事件
	  */
	 protected void setScrollFinish(){
		 
		 // If the layout has no view with this id, findViewById gives null and no listener is set;
		 // a view of another type throws ClassCastException, which is caught below.
		 try {
			 animLinearlayoutNew = (AnimLinearlayoutNew)findViewById(R.id.lottery_slidingwindow_id);
			 if(animLinearlayoutNew!=null){
				 animLinearlayoutNew.setOnSildingFinishListener(new AnimLinearlayoutNew.OnSildingFinishListener() {
		                @Override
		                public void onSildingFinish() {
		                	finish();
		                }
		            });
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
	 }
	@Override
	protected void onResume() {
		super.onResume();
		setActScreenLight(this);
	}
	public static void setActScreenLight(Activity act) {
		try {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(act);
			// -1 is the default when nothing was saved, and a negative screenBrightness makes the
			// window follow the system brightness.
			float cur = pref.getFloat("ALL_ACT_SCREEM_LIGHT",
					(float) -1);
			WindowManager.LayoutParams lp = act.getWindow().getAttributes();
			lp.screenBrightness = cur;
			act.getWindow().setAttributes(lp);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("onKeyDown...");
		// Back always closes the screen, and returning false keeps the superclass from handling
		// the key again.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			System.out.println("onKeyDown...KeyEvent.KEYCODE_BACK    finish");
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
