package com.solrano.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solrano.login.LoginActivity;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Stand-in for the sign-in library's com.solrano.login.utils.LoginHelper (the account service
 * is outside this tree). There is one signed-in user, kept in the SharedPreferences file
 * "login_user" (keys userid, nick, lxt, userface). It is set by the static setUser(...) (tests,
 * or the stand-in sign-in screen com.solrano.login.LoginActivity), or taken from the Java system
 * properties login.userid, login.nick, login.lxt, login.userface when the app's data has never
 * held a user. loginOut() clears it. isLogin(1) opens LoginActivity while nobody is signed in.
 */
public class LoginHelper {

	/** 当前用户的游币，由读用户信息的页面填入 */
	public static long UserStone = 0;
	/** 当前用户的签名 */
	public static String UserSign = null;
	/** 当前用户刚换的头像地址，getUserFace 优先返回它 */
	public static String mCurrentLoginUserFace = null;

	private static final String PREFS = "login_user";

	private Context context;

	public LoginHelper(Context context) {
		this.context = context;
	}

	/**
	 * 原库登录后回到这个页面；这里的登录页登录后关掉自己，就回到了打开它的页面，所以不用记
	 */
	public void setClass(String packageName, String className) {
	}

	public boolean isLogin() {
		return getUserid() > 0 && !TextUtils.isEmpty(getUserLxt());
	}

	/**
	 * @param type 1 时，未登录就打开登录页
	 */
	public boolean isLogin(int type) {
		if (isLogin()) {
			return true;
		}
		if (type == 1) {
			Intent intent = new Intent(context, LoginActivity.class);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
		return false;
	}

	public int getUserid() {
		return prefs().getInt("userid", 0);
	}

	public String getUserLxt() {
		return prefs().getString("lxt", "");
	}

	public String getNick() {
		return prefs().getString("nick", null);
	}

	public String getUserFace() {
		if (!TextUtils.isEmpty(mCurrentLoginUserFace)) {
			return mCurrentLoginUserFace;
		}
		return prefs().getString("userface", "");
	}

	/**
	 * 签到等请求的用户密钥：userid 接上 lxt 的 MD5（32位小写十六进制）；未登录时为空串
	 */
	public String getMd5Key() {
		if (!isLogin()) {
			return "";
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(
					(getUserid() + getUserLxt()).getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			return "";
		}
	}

	/** 退出登录 */
	public void loginOut() {
		prefs().edit().remove("userid").remove("nick").remove("lxt").remove("userface").commit();
		UserStone = 0;
		UserSign = null;
		mCurrentLoginUserFace = null;
	}

	/** 设置登录用户 */
	public static void setUser(Context context, int userid, String nick, String lxt, String userface) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (sp.getInt("userid", 0) != userid) {
			UserStone = 0;
			UserSign = null;
		}
		mCurrentLoginUserFace = null;
		sp.edit().putBoolean("seeded", true).putInt("userid", userid).putString("nick", nick)
				.putString("lxt", lxt).putString("userface", userface).commit();
	}

	private SharedPreferences prefs() {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!sp.getBoolean("seeded", false)) {
			// 第一次用：取系统属性里的用户
			int userid = 0;
			try {
				userid = Integer.parseInt(System.getProperty("login.userid", "0").trim());
			} catch (NumberFormatException e) {
			}
			if (userid > 0) {
				setUser(context, userid, System.getProperty("login.nick", ""),
						System.getProperty("login.lxt", ""), System.getProperty("login.userface", ""));
			} else {
				sp.edit().putBoolean("seeded", true).commit();
			}
		}
		return sp;
	}
}
