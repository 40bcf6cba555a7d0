package com.solrano.socketuploadfile;

import android.content.Context;

import com.google.gson.Gson;
import com.solrano.common.user.UserBean;
import com.solrano.socketuploadfile.bean.UploadResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;

/**
 * The attachment uploader, one per process. Queued files are sent one after another on the given
 * pool, each as the raw body of a POST to the upload page (the signed-in user's lxt goes as a
 * cookie), and every step is reported to the callback as an UploadResult: 1 progress, 2 one file
 * done, 3 one file refused, 5 network error (the rest of the queue is dropped), 7 the queue has run
 * out. stopUpLoad drops the queue and the file in flight without any further report.
 */
public class CSolranoUpLoad {
	private static final String UPLOAD_URL = "http://upload.example/upload.aspx";
	/**
	 * How long (ms) a new batch waits before its first file goes out, and an empty queue waits for
	 * more files before 7 is reported: callers queue files one by one and register each just after
	 * queueing it.
	 */
	private static final int SETTLE_TIME = 300;
	private static final int PROGRESS_INTERVAL = 200;

	/**
	 * The single instance. getInstance creates it lazily under the class lock.
	 */
	private static CSolranoUpLoad instance = null;

	private UploadCallback callback;
	private ExecutorService pool;
	/**
	 * Guarded by this. While running is true, one worker owns the queue, so files are never
	 * drained by two threads.
	 */
	private final LinkedList<UploadFile> queue = new LinkedList<UploadFile>();
	private boolean running = false;
	// Raised by stopUpLoad; a worker started under an older value ends silently.
	private int generation = 0;
	/**
	 * Volatile because stopUpLoad reads it outside the lock, from another thread, to cut the
	 * request in flight.
	 */
	private volatile HttpURLConnection connection = null;

	private CSolranoUpLoad() {
	}

	/**
	 * A null callback or pool keeps the one set before, so a caller that only wants to stop can
	 * pass null.
	 */
	public static synchronized CSolranoUpLoad getInstance(Context context, UploadCallback callback, ExecutorService pool) {
		if (instance == null) {
			instance = new CSolranoUpLoad();
		}
		// Locking the instance as well keeps callback and pool from changing while the instance's
		// synchronized methods run.
		synchronized (instance) {
			if (callback != null) {
				instance.callback = callback;
			}
			if (pool != null) {
				instance.pool = pool;
			}
		}
		return instance;
	}

	public void AddUploadFile(File file, String title, int businesstype, int userid) {
		// The absolute path becomes the key, so two queued copies of one path report the same key.
		AddUploadFile(file, title, businesstype, userid, file.getAbsolutePath());
	}

	public synchronized void AddUploadFile(File file, String title, int businesstype, int userid, String key) {
		queue.add(new UploadFile(file, title, businesstype, userid, key));
		if (!running) {
			running = true;
			// The worker keeps the generation it was started under. After stopUpLoad it returns at
			// its next check without reporting.
			final int gen = generation;
			Runnable worker = new Runnable() {
				@Override
				public void run() {
					work(gen);
				}
			};
			// A missing or shut-down pool falls back to a plain thread, so a queued file always
			// gets a worker.
			if (pool != null && !pool.isShutdown()) {
				pool.submit(worker);
			} else {
				new Thread(worker).start();
			}
		}
	}

	public void stopUpLoad() {
		synchronized (this) {
			// Raised first, so the old worker sees the change at its next check even if it is
			// sleeping or sending.
			generation++;
			queue.clear();
			running = false;
		}
		// Read once into a local, because the worker's finally may null the field at any moment.
		HttpURLConnection conn = connection;
		if (conn != null) {
			// Disconnecting makes the worker's blocked write or read throw. That becomes a 5,
			// which work drops unreported since the generation has moved.
			conn.disconnect();
		}
	}

	private void work(int gen) {
		try {
			// An interrupt only shortens the wait; nothing depends on its exact length.
			Thread.sleep(SETTLE_TIME);
		} catch (InterruptedException e) {
		}
		while (true) {
			UploadFile item;
			synchronized (this) {
				if (gen != generation) {
					return;
				}
				item = queue.poll();
			}
			if (item == null) {
				try {
					// A second wait before 7 lets a file queued just after the last one join this
					// run.
					Thread.sleep(SETTLE_TIME);
				} catch (InterruptedException e) {
				}
				synchronized (this) {
					if (gen != generation) {
						return;
					}
					if (!queue.isEmpty()) {
						continue;
					}
					// Cleared under the same lock as the empty check, so a file added after this
					// starts a fresh worker.
					running = false;
				}
				UploadResult all = new UploadResult();
				all.uploadstate = 7;
				all.isok = 1;
				report(all);
				return;
			}
			UploadResult result = upload(item, gen);
			synchronized (this) {
				if (gen != generation) {
					return;
				}
				if (result.uploadstate == 5) {
					// Cleared before the report, so the callback sees an empty queue and anything
					// it queues then survives.
					queue.clear();
				}
			}
			report(result);
			if (result.uploadstate == 5) {
				// The batch is given up; only files the callback queued again go on.
				synchronized (this) {
					if (gen != generation) {
						return;
					}
					if (queue.isEmpty()) {
						running = false;
						return;
					}
				}
			}
		}
	}

