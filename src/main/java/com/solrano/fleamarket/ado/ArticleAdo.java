/*
 * Saves, updates, loads, deletes and counts draft articles. Each draft's topic record is stored
 * through PhoneMarketTopicAdo and its attachments separately through PhoneTopicAdo, linked by the
 * topic's id.
 */
package com.solrano.fleamarket.ado;

import android.content.Context;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.bean.Article;
import com.solrano.fleamarket.bean.PublishInfo;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.cache.PhoneTopicAdo;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdo {

	private Context ctx;

	public ArticleAdo(Context context) {
		this.ctx = context;
	}

	/**
	 * The row id returned by the insert is written back into topicBean.id, narrowed to int. The
	 * attachments from adjunctMap are then stored under that same id.
	 */
	public void saveDraft(Article article) {
		PhoneMarketTopicAdo ado = new PhoneMarketTopicAdo(this.ctx);
		long id = ado.insertNewDraftTopic(article.topicBean);
		article.topicBean.id = (int) id;
		List<TopicAttachmentBean> list = new ArrayList<TopicAttachmentBean>();
		list.addAll(article.adjunctMap.values());
		PhoneTopicAdo ado2 = new PhoneTopicAdo(this.ctx);
		ado2.insertTopicAttachmentList(id, list);
		System.out.println("add new article -->" + article.topicBean.title
				+ "  id: " + id);
	}

	public void updateDraft(Article article) {

		PhoneMarketTopicAdo ado = new PhoneMarketTopicAdo(this.ctx);
		boolean flg = ado.updateDraftTopic(article.topicBean);
		// Attachments are replaced only when the topic update reports success. They are deleted
		// and reinserted as a whole, so the stored set matches adjunctMap.
		if (flg) {
			PhoneTopicAdo ado2 = new PhoneTopicAdo(this.ctx);
			int id = article.topicBean.id;
			ado2.delAttachment(id);
			List<TopicAttachmentBean> list = new ArrayList<TopicAttachmentBean>();
			list.addAll(article.adjunctMap.values());
			ado2.insertTopicAttachmentList(id, list);
		}
	}

	/**
	 * Updates the topic record only; the stored attachments stay as they are.
	 */
	public void updateDraft2TopicBean(Article article) {
		PhoneMarketTopicAdo ado = new PhoneMarketTopicAdo(this.ctx);
		ado.updateDraftTopic(article.topicBean);
	}

	public void updateAttachment(TopicAttachmentBean bean) {
		PhoneTopicAdo ado = new PhoneTopicAdo(this.ctx);
		ado.updateAttachment(bean);
	}

	public void deleteDraft(Article article) {
		// Only the topic record is deleted here. Any exception is printed and swallowed, so the
		// caller gets no failure signal.
		try {

			PhoneMarketTopicAdo ado = new PhoneMarketTopicAdo(this.ctx);
			int flg = ado.delNewDraftTopic(article.topicBean.id);
			System.out.println("ADO:  del  id:" + article.topicBean.id
					+ "  del flg:" + flg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns a new Article, even when no attachment list is found. topicBean holds
	 * whatever the draft lookup returns for id.
	 */
	public static Article getById(Context ctx, int id) {
		Article article = new Article();

		PhoneMarketTopicAdo ado = new PhoneMarketTopicAdo(ctx);
		article.topicBean = ado.getDraftTopicById(id);
		PhoneTopicAdo ado2 = new PhoneTopicAdo(ctx);
		List<TopicAttachmentBean> list = ado2.getAttachmentList(id);
		if (list != null) {
			for (TopicAttachmentBean bean : list) {
				article.add(bean);
			}
			return article;
		} else {
			return article;
		}
	}

	/**
	 * Counts the drafts for the current UserBean.userid, passing 0 as the second argument. Returns
	 * 0 when the list is null or the lookup throws.
	 */
	public static int isHaveSend(Context ctx) {
		int i = 0;
		try {
			PhoneMarketTopicAdo ado = new PhoneMarketTopicAdo(ctx);
			List<PublishInfo> tlist = ado.getDraftTopicList(UserBean.userid, 0);
			if (tlist != null) {
				i = tlist.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
}
