/*
 * Receives upload-library callbacks for article attachments and turns them into database updates,
 * UI progress messages and the final step of posting article content. Callers fill the shared
 * static uploadArticleList and uploadAdjunctMap (keyed by result key) and set the context,
 * handlers and current article on the single instance before uploads start. setContext must come
 * first because it creates the ArticleAdo that every write path uses. Each attachment callback
 * updates its bean, drops it from the map once it has finished or failed, and then posts a
 * progress recalculation to the main handler. A state-7 callback hands the list to
 * SearchUploadThread, which posts content for articles whose attachments all succeeded and marks
 * the rest failed.
 */
package com.solrano.fleamarket.send;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solrano.fleamarket.SendingActivity;
import com.solrano.fleamarket.ado.ArticleAdo;
import com.solrano.fleamarket.bean.Article;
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
 * 上传结果回调接收处理类
 * 
 */
public class UploadReceive implements UploadCallback {

	public static final String TAG = "UploadReceive";

	/**
	 * Articles of the current upload round; the list is synchronized, but SearchUploadThread still
	 * copies it under its lock so its loop does not run over later adds.
	 */
	public static List<Article> uploadArticleList = Collections.synchronizedList(new ArrayList<Article>()); // 上传列表
	/**
	 * Attachments still in flight, keyed by the upload key that arrives as result.key; an entry is
	 * removed once its success or failure is recorded, so later callbacks for that key change no
	 * bean.
	 */
	public static Map<String, TopicAttachmentBean> uploadAdjunctMap = Collections.synchronizedMap(new HashMap<String, TopicAttachmentBean>());

	public Handler mainHandler = null;
	public Context context = null;
	public Handler serviceHandler = null;

	public static final int DWONLOADING = 1;
	public static final int DWONLOAD_FINISH = 2;
	public static final int FAILER = -1;

	ArticleAdo ado;
	Article article;
	/**
	 * Lock held while a posted progress recalculation sums the attachments and writes
	 * article.rate.
	 */
	Object obj = new Object();
	/**
	 * Scales the uploaded fraction so that a fully uploaded article reports 99, not 100.
	 */
	final int progress_scale = 99; // 上传进度计算缩放比例

	public void setArticle(Article article) {
		this.article = article;
	}

	public void setContext(Context context) {
		this.context = context;
		this.ado = new ArticleAdo(context);
	}