	/**
	 * Sends one file and returns its final report (2, 3 or 5); progress (1) is reported on the
	 * way.
	 */
	private UploadResult upload(UploadFile item, int gen) {
		UploadResult result = new UploadResult();
		result.key = item.key;
		result.localpath = item.file.getAbsolutePath();
		result.filesize = item.file.length();
		result.isok = -1;
		// Refused (3) without any request. For a missing file, filesize is File.length's 0.
		if (!item.file.isFile() || !item.file.canRead()) {
			result.uploadstate = 3;
			return result;
		}
		long start = System.currentTimeMillis();
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			String url = UPLOAD_URL + "?businesstype=" + item.businesstype + "&userid=" + item.userid
					+ "&title=" + encode(item.title) + "&filename=" + encode(item.file.getName());
			conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The body length is fixed from the size read earlier, so the body streams without
			// buffering. A file whose length changes meanwhile no longer matches it.
			conn.setFixedLengthStreamingMode(result.filesize);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Cookie", "lxt=" + (UserBean.lxt == null ? "" : UserBean.lxt));
			OutputStream out = conn.getOutputStream();
			FileInputStream fin = new FileInputStream(item.file);
			try {
				byte[] buf = new byte[8192];
				long lastReport = 0;
				int n;
				while ((n = fin.read(buf)) > 0) {
					out.write(buf, 0, n);
					result.uploadsize += n;
					long now = System.currentTimeMillis();
					// Progress goes out at most every 200 ms, plus once when the byte count
					// reaches filesize.
					if (now - lastReport >= PROGRESS_INTERVAL || result.uploadsize == result.filesize) {
						lastReport = now;
						UploadResult progress = new UploadResult();
						progress.uploadstate = 1;
						progress.key = item.key;
						progress.localpath = result.localpath;
						progress.filesize = result.filesize;
						progress.uploadsize = result.uploadsize;
						progress.time = (int) ((now - start) / 1000);
						// Bytes per second. Math.max(1, …) avoids dividing by zero in the first
						// millisecond. For example, 409600 bytes after 2000 ms gives 204800.
						progress.speed = result.uploadsize * 1000 / Math.max(1, now - start);
						// Checked before reporting, so no progress reaches the callback after
						// stopUpLoad. The exception ends the upload as 5.
						if (gen != generation) {
							throw new IOException("upload stopped");
						}
						report(progress);
					}
				}
			} finally {
				fin.close();
			}
			out.close();
			// A status other than 200 refuses this file only (3); the rest of the queue goes on.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				result.uploadstate = 3;
				return result;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			Reply reply = null;
			try {
				// A body that is not valid JSON leaves reply null, which counts as a refusal
				// below.
				reply = new Gson().fromJson(body.toString("UTF-8"), Reply.class);
			} catch (Exception e) {
			}
			long now = System.currentTimeMillis();
			result.time = (int) ((now - start) / 1000);
			result.speed = result.uploadsize * 1000 / Math.max(1, now - start);
			// Done only with errortype 0 or below and a non-empty actpath.
			if (reply == null || reply.errortype > 0 || reply.actpath == null || reply.actpath.length() == 0) {
				result.uploadstate = 3;
				return result;
			}
			result.uploadstate = 2;
			result.isok = 1;
			result.exrid = reply.exrid;
			result.prevpath = reply.prevpath;
			result.actpath = reply.actpath;
		} catch (IOException e) {
			result.uploadstate = 5;
		} finally {
			// Cleared before disconnecting, so stopUpLoad no longer picks up a connection that is
			// ending.
			connection = null;
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	private void report(UploadResult result) {
		UploadCallback cb = callback;
		if (cb == null) {
			return;
		}
		// A throwing callback is printed and ignored, so it cannot end the worker.
		try {
			cb.callback(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	private static class UploadFile {
		final File file;
		final String title;
		final int businesstype;
		final int userid;
		final String key;

		UploadFile(File file, String title, int businesstype, int userid, String key) {
			this.file = file;
			this.title = title;
			this.businesstype = businesstype;
			this.userid = userid;
			this.key = key;
		}
	}

	/**
	 * The upload page's answer: errortype 0 and the stored file's id and addresses.
	 */
	private static class Reply {
		int errortype;
		int exrid;
		String prevpath;
		String actpath;
	}
}
