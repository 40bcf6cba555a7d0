/*
 * Activity that lists one user's posts, replies or favourites in a pull-to-refresh list. onCreate
 * binds the views, builds a three-thread pool, then reads the intent extras to choose the user,
 * whether the list is the viewer's own, and which list to show, and sets the header title. Each
 * onResume calls showListView. On the first call this builds a MyTopicFillListView helper that
 * shares the pool, the list and a loading footer. On later calls it only switches between the list
 * and an error panel. The error callback drops the helper so it is rebuilt, and onDestroy hands
 * the pool to SystemUtil.stopThreadPool.
 */
package com.solrano.fleamarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.adapter.MyTopicFillListView;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.lexunspecalwindow.customerview.BottomLinearLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyListAct extends BaseActivity implements View.OnClickListener {
	 final String TAG = "MyListAct";
	 PullToRefreshListView pullToRefreshListView;
	 ListView listview;
	 protected ExecutorService pool;
	 private MyTopicFillListView mytrade;
	 private int userid = 0;
	 boolean ismyself;
	 int index = 0;//0 发的帖 1 回的帖 其他 收藏

	    View bottomview;
   
        private boolean isread = false;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_new_list);
		
		backkeyExit = false;
		initView();
		// The pool must exist before the first onResume, because readListView passes it to the
		// helper.
		initPool(3);
		initEvent();
		initData();
	}

    protected void initPool(int num) {
        // Core and maximum sizes are both num and the queue is unbounded, so at most num tasks run
        // at once and the rest wait; the rejection policy only comes into play once the pool is
        // shut down.
        pool = new ThreadPoolExecutor(num, num, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    @Override
    protected void initView() {
        super.initView();
     	pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.phone_mine_collect_list_id);
     	listview = pullToRefreshListView.getRefreshableView();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initData() {
    	super.initData();
		Intent intent = getIntent();
		// With no extra, the list falls back to UserBean.userid.
		userid = intent.getIntExtra("userid", UserBean.userid);
		ismyself = intent.getBooleanExtra("ismyself", false);
		index = intent.getIntExtra("index", 0);
		Log.v(TAG,"userid:"+userid+"   ismyself:"+ismyself+"  index:"+index);
		// For example, ismyself true and index 1 give "我的回帖"; any index other than 0 or 1 gives
		// the favourites title.
		String title = ismyself?"我的":"她的";
		if(index==0){
			title+="发帖";
		}else if(index==1){
			title+="回帖";
		}else{
			title+="收藏";
		}
		if (!TextUtils.isEmpty(title)) {
			headtitle.setText(title);
		}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
    
	@Override
	protected void onResume() {
        //读取数据
		showListView(index);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 returns an edited post with its new title.
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			int topicid = data.getIntExtra("topicid", 0);
			String title = data.getStringExtra("title");
			// A topicid of 0 is the default for a missing extra, so a result without an id is
			// ignored, as is one with an empty title.
			if (topicid != 0 && !TextUtils.isEmpty(title)) {
				mytrade.update(topicid, title);
			}
		}
	}

    @Override
    protected void onDestroy() {
        SystemUtil.stopThreadPool(pool);
        super.onDestroy();
    }
    
	/**
	 * Builds the list helper once and reuses it; every call ends in read(). After an error the
	 * helper is set to null, so the next call builds it again and swaps in a fresh footer.
	 */
	private void readListView(int index) {
		if (mytrade == null) {
			// 初始化控件
			if (this.ismyself) {

			}

			if (!isread) {
				isread = true;
			}

			// The old footer is removed before a new one is added, so rebuilding after an error
			// never stacks two footers.
			SystemUtil.removeFooterView(listview, bottomview);
			bottomview = this.setBottomView(listview);
			mytrade = new MyTopicFillListView(context, act,
					pullToRefreshListView, listview, bottomview, pool);
			mytrade.setParams(0,0,0,userid,index);
			// 设置错误回调
			mytrade.setOnErrorListener(new MyTopicFillListView.MyTopicFillListViewError() {
				@Override
				public void onError(String msg) {
					// Clearing the helper makes the next showListView call go through readListView
					// again and build a fresh one.
					mytrade = null;
					listview.setVisibility(View.GONE);
					pullToRefreshListView.setVisibility(View.GONE);
					showError(msg, true, R.drawable.leuxn_ico_wifi_gray);
				}
			});
			// 设置空消息
			mytrade.setOnEmptyListener(new MyTopicFillListView.MyTopicFillListViewEmpty() {
				@Override
				public void onEmpty(String msg) {
					// Unlike the error path, the helper is kept here, so a later resume takes the
					// isEmpty branch of showListView.
					listview.setVisibility(View.GONE);
					pullToRefreshListView.setVisibility(View.GONE);
					showError(msg);
				}
			});
		}
		// Both views are made visible on every call, undoing any GONE set by the listeners, before
		// read() starts loading.
		listview.setVisibility(View.VISIBLE);
		pullToRefreshListView.setVisibility(View.VISIBLE);
		mytrade.read();
	}
    

    private void showListView(int index) {
    	
    	// Only the first resume, or the first resume after an error, loads data; later resumes
    	// reuse the rows the helper already holds.
    	if (mytrade == null) {
    		readListView(index);
		} else if(!mytrade.isEmpty()) {
			if (!SystemUtil.isNetworkAvilable(context)) {
				// Offline with no rows shows the no-network panel; offline with rows already shown
				// keeps the cached list visible.
				if (listview.getCount() <= 0) {
					// 如果没有数据
					showError(R.string.public_text_no_network, true,
							R.drawable.leuxn_ico_wifi_gray);
				} else {
					hideError();
					listview.setVisibility(View.VISIBLE);
					pullToRefreshListView.setVisibility(View.VISIBLE);
				}
			} else {
				hideError();
				listview.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.VISIBLE);
			}
		}else{
			showError(mytrade.errorMsg);
		} 

    	
	}
    
    	/**
    	 * 自定义底部view
    	 */
    	protected BottomLinearLayout setBottomView(ListView listview) {
    		// Returns null when listview is null or inflation fails, since the exception is
    		// swallowed; the footer is added only when inflation succeeds.
    		BottomLinearLayout bottomview = null;
    		if (listview != null) {
    			try {
    				bottomview = (BottomLinearLayout) ((LayoutInflater) context
    						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
    								com.solrano.sendtopic.R.layout.flea_market_loading, null);
    				((BottomLinearLayout) bottomview)
    						.showBottomNext(null);
    				listview.addFooterView(bottomview);
    			} catch (Exception ex) {
    			}
    		}
    		return bottomview;
    	}
}
