/*
 * Runs queued articles one at a time in the background. onStartCommand submits a SendThread only
 * when the static queue has items and isSending is false. The thread polls one article and sends
 * it: directly when it has no attachments, otherwise through CSolranoUpLoad. A
 * SendService.action_name broadcast clears isSending and restarts the service, which starts the
 * next article. Results coming back on the handler become toasts plus a size broadcast.
 */
package com.solrano.fleamarket.send;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.SendingActivity;
import com.solrano.fleamarket.bean.Article;
import com.solrano.sendtopic.util.LogUtil;
import com.solrano.sendtopic.util.StringUtils;
import com.solrano.sendtopic.view.ToastUtil;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.socketuploadfile.CSolranoUpLoad;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class SendService extends Service{
	public static final String TAG = "SendService";
	public static final String action_name = "com.solrano.action.broadcast";
	CSolranoUpLoad uploadManager;
	public static final int SEND_SUCCESS = 2;
	public static final int SEND_FAIL = 3;
	final int sid = 106;
	Object obj = new Object();
	/**
	 * Static and shared with the code that fills it. Items are only removed by SendThread polling.
	 */
	public static Queue<Article> queue = new LinkedList<Article>();
	public static Map<Integer,Article> failMap = new HashMap<Integer,Article>();
	/**
	 * Set when a send starts and cleared by MyBroadcastReciver or when an article needs no
	 * uploads. It stops a second SendThread from starting while one is still running.
	 */
	boolean isSending = false;
	MyBroadcastReciver myBroadcastReciver;
	
	/**
	 * Receives what 11 or 12 from SendHelper.sendHand. The size passed is -1, so the toast and the
	 * success flag carry the result rather than a count.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e(TAG, "handler msg.what："+msg.what);
			if(msg.what==12){
				SendHelper.sendSizeBroadcast(SendService.this,-1,SEND_FAIL);
				ToastUtil.showToast(SendService.this, "发送失败: "+msg.obj);
			}else if(msg.what==11){
				SendHelper.sendSizeBroadcast(SendService.this,-1,SEND_SUCCESS);
				ToastUtil.showToast(SendService.this, "发送成功");
			}
		};
	};
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.writeLog("SendService"+"SendService-->onCreate  ");
		myBroadcastReciver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SendService.action_name);
		registerReceiver(myBroadcastReciver, intentFilter);
		isSending = false;
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "Queue size:"+queue.size()+"   isSending:"+isSending);
		LogUtil.writeLog("SendService"+"SendService-->onStartCommand  ");
		// A null intent, such as on a system restart, neither starts a send nor broadcasts the
		// size.
		if(intent!=null){
			boolean resend =  intent.getBooleanExtra("reSend", false);
			Log.v(TAG, "resend:"+resend);
			synchronized (obj) {
				if(queue.size()>0&&!isSending){
					SendThread thread = new SendThread();
					SendingActivity.pool.submit(thread);
					isSending = true;
				}
				
				// Sent on every start with isSendSucess -1, so SendSizeBroadcastReciver leaves
				// arg1 at its default of 0.
				SendHelper.sendSizeBroadcast(SendService.this,SendingActivity.articleList.size(),-1);
				Log.e(TAG, "SendingActivity.articleList.size:  "+SendingActivity.articleList.size());
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(myBroadcastReciver);
		super.onDestroy();
	}
	
	public class SendThread implements Runnable{
		@Override
		public void run() {
			// Locks failMap while polling, so two threads never take the same article.
			synchronized (failMap) {
				Article article = queue.poll();
				if (article != null) {
					Log.e(TAG, "开始发送帖子");
					if(!failMap.isEmpty()){
						try {
							// A resent article is no longer counted as failed once it is taken
							// from the queue.
							failMap.remove(article.topicBean.id);
						} catch (Exception e) {
						}
					}
					send(article);
				}
			}
		}
	}
	
	private void send(Article article) {
		article.setArticleState(1);//正在发送 更新数据库
		// An article with no attachments skips compression and uploading, and its content is
		// posted at once.
		if (article.adjunctMap.size() == 0) {
			System.out.println("SendService  无附件  传帖子内容...............");
			SendHelper.sendArticleContent(this, article, 0, handler);
		} else {
			SendHelper.yasuoPic(this, article);
			boolean isSendAdjunct = false;
			
			UploadReceive callback = UploadReceive.getInstance();
			callback.setContext(this);
			callback.setArticle(article);
			// The singleton callback is rebound to this article and handler before any file is
			// queued, so each send overwrites the previous article's settings.
			UploadReceive.uploadArticleList.add(article);
			callback.setServiceHandler(handler);
			uploadManager = CSolranoUpLoad.getInstance(this, callback,SendingActivity.pool);
			try {
				for (TopicAttachmentBean bean : article.adjunctMap.values()) {
					String filename =  bean.localurl;
					// Files with no path, or already uploaded (status 2), are skipped, so a resend
					// only uploads what is still missing.
					if(TextUtils.isEmpty(filename)||bean.status == 2)
						continue;// 无路径或已成功上传则跳过
					// Pictures upload the compressed copy that yasuoPic wrote to httpprevurl, not
					// the original file.
					if (StringUtils.isPicFile(bean.localurl)){
						System.out.println(" 图片压缩...................  ");
						 filename =  bean.httpprevurl;
					}
					File uploadFile = new File(filename);
					if (!uploadFile.exists()) {
						Log.e("send", filename + " 不存在 或 已上传完成");
						LogUtil.writeLog(TAG+ "此附件已上传或不存在："+filename+"   id:" + article.topicBean.id 
								+ "-title:" + article.topicBean.title);
						continue;
					}
					uploadManager.AddUploadFile(uploadFile,
							bean.title, sid, UserBean.userid, filename);
					Log.e("send.....", filename+" MyAplication.uid:" + UserBean.userid);
					// Status 1 marks the file as in progress. It is stored under the path actually
					// uploaded, which for pictures is the compressed path.
					bean.status = 1;
					UploadReceive.uploadAdjunctMap.put(filename, bean);
					isSendAdjunct = true;
					Log.e(TAG, "um.AddUploadFile title-"+bean.title +"      " + filename);
					LogUtil.writeLog(TAG + "添加一附件：" +"title-"+bean.title +"      " + filename
							+"   exfiletype:"+bean.exfiletype
							+"   filesize:"+bean.filesize
							+"   localurl:"+bean.localurl);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.writeExceptionLog(e);
			}
			// When no file was queued, because all were done or missing, the content is posted now
			// and isSending is cleared so the next article can start.
			if(!isSendAdjunct){
				SendHelper.sendArticleContent(this, article, 1, handler);
				uploadManager.stopUpLoad();
				System.out.println("未发附件   --> um.stopUpLoad()");
				isSending = false;
				LogUtil.writeLog(TAG +"无附件发送："+"id-" + article.topicBean.id 
						+"-title:" + article.topicBean.title);
			}else{
				// While uploads are pending, isSending stays true until a SendService.action_name
				// broadcast clears it.
				isSending = true;
			}
		}
	}
	
	public class MyBroadcastReciver extends BroadcastReceiver{
		public static final int flg_success = 1;
		public static final int flg_fail_network = 8;
		public static final int flg_stop_upload = 9;
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "MyBroadcastReciver 接受到广播： ");
			LogUtil.writeLog(TAG+"MyBroadcastReciver 接受到广播："+"send over  "+SendService.action_name);
			if(intent.getAction().equals(SendService.action_name)){
				int flg = intent.getIntExtra("send", -1);
				// Any matching broadcast ends the current send, whatever its "send" value.
				isSending = false;
				if(flg==flg_fail_network){
					ToastUtil.showToast(context, "网络错误，发送失败");
				}else if(flg==flg_stop_upload){
				 // A stop request can arrive before any upload created a manager, so one is
				 // fetched here with no callback.
				 if(uploadManager==null){
					 uploadManager  = CSolranoUpLoad.getInstance(SendService.this,null,SendingActivity.pool);
				 }
				 uploadManager.stopUpLoad();
				 Log.e(TAG, "MyBroadcastReciver 接受到广播："+"停止上传...article  "); 
				}
				
				// Restarting the service runs onStartCommand, which starts the next queued article
				// if there is one.
				Intent intentService = new Intent(context,SendService.class);
				
				context.startService(intentService);
			}
		}
	}
}
