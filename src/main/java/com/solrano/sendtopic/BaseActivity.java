/*
 * Base for the app's screens: it hides the title bar, registers each live activity with AppManager
 * under its TAG and removes it on destroy, and makes the back key simply finish. Subclasses supply
 * initView, initData and initEvent, which the subclasses here call in that order from onCreate.
 */
package com.solrano.sendtopic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.solrano.sendtopic.manager.AppManager;
import com.solrano.sendtopic.util.SystemUtil;

public abstract class BaseActivity extends Activity {

	public Context mContext;
	public String TAG = "BaseActivity";
	protected int mType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before a subclass calls setContentView, which is why subclasses call
		// super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		mType = 0;
		TAG = this.getLocalClassName();
		AppManager.getInstance().add(TAG, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SystemUtil.setActScreemLight(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().delete(TAG);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("onKeyDown...");
		boolean isfalg = true;
		// Back finishes the activity directly, and all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out
					.println("onKeyDown...KeyEvent.KEYCODE_BACK    finish");
			finish();
			isfalg = false;
		} else {
			isfalg = super.onKeyDown(keyCode, event);
		}
		return isfalg;
	}

	public abstract void initView();

	public abstract void initData();

	public abstract void initEvent();

}
