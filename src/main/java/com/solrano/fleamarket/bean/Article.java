/*
 * Holds one topic or reply waiting to be sent: the PublishInfo it wraps, a send state taken from
 * the STATE_ constants, the content after attachment replacement, and the attachments still to
 * upload. Attachments are kept twice: keyed by local path in adjunctMap and in call order in
 * adjunctList. add and clearAdjunct update both collections together.
 */
package com.solrano.fleamarket.bean;

import com.solrano.sjgslib.bean.TopicAttachmentBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章（帖子、回帖）的索引数据
 * 
 *
 */
public class Article implements Cloneable, Serializable {

	private static final long serialVersionUID = 7247714666080613254L;

	/**
	 * 帖子、回帖文章对象
	 */
	public PublishInfo topicBean;
	/**
	 * 成功上传的文字百分比（待使用）
	 */
	public int rate = 0;

	/**
	 * 发送状态：等待
	 */
	public static final int STATE_SEND_WAIT = 0;
	/**
	 * 发送状态：正在发送
	 */
	public static final int STATE_SENDING = 1;
	/**
	 * 发送状态：发送成功
	 */
	public static final int STATE_SEND_OVER = 2;
	/**
	 * 发送状态：发送失败
	 */
	public static final int STATE_SEND_FAIL = 3;
	/**
	 * 发送状态：网络处于无连接状态，不能发送
	 */
	public static final int STATE_SEND_FAIL_NETWORK = 4;
	/**
	 * 发送状态：手动停止
	 */
	public static final int STATE_SEND_FAIL_STOP = 5;
	/**
	 * 准备发送
	 */
	public static final int STATE_READY_TO_SEND = 7;

	/**
	 * 发送状态
	 */
	public int state = 0;
	/**
	 * 帖子、回帖内容（已替换上传后的附件内容）
	 */
	public String uploadContent = "";
	/**
	 * 待上传的附件数据
	 */
	public Map<String, TopicAttachmentBean> adjunctMap = new HashMap<String, TopicAttachmentBean>();
	public List<TopicAttachmentBean> adjunctList = new ArrayList<TopicAttachmentBean>();

	/**
	 * Leaves topicBean null, so it must be assigned before calling setArticleState, equals or
	 * clone.
	 */
	public Article() {
	}

	/**
	 * Starts in STATE_SEND_WAIT, but topicBean.status is not touched here; only setArticleState
	 * writes both states.
	 */
	public Article(PublishInfo topicBean) {
		super();
		this.topicBean = topicBean;
		this.state = STATE_SEND_WAIT;
	}

	/**
	 * add 添加待上传的附件信息
	 */
	public void add(TopicAttachmentBean adjunctBean) {
		// localurl is the map key, so a second bean with the same localurl replaces the map entry
		// but is still appended to the list, and the two sizes then differ.
		adjunctMap.put(adjunctBean.localurl, adjunctBean);
		adjunctList.add(adjunctBean);
	}

	public void clearAdjunct() {
		adjunctMap.clear();
		adjunctList.clear();
	}

	/**
	 * setArticleState 设置文章发送状态。
	 */
	public void setArticleState(int state) {
		// Writes the state both here and on the wrapped PublishInfo so the two stay equal.
		this.state = state;
		topicBean.status = state;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Article))
			return false;
		else {
			Article article = (Article) obj;
			// Two articles match when category, user, title, content, ztid and attachment count
			// all agree; attachments are then matched by local path only, and their other fields
			// are ignored.
			if (topicBean.cid == article.topicBean.cid
					&& topicBean.userid == article.topicBean.userid
					&& topicBean.title.equals(article.topicBean.title)
					&& topicBean.content.equals(article.topicBean.content)
					&& adjunctMap.size() == article.adjunctMap.size()
					&& topicBean.ztid == article.topicBean.ztid) {
				for (TopicAttachmentBean adjunct : adjunctMap.values()) {
					TopicAttachmentBean tempAdjunct = article.adjunctMap
							.get(adjunct.localurl);
					if (tempAdjunct == null
							|| !adjunct.localurl.equals(tempAdjunct.localurl)) {
						System.out.println("2.................false");
						return false;
					}
				}
				return true;
			} else {
				System.out.println("1.................false");
				return false;
			}
		}
	}

	@Override
	public Object clone() {
		// The copy wraps the same PublishInfo object, so topic fields are shared with the
		// original; each attachment is rebuilt holding only its localurl.
		Article arti = new Article(this.topicBean);
		arti.topicBean.title = this.topicBean.title;
		arti.topicBean.content = this.topicBean.content;
		for (TopicAttachmentBean adjunct : adjunctMap.values()) {
			TopicAttachmentBean buff = new TopicAttachmentBean();
			buff.localurl = adjunct.localurl;
			arti.adjunctMap.put(buff.localurl, buff);
		}
		return arti;
	}
}
