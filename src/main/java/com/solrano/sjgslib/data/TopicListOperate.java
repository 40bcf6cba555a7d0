/*
 * Fetches paged lists of forum topics from a set of server endpoints and returns each page as a
 * bean. Every public method builds a query string from its arguments and does a GET through
 * HttpUtil with the stored Context. It then either copies the transport error into a fresh bean or
 * parses the response body with Gson. A bean that could not be obtained is replaced by one
 * carrying errortype 101 and a failure message, so each method returns a non-null result. Only the
 * forum list writes its first page to TopicCacheAdo and reads it back when the network gives
 * nothing, and several merchant-forum overloads fill in defaults and delegate to one private
 * method.
 */
package com.solrano.sjgslib.data;

import android.content.Context;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.cache.TopicCacheAdo;
import com.solrano.sjgslib.pagebean.MyQuestioinTopicPageBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

import java.util.List;

/**
 * 贴子列表操作类
 */
public class TopicListOperate {
	
	/**
	 * Context given to every HttpUtil.get call and to the topic cache; it is set once in the
	 * constructor and kept for the object's lifetime.
	 */
	private Context context;
	
	public TopicListOperate(Context _context) {
		context = _context;
	}
	
	/**
	 * 获取资源贴列表
	 * @param userid		用户ID
	 * @param p				页码
	 * @param pagesize		每页显示记录数
	 * @param total			总记录缓存值
	 */
	public TopicListPageBean GetResourcesTopicList(int userid, int p,
			int pagesize, int total) {
		// The query string is uid, p, pagesize and total joined with &; for userid 7, page 2,
		// pagesize 20 and total 0 it reads uid=7&p=2&pagesize=20&total=0.
		StringBuilder parms = new StringBuilder();
		parms.append("uid=").append(userid).append("&p=").append(p)
				.append("&pagesize=").append(pagesize).append("&total=")
				.append(total);
		
		// The result object is read in a fixed order: mErrorType first, then mErrorMsg on failure
		// or mInStream on success.
		HttpUtil http = HttpUtil.get(context,
				"http://client.example/resourcetopiclist.aspx",
				parms.toString());
		// Any positive mErrorType means the request failed; the code and message are copied into
		// an otherwise empty bean and the body is not read.
		if (http.mErrorType > 0) {
			TopicListPageBean pageBean = new TopicListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		
		// Parse exceptions are swallowed, so malformed JSON leaves pageBean null, as does an empty
		// body, for which Gson returns null.
		String json = StreamUtil.getStreamString(http.mInStream);
		TopicListPageBean pageBean = null;
		try {
			pageBean = new Gson().fromJson(json, TopicListPageBean.class);
		} catch (Exception e) {

		}

		// Null here covers both a thrown parse error and a null result from Gson; the caller still
		// gets a bean, marked errortype 101.
		if (pageBean == null) {
			pageBean = new TopicListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
	
	/**
	 * 根据模块ID获取贴列表，第一页会写入缓存，取不到时从缓存读取
	 * @param forumid	论坛ID
	 * @param orders	排序
	 */
	public TopicListPageBean GetTopicListByForum(int forumid, int orders,
			int p, int pagesize, int total) {
		// All five values are ints, so nothing is URL-encoded; the order is forumid, orders, p,
		// pagesize, total.
		StringBuilder parms = new StringBuilder();
		parms.append("forumid=").append(forumid)
			.append("&orders=").append(orders)
			.append("&p=").append(p)
			.append("&pagesize=").append(pagesize)
			.append("&total=").append(total);
		HttpUtil http = HttpUtil.get(context,
				"http://client.example/bbs_listbymodel.aspx", parms.toString());
		// A transport error returns early only for pages after the first; on page 1 control goes
		// on, so the cache step below can still supply a list in place of the error.
		if (http.mErrorType > 0 && p!=1) {
			TopicListPageBean pageBean = new TopicListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		
		String json = StreamUtil.getStreamString(http.mInStream);
		TopicListPageBean pageBean = null;
		try {
			pageBean = new Gson().fromJson(json, TopicListPageBean.class);
		} catch (Exception e) {

		}
		// Page 1 is the only page that touches the cache, and writes and reads both pass the same
		// pair, 1 and forumid.
		if (p == 1) {
			// Any exception from the cache is swallowed, leaving pageBean as it was before this
			// step.
			try {
				TopicCacheAdo tca = new TopicCacheAdo(context);
				// A non-empty parsed list is written to the cache; a null bean, a null list or an
				// empty list instead leads to a read of the cached list.
				if(pageBean != null && pageBean.topiclist != null && pageBean.topiclist.size() > 0)
					tca.insertTopicList(1, forumid, pageBean.topiclist);
				else{
					List<TopicBean> cll = tca.getTopicList(1, forumid);
					// Only a non-empty cached list replaces pageBean, with errortype 0 and a
					// message saying the data came from the cache; for example, page 1 with a
					// network error and 12 cached topics returns errortype 0 with those 12 topics.
					// If the cache is empty as well, a parsed bean with an empty list is returned
					// unchanged.
					if(cll != null && cll.size() > 0){
						pageBean = new TopicListPageBean();
						pageBean.errortype = 0;
						pageBean.msg = "从缓存获取数据！";
						pageBean.topiclist = cll;
					}
				}
			} catch (Exception e) {
			}
		}
		// Reached with null only when parsing failed and either the page is not 1 or the cache
		// gave nothing.
		if (pageBean == null) {
			pageBean = new TopicListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
	
	/**
	 * 根据专栏获取贴列表
	 * @param pid	模块ID
	 * @param forumid	专栏ID
	 */
	public TopicListPageBean GetTopicListByBible(int pid, int forumid,
			int p, int pagesize, int total) {
		// Same request, parse and fallback steps as the resource list, sending pid, forumid and
		// the paging fields.
		StringBuilder parms = new StringBuilder();
		parms.append("pid=").append(pid)
			.append("&forumid=").append(forumid)
			.append("&p=").append(p)
			.append("&pagesize=").append(pagesize)
			.append("&total=").append(total);
		
		HttpUtil http = HttpUtil.get(context,
				"http://client.example/bbs_listbybible.aspx", parms.toString());
		if (http.mErrorType > 0) {
			TopicListPageBean pageBean = new TopicListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		
		String json = StreamUtil.getStreamString(http.mInStream);
		TopicListPageBean pageBean = null;
		try {
			pageBean = new Gson().fromJson(json, TopicListPageBean.class);
		} catch (Exception e) {

		}

		if (pageBean == null) {
			pageBean = new TopicListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
	
	/**
	 * 获取问答贴列表
	 * @param pid	模块ID
	 * @param forumid	论坛ID
	 * @param isdeal	是否结贴
	 * @param keyword	查询关键字
	 */
	public TopicListPageBean GetTopicListByScore(int pid, int forumid,
			int isdeal, String keyword, int p, int pagesize, int total) {
		StringBuilder parms = new StringBuilder();
		// keyword is the only value passed through HttpUtil.UrlEncode; the int fields are appended
		// as they are.
		parms.append("pid=").append(pid).append("&forumid=").append(forumid)
				.append("&isdeal=").append(isdeal)
				.append("&keyword=").append(HttpUtil.UrlEncode(keyword))
				.append("&p=").append(p).append("&pagesize=").append(pagesize)
				.append("&total=").append(total);
		HttpUtil http = HttpUtil.get(context,
				"http://client.example/bbs_listbyscore.aspx",
				parms.toString());
		if (http.mErrorType > 0) {
			TopicListPageBean pageBean = new TopicListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		
		String json = StreamUtil.getStreamString(http.mInStream);
		TopicListPageBean pageBean = null;
		try {
			pageBean = new Gson().fromJson(json, TopicListPageBean.class);
		} catch (Exception e) {

		}

		if (pageBean == null) {
			pageBean = new TopicListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
	
	/**
	 * 根据软件获取贴列表
	 * @param pid	模块ID
	 * @param forumid	软件专栏ID
	 * @param type	排序
	 * @param classid	分类ID
	 */
	public TopicListPageBean GetTopicListBySoft(int pid, int forumid, int type, int classid,
			int p, int pagesize, int total) {
		// type and classid sit between forumid and the paging fields; the rest of the flow matches
		// the other list methods.
		StringBuilder parms = new StringBuilder();
		parms.append("pid=").append(pid)
			.append("&forumid=").append(forumid)
			.append("&type=").append(type)
			.append("&classid=").append(classid)
			.append("&p=").append(p)
			.append("&pagesize=").append(pagesize)
			.append("&total=").append(total);
		HttpUtil http = HttpUtil.get(context,
				"http://client.example/bbs_listbysoft.aspx", parms.toString());
		if (http.mErrorType > 0) {
			TopicListPageBean pageBean = new TopicListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		
		String json = StreamUtil.getStreamString(http.mInStream);
		TopicListPageBean pageBean = null;
		try {
			pageBean = new Gson().fromJson(json, TopicListPageBean.class);
		} catch (Exception e) {

		}

		if (pageBean == null) {
			pageBean = new TopicListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
	
	/**
	 * 根据类型获取贴列表
	 * @param pid	模块ID
	 * @param forumid	论坛ID
	 * @param type  显示方式
	 * @param areaid	地区ID
	 * @param cateid	分类ID
	 */
	public TopicListPageBean GetTopicListByType(int pid, int forumid, int type,
			int areaid, int cateid, int p, int pagesize, int total) {
		// areaid and cateid are sent as given; the shorter overload below passes 0 for both.
		StringBuilder parms = new StringBuilder();
		parms.append("pid=").append(pid)
			.append("&forumid=").append(forumid)
			.append("&type=").append(type)
			.append("&areaid=").append(areaid)
			.append("&cateid=").append(cateid)
			.append("&p=").append(p)
			.append("&pagesize=").append(pagesize)
			.append("&total=").append(total);
		
		HttpUtil http = HttpUtil.get(context,
				"http://client.example/bbs_listbytype.aspx", parms.toString());
		if (http.mErrorType > 0) {
			TopicListPageBean pageBean = new TopicListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		
		String json = StreamUtil.getStreamString(http.mInStream);
		TopicListPageBean pageBean = null;
		try {
			pageBean = new Gson().fromJson(json, TopicListPageBean.class);
		} catch (Exception e) {

		}

		if (pageBean == null) {
			pageBean = new TopicListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
	
	/**
	 * 根据类型获取贴列表，不限地区和分类
	 * @param pid	模块ID
	 * @param forumid	论坛ID
	 * @param type	显示方式
	 */
	public TopicListPageBean GetTopicListByType(int pid, int forumid, int type,
			int p, int pagesize, int total) {
		// Gives the same request as calling the full overload with areaid 0 and cateid 0.
		return GetTopicListByType(pid, forumid, type, 0, 0, p, pagesize, total);
	}
	
	/**
	 * 我的帖子
	 * @param userid	用户ID
	 * @param type	类型
	 * @param flag	标记
	 */
	public TopicListPageBean GetTopicListByUser(int userid, int type, int flag,
			int p, int pagesize, int total) {
		StringBuilder parms = new StringBuilder();
		// flag is appended before type, the reverse of the argument order.
		parms.append("uid=").append(userid)
			.append("&flag=").append(flag)
			.append("&type=").append(type)
			.append("&p=").append(p)
			.append("&pagesize=").append(pagesize)
			.append("&total=").append(total);
		HttpUtil http = HttpUtil.get(context,
				"http://client.example/bbs_listmy.aspx", parms.toString());
		if (http.mErrorType > 0) {
			TopicListPageBean pageBean = new TopicListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		
		String json = StreamUtil.getStreamString(http.mInStream);
		TopicListPageBean pageBean = null;
		try {
			pageBean = new Gson().fromJson(json, TopicListPageBean.class);
		}catch (Error e) {
		    // Errors thrown while parsing are also caught here and their stack trace printed;
		    // either way pageBean stays null and the 101 fallback applies.
		    e.printStackTrace();
        } catch (Exception e) {

		}

		if (pageBean == null) {
			pageBean = new TopicListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
	
	/**
	 * 标签搜索
	 * @param pid	模块ID
	 * @param forumid	论坛ID
	 * @param keyword	查询关键字
	 */
	public TopicListPageBean GetTopicListBySreach(int pid, int forumid,
			String keyword, int p, int pagesize, int total) {
		StringBuilder parms = new StringBuilder();
		// keyword is URL-encoded as in the score list; pid, forumid and the paging fields are
		// appended raw.
		parms.append("pid=").append(pid)
			.append("&forumid=").append(forumid)
			.append("&keyword=").append(HttpUtil.UrlEncode(keyword))
			.append("&p=").append(p)
			.append("&pagesize=").append(pagesize)
			.append("&total=").append(total);
		HttpUtil http = HttpUtil.get(context,
				"http://client.example/bbs_listbysreach.aspx",
				parms.toString());
		if (http.mErrorType > 0) {
			TopicListPageBean pageBean = new TopicListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		
		String json = StreamUtil.getStreamString(http.mInStream);
		TopicListPageBean pageBean = null;
		try {
			pageBean = new Gson().fromJson(json, TopicListPageBean.class);
		} catch (Exception e) {

		}

		if (pageBean == null) {
			pageBean = new TopicListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
	
	/**
	 * 我的问答贴列表
	 * @param userid	用户ID
	 * @param type	类型
	 */
	public MyQuestioinTopicPageBean GetMyQuestioinTopic(int userid, int type,
			int p, int pagesize, int total) {
		StringBuilder parms = new StringBuilder();
		parms.append("uid=").append(userid)
			.append("&type=").append(type)
			.append("&p=").append(p)
			.append("&pagesize=").append(pagesize)
			.append("&total=").append(total);
		
		HttpUtil http = HttpUtil.get(context,
				"http://client.example/bbs_listmyscore.aspx",
				parms.toString());
		// Returns MyQuestioinTopicPageBean rather than TopicListPageBean, but errors and the
		// fallback use the same msg and errortype fields.
		if (http.mErrorType > 0) {
			MyQuestioinTopicPageBean pageBean = new MyQuestioinTopicPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		
		String json = StreamUtil.getStreamString(http.mInStream);
		MyQuestioinTopicPageBean pageBean = null;
		try {
			pageBean = new Gson().fromJson(json, MyQuestioinTopicPageBean.class);
		} catch (Error e) {
		    // As in the user list, Errors from parsing are printed and swallowed along with
		    // ordinary exceptions.
		    e.printStackTrace();
        }catch (Exception e) {

		}

		if (pageBean == null) {
			pageBean = new MyQuestioinTopicPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
	
	
	/**
	 * 根据专栏推荐获取贴列表
	 * @param ztid	专栏ID
	 */
	public TopicListPageBean GetTopicListByZt(int ztid, int p,
			int pagesize, int total) {
		StringBuilder parms = new StringBuilder();
		// Only ztid and the paging fields are sent.
		parms.append("ztid=").append(ztid)
			.append("&p=").append(p)
			.append("&pagesize=").append(pagesize)
			.append("&total=").append(total);
		
		HttpUtil http = HttpUtil.get(context,
				"http://client.example/bbs_listbyzt.aspx", parms.toString());
		if (http.mErrorType > 0) {
			TopicListPageBean pageBean = new TopicListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		
		String json = StreamUtil.getStreamString(http.mInStream);
		TopicListPageBean pageBean = null;
		try {
			pageBean = new Gson().fromJson(json, TopicListPageBean.class);
		} catch (Exception e) {

		}

		if (pageBean == null) {
			pageBean = new TopicListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
	
	
	/**
	 * 商家论坛贴列表
	 * @param forumid	论坛ID
	 * @param orders	排序
	 * @param province	省
	 * @param city	市
	 * @param district	区
	 * @param lng	经度
	 * @param lat	纬度
	 * @param cid	类别ID
	 * @param cateid	分类ID
	 */
	private TopicListPageBean GetSclubTopicList(int forumid, int orders, String province, String city, String district,
			String lng, String lat, int cid, int cateid, int p, int pagesize, int total) {
		StringBuilder parms = new StringBuilder();
		// province, city and district go through HttpUtil.UrlEncode; lng and lat are appended as
		// raw strings, and forumid, orders, cid and cateid as ints.
		parms.append("forumid=").append(forumid)
			.append("&orders=").append(orders)
			.append("&province=").append(HttpUtil.UrlEncode(province))
			.append("&city=").append(HttpUtil.UrlEncode(city))
			.append("&district=").append(HttpUtil.UrlEncode(district))
			.append("&cid=").append(cid)
			.append("&cateid=").append(cateid)
			.append("&lng=").append(lng)
			.append("&lat=").append(lat)
			.append("&p=").append(p)
			.append("&pagesize=").append(pagesize)
			.append("&total=").append(total);
		
		HttpUtil http = HttpUtil.get(context,
				"http://client.example/sclub_listbymodel.aspx", parms.toString());
		if (http.mErrorType > 0) {
			TopicListPageBean pageBean = new TopicListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		
		String json = StreamUtil.getStreamString(http.mInStream);
		TopicListPageBean pageBean = null;
		try {
			pageBean = new Gson().fromJson(json, TopicListPageBean.class);
		} catch (Exception e) {

		}

		if (pageBean == null) {
			pageBean = new TopicListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
	
	/**
	 * 商家论坛，不传地区和经纬度
	 * @param forumid	商家论坛ID
	 * @param orders	排序
	 * @param cid	类别ID
	 * @param cateid	分类ID
	 */
	public TopicListPageBean GetSclubTopicListByForumidAndCid(int forumid, int orders, int cid, int cateid,
			int p, int pagesize, int total) {
		// Passes empty strings for province, city, district, lng and lat, and keeps forumid,
		// orders, cid and cateid.
		return GetSclubTopicList(forumid, orders, "", "", "", "", "", cid, cateid, p, pagesize, total);
	}
	
	/**
	 * @param province	省
	 * @param orders	排序
	 * @param city	市
	 * @param district	区
	 * @param lng	经度
	 * @param lat	纬度
	 * @param cid	类别ID
	 * @param cateid	分类ID
	 */
	public TopicListPageBean GetSclubTopicListByCid(String province, int orders, String city, String district,
			String lng, String lat, int cid, int cateid, int p, int pagesize, int total) {
		// Same request with forumid fixed at 0 and all location fields passed through.
		return GetSclubTopicList(0, orders, province, city, district, lng, lat, cid, cateid, p, pagesize, total);
	}
	
	/**
	 * @param forumid	商家论坛ID
	 * @param province	省
	 * @param orders	排序
	 * @param city	市
	 * @param district	区
	 * @param lng	经度
	 * @param lat	纬度
	 * @param cid	类别ID
	 * @param cateid	分类ID
	 */
	public TopicListPageBean GetSclubTopicListByCid(int forumid, String province, int orders, String city, String district,
			String lng, String lat, int cid, int cateid, int p, int pagesize, int total) {
		// Every argument reaches the private method unchanged; only orders and province swap
		// places between the two signatures.
		return GetSclubTopicList(forumid, orders, province, city, district, lng, lat, cid, cateid, p, pagesize, total);
	}
	
	/**
	 * 附近列表，不传分类CID
	 * @param forumid	商家论坛ID
	 * @param orders	排序
	 * @param lng	经度
	 * @param lat	纬度
	 */
	public TopicListPageBean GetSclubTopicListNear(int forumid, int orders, String lng, String lat,
			int p, int pagesize, int total) {
		// Keeps forumid, orders and the coordinates; the address fields are empty strings and cid
		// and cateid are 0.
		return GetSclubTopicList(forumid, orders, "", "", "", lng, lat, 0, 0, p, pagesize, total);
	}
	
	/**
	 * 附近检索
	 * @param lng	经度
	 * @param lat	纬度
	 * @param refresh	是否强制刷新
	 */
	public TopicListPageBean GetSclubTopicListNear(String lng, String lat,
			int p, int pagesize, int total, int refresh) {
		// Uses its own endpoint rather than the private method and adds refresh after total; lng
		// and lat are appended raw.
		StringBuilder parms = new StringBuilder();
		parms.append("lng=").append(lng)
			.append("&lat=").append(lat)
			.append("&p=").append(p)
			.append("&pagesize=").append(pagesize)
			.append("&total=").append(total)
			.append("&refresh=").append(refresh);
		HttpUtil http = HttpUtil.get(context,
				"http://client.example/sclub_searchnear.aspx", parms.toString());
		if (http.mErrorType > 0) {
			TopicListPageBean pageBean = new TopicListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		
		String json = StreamUtil.getStreamString(http.mInStream);
		TopicListPageBean pageBean = null;
		try {
			pageBean = new Gson().fromJson(json, TopicListPageBean.class);
		} catch (Exception e) {

		}

		if (pageBean == null) {
			pageBean = new TopicListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
	
	/**
	 * @param userid	用户ID
	 * @param cid	类别ID
	 * @param lng	经度
	 * @param lat	纬度
	 */
	public TopicListPageBean GetSclubTopicListMy(int userid, int cid, String lng, String lat,
			int p, int pagesize, int total) {
		StringBuilder parms = new StringBuilder();
		parms.append("uid=").append(userid)
			.append("&cid=").append(cid)
			.append("&lat=").append(lat)
			.append("&p=").append(p)
			.append("&pagesize=").append(pagesize)
			.append("&total=").append(total);
		HttpUtil http = HttpUtil.get(context, "http://client.example/sclub_listmy.aspx", parms.toString());
		// Same handling as the other methods: a transport error is copied into the bean, and a
		// parse failure becomes errortype 101.
		if (http.mErrorType > 0) {
			TopicListPageBean pageBean = new TopicListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		
		String json = StreamUtil.getStreamString(http.mInStream);
		TopicListPageBean pageBean = null;
		try {
			pageBean = new Gson().fromJson(json, TopicListPageBean.class);
		} catch (Exception e) {

		}

		if (pageBean == null) {
			pageBean = new TopicListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
}
