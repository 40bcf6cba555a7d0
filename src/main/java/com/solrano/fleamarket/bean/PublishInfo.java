package com.solrano.fleamarket.bean;

import java.io.Serializable;

/**
 * 一个待发布的跳蚤帖子（草稿箱 fleamarket_topic 的一行）; the attachment fields hold the
 * comma-joined lists of the uploaded files.
 */
public class PublishInfo implements Serializable {

	/**
	 * Keep this fixed: changing it makes drafts serialized by an earlier build fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 草稿箱id
	 */
	public int id;
	/**
	 * 发帖用户id
	 */
	public int userid;
	/**
	 * 版块id
	 */
	public int forumid;
	/**
	 * 专题id
	 */
	public int ztid;
	/**
	 * 交易类型
	 */
	public int cid;
	/**
	 * 商品分类
	 */
	public int cateid;
	/**
	 * 发送状态
	 */
	public int status;
	public String title;
	public String content;
	public double price;
	public String salary;
	public String phone;
	public String qq;
	/**
	 * 位置
	 */
	public String province;
	public String city;
	public String district;
	public String location;
	public double lon;
	public double lat;
	/**
	 * 附件
	 */
	public String exid;
	public String prevpath;
	public String actpath;
	public String fileext;
	public String filesize;
	public String filetitle;
}
