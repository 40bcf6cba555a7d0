/*
 * Receives upload progress and result callbacks for attachments through one shared instance, and
 * turns them into database updates and Handler messages. Each callback looks up the attachment by
 * result.key in uploadAdjunctMap and records it as finished (status 2), failed (status 3) or
 * partly uploaded. It then posts a runnable to mainHandler that recomputes the article's overall
 * rate. State 5 clears the shared collections and marks the current article failed. State 7 hands
 * off to SearchUploadThread, which sends each pending article whose attachments are all finished.
 * setContext must run before callbacks arrive, because it creates ado.
 */
package com.solrano.sendtopic.send;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solrano.sendtopic.SendingActivity;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.db.ado.ArticleAdo;
import com.solrano.sendtopic.util.LogUtil;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.socketuploadfile.UploadCallback;
import com.solrano.socketuploadfile.bean.UploadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附件上传回调接收，全局的
 * 
 */
public class UploadReceive implements UploadCallback {
	public static final String TAG = "UploadReceive";

	public static final int FAILER = -1;
	/**
	 * Values compared against result.uploadstate; callback also tests the literals 3, 5 and 7.
	 */
	public static final int DWONLOADING = 1;
	public static final int DWONLOAD_FINISH = 2;
	/**
	 * Multiplier for the uploaded fraction, so a fully uploaded article reports a rate of 99, not
	 * 100.
	 */
	final int progress_scale = 99;
	/**
	 * Created eagerly and the constructor is private, so every setter changes state seen by all
	 * callers of getInstance.
	 */
	static UploadReceive task = new UploadReceive();
	public Handler mainHandler = null;
	public Context context = null;
	public Handler serviceHandler = null;

	Article article;
	ArticleAdo ado;

	/**
	 * Shared across threads: the map holds attachments still awaiting a final result, keyed like
	 * result.key, and SearchUploadThread scans the list.
	 */
	public static List<Article> uploadArticleList = Collections.synchronizedList(new ArrayList<Article>());
	public static Map<String, TopicAttachmentBean> uploadAdjunctMap = Collections.synchronizedMap(new HashMap<String, TopicAttachmentBean>());

	public static UploadReceive getInstance() {
		return task;
	}

	private UploadReceive() {
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	/**
	 * ado is built only here; a callback that reaches ado before this call throws, and callback
	 * catches and logs it.
	 */
	public void setContext(Context context) {
		this.context = context;
		ado = new ArticleAdo(context);
	}

	public void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}

