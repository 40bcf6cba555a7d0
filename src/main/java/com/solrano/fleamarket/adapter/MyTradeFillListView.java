/*
 * Drives paged loading of MyTradeAdapter into a pull-to-refresh ListView. Callers set it up with
 * the chained setters, where setParams must give a positive userid, and then call read(). Each
 * read runs TradelistTask for the current page. The first good result creates and attaches the
 * adapter, and later pages are added to it. Scrolling to the end loads the next page. Pulling down
 * waits briefly in the background, resets paging and reloads from page 1. isreading blocks
 * overlapping loads and stays set once the last page has arrived.
 */
package com.solrano.fleamarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.DefaultAct;
import com.solrano.fleamarket.task.TradelistTask;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 填充列表，我发表的，我擅长的，我买到的，我卖出的
 * 界面封装,将有关业务代码封装并与dialog有关的代码都封装，以便于扩展
 */
public class MyTradeFillListView {

	private Context context;
	private Activity act;
	
	/**
	 * True while a request is running; also left true once all pages are loaded, which stops
	 * further paging.
	 */
	private boolean isreading = false;
	private boolean isover = false;
	/**
	 * Next page to request, counting from 1; rolled back when a later page fails.
	 */
	private int  page = 1;
	private int  pagesize=10;
	private String HXY="HXY";
	/**
	 * Stays 0 until setParams sets it; read does nothing unless it is positive.
	 */
	private int userid=0;
	private double lat;
	private double lon;
	private int  cid;
	private PullToRefreshListView pullToRefreshListView;
	private ListView lv;
	private View bottomview;
	private ExecutorService pool;
	private int recordid;
	
	private FillListViewError errorListener = null;
	private MyTradeFillListViewEmpty emptylistener = null;
	
	private int   flag=0;
	private TradelistTask task = null;
	
	private MyTradeAdapter adapter = null;

	/**
	 * 红色图标
	 */
	private View newmsg;
	
	public interface FillListViewError{
		public void onError(String _error);		
	}
	
	public interface MyTradeFillListViewEmpty{
		public void onEmpty(String _error);
	}

