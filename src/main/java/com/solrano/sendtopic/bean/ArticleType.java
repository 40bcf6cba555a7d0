/*
 * Plain holder pairing a post type's numeric id with its display name. Both fields are public and
 * mutable.
 */
package com.solrano.sendtopic.bean;

/**
 * 帖子类型: 类型编号(cid)与名称
 */
public class ArticleType {
	public int type_id;
	public String name;

	public ArticleType(int type_id, String name) {
		this.type_id = type_id;
		this.name = name;
	}
}
