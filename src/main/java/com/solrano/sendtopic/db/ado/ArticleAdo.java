/*
 * Saves an Article as a draft topic row plus its attachment rows and reads it back, using
 * PhoneNewTopicAdo for the topic and PhoneTopicAdo for the attachments. Saving inserts the topic
 * first and uses the returned row id as the key for the attachment list. Updating replaces every
 * attachment under that id, but only when the topic update reports success. Each call builds new
 * data-access helpers from the stored Context.
 */
package com.solrano.sendtopic.db.ado;

import android.content.Context;

import com.solrano.common.user.UserBean;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.bean.TopicDraftBean;
import com.solrano.sjgslib.cache.PhoneNewTopicAdo;
import com.solrano.sjgslib.cache.PhoneTopicAdo;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdo {
	private Context ctx;
	public ArticleAdo(Context ctx){
		this.ctx = ctx;
	}
	
	public void saveDraft(Article article){
		PhoneNewTopicAdo ado = new PhoneNewTopicAdo(ctx);
		long id = ado.insertNewDraftTopic(article.topicBean);
		// Later updateDraft and deleteDraft calls read topicBean.id, so writing the inserted row
		// id back here lets them reach this row; the long id is narrowed to int.
		article.topicBean.id = (int)id;
		List<TopicAttachmentBean> list = new ArrayList<TopicAttachmentBean>();
		// Only the map's values are stored; its keys are dropped, and the list order follows the
		// map's iteration order.
		list.addAll(article.adjunctMap.values());
		PhoneTopicAdo ado2 = new PhoneTopicAdo(ctx);
		ado2.insertTopicAttachmentList(id, list);
		System.out.println("add new article -->" + article.topicBean.title + "  id: " + id);
	}
	
	public void updateDraft(Article article){
		PhoneNewTopicAdo ado = new PhoneNewTopicAdo(ctx);
		boolean flg = ado.updateDraftTopic(article.topicBean);
		if(flg){
			PhoneTopicAdo ado2 = new PhoneTopicAdo(ctx);
			int id = article.topicBean.id;
			// Old attachment rows are deleted before the current map values are inserted, so an
			// attachment removed from the map does not remain in storage.
			ado2.delAttachment(id);
			List<TopicAttachmentBean> list = new ArrayList<TopicAttachmentBean>();
			list.addAll(article.adjunctMap.values());
			ado2.insertTopicAttachmentList(id, list);
		}
	}
	
	/**
	 * Writes only the topic row and leaves its attachment rows as they are.
	 */
	public void updateDraft2TopicBean(Article article){
		PhoneNewTopicAdo ado = new PhoneNewTopicAdo(ctx);
		ado.updateDraftTopic(article.topicBean);
	}
	
	public void updateAttachment(TopicAttachmentBean bean){
		PhoneTopicAdo ado2 = new PhoneTopicAdo(ctx);
		ado2.updateAttachment(bean);
	}
	
	public void deleteDraft(Article article){
		try{
			PhoneNewTopicAdo ado = new PhoneNewTopicAdo(ctx);
			int flg = ado.delNewDraftTopic(article.topicBean.id);
			System.out.println("ADO:  del  id:" + article.topicBean.id + "  del flg:" + flg);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * The topic and its attachments are looked up by the same id; a null attachment list gives an
	 * Article with no attachments.
	 */
	public static Article getById(Context ctx,int id){
		Article article = new Article();
		PhoneNewTopicAdo ado = new PhoneNewTopicAdo(ctx);
		article.topicBean = ado.getDraftTopicById(id);
		PhoneTopicAdo ado2 = new PhoneTopicAdo(ctx);
		List<TopicAttachmentBean> list = ado2.getAttachmentList(id);
		if(list != null){
			for(TopicAttachmentBean bean : list){
				article.add(bean);
			}
		}
		return article;
	}
	
	/**
	 * Counts drafts for UserBean.userid with 0 as the second argument; returns 0 when the list is
	 * null or any exception is thrown.
	 */
	public static int isHaveSend(Context ctx){
		int i=0;
		try {
			PhoneNewTopicAdo ado = new PhoneNewTopicAdo(ctx);
			List<TopicDraftBean> tlist = ado.getNewDraftTopicList(UserBean.userid, 0);
			if(tlist != null){
				i = tlist.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

}
