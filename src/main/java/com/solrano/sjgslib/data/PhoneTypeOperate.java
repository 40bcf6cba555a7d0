/*
 * Talks to remote phone-model services and keeps the local model cache in PhoneTypeAdo current.
 * Search, hot-brand lookup and user-agent matching each make one GET and return a parsed bean.
 * HttpUtil errors are copied into that bean, and an unparseable reply gives errortype 101.
 * InitHotPhonePP also writes the returned list into the cache. SyncPhoneType() runs on a new
 * thread and, when the cache is empty or stale, pulls the full model list page by page through
 * SyncPhoneType(pid, p, pagesize), inserting each page as it arrives.
 */
package com.solrano.sjgslib.data;

import android.content.Context;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.sjgslib.cache.PhoneTypeAdo;
import com.solrano.sjgslib.pagebean.HotPhonePPPageBean;
import com.solrano.sjgslib.pagebean.PhoneTypeByUaPageBean;
import com.solrano.sjgslib.pagebean.PhoneTypeListPageBean;

public class PhoneTypeOperate {

	private Context context;

	public PhoneTypeOperate(Context _context) {
		context = _context;
	}

	public PhoneTypeListPageBean SearchPhoneType(int ppid, String searchkey,
			int p, int pagesize, int total) {

		PhoneTypeListPageBean pageBean = null;
		StringBuilder sb = new StringBuilder();
		// searchkey is URL-encoded because it is free text; the numeric paging values are appended
		// as they are.
		sb.append("ppid=").append(ppid).append("&searchkey=").append(
				HttpUtil.UrlEncode(searchkey)).append("&p=").append(p).append(
				"&pagesize=").append(pagesize).append("&total=").append(total);
		HttpUtil http = HttpUtil.get(context,
				"http://api.example/searchphoetype.aspx", sb.toString());
		if (http.mErrorType > 0) {
			pageBean = new PhoneTypeListPageBean();
			pageBean.errortype = http.mErrorType;
			pageBean.msg = http.mErrorMsg;
			return pageBean;
		}

		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson()
					.fromJson(strJson, PhoneTypeListPageBean.class);
		} catch (Exception e) {
		}

		if (pageBean == null) {
			pageBean = new PhoneTypeListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "操作失败！";
		}

		return pageBean;
	}

	public HotPhonePPPageBean InitHotPhonePP() {
		HotPhonePPPageBean pageBean = null;
		HttpUtil http = HttpUtil.get(context,
				"http://api.example/hotphonepp.aspx", "");
		if (http.mErrorType > 0) {
			pageBean = new HotPhonePPPageBean();
			pageBean.errortype = http.mErrorType;
			pageBean.msg = http.mErrorMsg;
			return pageBean;
		}
		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson().fromJson(strJson, HotPhonePPPageBean.class);
			// The cache write sits inside the try, so an exception from it is swallowed and the
			// already-parsed bean is still returned.
			if (null != pageBean && null != pageBean.list) {
				new PhoneTypeAdo(context).insertHotPhonePP(pageBean.list);
			}
		} catch (Exception e) {
		}
		if (pageBean == null) {
			pageBean = new HotPhonePPPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "操作失败！";
		}
		return pageBean;
	}

	public void SyncPhoneType() {
		// The work runs on its own thread, so this method returns at once, before any page is
		// fetched, and reports nothing back to the caller.
		Thread thread = new Thread(new Runnable() {
			PhoneTypeListPageBean pageBean;
			int page = 1;
			int pagesize = 1000;
			int total = 0;
			public void run() {
				PhoneTypeAdo ado = new PhoneTypeAdo(context);
				// pid is the highest model id already cached and is sent unchanged with every page
				// request. A value of 0 means the cache holds no models, which forces a sync.
				int pid = ado.getMaxPid();
				long lastUpdate = ado.getPhoneTypeLastUpadte();
				long timeDistance = System.currentTimeMillis() - lastUpdate;
				// 如果没有机型数据或者最后一次更新大于1天，执行更新操作
				if (pid == 0 || timeDistance > 24 * 60 * 60 * 1000) {
					pageBean = SyncPhoneType(pid, page, pagesize);
					if (null != pageBean && null != pageBean.list) {
						ado.insertPhoneTypeList(pageBean.list);
					}
					// total counts rows requested so far, not rows received. For example, with a
					// server total of 2500 and pagesize 1000, total is 1000 after page 1. The loop
					// then fetches page 2 (2000) and page 3 (3000), and stops because 3000 is not
					// below 2500.
					total = page * pagesize;
					page++;
					// pageBean.total is re-read from the newest response. The loop also ends as
					// soon as a page comes back with a nonzero errortype, which leaves the pages
					// inserted so far in place and skips the rest.
					while (null != pageBean && pageBean.errortype == 0
							&& total < pageBean.total) {
						pageBean = SyncPhoneType(pid, page, pagesize);
						if (null != pageBean && null != pageBean.list) {
							ado.insertPhoneTypeList(pageBean.list);
						}
						total = page * pagesize;
						page++;
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * The total parameter is always sent as 0 here; the loop in SyncPhoneType() reads the count
	 * from the returned bean's total field instead.
	 */
	public PhoneTypeListPageBean SyncPhoneType(int pid, int p, int pagesize) {

		PhoneTypeListPageBean pageBean = null;
		StringBuilder sb = new StringBuilder();
		sb
				.append("pid=")
				.append(pid)
				.append("&p=")
				.append(p)
				.append("&pagesize=")
				.append(pagesize)
				.append("&total=0");
		HttpUtil http = HttpUtil.get(context, "http://api.example/phonetypelistall.aspx",
				sb.toString());
		if (http.mErrorType > 0) {
			pageBean = new PhoneTypeListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}

		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson()
					.fromJson(strJson, PhoneTypeListPageBean.class);
		} catch (Exception e) {
		}

		if (pageBean == null) {
			pageBean = new PhoneTypeListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取机型数据失败！";
		}

		return pageBean;
	}


	public PhoneTypeByUaPageBean PhoneTypeByUa(int uid, String ua) {
		PhoneTypeByUaPageBean pageBean = null;
		StringBuilder sb = new StringBuilder();
		// ua is URL-encoded because a user-agent string contains spaces and punctuation.
		sb.append("uid=").append(uid).append("&ua=").append(
				HttpUtil.UrlEncode(ua));
		HttpUtil http = HttpUtil.get(context,
				"http://api.example/phonetypebyua.aspx", sb.toString());
		if (http.mErrorType > 0) {
			pageBean = new PhoneTypeByUaPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}

		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson().fromJson(strJson,
					PhoneTypeByUaPageBean.class);
		} catch (Exception e) {
		}

		// The fallback message here names model matching, so callers can show it directly.
		if (pageBean == null) {
			pageBean = new PhoneTypeByUaPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "匹配机型数据失败！";
		}

		return pageBean;

	}
}
