package com.solrano.loginlib.bean.json;

import java.io.Serializable;

/**
 * Stand-in for the sign-in library's login check reply (com.solrano.loginlib.bean.json.LoginJsonBean):
 * errortype 0 when the session (userid and lxt) is valid, otherwise msg says why.
 */
public class LoginJsonBean implements Serializable {
	private static final long serialVersionUID = 1L;
	// 错误类型，0为成功
	public int errortype = 0;
	// 提示信息
	public String msg = "";
}
