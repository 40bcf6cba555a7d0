/*
 * Holds one post draft with its send state and attachments. The draft fields live in a
 * TopicDraftBean. Attachments are kept both in a map keyed by local path and in an ordered list,
 * and add and clearAdjunct update the two together. setArticleState writes the state to both the
 * article and the bean. Equality and cloning work on the ids, title, content and attachment paths.
 */
package com.solrano.sendtopic.bean;

import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.bean.TopicDraftBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Article implements Cloneable, Serializable
{
	private static final long serialVersionUID = 7247714666080613254L;
	
	/**
	 * State codes stored in state and topicBean.status; no code 6 is defined.
	 */
	public static final int STATE_SEND_WAIT = 0;
	public static final int STATE_SENDING = 1;
	public static final int STATE_SEND_OVER = 2;
	public static final int STATE_SEND_FAIL = 3;
	public static final int STATE_SEND_FAIL_NETWORK = 4;
	public static final int STATE_SEND_FAIL_STOP= 5;
	
	//文件上传完，准备调用后台东西发出帖时
	public static final int STATE_READY_TO_SEND = 7;

	
	public int rate = 0;
	public int state = 0;
	public String uploadContent = "";
	
	public Map<String,TopicAttachmentBean> adjunctMap = null;//附件列表
	public List<TopicAttachmentBean> adjunctList = null;
	
	public TopicDraftBean topicBean= null;
	
	/**
	 * The state stays at its default 0, which equals STATE_SEND_WAIT.
	 */
	public Article()
	{
		topicBean = new TopicDraftBean();
		adjunctMap = new HashMap<String,TopicAttachmentBean>();
		adjunctList = new ArrayList<TopicAttachmentBean>();
	}
	
	public Article(int uid, int bid,String boardName, int position)
	{
		topicBean = new TopicDraftBean();
		// The position argument is stored as cid, and classid always starts at 0.
		topicBean.cid = position;
		topicBean.classid = 0;
		topicBean.userid = uid;
		topicBean.forumid = bid;
		topicBean.forumname = boardName;
		
		
		adjunctMap = new HashMap<String,TopicAttachmentBean>();
		adjunctList = new ArrayList<TopicAttachmentBean>();
		state = Article.STATE_SEND_WAIT;
	}
	
	public void add(TopicAttachmentBean adjunctBean)
	{
		// Adding two beans with the same localurl keeps one map entry but two list entries, so map
		// size 1 and list size 2 can coexist.
		adjunctMap.put(adjunctBean.localurl, adjunctBean);
		adjunctList.add(adjunctBean);
	}
	
	public void clearAdjunct()
	{
		adjunctMap.clear();
		adjunctList.clear();
	}

	public void setArticleState(int state){
		this.state = state;
		this.topicBean.status = state;
	}
	
	@Override
	public boolean equals(Object o) 
	{
		// flag starts true, so an Article that passes every check below counts as equal.
		boolean flag = true;
		
		if (this == o) 
		{
			flag = true;
		}
		else if (! (o instanceof Article))
		{
			flag = false;
		}
		else
		{
			Article other = (Article)o;
			// title and content of this article must be non-null, because equals is called on
			// them.
			if (topicBean.cid == other.topicBean.cid &&
				topicBean.classid == other.topicBean.classid &&
				topicBean.userid == other.topicBean.userid &&
				topicBean.title.equals(other.topicBean.title) &&
				topicBean.content.equals(other.topicBean.content) &&
				adjunctMap.size() == other.adjunctMap.size())
			{
				// The sizes already match and map keys are unique, so finding every path of this
				// map in the other means both hold the same set of paths.
				for (TopicAttachmentBean adjunct1 : adjunctMap.values())
				{
					TopicAttachmentBean adjunct2 = other.adjunctMap.get(adjunct1.localurl);
					if (adjunct2 == null || !adjunct1.localurl.equals(adjunct2.localurl))
					{
						flag = false;
						System.out.println("2.................false");
						break;
					}
				}
			}
			else
			{
				flag = false;
				System.out.println("1.................false");
			}
		}
		
		return flag;
	}
	
	
	public Object clone()
	{
		// Going through the four-argument constructor resets state to STATE_SEND_WAIT, rate to 0
		// and uploadContent to empty.
		Article a1 = new Article(topicBean.userid, topicBean.forumid, topicBean.forumname, topicBean.cid);
		a1.topicBean.classid = topicBean.classid;
		a1.topicBean.title = topicBean.title;
		a1.topicBean.content = topicBean.content;
			
		for (TopicAttachmentBean info : adjunctMap.values())
		{
			// Each copy carries only the local path, which is all equals compares, so the clone
			// equals the original.
			TopicAttachmentBean adjunct = new TopicAttachmentBean();
			adjunct.localurl = info.localurl;
			a1.adjunctMap.put(adjunct.localurl, adjunct);
		}
		
		return a1;
	}
	

}
