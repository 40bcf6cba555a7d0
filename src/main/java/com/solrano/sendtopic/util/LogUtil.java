/*
 * Appends timestamped lines to a log file on external storage, creating the folder and file when
 * needed. Both methods are synchronized on the class, so concurrent writers do not interleave, and
 * writeExceptionLog re-enters the lock when it calls writeLog.
 */
package com.solrano.sendtopic.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
	public static final boolean flag = true;
	public static final String TAG = "LogUtil";
	public static String LOGFILE = "";
	public static final String FILENAME = "postArticleLog.txt";

	// 把log信息写入文件
	public synchronized static void writeLog(String msg) {
		// Nothing is written for a null message or when external storage is not mounted.
		if (msg == null || !Util.isExistSdCard()) {
			return;
		}
		// The path is rebuilt on every call and stored in the public LOGFILE.
		LOGFILE = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + "solrano/fleamarket/log";
		File f = new File(LOGFILE);
		if (!f.exists()) {
			f.mkdirs();
		}
		f = new File(LOGFILE, FILENAME);
		FileWriter fw = null;
		
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			// true opens the file in append mode, so earlier lines are kept.
			fw = new FileWriter(f, true);
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss-SSS");
			fw.append(sdf.format(d).toString() + "  ---  " +msg + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public synchronized static void writeExceptionLog(Throwable t){
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		writeLog("Exception...    " + sw.getBuffer().toString());
		try {
			pw.close();
			sw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
