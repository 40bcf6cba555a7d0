/*
 * Sends an article to the server through TopicOperate, picking the call from topicBean.cid, then
 * reports the result through the draft store, a Handler and broadcasts. Attachments are passed in
 * one of two forms. packageRes gives seven parallel comma-terminated lists. packageResUBB embeds
 * the attachments in the content as markup. The closing title-bar broadcast goes to
 * SendService.action_name, where SendService's receiver clears its sending flag and restarts the
 * service. yasuoPic has to run before attachment upload, because it replaces httpprevurl with the
 * compressed temp file that SendService uploads for pictures.
 */
package com.solrano.sendtopic.send;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.solrano.common.config.BaseGlobal;
import com.solrano.lexunlottery.task.LotteryCountTask;
import com.solrano.sendtopic.SendingActivity;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.db.ado.ArticleAdo;
import com.solrano.sendtopic.file.FileCategoryHelper;
import com.solrano.sendtopic.file.FileUtil;
import com.solrano.sendtopic.util.LogUtil;
import com.solrano.sendtopic.util.StringUtils;
import com.solrano.sendtopic.util.SystemUtil;
import com.solrano.sendtopic.util.Util;
import com.solrano.sendtopic.util.pic.ImageUtil;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.BasePageBean;
import com.solrano.sjgslib.pagebean.WriteTopicPageBean;

import java.io.File;

public class SendHelper {
	static final String TAG ="SendHelper";
	static Object obj = new Object();
	
