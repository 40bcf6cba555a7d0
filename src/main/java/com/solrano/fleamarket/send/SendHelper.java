/*
 * Posts a marketplace article to the server and reports the outcome through several channels.
 * sendArticleContent packs attachment fields with packageRes and calls
 * TopicOperate.WriteSclubTopic. On success it deletes the draft; on failure it saves the article
 * back as a draft. Either way it notifies the caller's Handler and the SendResultBroadcastReciver
 * action, then always broadcasts SendService.action_name so the service can move to the next
 * queued article. yasuoPic must run before attachments are uploaded, because it swaps each
 * picture's httpprevurl and filesize for a compressed temporary copy.
 */
package com.solrano.fleamarket.send;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.solrano.common.config.BaseGlobal;
import com.solrano.common.utils.ImageUtil;
import com.solrano.fleamarket.SendingActivity;
import com.solrano.fleamarket.ado.ArticleAdo;
import com.solrano.fleamarket.bean.Article;
import com.solrano.fleamarket.task.PublishManager;
import com.solrano.lexunlottery.task.LotteryCountTask;
import com.solrano.sendtopic.file.FileCategoryHelper;
import com.solrano.sendtopic.file.FileUtil;
import com.solrano.sendtopic.util.LogUtil;
import com.solrano.sendtopic.util.StringUtils;
import com.solrano.sendtopic.util.SystemUtil;
import com.solrano.sendtopic.util.Util;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.BasePageBean;
import com.solrano.sjgslib.pagebean.WriteTopicPageBean;

import java.io.File;

public class SendHelper {
	final static String TAG = "SendHelper";
	/**
	 * Static lock shared by every caller of sendSizeBroadcast, so only one thread builds and sends
	 * a size intent at a time.
	 */
	static Object obj = new Object();
	
