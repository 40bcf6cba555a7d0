/*
 * Sends queued articles one at a time. onStartCommand submits a SendThread to SendingActivity.pool
 * when the queue is non-empty and no send is running. SendThread takes one article. send() either
 * posts its text right away or compresses pictures and hands the attachments to CSolranoUpLoad and
 * UploadReceive. When a send ends, a broadcast on action_name reaches MyBroadcastReciver, which
 * clears isSending and restarts the service so the next article is taken. handler turns result
 * codes 11 and 12 into title-bar broadcasts and toasts.
 */
package com.solrano.sendtopic.send;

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
import com.solrano.sendtopic.SendingActivity;
import com.solrano.sendtopic.bean.Article;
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

/**
 * 该类用来 把服务 发送 到标题栏 发送成功，失败及异常
 * 广播
 * 
 */
public class SendService extends Service {

	public static final String action_name = "com.solrano.action.broadcast";
	public static final String TAG = "SendService";

	public static final int SEND_SUCCESS = 2;
	public static final int SEND_FAIL = 3;
	MyBroadcastReciver myBroadcastReciver;
	CSolranoUpLoad uploadManager;
	
	
	/**
	 * Keeps more than one SendThread from being submitted. It is cleared by the receiver, or in
	 * send() when no attachment was queued.
	 */
	boolean isSending = false;
	
	final int sid = 106;
	
