package com.solrano.msglib.bean;

/**
 * 此类描述的是：私信内容的一段，type 1 为文字，type 2 为图片（content 为图片名）
 */
public class MessagePartBean {
	/**
	 * 类型
	 */
	public int type;
	/**
	 * 内容
	 */
	public String content;
}