	public MyTradeFillListView(Context _context, Activity _act, PullToRefreshListView _pullToRefreshListView, final ListView  _listview, View _bottomview, ExecutorService _pool){
		this.context = _context;
		this.act = _act;
		this.pullToRefreshListView = _pullToRefreshListView;
		this.lv = _listview;
		this.bottomview = _bottomview;
		this.pool = _pool;
		// The footer is added before any adapter is set; older ListView versions allow
		// addFooterView only before setAdapter.
		lv.addFooterView(bottomview);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time before starting the
				// refresh.
				String label = DateUtils.formatDateTime(
						context.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				new GetDataTask(
						).execute();
			}
		});
		// Loads the next page when scrolling stops with the last item in view. The count includes
		// the footer: with 10 rows plus the footer the count is 11, so last visible position 10
		// triggers page 2.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
	       public void onScrollStateChanged(AbsListView view, int scrollState) {
	       switch (scrollState) {
	          case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	                 //判断滚动到底部
	                 if(view.getLastVisiblePosition() == (view.getCount() - 1)){
						 Log.v(HXY, "滚到了最底部,可以读取数据了");
	                	 //加载更多功能的代码
	                	 if(!isreading){
	                		 page++;
	                		 read();
	                	 }
	                 }
	                 break;

	       }
	        }

	       @Override
	       public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	      }
		});
	}
	/**
	 * 设置红色图标控件
	 * @param _view
	 * @return
	 */
	public MyTradeFillListView setMsgIcon(View _view){
		this.newmsg = _view;
		return this;
	}

	/**
	 * 设置错误监听事件
	 * @param _errorListener
	 * @return MyTradeFillListView 
	 */
	public MyTradeFillListView setOnErrorListener(FillListViewError _errorListener){
		this.errorListener = _errorListener;
		return this;
	}
	
	public MyTradeFillListView setOnEmptyListener(MyTradeFillListViewEmpty _emptylistener){
		this.emptylistener = _emptylistener;
		return this;
	}
	
	/**我发表的为0，我擅长的为1，我买到的为2，我卖出的为3，
	 * @param _flag
	 * @return
	 */
	public MyTradeFillListView setFlag(int _flag){
		this.flag = _flag;
		return this;
	}
	
	/**
	 * 设置从哪一页开始读
	 * @param _page
	 * @return MyTradeFillListView 
	 */
	public MyTradeFillListView setPage(int _page){
		this.page = _page;
		return this;
	}
	/**
	 * 参数初始化，方便读取
	 * @param _lon     经度
	 * @param _lat     纬度
	 * @param _cid      分类id      
	 * @param _userid   读谁的数据，默认是0
	 * @param _recordid 记录类别
	 * @return
	 */
	public MyTradeFillListView setParams(double _lon,double _lat,int _cid,int _userid,int _recordid){
		this.lon=_lon;
		this.lat=_lat;
		this.cid=_cid;
		this.userid=_userid;
		this.recordid=_recordid;
		return this;
	}
	/**
	 * 显示对话框
	 */
	private void showLoading(){
		Msg.showdialog(act, "正在读取数据...");		
	}
	/**
	 * 删除对话框
	 */
	private void hideLoading(){
		Msg.hideDialog();
	}
	/**
	 * 显示错误信息
	 */	
	private void showError(String _error){
		if(this.errorListener != null){
			this.errorListener.onError(_error);
		}
	}
	/**
	 * 显示读完数据
	 */	
	public void loadOver(){
		this.isover = true;
	}
	/**
	 * 判断当前的列表是否为空
	 * @return
	 */
	public boolean isEmpty(){
		// True both before the first load and when the loaded list has no rows.
		return adapter == null || adapter.getCount()==0;
	}


	
	/**
	 * 初始化列表
	 */
	private void initListViewPage(){
		// Dropping the adapter makes the next good result build and attach a new one, replacing
		// the rows instead of appending to them.
		this.isreading = false;
		this.page = 1;
		adapter = null;
		isover = false;
	}
	
	/**
	 * 当编辑完后刷新指定的条目
	 */ 
	public void update(int topicid,String _title){
		// Needs a loaded adapter; it renames the row and redraws it.
		this.adapter.change(topicid,_title);
		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * 读取数据
	 */	
	public void read(){
		read(false);
	}

	/**
	 * 读取数据，ispullRefresh为true时为下拉刷新
	 */
	public void read(final boolean ispullRefresh){
		// Without a positive userid nothing is requested and no callback fires.
		if(userid>0){
			if(isreading){
				return;
			}else{
				// Network and loading-dialog checks apply only to page 1. With no network and no
				// error listener, the request still goes ahead.
				if(page == 1){
					if(!SystemUtil.isNetworkAvilable(context)){
						if(null != errorListener){
							errorListener.onError(context.getString(R.string.public_text_no_network));
							return;
						}
					}
					// A pull refresh already shows its own indicator, so the modal dialog is
					// skipped.
					if(!ispullRefresh){
						showLoading();
					}
				}
			}
			isreading = true;
			task = new TradelistTask(act);

			//params
			task.setLocation(lon, lat, "", "", "").setContext(context).setUserid(userid);
			// cid is the only filter value used; flag and recordid select which list the server
			// returns.
			task.setPage(page).setPagesize(pagesize).setFilterid(cid, 0, 0).setRecordid(recordid).setFlag(flag);
			task.setListener(new TradelistTask.TradelistLoadOver(){

				@Override
				public void onOver(TopicListPageBean result) {

					// A missing topiclist becomes an empty list, so a good reply with no rows
					// still creates the adapter.
					if(null !=  result){
						if(null == result.topiclist){
							//兼容处理，看返回的list赋值，没有则赋空值
							result.topiclist = new ArrayList<TopicBean>();
						}
					}
					if(result != null && result.errortype <= 0){

						List<TopicBean> list = result.topiclist;
						if (list == null) {
							list = new ArrayList<TopicBean>();
						}

						//添加数据
						if(null ==  adapter){
							// setList runs before setAdapter because the adapter's inflater is
							// created in setList.
							adapter = new MyTradeAdapter(context, lv , pool,flag,recordid);
							adapter.setList(list);
							lv.setAdapter(adapter);
						}else{
							adapter.add(list);
							adapter.update();
						}
						//数据都已读取完毕
						boolean isover = page >= Math.ceil(((double) result.total) / pagesize);
                        if(isover){
							loadOver();
                        }
						
					}
					// A failed later page rolls back the counter, so the next scroll to the end
					// asks for the same page again.
					if((result == null || result.errortype > 0) && page > 1){
						page--;
					}
					Log.v(HXY, "新消息数量" + (result != null ? result.msgcount : 0) + ",红色图标控件" + String.valueOf(newmsg));
					// The badge is only changed when msgcount is above 0. It is shown with the
					// count only when the list belongs to the logged-in user, and hidden
					// otherwise.
					if (null != newmsg && result != null && result.msgcount > 0) {
						if (userid==UserBean.userid)
						{
							newmsg.setVisibility(View.VISIBLE);
							if (newmsg instanceof TextView) {
								((TextView) newmsg).setText(result.msgcount
										+ "");
								DefaultAct.noticeMessage(result.msgcount);
							}
						}else {
							newmsg.setVisibility(View.GONE);
						}
					}

					pullToRefreshListView.setVisibility(View.VISIBLE);
					lv.setVisibility(View.VISIBLE);

					// Here isover is the field; after the last page isreading stays true and
					// blocks more reads until initListViewPage.
					if(!isover){
						isreading = false;
					}

					if (!ispullRefresh) {
						hideLoading();
					}

					// Errors on page 1 go to the error listener when one is set; otherwise they
					// are shown as a short message.
					if(result != null && result.errortype > 0){
						if(page == 1 && errorListener != null){
							showError(result.msg);
						}
						else
						{
							Msg.show(context, result.msg);
						}
					}
					//隐藏
					if (!ispullRefresh) {
						// The loading footer shown when the request started is removed again; pull
						// refreshes never show it.
						SystemUtil.hideListViewBottom(lv, bottomview);
					}
				}
			});
			if (!ispullRefresh) {
				SystemUtil.showListViewBottom(lv, bottomview);
			}
			task.exec();
		}
	}

	/**
	 * Runs the pull-to-refresh delay. It returns an empty array when the network is up and null
	 * when it is down or the wait throws; onPostExecute reloads only on the non-null result.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				//先判断是否有网络
				if(SystemUtil.isNetworkAvilable(context)){
					// Runs on a background thread; after the pause, onPostExecute calls read(true)
					// on the UI thread.
					Thread.sleep(600);
					return new String[0];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The pull indicator is stopped before either branch, so it ends even when the network
			// is down.
			pullToRefreshListView.onRefreshComplete();
			if(result != null){
				// Paging is reset before reading, so page 1 is requested and its rows replace the
				// old ones.
				initListViewPage();
				read(true);
			}else {
				Msg.show(context, com.solrano.sendtopic.R.string.tips_network_error);
			}
			super.onPostExecute(result);
		}
	}
}
