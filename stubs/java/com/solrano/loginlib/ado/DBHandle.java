package com.solrano.loginlib.ado;

import android.content.Context;

import com.solrano.login.utils.LoginHelper;

/**
 * Stand-in for the sign-in library's local user store (com.solrano.loginlib.ado.DBHandle). The
 * stand-in keeps its one user in LoginHelper's settings, so that is what it updates.
 */
public class DBHandle {

	private Context context;

	public DBHandle(Context context) {
		this.context = context;
	}

	/** 更新用户头像；只有登录用户的记录 */
	public void UpdateUserHead(int userid, String userface) {
		LoginHelper lh = new LoginHelper(context);
		if (lh.isLogin() && lh.getUserid() == userid) {
			LoginHelper.setUser(context, userid, lh.getNick(), lh.getUserLxt(), userface);
		}
	}
}