	/**
	 * Static and shared. When an article is taken for sending, its failMap entry is removed.
	 */
	public static Queue<Article> queue = new LinkedList<Article>();
	public static Map<Integer,Article> failMap = new HashMap<Integer, Article>();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.writeLog(TAG+"SendService-->onCreate  ");
		myBroadcastReciver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solrano.action.broadcast");
		registerReceiver(myBroadcastReciver, intentFilter);
		isSending = false; //初始化

	}

	@Override
	public void onDestroy() {
		unregisterReceiver(myBroadcastReciver);
		super.onDestroy();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "Queue size:"+queue.size()+"   isSending:"+isSending);
		LogUtil.writeLog(TAG+"SendService-->onStartCommand  ");
		
		if(intent !=null){
			Boolean resend = intent.getBooleanExtra("reSend", false);
			Log.v(TAG, "resend:"+resend);
			
			// The check and the set of isSending happen together under obj, so two start commands
			// cannot both submit a thread.
			synchronized (obj) {
				if(queue.size()>0 && !isSending){
					SendThread st = new SendThread();
					SendingActivity.pool.submit(st);
					isSending = true;
				}
				// 发送数量广播 标题
				SendHelper.sendSizeBroadcast(this, SendingActivity.articleList.size(),-1); 
				Log.e(TAG, "SendingActivity.articleList.size:  "+SendingActivity.articleList.size());
			}
			
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e(TAG, "handler msg.what："+msg.what );
			// 12 comes from a failed send and 11 from a successful one, both through
			// SendHelper.sendHand.
			if(msg.what == 12){
				// 发送数量广播 标题
				SendHelper.sendSizeBroadcast(SendService.this, -1, SEND_FAIL); 
				ToastUtil.showToast(SendService.this, "发送失败: " + msg.obj);
			} else if (msg.what == 11){
				// 发送数量广播 标题
				SendHelper.sendSizeBroadcast(SendService.this, -1, SEND_SUCCESS);
				ToastUtil.showToast(SendService.this, "发送成功");
			}
			
		}
		
	};
	
	public class MyBroadcastReciver extends BroadcastReceiver {
		public static final int flg_success = 1;
		public static final int flg_fail_network = 8;
		public static final int flg_stop_upload = 9;
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "MyBroadcastReciver 接受到广播： ");
			LogUtil.writeLog(TAG+"MyBroadcastReciver 接受到广播：send over  "+action_name);
			if(intent.getAction().equals(action_name)){
				int flg = intent.getIntExtra("send", -1);
				// The flag is cleared for every flg value before the next article is requested.
				isSending = false;
				
				if (flg == flg_fail_network) {
					ToastUtil.showToast(context, "网络错误，发送失败");
				}else if(flg == flg_stop_upload) {
					if (uploadManager == null) {
						uploadManager = CSolranoUpLoad.getInstance(SendService.this, null, SendingActivity.pool);
					}
					uploadManager.stopUpLoad();
					Log.e(TAG, "MyBroadcastReciver 接受到广播：停止上传...article  ");
				}
				//传送之后，继续传下一篇帖子
				Intent itt= new Intent(context,SendService.class);
				context.startService(itt);
			}
		}

	}
	
	public class SendThread implements Runnable{

		@Override
		public void run() {
			synchronized (failMap) {
				// poll removes the head and returns null when the queue is empty, so an empty
				// queue does nothing.
				Article art = queue.poll();
				if(art !=null){
					Log.e(TAG, "开始发送帖子");
					if(!failMap.isEmpty())
					try {
						failMap.remove(art.topicBean.id);
					} catch (Exception e) {
					}
					send(art);
				}
			}
		}
		
	}
	
	
	Object obj = new Object();
	
	private void send(Article article){
		article.setArticleState(1);
		// Without attachments the text is posted at once. sendArticleContent's closing broadcast
		// then resets isSending through the receiver.
		if(article.adjunctMap.size() ==0){//无附件帖子。
			System.out.println("SendService  无附件  传帖子内容...............");
			SendHelper.sendArticleContent(this, article,0,handler);
		}else{
			// This must come before the loop, which reads the compressed httpprevurl for pictures.
			SendHelper.yasuoPic(this, article);	//压缩图片
			boolean isSendAdjunct = false; 
			
			UploadReceive callback = UploadReceive.getInstance();
			callback.setContext(SendService.this);
			callback.setArticle(article);
			// uploadAdjunctMap is keyed by the uploaded path, which lets the callback match
			// finished uploads back to their attachment.
			UploadReceive.uploadArticleList.add(article);
			callback.setServiceHandler(handler);
			uploadManager = CSolranoUpLoad.getInstance(SendService.this,callback, SendingActivity.pool);
			try {
				for(TopicAttachmentBean tab :article.adjunctMap.values()){
					String pic = tab.localurl;
					// Skipped: an empty local path, or status 2 (already uploaded).
					if(TextUtils.isEmpty(pic) || tab.status == 2) continue; //配不存在或者已上传成功
					if(StringUtils.isPicFile(tab.localurl)){
						System.out.println(" 图片压缩...................  ");
						pic = tab.httpprevurl; //改为压缩路径
					}
					
					File f =new File (pic);
					if(f.exists() ){
						uploadManager.AddUploadFile(f ,tab.title,sid,UserBean.userid,pic);
						Log.e("send.....", pic+" MyAplication.uid:"+UserBean.userid);
						tab.status =1;	//改为上传中
						UploadReceive.uploadAdjunctMap.put(pic, tab);
						isSendAdjunct =true;
						Log.e(TAG, "um.AddUploadFile title-"+tab.title+"      "+pic);
						LogUtil.writeLog(TAG+"添加一附件：title-"+tab.title+"      "+pic+"   exfiletype:"+tab.exfiletype+"   filesize:"+tab.filesize+"   localurl:"+tab.localurl);
					}else{
						Log.e("send",pic+" 不存在 或 已上传完成");
						LogUtil.writeLog(TAG+"此附件已上传或不存在："+pic+"   id:"+article.topicBean.id+"-title:"+article.topicBean.title);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.writeExceptionLog(e);
			}
			
			// If every attachment was already uploaded or missing, the text is posted now with flg
			// 1 and the uploader is stopped.
			if(!isSendAdjunct){ //没有附件可发送
				SendHelper.sendArticleContent(this, article,1,handler);
				uploadManager.stopUpLoad();
				System.out.println("未发附件   --> um.stopUpLoad()");
				isSending = false;
				LogUtil.writeLog(TAG+"无附件发送：id-"+article.topicBean.id+"-title:"+article.topicBean.title);
			}else{
				// isSending stays true while uploads run and is cleared later by the completion
				// broadcast.
				isSending = true;
			}
		}
	}
	

}