	/**
	 * Runs synchronously on the caller's thread. flg is only logged. If cid matches none of the
	 * branches, txobj stays null. In that case neither the success nor the failure block runs, and
	 * only the title-bar broadcast goes out.
	 */
	public static void sendArticleContent(Context ctx,final Article article,int flg,Handler handler){
		// The branches that use packageResUBB read topicBean.content directly, so uploadContent
		// only reaches the first three branches.
		article.uploadContent = article.topicBean.content;
		System.out.println("SendHelper  传帖子内容start..............."+article.uploadContent+"  flg:"+flg);
		TopicOperate topicOperate = new TopicOperate(ctx);
		BasePageBean txobj =null;
		
		// This branch edits the existing topic identified by topicBean.id instead of writing a new
		// one.
		if(article.topicBean.cid == 555 ){
			// Indices 0 to 6 are exids, prevpaths, actpaths, file extensions, sizes, titles and
			// descriptions, in the order packageRes builds them.
			String[] files = packageRes(article);
			txobj = topicOperate.EditTopicContent(article.topicBean.id, article.uploadContent,
					 files[0], files[1], files[2], files[3], files[4], files[5], files[6]);
			Log.v(TAG, "==========article.topicBean.cid == 555==================");
		}else if(article.topicBean.cid == 1){	//综合帖
			System.out.println("SendHelper   综合帖帖");
			String[] files = packageRes(article);
			txobj = topicOperate.WriteTopic(article.topicBean.forumid, 0, article.topicBean.title, 
					article.uploadContent, files[0], files[1], files[2], files[3], files[4], files[5], files[6]);
			
		}else if(article.topicBean.cid == 101 || article.topicBean.cid == 102 || article.topicBean.cid == 106 || article.topicBean.cid == 107 ){	//资源帖
			System.out.println("SendHelper   资源帖");
			String[] files = packageRes(article);
			txobj = topicOperate.WriteTopic(article.topicBean.forumid, 0, article.topicBean.cid, article.topicBean.classid,
			 article.topicBean.title, article.uploadContent, files[0], files[1], files[2], files[3], files[4], files[5], files[6]);
		}else if(article.topicBean.cid == 7){//提问帖
			System.out.println("SendHelper   提问帖");
			// From here on, attachments travel inside the content string, not as separate lists.
			String files = packageResUBB(article);
			txobj = topicOperate.WriteTopic(article.topicBean.forumid, 0, article.topicBean.cid, article.topicBean.score, 
					article.topicBean.title, files);
		}else if(article.topicBean.cid == 81){//祝福帖
			System.out.println("SendHelper   祝福帖");
			String files = packageResUBB(article);
			txobj = topicOperate.WriteTopic(article.topicBean.forumid, 0, article.topicBean.cid, article.topicBean.score, 
					article.topicBean.rlyscore, 0, article.topicBean.title, files);
		}else if(article.topicBean.cid == 5){	//隐藏帖
			System.out.println("SendHelper   隐藏帖"+article.topicBean.hideContent);
			String files = packageResUBB(article);
			txobj = topicOperate.WriteTopic(article.topicBean.forumid, 0, article.topicBean.title, files, article.topicBean.hideContent);
		}else if(article.topicBean.cid == 4){	//投票帖
			System.out.println("SendHelper   投票帖"+article.topicBean.voteContent);
			String files = packageResUBB(article);
			txobj = topicOperate.WriteTopic(article.topicBean.forumid, 0, article.topicBean.cid, 0,
					0, article.topicBean.title, files, article.topicBean.voteContent, 0,0, "");
		}

		Log.e(TAG, "  传帖子..............."+(txobj == null ? "null" : txobj.errortype+"- "+txobj.msg));
		
		ArticleAdo ado = new ArticleAdo(ctx);
		// Success means errortype 0. The article leaves the sending list, code 11 is broadcast and
		// posted to the handler, the draft is deleted and the state becomes 2.
		if(txobj !=null && txobj.errortype==0 ){

			SendingActivity.removeArticle2List(article);
			sendBroadcast(ctx,11,article.topicBean.id,"",0);
			sendHand(handler,11,txobj.msg);
			ado.deleteDraft(article);
			article.setArticleState(2);

	        try {
				Log.v(TAG, "  发送消息lottery...............");
				// A non-numeric soft id throws here and is caught, so the success path still
				// finishes. Only WriteTopicPageBean results, where a new topic id exists, are
				// counted.
				int soft = Integer.parseInt(BaseGlobal.getSoftId());
				if(txobj instanceof WriteTopicPageBean){
					txobj =(WriteTopicPageBean)txobj;
					int tt = ((WriteTopicPageBean)txobj).topic.topicid;
					LotteryCountTask.addLotteryCount(soft, 2, tt+"");}
			} catch (Exception e1) {
				e1.printStackTrace();
				Log.v(TAG, "  传帖子内容成功...............");
			}
			Log.v(TAG, "  传帖子内容成功...............");
			LogUtil.writeLog(TAG+"发送无附件帖子成功."+article.topicBean.title);
			
		}else if(txobj !=null ){ //失败
			article.setArticleState(3);
			ado.updateDraft2TopicBean(article);
			sendBroadcast(ctx,12,article.topicBean.id,txobj.msg,0);
			sendHand(handler,12,txobj.msg);
			Log.v(TAG, "  传帖子内容失败..............."+( txobj.errortype+"- "+txobj.msg));
			LogUtil.writeLog(TAG+"发送无附件帖子失败：   id:"+article.topicBean.id+"-title:"+article.topicBean.title+"--"+txobj.msg);
		}
		
		// Sent on every path with state -1, so no "send" extra is attached and the receiver reads
		// -1.
		sendBroadcast(ctx); //广播更新标题栏
		
	}
	/**
	 * With a null handler nothing is sent. SendService's handler treats what 11 as success and 12
	 * as failure.
	 */
	public static void sendHand(Handler h,int what,String s){
		if(h!=null){
			Message msg = new Message();
			msg.what = what;
			msg.obj = s;
			h.sendMessage(msg);
			System.out.println("handler接收到广播......      what:"+msg.what );
			
		}
	}
	/**
	 * 获取exid,prevpath,actpath串
	 */
	public static String[] packageRes(Article article){
		// Only attachments with a non-empty httpurl are included, and every field gets a trailing
		// comma so the lists stay aligned by index. Example: two uploaded attachments with exrid 5
		// and 9 give exids "5,9," and filetitles ",,". With none, all seven strings are empty.
		StringBuffer exids = new StringBuffer();
		StringBuffer prevpaths = new StringBuffer();
		StringBuffer actpaths = new StringBuffer();
		StringBuffer fileexs = new StringBuffer();
		StringBuffer filesizes= new StringBuffer();
		StringBuffer filetitles = new StringBuffer();
		StringBuffer filedess = new StringBuffer();
		
		for(TopicAttachmentBean tab :article.adjunctList){
			if(!TextUtils.isEmpty(tab.httpurl)){ //如果有url才传
				exids.append(tab.exrid).append(",");
				prevpaths.append(tab.httpprevurl).append(",");
				actpaths.append(tab.httpurl).append(",");
				filesizes.append(tab.filesize).append(",");
				filetitles.append(",");
				// A missing extension is derived from localurl and written back onto the
				// attachment bean.
				if(TextUtils.isEmpty(tab.exfiletype)){
					tab.exfiletype = Util.getFiletypeByUrl(tab.localurl);
				}
				fileexs.append(tab.exfiletype).append(","); 
				
				filedess.append(tab.title).append(",");
			}
		}
		String[] files = {exids.toString(),prevpaths.toString(),actpaths.toString(),fileexs.toString(),
				filesizes.toString(),filetitles.toString(),filedess.toString()};
		LogUtil.writeLog(TAG+"  callback--> 开始传帖子内容： "+article.topicBean.title+"   fileext: "+fileexs+"  actpath: "+actpaths);
		return files;
	}
	/**
	 * 获取图片ubb内容
	 */
	public static String packageResUBB(Article article){
		// Example: content "a\nb" with one uploaded picture at U gives "a///b///(img/)U(/img)///".
		// A non-picture gives "(url=U)name(/url)///", where name comes from localurl.
		StringBuffer ubbcontent = new StringBuffer();
		ubbcontent.append(article.topicBean.content.replace("\n", "///"));
		// The separator is added whenever the list is non-empty, even if no attachment has a url.
		if(article.adjunctList.size()>0){
			ubbcontent.append("///");
		}
		for(TopicAttachmentBean tab :article.adjunctList){
			if(!TextUtils.isEmpty(tab.httpurl)){ //有url才传，否则不传
				FileCategoryHelper.FileCategory fc = FileCategoryHelper.getCategoryFromPath(tab.localurl);
				if(fc==FileCategoryHelper.FileCategory.Picture){
					ubbcontent.append("(img/)").append(tab.httpurl).append("(/img)///");
				}else{
					ubbcontent.append("(url=").append(tab.httpurl).append(")").append(FileUtil.getNameFromFilepath(tab.localurl))
					.append("(/url)///");
				}
			}
		}
		LogUtil.writeLog(TAG+"  callback--> 开始传帖子内容： "+article.topicBean.title+"  ubb-content: "+ubbcontent.toString());
		return ubbcontent.toString();
	}
	
	
	/** 发送主界面  接收器   失败，态勾勾 done   exception  **/
	public static void sendBroadcast(Context ctx ,int what ,int id,String msg,int topic_id){
		Log.w(TAG, "发送广播............");
		LogUtil.writeLog(TAG+"发送广播2main："+SendResultBroadcastReciver.action_name+"   msg:"+msg+ "   what:"+what);
		Intent intent = new Intent();
		intent.setAction(SendResultBroadcastReciver.action_name);
		intent.putExtra("what", what);
		intent.putExtra("id",id);
		intent.putExtra("topic_id",topic_id);
		intent.putExtra("msg", msg);
		intent.setPackage(ctx.getPackageName());
		ctx.sendBroadcast(intent);
		
	}
	/** 
	 * 发送 主界面 标题栏 广播 
	 */
	public static void sendBroadcast(Context context){
		sendBroadcast(context,-1);
	}
	
