/*
 * Loads one page of trade topics with TopicListOperate and reports the TopicListPageBean to a
 * TradelistLoadOver listener. Chained setters fill the filters, paging and location.
 * doInBackground then picks one list query from those fields, tested in a fixed order, and
 * onPostExecute copies the returned total back into the task before calling the listener.
 * setTopicType and setFilterid both write forumid, so the one called last decides it.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.common.user.UserBean;
import com.solrano.sjgslib.data.TopicListOperate;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

public class TradelistTask extends Task {
	private int forumid;
	private int cid;
	private int categoryid;
	private int pageindex = 1;
	private int pagesize = 10;
	private int total = 0;
	private int userid = 0;//如果要获取某用户的主题列表，该参数需要提供用户ID。
	private boolean islogin = false;
	private Context context;
	private TopicListPageBean result; // bean
	private int orderby = 0;
	private int flag = 0;
	private int type = 0;//类型
	private double lon;
	private double lat;
	private String province;
	private String city;
	private String district;
	private boolean forceForum = false;
	private int recordid = 0;
	public interface TradelistLoadOver {
		void onOver(TopicListPageBean result);
	}

	private TradelistLoadOver listener = null;

	public TradelistTask(Activity act) {
		super(act);
	}

	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
		if (result != null)
			total = result.total;
		if (listener != null) {
			Log.v("HXYTASK", "onPostExecute" + result);
			listener.onOver(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		TopicListOperate ado = new TopicListOperate(context);
		// A user id above zero overrides every other filter. A cid above zero picks
		// GetSclubTopicListMy; otherwise recordid 0, 1 or any other value passes 2, 6 or 8 as the
		// second argument of GetTopicListByUser.
		if (userid > 0) {// 获取某个用户的列表
			if (cid > 0) {
				result = ado.GetSclubTopicListMy(userid, cid,String.valueOf(lon), String.valueOf(lat), pageindex,pagesize, total);
			} else if (recordid == 0) {
				// The third argument is 0 when userid equals UserBean.userid and 1 otherwise.
				if (userid == UserBean.userid) {// 获取用户自己的帖子
					result = ado.GetTopicListByUser(userid, 2, 0, pageindex,pagesize, total);
				} else {// 获取别人的帖子
					result = ado.GetTopicListByUser(userid, 2, 1, pageindex,pagesize, total);
				}
			} else if (1 == recordid) {
				if (userid == UserBean.userid)
					result = ado.GetTopicListByUser(userid, 6, 0, pageindex,pagesize, total);
				else
					result = ado.GetTopicListByUser(userid, 6, 1, pageindex,pagesize, total);
			} else {
				result = ado.GetTopicListByUser(userid, 8, 0, pageindex,pagesize, total);
			}
			Log.v("HXYTASK", "1");
		} else if (forumid > 0 && type > 0) {
			result = ado.GetTopicListByType(0, forumid, type, pageindex,pagesize, total);
			Log.v("HXYTASK", "type = 2");
		} else if (forumid > 0 && cid <= 0 && categoryid <= 0) {
			result = ado.GetSclubTopicListNear(forumid, orderby,String.valueOf(lon), String.valueOf(lat), pageindex,pagesize, total);
			Log.v("HXYTASK", "3");
		} else if (forumid > 0 || !forceForum && cid <= 0 && categoryid <= 0) {
			// A positive forumid here means cid or categoryid is positive, because the case with
			// neither was taken just above.
			if (forumid > 0) {
				//所有用户发的帖子
				result = ado.GetSclubTopicListByCid(forumid, province, orderby, city,district, String.valueOf(lon),String.valueOf(lat), cid, categoryid,pageindex, pagesize, total);
				Log.v("HXYTASK", "2");
			} else if (orderby == 0){
				//1表示首页暂无数据时搜索最新帖子。
				int searchNewTopicOnEmpty = (1==pageindex)?1:0;
				result = ado.GetSclubTopicListNear(String.valueOf(lon), String.valueOf(lat), pageindex,pagesize, total,searchNewTopicOnEmpty);
				Log.v("HXYTASK", "4");
			}else {
				// forumid is zero or below in this branch, and a nonzero orderby selects the
				// overload that takes forumid and orderby.
				result = ado.GetSclubTopicListNear(forumid, orderby,String.valueOf(lon), String.valueOf(lat),pageindex, pagesize, total);
				Log.v("HXYTASK", "4");
			}

		} else {
			// Reached when forumid is zero or below and either forceForum is set or cid or
			// categoryid is positive, so the query filters by region and ids without a forum.
			result = ado.GetSclubTopicListByCid(province, orderby, city,district, String.valueOf(lon), String.valueOf(lat), cid, categoryid,pageindex, pagesize, total);
			Log.v("HXYTASK", "2");
		}
		return null;
	}

	public TradelistTask setForceForum(boolean _flag) {
		this.forceForum = _flag;
		return this;
	}

	public TradelistTask setContext(Context _context) {
		this.context = _context;
		return this;
	}

	public TradelistTask setFlag(int _flag) {
		this.flag = _flag;
		return this;
	}

	public TradelistTask setPage(int _page) {
		this.pageindex = _page;
		return this;
	}

	public TradelistTask setIsLogin(boolean _flag) {
		this.islogin = _flag;
		return this;
	}

	public boolean getIsLogin() {
		return this.islogin;
	}

	public TradelistTask setPagesize(int _pagesize) {
		this.pagesize = _pagesize;
		return this;
	}

	public TradelistTask setOrderBy(int _orderby) {
		this.orderby = _orderby;
		return this;
	}

	public TradelistTask setUserid(int _userid) {
		this.userid = _userid;
		return this;
	}

	public TradelistTask setTopicType(int _type, int _forumid) {
		this.type = _type;
		this.forumid = _forumid;
		return this;
	}

	public TradelistTask setFilterid(int _cid, int cateid, int _forumid) {
		this.cid = _cid;
		this.categoryid = cateid;
		this.forumid = _forumid;
		return this;
	}

	public TradelistTask setRecordid(int _recordid) {
		this.recordid = _recordid;
		return this;
	}

	public TradelistTask setLocation(double lon, double lat, String province,String city, String district) {
		this.lon = lon;
		this.lat = lat;
		this.province = province;
		this.city = city;
		this.district = district;
		return this;
	}

	public TradelistTask setListener(TradelistLoadOver _listener) {
		this.listener = _listener;
		return this;
	}
}
