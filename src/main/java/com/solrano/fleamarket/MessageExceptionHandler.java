/*
 * Singleton uncaught-exception handler that saves crash reports. The constructor stores the
 * handler that was the default at that time and fills an ErrorBean with sid 10, the device id, OS
 * release, app version and model, turning each null into "". On a crash it writes the stack trace
 * into that bean, logs it and saves it as solrano_error.log under SystemUtil's error path. It then
 * passes the same exception on to the stored handler.
 */
package com.solrano.fleamarket;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.frame.reporterror.ErrorBean;
import com.solrano.frame.reporterror.ErrorUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MessageExceptionHandler implements Thread.UncaughtExceptionHandler {
	public static final String ErrorFileName = "solrano_error.log";
	private static MessageExceptionHandler mHandler;
	private Context mContext;
	private ErrorBean mErrorBean = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private MessageExceptionHandler(Context cx) {
		mContext = cx;
		// Read once, here, so the chain leads to whatever handler was the default when getInstance
		// was first called.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		mErrorBean = new ErrorBean();
		mErrorBean.sid = 10;
		mErrorBean.imei = "";
		 
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		// getDeviceId can return null, which is turned into "" just below, as is done for each
		// other field.
		mErrorBean.imei = tm.getDeviceId();
		if (mErrorBean.imei == null) {
			mErrorBean.imei = "";
		}
		mErrorBean.systemversion = Build.VERSION.RELEASE;
		if (mErrorBean.systemversion == null) {
			mErrorBean.systemversion = "";
		}
		mErrorBean.softversion = getVersionName(mContext);
		if (mErrorBean.softversion == null) {
			mErrorBean.softversion = "";
		}
		mErrorBean.phonename = Build.MODEL;
		if (mErrorBean.phonename == null) {
			mErrorBean.phonename = "";
		}
	}

	private String getVersionName(Context cx) {
		String versionName = "";
		PackageManager pm = cx.getPackageManager();
		try {
			PackageInfo packInfo = pm.getPackageInfo(cx.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Synchronized so that racing threads cannot build two instances; later calls return the first
	 * instance and ignore their context.
	 */
	public synchronized static MessageExceptionHandler getInstance(Context cx) {
		if (mHandler == null) {
			mHandler = new MessageExceptionHandler(cx);
		}
		return mHandler;
	}

	@Override
	public void uncaughtException(Thread arg0, Throwable arg1) {
		// Saving is wrapped in a try, so a failure while writing still lets the exception reach
		// the stored default handler below.
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			arg1.printStackTrace(pw);
			// The bean is shared, so each crash overwrites the error text of the previous one.
			mErrorBean.error = sw.toString();
			
			Log.e("error", mErrorBean.error);
			ErrorUtil.save(SystemUtil.errorMessageSavePath(mContext), ErrorFileName, mErrorBean);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Passes the crash on, so the platform's normal crash handling still runs; if no default
		// existed, nothing more happens here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(arg0, arg1);
		}
	}
}
