/*
 * Plain holder for a resource category: its display name, numeric category id and drawable
 * resource id.
 */
package com.solrano.sendtopic.bean;

/**
 * 资源分类项: 名称, 分类编号与图标资源
 */
public class Music {
	public String name;
	public int id;
	public int res_id;

	public Music(String name, int id, int res_id) {
		this.name = name;
		this.id = id;
		this.res_id = res_id;
	}
}
