/*
 * Sends non-null text to the Android log at info level under the "LogUtil" tag; null input is
 * ignored and nothing goes to a file.
 */
package com.solrano.msglib;

import android.os.Environment;
import android.util.Log;

public class LogUtil {

	public static final String TAG = "LogUtil";

	public static final String LOGFILE = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String FILENAME = "lexunlog.txt";

	public static final boolean flag = false;

	public synchronized static void writeLog(String content) {
		if (content != null) {
			Log.i(TAG, content);
		}
	}

}