	public void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}

	/**
	 * The private constructor and the eagerly created task field make getInstance return one
	 * shared instance, so the setters configure the same object the upload library calls back.
	 */
	private UploadReceive() {

	}

	static UploadReceive task = new UploadReceive(); // 单一实例

	public static UploadReceive getInstance() {
		return task;
	}

	/**
	 * 上传的回调处理 result uploadstate 状态： STATE_UPLOADING =
	 * 1; //上传中 STATE_SUCCESSED = 2; //成功 STATE_FAILED = 3; //失败 STATE_NETERR
	 * = 5; //网络错误（没有连接网络） STATE_ALLFINISH = 7;//这次上传队列都结束了
	 */
	@Override
	public void callback(UploadResult result) {
		Log.v("ceshi1", "状态--------->" + result.uploadstate);
		Log.e(TAG, result.uploadstate + "  callback ->rate  : " + result.speed
				+ " --" + result.key + " -uploadsize-" + result.uploadsize);
		LogUtil.writeLog("UploadReceive" + "callback-->" + "  " + result.uploadstate
				+ "  rate  : " + result.speed + " --" + result.key + " -uploadsize-"
				+ result.uploadsize);

		try {
			// 如果是没有网络，则更新本地状态
			if (result.uploadstate == 5) {
				// On a network error (state 5) the whole round is abandoned: the UI gets message
				// 13, both shared collections are cleared so no later callback or search acts on
				// them, the article is saved as failed (state 3), and broadcast 8 and service
				// message 12 go out; the return skips the progress update.
				if (article != null) {
					Log.e(TAG, " article  id:" + article.topicBean.id);
					sendMsg2Main(13,
							article.topicBean.id, "", 0);
				} else {
					Log.e(TAG, " article  is  null:");
				}
				uploadAdjunctMap.clear();
				uploadArticleList.clear();
				if (article != null) {
					article.setArticleState(3);
					ado.updateDraft2TopicBean(article);
				}
				Log.e(TAG, "result.uploadstate:" + result.uploadstate);
				LogUtil.writeLog("UploadReceive" + "callback-->" + "   "
						+ result.uploadstate + "network error");
				SendHelper.sendBroadcast(context,
						8);
				SendHelper.sendHand(serviceHandler, 12,
						"网络错误");
				return;
			}
			// State 7 ends the whole queue; the article scan runs on the activity's pool instead
			// of the callback thread, and no progress update is posted.
			if (result.uploadstate == 7) {
				Log.e(TAG,
						"ALLFINISH  uploadstate:" + result.uploadstate);
				LogUtil.writeLog("UploadReceive" + "callback-->"
						+ "  ALLFINISH " + result.uploadstate);
				SendingActivity.pool.submit(new SearchUploadThread()); // 另开线程查找附件都上传完的帖子
				return;
			}
			// A callback whose key is no longer in the map, for example after a network error
			// cleared it, falls through to the progress update only.
			TopicAttachmentBean bean = uploadAdjunctMap.get(result.key);
			if (bean != null) {
				if (result.uploadstate == 2) {
					Log.e(TAG, "callback  actpath:" + result.actpath);
					Log.e(TAG, "callback  prevpath:" + result.prevpath);
					// 如果等于2表示上传完成了,更新数据库文件路径
					LogUtil.writeLog("UploadReceive" + "callback-->" + "  一个附件上传完成： "
							+ result.key + "  -  " + result.actpath);
					// On success the returned URLs and exrid are stored, and uploadsize is set to
					// filesize so the bean counts as fully uploaded in the progress sum; status 2
					// is what SearchUploadThread checks for.
					bean.httpprevurl = result.prevpath;
					bean.httpurl = result.actpath;
					bean.status = 2; // 完成
					bean.exrid = result.exrid;
					bean.uploadsize = bean.filesize;
					ado.updateAttachment(bean);
					// 从集合中除掉
					uploadAdjunctMap.remove(result.key);

				} else if (result.uploadstate == 3) {
					Log.e(TAG, "result.uploadstate:" + result.uploadstate);
					LogUtil.writeLog("UploadReceive" + "callback-->" + "  一个附件上传失败： "
							+ result.key);
					// Status 3 makes SearchUploadThread treat the whole article as failed.
					bean.status = 3; // 失败
					ado.updateAttachment(bean);
					uploadAdjunctMap.remove(result.key);
				} else if (result.uploadstate == 1) {
					// Progress (state 1) marks the article as uploading and records the reported
					// byte count for the progress sum.
					article.setArticleState(1); // 状态为正在上传
					if (bean.filesize >= result.uploadsize) { // 如果收到的上传大小超过文件大小就不更新，让成功那里更新
						bean.uploadsize = result.uploadsize;
						ado.updateAttachment(bean);
						Log.e(TAG, "附件正在上传  更新bean.uploadsize： "
								+ bean.uploadsize);
					} else {
						Log.e(TAG, " callback result.uploadsize> bean.filesize--->filesize:"
									+ bean.filesize
									+ "  - uploadsize: "
									+ result.uploadsize
									+ "    path:"+bean.localurl);
						LogUtil.writeLog("UploadReceive"
									+ " callback result.uploadsize> bean.filesize--->filesize:"
									+ bean.filesize + "  - uploadsize: "+ result.uploadsize + "    path:"+bean.localurl);
					} 

				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			LogUtil.writeLog("UploadReceive" + "callback-->" + " 异常： "
					+ e1.toString());
		}
		// Runs after every callback that did not return early, including when the try block threw.
		if (mainHandler != null && article != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (obj) {
						int allSize = 0, uploadSize = 0, rate = 0;
						for (TopicAttachmentBean bean : article.adjunctMap
								.values()) {
							uploadSize += bean.uploadsize;
							allSize += bean.filesize;
							Log.i("mainHandler  callback",
									"  filesize :   " + bean.filesize
											+ "   allSize:" + allSize
											+ "   uploadSize:" + uploadSize);
							LogUtil.writeLog("UploadReceive " + " mainHandler  callback   filesize :   "
											+ bean.filesize + "   allSize:"
											+ allSize + "   uploadSize:"
											+ uploadSize);
						}
						// Example: attachments of 600 and 400 bytes with 300 and 200 bytes
						// uploaded give 500/1000 × 99 = 49.5, truncated to 49; with no attachments
						// both sums are 0, 0f/0 is NaN and the cast yields 0.
						rate = (int) (((float) uploadSize / allSize) * progress_scale);
						article.rate = rate;
						Log.e("mainHandler  callback", "refesh  rate  :   "
								+ rate + "   allSize:" + allSize
								+ "   uploadSize:" + uploadSize);
						LogUtil.writeLog("UploadReceive" + "mainHandler  callback" + "  refesh  rate  :   " + rate + "   allSize:" + allSize + "   uploadSize:" + uploadSize);
						Message msg = new Message();
						msg.what = 21; // 刷新上传进度
						// The topic id goes in arg1 and the rate goes in obj as a boxed Integer.
						msg.arg1 = article.topicBean.id;
						msg.obj = rate;
						mainHandler.sendMessage(msg);
					}
				}
			});
		}

	}

	/**
	 * Puts id in arg1, topic_id in arg2 and data in obj; when no main handler is set, the call is
	 * only logged.
	 */
	public void sendMsg2Main(int what, int id, String data, int topic_id) {
		System.out.println("...mainHandler....sendMsg2Main.................."
				+ what + "   id:" + id);
		LogUtil.writeLog("UploadReceive" + "sendMsg2Main-->" + "  " + what + "   id:" + id);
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

	/**
	 * 搜索这次上传中附件都上传完的帖子，有则上传内容，做个单独的线程去做
	 * 
	 */
	public class SearchUploadThread implements Runnable {

		@Override
		public void run() {
			System.out.println("开始查找上传完附件的帖子.....000.");
			LogUtil.writeLog("UploadReceive" + "SearchUploadThread-->" + " 开始查找上传完附件的帖子 ");
			// Locking on the TAG constant makes searches run one at a time when several state-7
			// callbacks arrive.
			synchronized (TAG) {
				System.out.println("开始查找上传完附件的帖子......");
				List<Article> snapshot;
				synchronized (uploadArticleList) {
					// Copying under the list's own lock gives a stable snapshot, so the sending
					// and database writes below run without holding that lock.
					snapshot = new ArrayList<Article>(uploadArticleList);
				}
				for (Article a : snapshot) {
					// Articles already in state 2 or 3 are skipped, so one that finished or failed
					// earlier is not sent or failed again.
					if(a.state==2||a.state==3){
						continue;
					}
					// 帖子下的全部附件上传完成了？
					boolean isover = true;
					// An article with no attachments keeps isover true and goes straight to
					// content sending.
					for (TopicAttachmentBean bean : a.adjunctMap.values()) {
						if (bean.status != 2) {
							isover = false;
							break;
						}

					}
					if (isover) { // 帖子全部附件上传成功了，那么更新帖子内容
						Log.e(TAG, "附件都上传完成.................");
						SendHelper.sendArticleContent(context, a, 0,
								serviceHandler);
					} else { // 失败的没发送，更新这个帖子为失败
						Log.e(TAG, "其中某个附件上传失败.................");
						LogUtil.writeLog("UploadReceive" + "callback-->" + "  其中某个附件上传失败.： ");
						// On the failure path the UI gets message 12 and the article is saved in
						// state 3.
						sendMsg2Main(12,
								a.topicBean.id, "", 0);
						a.setArticleState(3);
						ado.updateDraft2TopicBean(a);
					}
				}

			}
		}

	}

}