	@Override
	public void callback(UploadResult result) {
		Log.e(TAG, result.uploadstate + "  callback ->rate  : "
				+ result.speed + " --" + result.key + " -uploadsize-"
				+ result.uploadsize);

		LogUtil.writeLog("UploadReceive" + "callback-->  " + result.uploadstate
				+ "  rate  : " + result.speed + " --" + result.key
				+ " -uploadsize-" + result.uploadsize);
		try {
			// State 5 (network error) sends message 13, resets all pending uploads, saves the
			// article as state 3, sends broadcast 8 and service message 12, and returns before the
			// progress refresh.
			if (result.uploadstate == 5) {

				if (article != null) {
					Log.e(TAG, " article  id:" + article.topicBean.id);
					sendMsg2Main(13, article.topicBean.id, "", 0);
				} else {
					Log.e(TAG, " article  is  null:");
				}
				// After the clear, later callbacks for any key find no bean and only trigger the
				// progress refresh.
				uploadAdjunctMap.clear();
				uploadArticleList.clear();
				if (article != null) {
					article.setArticleState(3);
					ado.updateDraft2TopicBean(article);
				}
				Log.e(TAG, "result.uploadstate:" + result.uploadstate);
				LogUtil.writeLog("UploadReceive" + "callback-->   "
						+ result.uploadstate + "network error");
				SendHelper.sendBroadcast(context, 8);
				SendHelper.sendHand(serviceHandler, 12, "网络错误");
				return;
			} else if (result.uploadstate == 7) {

				// 1，该线程已经返回时附件都上传完,则通知主线程，帖子可以发送

				Log.e(TAG, "ALLFINISH  uploadstate:" + result.uploadstate);
				LogUtil.writeLog("UploadReceive" + "callback-->  "
						+ "ALLFINISH " + result.uploadstate);
				// The scan runs on SendingActivity.pool, so the callback thread is not held while
				// articles are sent.
				SendingActivity.pool.submit(new SearchUploadThread());
				return;
			}
			// A key no longer in the map (finished, failed or cleared) yields null, so only the
			// progress refresh below runs.
			TopicAttachmentBean bean = uploadAdjunctMap.get(result.key);
			if (bean != null) {
				if (result.uploadstate == DWONLOAD_FINISH) {
					// 2.一旦有个附件上传完成了则取出来装入附件里
					Log.e(TAG, "callback  actpath:" + result.actpath);
					Log.e(TAG, "callback  prevpath:" + result.prevpath);

					LogUtil.writeLog("UploadReceive" + "callback-->  "
							+ "一个附件上传完成： " + result.key + "  -  "
							+ result.actpath);

					bean.httpprevurl = result.prevpath;
					bean.httpurl = result.actpath;

					bean.status = 2;// 做好标记，以便统计
					bean.exrid = result.exrid;
					// Counting the full file size makes this attachment count as fully uploaded in
					// the rate.
					bean.uploadsize = bean.filesize;
					ado.updateAttachment(bean);
					// After removal, later callbacks for this key are ignored by the branches
					// above.
					uploadAdjunctMap.remove(result.key);

				} else if (result.uploadstate == 3) {
					// 3.一旦则帖子上传失败
					Log.e(TAG, "result.uploadstate:" + result.uploadstate);
					LogUtil.writeLog("UploadReceive" + "callback-->  "
							+ "一个附件上传失败： " + result.key);
					bean.status = 3;
					ado.updateAttachment(bean);
					uploadAdjunctMap.remove(result.key);
				} else if (result.uploadstate == DWONLOADING) {
					// 4.附件正在上传，这里需要做好进度刷新
					article.setArticleState(1);
					// Progress is stored only while it does not exceed the file size, so the saved
					// uploadsize stays within filesize.
					if (bean.filesize >= result.uploadsize) {
						// 刷新数据库某条附件的上传状态
						bean.uploadsize = result.uploadsize;
						ado.updateAttachment(bean);
						Log.e(TAG, "附件正在上传  更新bean.uploadsize： "
								+ bean.uploadsize);
					} else {
						Log.e(TAG,
								" callback result.uploadsize> bean.filesize--->filesize:"
										+ bean.filesize + "  - uploadsize: "
										+ result.uploadsize + "    path:"
										+ bean.localurl);
						LogUtil.writeLog("UploadReceive"
								+ " callback result.uploadsize> bean.filesize--->filesize:"
								+ bean.filesize + "  - uploadsize: "
								+ result.uploadsize + "    path:"
								+ bean.localurl);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.writeLog("UploadReceive" + "callback-->" + " 异常： "
					+ e.toString());
		}
		// Reached after every state except 5 and 7, including when the try block threw.
		if (mainHandler != null && article != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// 5.通知主线程 加载动画 刷新进度
					synchronized (obj) {
						int allSize = 0;
						int uploadSize = 0;
						for (TopicAttachmentBean bean : article.adjunctMap
								.values()) {
							uploadSize += bean.uploadsize;
							allSize += bean.filesize;
							Log.i("mainHandler  callback", "  filesize :   "
									+ bean.filesize + "   allSize:" + allSize
									+ "   uploadSize:" + uploadSize);
							LogUtil.writeLog(TAG
									+ "  mainHandler  callback   filesize :   "
									+ bean.filesize + "   allSize:" + allSize
									+ "   uploadSize:" + uploadSize);
						}
						// Example: files of 100 and 300 bytes with 100 and 150 uploaded give
						// 250/400 = 0.625, times 99 = 61.875, cast to 61. With no attachments this
						// is 0f/0, NaN, which casts to 0.
						int rate = (int) (((float) uploadSize / allSize) * progress_scale);
						article.rate = rate;
						Log.e("mainHandler  callback",
								"refesh  rate  :   " + rate + "   allSize:"
										+ allSize + "   uploadSize:"
										+ uploadSize);
						LogUtil.writeLog(TAG + "mainHandler  callback"
								+ "  refesh  rate  :   " + rate
								+ "   allSize:" + allSize + "   uploadSize:"
								+ uploadSize);
						// Message 21 carries the topic id in arg1 and the Integer rate in obj.
						Message msg = new Message();
						msg.what = 21;
						msg.arg1 = article.topicBean.id;
						msg.obj = rate;
						mainHandler.sendMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * Puts id in arg1, topic_id in arg2 and data in obj; the message is dropped when no
	 * mainHandler is set.
	 */
	public void sendMsg2Main(int what, int id, String data, int topic_id) {
		System.out.println("...mainHandler....sendMsg2Main.................."
				+ what + "   id:" + id);
		LogUtil.writeLog(TAG + "sendMsg2Main" + "-->  " + what + "   id:" + id);
		if (mainHandler != null) {
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = id;
			msg.arg2 = topic_id;
			msg.obj = data;
			mainHandler.sendMessage(msg);
		}
	}

	public Handler getServiceHandler() {
		return serviceHandler;
	}

	public void setServiceHandler(Handler serviceHandler) {
		this.serviceHandler = serviceHandler;
	}

	public class SearchUploadThread implements Runnable {
		public void run() {
			System.out.println("开始查找上传完附件的帖子.....000.");
			LogUtil.writeLog(TAG + "SearchUploadThread" + "--> "
					+ "开始查找上传完附件的帖子 ");
			synchronized ("UploadReceive") {
				System.out.println("开始查找上传完附件的帖子......");
				List<Article> snapshot;
				synchronized (uploadArticleList) {
					// The copy is taken while holding the list's lock, which iterating a
					// synchronized list needs; the loop then runs on the copy while other threads
					// may change the list.
					snapshot = new ArrayList<Article>(uploadArticleList);
				}
				for (Article article : snapshot) {// 如果所有附件都上传完了，通知主线程
					// Articles in state 2 or 3 are skipped; failures get state 3 below, so a later
					// scan passes over them.
					if (article.state == 2
							|| article.state == 3) {
						continue;
					}
					boolean isover = true;
					for (TopicAttachmentBean bean : article.adjunctMap.values()) {
						if (bean.status != 2) {
							isover = false;
							break;
						}
					}
					// An article is sent only when every attachment has status 2; an article with
					// no attachments also passes.
					if (isover == true) {
						Log.e(TAG, "附件都上传完成.................");
						// 4,暂时没写异常判断 是否发表帖子成功
						SendHelper.sendArticleContent(context, article,
								0,
								serviceHandler);
					} else {
						Log.e(TAG, "其中某个附件上传失败.................");
						LogUtil.writeLog(TAG + "callback" + "-->  "
								+ "其中某个附件上传失败.： ");
						// Any attachment not at status 2 makes the whole article fail: message 12,
						// then state 3 saved to the database.
						sendMsg2Main(12,
								article.topicBean.id, "", 0);
						article.setArticleState(3);
						ado.updateDraft2TopicBean(article);
					}
				}
			}
		}
	}

	/**
	 * Lock taken by each progress runnable posted from callback.
	 */
	Object obj = new Object();
}
