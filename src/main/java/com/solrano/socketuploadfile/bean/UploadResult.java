package com.solrano.socketuploadfile.bean;

/**
 * One report of the uploader. uploadstate: 1 uploading (filesize, uploadsize, speed, time), 2 one
 * file done (exrid, prevpath, actpath), 3 one file failed, 5 network error (the rest of the batch is
 * dropped), 7 every queued file has ended; key and localpath name the file of states 1-5.
 */
public class UploadResult {
	// 上传状态
	public int uploadstate;
	// 1成功，-1失败，0未结束
	public int isok;
	// 上传时传入的标识
	public String key;
	// 本地文件路径
	public String localpath;
	// 文件大小（字节）
	public long filesize;
	// 已上传大小（字节）
	public long uploadsize;
	// 速度（字节/秒）
	public long speed;
	// 已用时间（秒）
	public int time;
	// 服务器附件id
	public int exrid;
	// 预览图地址
	public String prevpath;
	// 原文件地址
	public String actpath;
}
