/*
 * Reply to the update check; it adds no fields to the shared envelope.
 */
package com.solrano.clientaward.jsonbean;

/**
 * 软件更新检查返回对应的类
 */
public class SoftUpdateJsonBean extends BaseJsonBean {
	private static final long serialVersionUID = 1L;
}