	/** 
	 * 发送 主界面 标题栏 广播
	 */
	public static void sendBroadcast(Context context,int state){
		Log.w(TAG, "发送广播=====");
		Intent intent = new Intent();
		intent.setAction(SendService.action_name);
		if (state != -1) {
			intent.putExtra("send",state);
			Log.e(TAG, "sendBroadcast 网络错误......");
			LogUtil.writeLog(TAG+"sendBroadcast 网络错误.... ");
		}
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
    /**
     * 发送 服务 到 标题栏 广播
     * @param context
     * @param size
     */
	public static void sendSizeBroadcast(Context context,int size,int isSendSucess) {
		Log.w(TAG, "发送广播............" + size);
		// SendService sends the queue size with isSendSucess -1, or -1 with SEND_SUCCESS/SEND_FAIL
		// after a result. Locking the static obj serializes these calls.
		synchronized (obj) {
			Intent intent = new Intent();
			intent.setAction("com.solrano.action.broad.sendsize.yy");
			intent.putExtra("size", size);
			intent.putExtra("isSendSucess", isSendSucess);
			context.sendBroadcast(intent);
		}

	}
	/**
	 * 传输按钮 压缩图片
	 * @param ctx
	 */
	public static void yasuoPic(Context ctx,Article article){
		Log.d(TAG, "开始压缩图片  pic:   ");
		WindowManager wm = (WindowManager)ctx.getSystemService( Context.WINDOW_SERVICE);
		int	w = wm.getDefaultDisplay().getWidth();
		int h = wm.getDefaultDisplay().getHeight(); 
		try {
			
			// Attachments with status 2 are skipped. Pictures are compressed into a random temp
			// .jpg, and httpprevurl and filesize then describe that compressed copy. w and h are
			// only logged.
			for(TopicAttachmentBean tab :article.adjunctMap.values()){
				Log.d(TAG, "pic:   "+tab.localurl);
				if(tab.status == 2) {
					Log.d(TAG, tab.localurl+" 此pic已上传  ");
					continue;
				}
				
				if(StringUtils.isPicFile(tab.localurl)){
					String temp = SystemUtil.getTmpFilePath(ctx)+"/"+Util.getRandNumStr()+".jpg";
					
					ImageUtil.compressImageFromFile(tab.localurl, temp, 300);
					tab.httpprevurl = temp;
					File file = new File(tab.httpprevurl);
					if(file !=null)
						tab.filesize = file.length();
					Log.d(TAG, tab.httpprevurl+" ======temp=========  "+tab.filesize+"--w:"+w+" ,h:"+h);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.writeExceptionLog(e);
		}
		
		
	}
}
