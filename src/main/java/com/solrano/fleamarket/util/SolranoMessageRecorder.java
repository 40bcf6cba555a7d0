/*
 * Records voice replies as AMR 3gp files under the app's record folder, with a process-wide
 * singleton holding one recording at a time. startRecord and stopRecord bracket a recording and
 * set the path and duration. reset then keeps the file for upload, while delete removes it.
 */
package com.solrano.fleamarket.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * 语音回复录音: 按下开始录, 松开停止, 录成3gp文件再上传
 */
public class SolranoMessageRecorder {
	private static final String TAG = "SolranoMessageRecorder";
	private static SolranoMessageRecorder instance;

	private Context context;
	private MediaRecorder recorder;
	private String localPath;
	private long startTime = 0;
	private long recorderTime = 0;

	private SolranoMessageRecorder(Context _context) {
		// Holding the application context keeps the singleton from retaining an Activity.
		context = _context.getApplicationContext();
	}

	public static synchronized SolranoMessageRecorder getInstance(Context context) {
		if (instance == null) {
			instance = new SolranoMessageRecorder(context);
		}
		return instance;
	}

	/** 开始录音, 正在录时不重复开始 */
	public void startRecord() {
		if (recorder != null) {
			return;
		}
		File dir = new File(SystemUtil.getSolranoBasePath(context) + "/solrano/fleamarket/record");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Each recording gets a new file named by the current time in milliseconds.
		localPath = new File(dir, System.currentTimeMillis() + ".3gp").getAbsolutePath();
		recorderTime = 0;
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(localPath);
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
		} catch (Exception e) {
			Log.e(TAG, "录音失败", e);
			releaseRecorder();
			// With startTime at 0, a later stopRecord leaves the duration at 0.
			startTime = 0;
		}
	}

	/** 停止录音, 记下录音时长 */
	public void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			// stop can throw, for example right after start. The error is logged and the recorder
			// is released anyway.
			recorder.stop();
		} catch (Exception e) {
			Log.e(TAG, "停止录音失败", e);
		}
		releaseRecorder();
		// The duration is only measured when start succeeded. Example: started at 10000 ms and
		// stopped at 13500 ms gives 3500.
		if (startTime > 0) {
			recorderTime = System.currentTimeMillis() - startTime;
		}
		startTime = 0;
	}

	private void releaseRecorder() {
		try {
			if (recorder != null) {
				recorder.release();
			}
		} catch (Exception e) {
		}
		recorder = null;
	}

	/** 录音时长(毫秒) */
	public long getRecorderTime() {
		return recorderTime;
	}

	/** 录音文件大小(字节), 没有文件时为0 */
	public long getRecorderSize() {
		if (localPath == null) {
			return 0;
		}
		File f = new File(localPath);
		return f.exists() ? f.length() : 0;
	}

	public String getLocalPath() {
		return localPath;
	}

	/** 录音已交给上传, 清掉状态准备下一次录音(文件保留) */
	public void reset() {
		// Stops any recording still running, then forgets the path so getRecorderSize reports 0
		// while the file stays on disk.
		stopRecord();
		localPath = null;
		recorderTime = 0;
	}

	/** 删除这次的录音文件 */
	public void delete() {
		stopRecord();
		if (localPath != null) {
			new File(localPath).delete();
		}
		localPath = null;
		recorderTime = 0;
	}
}
