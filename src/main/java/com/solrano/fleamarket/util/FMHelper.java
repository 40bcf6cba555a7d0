/*
 * Maps a numeric category id to a short Chinese label: 25 to 28 get specific labels, and every
 * other id, including 21, gets "话题".
 */
package com.solrano.fleamarket.util;

public class FMHelper {
	public static String tradeType(int cid) {
		String str = "话题";
		if (cid == 25) {
			str = "购";
		} else if (cid == 26) {
			str = "售";
		} else if (cid == 27) {
			str = "换";
		} else if (cid == 28) {
			str = "见证";
		} else if (cid == 21) {
			str = "话题";
		}
		return str;
	}
}
