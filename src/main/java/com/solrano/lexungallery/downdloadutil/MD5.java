package com.solrano.lexungallery.downdloadutil;

import java.security.MessageDigest;

/**
 * 生成图片本地文件名用的MD5
 */
public class MD5 {

	/**
	 * 32 lowercase hex digits of the MD5 of the UTF-8 bytes; "" if the digest fails.
	 */
	public static String Md5(String str) {
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			for (byte b : bytes) {
				// OR-ing 0x100 always gives three hex digits, so dropping the first keeps the
				// leading zero: 0x0a becomes "0a", not "a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
