/*
 * Sends a reply carrying one attachment. sendReply checks the file, the login and the network,
 * then uploads through CSolranoUpLoad under a new key. On a successful upload it copies the server
 * paths into the attachment and calls postReply. postReply posts the editor text together with the
 * attachment, clears the editor and asks the hosting page to reload its replies. The page must set
 * uploadFileBean first. uploadKey links each callback to the current upload, so results arriving
 * after stopUpload or a newer upload are ignored.
 */
package com.solrano.fleamarket.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.ReplyActivity;
import com.solrano.fleamarket.TradeDetailAct;
import com.solrano.fleamarket.task.PostReplyTask;
import com.solrano.lexunlottery.task.LotteryCountTask;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.pagebean.WriteRlyPageBean;
import com.solrano.socketuploadfile.CSolranoUpLoad;
import com.solrano.socketuploadfile.UploadCallback;
import com.solrano.socketuploadfile.bean.UploadResult;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * 带附件(图片, 文件, 语音)的回复: 先上传附件, 再把附件地址和输入框的文字一起发表
 * 用于 TradeDetailAct 和 ReplyActivity, 帖子ID取页面的 topicid 参数
 */
public class SendRelyHelp {
	/** 上传的业务类型, 与发帖附件相同 */
	private static final int BUSINESS_TYPE = 106;

	private Activity act;
	private ExecutorService pool;
	private Handler handler = new Handler(Looper.getMainLooper());
	/** 要发表的附件, 由页面选好文件后设置 */
	public TopicAttachmentBean uploadFileBean;
	/** 正在上传的文件的标识, 只处理自己的上传结果 */
	private String uploadKey;

	public SendRelyHelp(Activity _act, ExecutorService _pool) {
		act = _act;
		pool = _pool;
	}

	/** 提示已选的附件 */
	public void showUploadView(String path, long size) {
		Msg.show(act, "附件: " + new File(path).getName() + " (" + SystemUtil.FormatFilesize(size) + ")");
	}

	/**
	 * 上传附件并发表回复
	 * @param type 1 回复主题
	 */
	public void sendReply(int type) {
		// Taken once, so choosing another file during the upload does not change which attachment
		// this reply posts.
		final TopicAttachmentBean bean = uploadFileBean;
		if (bean == null || TextUtils.isEmpty(bean.localurl) || !new File(bean.localurl).exists()) {
			return;
		}
		if (!new LoginHelper(act).isLogin(1)) {
			return;
		}
		if (!SystemUtil.isNetworkAvilable(act)) {
			Msg.show(act, "网络不给力,请检查网络设置");
			return;
		}
		Msg.showdialog(act, "正在上传附件,请稍后...");
		// A new key for every upload, taken from the current time in milliseconds. Callbacks
		// carrying any other key are ignored.
		final String key = "rely_" + System.currentTimeMillis();
		uploadKey = key;
		CSolranoUpLoad.getInstance(act, new UploadCallback() {
			@Override
			public void callback(final UploadResult result) {
				// Results with state 1 and results for other keys are skipped. Only a final state
				// goes on to the main thread.
				if (!key.equals(result.key) || result.uploadstate == 1) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread: stopUpload clears uploadKey and a
						// newer upload replaces it, and in either case this result is dropped.
						if (!key.equals(uploadKey)) {
							return;
						}
						uploadKey = null;
						// State 2 posts the reply. Any other final state closes the dialog, and
						// state 5 shows the network wording.
						if (result.uploadstate == 2) {
							bean.exrid = result.exrid;
							bean.httpurl = result.actpath;
							bean.httpprevurl = result.prevpath;
							bean.status = 2;
							postReply(bean);
						} else {
							Msg.hideDialog();
							Msg.show(act, result.uploadstate == 5 ? "网络错误,附件上传失败" : "附件上传失败");
						}
					}
				});
			}
		}, pool).AddUploadFile(new File(bean.localurl), bean.title, BUSINESS_TYPE, UserBean.userid, key);
	}

	private void postReply(final TopicAttachmentBean bean) {
		final EditText editor = (EditText) act.findViewById(com.solrano.msglib.R.id.message_mbedded_text_editor);
		String msg = editor == null ? "" : editor.getText().toString();
		if (TextUtils.isEmpty(msg)) {
			// With no text typed, an image extension such as "png" gives "[图片]" and any other type
			// gives "[附件]".
			msg = SystemUtil.isImageExt(bean.exfiletype) ? "[图片]" : "[附件]";
		}
		Msg.showdialog(act, "正在发表评论,请稍后...");
		PostReplyTask task = new PostReplyTask(act);
		// The topic id comes from the page's intent and is 0 when the extra is missing.
		task.setContext(act).setTopicid(act.getIntent().getIntExtra("topicid", 0)).setMessage(msg).setRefid(0);
		task.setUplaodFile(bean);
		task.setListener(new PostReplyTask.PostReplyOver() {
			@Override
			public void onOver(WriteRlyPageBean result) {
				Msg.hideDialog();
				if (result != null && result.rlyid > 0) {
					// Cleared only if the page has not chosen a different attachment since this
					// one was sent.
					if (uploadFileBean == bean) {
						uploadFileBean = null;
					}
					if (editor != null) {
						editor.setText("");
					}
					Msg.show(act, "回复成功");
					LotteryCountTask.addLotteryCount(SystemUtil.getSid(act), 3, UserBean.userid + "");
					// 重新读取留言列表, 显示刚发的带附件的回复
					if (act instanceof TradeDetailAct) {
						((TradeDetailAct) act).refeshClick();
					} else if (act instanceof ReplyActivity) {
						((ReplyActivity) act).refeshClick();
					}
				} else {
					Msg.show(act, result == null || TextUtils.isEmpty(result.msg) ? "回复失败" : result.msg);
				}
			}
		});
		task.exec();
	}

	/** 页面关闭时停止还在进行的上传 */
	public void stopUpload() {
		// Acts only while an upload is still waiting for its result. Clearing the key makes any
		// late callback a no-op.
		if (uploadKey != null) {
			uploadKey = null;
			CSolranoUpLoad.getInstance(act, null, null).stopUpLoad();
			Msg.hideDialog();
		}
	}
}
