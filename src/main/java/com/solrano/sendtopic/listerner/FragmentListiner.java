/*
 * done passes an untyped result, while doSave and doSend each receive the whole Article.
 */
package com.solrano.sendtopic.listerner;

import com.solrano.sendtopic.bean.Article;

/**
 * 发帖界面与各类型帖子Fragment之间的回调, 由宿主Activity实现
 */
public interface FragmentListiner {

	public void done(Object obj);

	/** 保存草稿 */
	public void doSave(Article article);

	/** 发送帖子 */
	public void doSend(Article article);
}
