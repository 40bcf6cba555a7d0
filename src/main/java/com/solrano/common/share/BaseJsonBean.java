package com.solrano.common.share;

import java.io.Serializable;

/**
 * 解析 JSON 返回的基础数据: errortype 为 0 表示成功, 否则 msg 是提示信息
 */
public class BaseJsonBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 0 is success. A reply without errortype keeps this initial 0.
	 */
	public int errortype = 0;
	public String msg = "";
}
