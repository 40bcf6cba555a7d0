package com.solrano.clientaward.jsonbean;

/**
 * 软件更新检查返回对应的类; nothing in the client reads more than the envelope.
 */
public class SoftUpdateJsonBean extends BaseJsonBean {
	private static final long serialVersionUID = 1L;
}
