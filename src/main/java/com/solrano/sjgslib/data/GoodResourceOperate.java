/*
 * Holds a Context for resource requests and defines no operations yet.
 */
package com.solrano.sjgslib.data;

import android.content.Context;

/**
 * 精品资源操作类
 */
public class GoodResourceOperate {
	private Context context;

	public GoodResourceOperate(Context _context) {
		context = _context;
	}
}
