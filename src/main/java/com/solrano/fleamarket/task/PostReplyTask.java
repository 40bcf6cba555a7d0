/*
 * Writes a reply to a topic through RlyOperate.WriteRly, with an optional single attachment, and
 * passes the WriteRlyPageBean to a PostReplyOver listener. Callers set the topic id, reference id,
 * message and context, and may attach a TopicAttachmentBean with setUplaodFile. Unlike the other
 * setters, setUplaodFile returns void, so it cannot be chained.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.data.RlyOperate;
import com.solrano.sjgslib.pagebean.WriteRlyPageBean;

//发回复任务
public class PostReplyTask extends Task {
	/**
	 * Both ids stay 0 unless their setters are called, and they are sent as given.
	 */
	private int topicid,refid;
	private Context  context ;
	private String message;
	private WriteRlyPageBean result;
	private PostReplyOver listener;
	/**
	 * It is package-visible and null by default; null means a reply without an attachment.
	 */
	TopicAttachmentBean uplaodFile;
	public PostReplyTask(Activity act) {
		super(act);
	}
	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
		if(listener!=null) {
			Log.v("HXYTASK", "onPostExecute" + result);
			listener.onOver(result);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... params) {
		RlyOperate ado = new RlyOperate(context);
		// The attachment arguments start as empty strings, so a reply without an attachment sends
		// an empty string for each of them.
		String exid ="";
		String prevpath = "";
		String actpath = "";
		String fileext = "";
		String filesize = "";
		if(uplaodFile!=null)
		{
			// Numeric attachment values become strings by concatenation, so a value of 12 is sent
			// as "12".
			exid = uplaodFile.exrid+"";
			prevpath = uplaodFile.httpprevurl;
			actpath = uplaodFile.httpurl;
			fileext = uplaodFile.exfiletype;
			filesize = uplaodFile.filesize+"";
		}
		result = ado.WriteRly(topicid, refid, message, exid, prevpath, actpath, fileext, filesize);
		return null;
	}
	public PostReplyTask setTopicid(int _topicid)
	{
		topicid = _topicid;
		return this;
	}
	public PostReplyTask setContext(Context _context)
	{
		context = _context;
		return this;
	}
	public PostReplyTask setMessage(String _message)
	{
		message = _message;
		return this;
	}
	public PostReplyTask setRefid(int _refid)
	{
		refid = _refid;
		return this;
	}
	public void setUplaodFile(TopicAttachmentBean uplaodFile) {
		this.uplaodFile = uplaodFile;
	}
	public PostReplyTask setListener(PostReplyOver _listener)
	{
		listener = _listener;
		return this;
	}
	public interface PostReplyOver
	{
		public void onOver(WriteRlyPageBean result);
	}
}
