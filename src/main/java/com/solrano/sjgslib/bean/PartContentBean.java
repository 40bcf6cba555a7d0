package com.solrano.sjgslib.bean;

/**
 * One part of a topic or reply body. parttype: 1 text (msg, may hold HTML), 2 link (url; a .3gp url is
 * a voice clip), 3 image (img), 5 face (img, a face file name), 6 and 7 styled link (msg and url).
 */
public class PartContentBean
{
	// 内容类型
	public int parttype;
	// 文字
	public String msg;
	// 链接
	public String url;
	// 图片
	public String img;
	// 图片宽
	public int width;
	// 图片高
	public int height;
	// 大小
	public int size;
}
