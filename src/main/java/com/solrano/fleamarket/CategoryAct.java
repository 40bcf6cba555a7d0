/*
 * Category picker. On start it loads categories over the network with CategoryTask while a
 * progress dialog shows, then fills the list through CategoryAdapter. With no network, or when the
 * task returns null, it shows the error view, and a tap on that view retries only when the network
 * is available.
 */
package com.solrano.fleamarket;

import android.os.Bundle;
import android.widget.ListView;

import com.solrano.fleamarket.adapter.CategoryAdapter;
import com.solrano.fleamarket.task.CategoryTask;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.SclubCateBean;

import java.util.List;

public class CategoryAct extends BaseActivity {

	private ListView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flea_market_chose_type);
		backkeyExit = false;
		initView();
		initEvent();
		initData();
	}
	
	@Override
	protected void initView() {
		super.initView();
		// headtitle is found by super.initView, so that call must come first or this line would
		// dereference null.
		headtitle.setText("选择类别");
		listview = (ListView) findViewById(R.id.flea_market_goods_classification_list);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		setClickErrorLayoutListener(new ClickErrorLayout() {
			@Override
			public void onClick() {
				if(SystemUtil.isNetworkAvilable(context)){
					read();
				}
			}
		});
	}
	
	
	@Override
	protected void initData() {
		super.initData();
		if(!SystemUtil.isNetworkAvilable(context)){
			showError(R.string.public_text_no_network);
		}else{
			read();
		}
	}

    
    void read(){
    	// Hides any earlier error before retrying, so a failed attempt does not stay on screen
    	// during the reload.
    	hideError();
    	try{
    		Msg.showdialog(act, "正在读取数据...");
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	
    	CategoryTask task = new CategoryTask(act);
    	task.setContext(context).setListener(new CategoryTask.LoadCategoryOver() {
			@Override
			public void onOver(List<SclubCateBean> list) {
				// A null list hides the dialog and shows the error view so the user can retry.
				Msg.hideDialog();
				if(list != null){
					// A new adapter is built on each successful load, replacing any earlier one on
					// the list.
					CategoryAdapter adapter = new CategoryAdapter(context,listview);
					adapter.setList(list);
					adapter.setAct(act);
	        		listview.setAdapter(adapter);
	        	}else{
	        		showError(R.string.public_text_no_network);
	        	}
			}
		});
    	task.exec();
    }

}
