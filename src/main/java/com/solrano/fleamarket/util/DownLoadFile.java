/*
 * Downloads a file through the system DownloadManager and, once it completes, opens it with an
 * ACTION_VIEW intent, which for an APK starts installation. create keeps one shared instance per
 * Activity. downdLoad enqueues the request, saves the download id in SystemConfig and registers a
 * completion receiver. The receiver then looks up the saved id, so only the most recently enqueued
 * download is checked, and on success it opens the file at filePath. The context passed to create
 * must be an Activity.
 */
package com.solrano.fleamarket.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.solrano.fleamarketfs.R;

import java.io.File;
import java.net.URLDecoder;

public class DownLoadFile {

	/**
	 * Shared instance, replaced whenever create is called with a different context.
	 */
	private static DownLoadFile downloadfile;

	/**
	 * Guards against registering the receiver twice.
	 */
	private boolean isregister = false;
	/**
	 * Default name, overwritten from the URL on each download.
	 */
	private String fileName = "solranoInstall.apk";
	private final String fileDir = "/" + Environment.DIRECTORY_DOWNLOADS + "/";
	private String filePath = null;

	private DownloadManager downdloadManager;
	private DownloadCompleteReceiver receiver;
	private Context context;
	/**
	 * SystemConfig key under which the latest download id is saved.
	 */
	private String DL_ID = "updatedownloadid";
	private Activity act;

	private DownLoadFile(Context _context) {
		context = _context;
		// Throws ClassCastException if the context is not an Activity.
		act = (Activity) context;
		downdloadManager = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
		receiver = new DownloadCompleteReceiver();
	}

	public static DownLoadFile create(Context _context) {
		// Compared by identity, so a new Activity instance gets a fresh helper with its own
		// receiver.
		if (downloadfile == null || downloadfile.act != _context) {
			downloadfile = new DownLoadFile(_context);
		}
		return downloadfile;
	}

	public void registBrocast() {
		if (!isregister && act != null && receiver != null) {
			isregister = true;
			act.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
	}

	/**
	 * Call only after registBrocast, because unregistering a receiver that is not registered
	 * throws IllegalArgumentException.
	 */
	public void cancelBrocast() {
		if (act != null && receiver != null) {
			isregister = false;
			act.unregisterReceiver(receiver);
		}
	}

	public boolean isExistSdCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("DOWNLOAD",
					"DownloadCompleteReceiver:" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
			// The id in the broadcast is only logged; the status check uses the saved id.
			queryDownloadStatus();
		}
	}

	public void downdLoad(String url, String title) {
		// A null url or a missing DownloadManager makes this do nothing.
		if (url != null && downdloadManager != null) {
			if (TextUtils.isEmpty(title)) {
				title = "未知应用";
			}
			if (!isExistSdCard()) {
				Msg.show(act, act.getString(R.string.tips_sdcard_error));
				return;
			}
			try {
				Msg.show(context, "开始下载");
				Uri resource;
				resource = Uri.parse(url);
				DownloadManager.Request request = new DownloadManager.Request(resource);
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
						| DownloadManager.Request.NETWORK_WIFI);
				request.setAllowedOverRoaming(false);

				// 设置文件类型

				MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
				// The MIME type comes from the URL's extension and is null when that extension is
				// unknown.
				String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
				request.setMimeType(mimeString);

				// 在通知栏中显示
				request.setShowRunningNotification(true);
				request.setVisibleInDownloadsUi(true);

				String fileRoot = SystemUtil.getSolranoBasePath(act);
				fileName = getFileNameByHttpUrl(url);
				filePath = fileRoot + fileDir + fileName;
				Log.v("d", "filePath:" + filePath);
				File newFile = new File(filePath);
				// The canonical parent must be the download directory itself; a name resolving
				// anywhere else throws, and the catch below reports it as a failed update.
				File parentDir = newFile.getCanonicalFile().getParentFile();
				if (parentDir == null || !parentDir.equals(new File(fileRoot + fileDir).getCanonicalFile())) {
					throw new IllegalArgumentException("invalid file name: " + fileName);
				}
				// An older file of the same name is deleted first.
				if (newFile != null && newFile.exists()) {
					newFile.delete();
				}

				File file = new File(fileRoot + fileDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
				// 设置下载显示的标题
				request.setTitle(title);
				// The saved id overwrites the previous one, so status checks follow only this
				// download.
				long id = downdloadManager.enqueue(request);
				// 保存id
				SystemConfig.putLong(act, DL_ID, id);
			} catch (Exception e) {
				e.printStackTrace();
				Msg.show(act, act.getString(R.string.tips_soft_update_failed));
			}
			// Runs even when enqueueing failed.
			registBrocast();
		}
	}

	private String getFileNameByHttpUrl(String url) {
		String tmps = url;
		try {
			if (tmps.contains("/")) {
				tmps = tmps.substring(tmps.lastIndexOf("/") + 1);
			}
		} catch (Exception e) {
		}

		// Decodes the text after the last slash, then cuts again at any slash or backslash the
		// decoding produced: my%2Fapp.apk becomes my/app.apk and then app.apk.
		String name = UrlDecode(tmps);
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return sep >= 0 ? name.substring(sep + 1) : name;
	}

	public String UrlDecode(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		} else {
			// The single-argument form decodes with the platform default charset.
			return URLDecoder.decode(url);
		}
	}

	/** 查询下载状态 */
	private void queryDownloadStatus() {

		if (downdloadManager != null) {
			DownloadManager.Query query = new DownloadManager.Query();
			// Id 0 is used when none was saved; with no matching row the cursor is empty and
			// nothing happens.
			query.setFilterById(SystemConfig.getLong(act, DL_ID, 0L));
			Cursor c = downdloadManager.query(query);
			if (c.moveToFirst()) {
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				switch (status) {
				// Paused and pending fall through to the running case, so all three only log.
				case DownloadManager.STATUS_PAUSED:
					Log.v("down", "STATUS_PAUSED");
				case DownloadManager.STATUS_PENDING:
					Log.v("down", "STATUS_PENDING");
				case DownloadManager.STATUS_RUNNING:
					Log.v("down", "STATUS_RUNNING");
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					Log.v("down", "下载完成");

					// filePath is set only by a downdLoad call on this same instance, so a
					// completion seen after the helper was recreated opens nothing.
					if (filePath != null) {
						installSoft(filePath);
					}

					break;
				case DownloadManager.STATUS_FAILED:
					Log.v("down", "STATUS_FAILED");
					// A failed download is removed from the DownloadManager.
					downdloadManager.remove(SystemConfig.getLong(act, DL_ID, 0L));
					break;
				}
			}
		}
	}

	/**
	 * 安装软件
	 */
	public void installSoft(String filePath) {

		Intent intent = new Intent();
		// NEW_TASK lets the viewer start in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		File f = new File(filePath);
		String type = getMIMEType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		act.startActivity(intent);
	}

	/* 判断文件MimeType的方法 */
	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		/* 取得扩展名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

		/* 依扩展名的类型决定MimeType */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg")
				|| end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")
				|| end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (end.equals("apk")) {} else {
			type += "/*";
		}
		return type;
	}

}
