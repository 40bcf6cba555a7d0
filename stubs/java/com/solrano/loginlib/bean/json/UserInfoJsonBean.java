package com.solrano.loginlib.bean.json;

import java.io.Serializable;

/**
 * Stand-in for the sign-in library's user info reply (com.solrano.loginlib.bean.json.UserInfoJsonBean):
 * the user's avatar, stone balance and signature in info.
 */
public class UserInfoJsonBean implements Serializable {
	private static final long serialVersionUID = 1L;
	// 错误类型，0为成功
	public int errortype = 0;
	// 提示信息
	public String msg = "";
	// 用户信息
	public UserInfo info;

	public static class UserInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		// 头像地址
		public String userface;
		// 游币
		public long stone;
		// 签名
		public String memo;
	}
}
