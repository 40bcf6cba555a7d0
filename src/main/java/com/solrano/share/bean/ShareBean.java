package com.solrano.share.bean;

import java.util.List;

/**
 * What to share: a title and text with the page they link to, the sharing app's name, and the
 * pictures that go with it (as addresses and as encoded image bytes); Style 1 shares the app
 * itself.
 */
public class ShareBean {
	// 分享类型
	public int Style = 0;
	// 链接地址
	public String targetUrl = "";
	// 应用名称
	public String appName = "";
	// 标题
	public String title = "";
	// 内容
	public String text = "";
	// 图片地址
	public String imageUrl = "";
	// 图片地址列表
	public List<String> imageUrls;
	// 图片数据
	public byte[] bmp;
}