	/**
	 * flg only appears in the log; both callers in SendService reach the same code path whatever
	 * its value.
	 */
	public static void sendArticleContent(Context ctx, Article article, int flg, Handler handler) {
		
		article.uploadContent = article.topicBean.content;
		
		System.out.println("SendHelper  传帖子内容start..............." + article.uploadContent + "  flg:" + flg);
		
		TopicOperate topicOperate = new TopicOperate(ctx);
		System.out.println("SendHelper   综合帖帖");
		// Only the first six packed fields (exid through filetitle) are passed below, in the order
		// packageRes builds them.
		String[] res = packageRes(article);
		BasePageBean b = topicOperate.WriteSclubTopic(
								article.topicBean.forumid
								,article.topicBean.province
								,article.topicBean.city
								,article.topicBean.district
								,article.topicBean.cid
								,article.topicBean.cateid
								,article.topicBean.phone
								,article.topicBean.qq
								,article.topicBean.price
								,article.topicBean.title
								,article.topicBean.content
								,String.valueOf(article.topicBean.lon)
								,String.valueOf(article.topicBean.lat)
								,article.topicBean.location
								,res[0]
								,res[1]
								,res[2]
								,res[3]
								,res[4]
								,res[5]
								,article.topicBean.ztid
								,article.topicBean.salary
						);
		
		// A null result is logged as such and reaches neither branch below.
		Log.e(TAG, "  传帖子内容..............." + (b == null ? "null" : b.errortype + "- " + b.msg));
		
		ArticleAdo ado = new ArticleAdo(ctx);
		// errortype 0 is the only success case; any other value from a non-null result takes the
		// failure branch.
		if (b != null && b.errortype == 0) {
			PublishManager.PostOver = true;
			SendingActivity.removeArticle2List(article);
			sendBroadcast(ctx,11, article.topicBean.id, "", 0);
			sendHand(handler, 11, b.msg);
			ado.deleteDraft(article);
			article.setArticleState(2);//成功 更新数据库
			//发送乐币消息
			try {
				Log.v(TAG, "  发送消息lottery...............");
				// A non-numeric soft id throws here, and the catch below keeps that from undoing
				// the success handling already done.
				int softId = Integer.parseInt(BaseGlobal.getSoftId());
				// The lottery count is only added when the result carries a topic id, that is,
				// when it is a WriteTopicPageBean.
				if(b instanceof WriteTopicPageBean){
					int topicid = ((WriteTopicPageBean) b).topic.topicid;
					LotteryCountTask.addLotteryCount(softId, 2, topicid+"");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.v(TAG, "  传帖子内容成功...............");
			}
			Log.v(TAG, "  传帖子内容成功...............");
		} else if (b != null) {
			// The article is kept as a draft in state 3 so it can be sent again, and the server
			// message goes to both listeners.
			article.setArticleState(3);//失败 更新数据库
			ado.updateDraft2TopicBean(article);
			sendBroadcast(ctx,12, article.topicBean.id, b.msg, 0);
			sendHand(handler, 12, b.msg);
			Log.v(TAG, "  传帖子内容失败..............." + b.errortype + "- " + b.msg);
			
			LogUtil.writeLog("SendHelper" + "发送无附件帖子失败：   id:" + article.topicBean.id 
					+ "-title:" + article.topicBean.title + "--" + b.msg);
		}
		// Sent for success, failure and a null result alike. SendService's receiver then clears
		// isSending and restarts the service, which picks up the next queued article.
		sendBroadcast(ctx);
	}
	
	/**
	 * Does nothing when handler is null. Otherwise the server message travels as msg.obj, with
	 * what set to 11 or 12.
	 */
	public static void sendHand(Handler handler,int what,String err){
		if(handler != null){
			Message msg = new Message();
			msg.what = what;
			msg.obj = err;
			handler.sendMessage(msg);
			System.out.println("handler接收到广播......     " +
					" what:"+msg.what);
		}
	}
	
	/**
	 * @param article
	 * @return String[]  exid, prevpath, actpath, fileext, filesize, filetitle, filedes
	 */
	public static String[] packageRes(Article article) {
		// Each buffer gets one value plus a trailing comma for every attachment that has an
		// httpurl. For two uploaded attachments with exrid 5 and 7, exid becomes "5,7," and
		// filetitle becomes ",,". With no uploaded attachments, every field is an empty string.
		StringBuffer exid = new StringBuffer();
		StringBuffer prevpath = new StringBuffer();
		StringBuffer actpath = new StringBuffer();
		StringBuffer fileext = new StringBuffer();
		StringBuffer filesize = new StringBuffer();
		StringBuffer filetitle = new StringBuffer();
		StringBuffer filedes = new StringBuffer();
		for (TopicAttachmentBean bean : article.adjunctList) {
			// Attachments with no server url have not been uploaded, so they add nothing to any
			// field and all fields stay aligned.
			if (TextUtils.isEmpty(bean.httpurl))
				continue;
			exid.append(bean.exrid).append(",");
			prevpath.append(bean.httpprevurl).append(",");
			actpath.append(bean.httpurl).append(",");
			filesize.append(bean.filesize).append(",");			
			filetitle.append(",");
			
			// When exfiletype is empty, it is filled in on the bean itself from the local path, so
			// the change lasts beyond this call.
			if (TextUtils.isEmpty(bean.exfiletype)){
				bean.exfiletype = Util.getFiletypeByUrl(bean.localurl);
			}
			fileext.append(bean.exfiletype).append(",");
			filedes.append(bean.title).append(",");
		}
		LogUtil.writeLog("SendHelper  callback--> 开始传帖子内容： "
				+ article.topicBean.title 
				+ "   fileext: " + fileext 
				+ "  actpath: " + actpath);
		return new String[] { exid.toString(), prevpath.toString(),actpath.toString(),fileext.toString(),
				filesize.toString(),filetitle.toString(),filedes.toString()};
	}

	/**
	 * 打包附件，生成附件的UBB代码
	 * @param article
	 */
	public static String packageResUBB(Article article) {
		// Newlines in the body become "///" and each uploaded attachment is appended after it. For
		// a body "hi\nthere" with one picture, the result is "hi///there///(img/)URL(/img)///".
		StringBuffer content = new StringBuffer();
		content.append(article.topicBean.content.replace("\n", "///"));
		// The separator depends on the list size, so it is added even when every attachment is
		// skipped below for having no httpurl.
		if(article.adjunctList.size()>0)
			content.append("///");
		for (TopicAttachmentBean bean : article.adjunctList) {
			if (TextUtils.isEmpty(bean.httpurl))
				continue;
			// The category comes from the local path, so only pictures become image tags; any
			// other file becomes a link labelled with its local file name.
			FileCategoryHelper.FileCategory type = FileCategoryHelper.getCategoryFromPath(bean.localurl);
        	if (type == FileCategoryHelper.FileCategory.Picture) {
        		content.append("(img/)").append(bean.httpurl).append("(/img)")
        		.append("///");
        	} else {
        		content.append("(url=").append(bean.httpurl).append(")").append(FileUtil.getNameFromFilepath(bean.localurl)).append("(/url)")
        		.append("///");
        	}
		}
		LogUtil.writeLog("SendHelper"
				+ "  callback--> 开始传帖子内容： "
				+ article.topicBean.title 
				+ "  ubb-content: " + content.toString());
		return content.toString();
	}

	/**
	 * Result broadcast read by SendResultBroadcastReciver, where what is 11 for success and 12 for
	 * failure. It is limited to this app's package.
	 */
	public static void sendBroadcast(Context ctx, int what, int id, String msg, int topic_id) {
		Log.w(TAG, "发送广播............");
		LogUtil.writeLog("SendHelper" +"发送广播2main："+SendResultBroadcastReciver.action_name
				+ "   msg:" + msg+"   what:"+what);
		Intent intent = new Intent();
		intent.setAction(SendResultBroadcastReciver.action_name);
		intent.setPackage(ctx.getPackageName());
		intent.putExtra("what", what);
		intent.putExtra("id", id);
		intent.putExtra("topic_id", topic_id);
		intent.putExtra("msg", msg);
		ctx.sendBroadcast(intent);
	}
	
	/**
	 * 发送广播
	 * @param context
	 */
	public static void sendBroadcast(Context context) {
		// -1 means no "send" extra is attached, so the service receiver reads its default of -1.
		sendBroadcast(context,-1);
	}
	
	/**
	 * 发送广播
	 * @param context
	 */
	public static void sendBroadcast(Context context,int flg) {
		Log.w(TAG, "发送广播=====");
		Intent intent = new Intent();
		intent.setAction(SendService.action_name);
		intent.setPackage(context.getPackageName());
		// Any value other than -1 is logged as a network error and passed on as "send", which
		// MyBroadcastReciver compares with flg_fail_network and flg_stop_upload.
		if(flg!=-1){
			intent.putExtra("send", flg);
			Log.e(TAG, "sendBroadcast 网络错误......");
			LogUtil.writeLog(TAG+"sendBroadcast 网络错误.... ");
		}
		context.sendBroadcast(intent);
	}
	
	public static void sendSizeBroadcast(Context context, int size, int isSendSucess) {
		Log.w(TAG, "发送广播............" + size);
		synchronized (obj) {
			Intent intent = new Intent();
			intent.setAction(SendSizeBroadcastReciver.action_name);
			intent.setPackage(context.getPackageName());
			intent.putExtra("size", size);
			intent.putExtra("isSendSucess", isSendSucess);
			context.sendBroadcast(intent);
		}
	}
	/**
	 * 附件图片压缩
	 * @param article
	 */
	public static void yasuoPic(Context ctx,Article article){
		Log.d(TAG, "开始压缩图片  pic:   ");
		// The screen width and height are only written to the log; compression does not use them.
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		try{
			for (TopicAttachmentBean bean : article.adjunctMap.values()) {
				Log.d(TAG, "pic:   " + bean.localurl);
				// Status 2 marks an attachment that has already been uploaded, so it is not
				// compressed again.
				if(bean.status == 2){
					Log.d(TAG, bean.localurl+" 此pic已上传  ");
					continue;
				}
				if (StringUtils.isPicFile(bean.localurl)) {
					// Each picture gets a new random .jpg name in the temporary directory, so the
					// original local file is left untouched.
					String newpath = SystemUtil.getTmpFilePath(ctx) + "/"+ Util.getRandNumStr() + ".jpg";
					ImageUtil.compressImageFromFile(bean.localurl, newpath);
					// httpprevurl now holds the compressed file path, and SendService.send uploads
					// this path instead of localurl for pictures.
					bean.httpprevurl = newpath;
					File file = new File(newpath);
					if(file!=null)
						bean.filesize = file.length();
					
					Log.d(TAG, bean.httpprevurl+" ======temp=========  " + bean.filesize + "--w:"+width+" ,h:"+height );
				}
			}
		}catch(Exception e){
			// One exception ends the whole loop, so any later pictures keep their old httpprevurl
			// and filesize.
			e.printStackTrace();
			LogUtil.writeExceptionLog(e);
		}
	}
}
