/*
 * Lists the sign-in records passed by the launching intent. initView casts the "signdetail" extra
 * to a list of SignItemBean, using an empty list when it is null. initEvent sets the header title,
 * and initData binds the list to a SignDetailAdapter on the ListView. onCreate calls them in that
 * order, so the list exists before the adapter is built.
 */
package com.solrano.fleamarket;

import android.os.Bundle;
import android.widget.ListView;

import com.solrano.fleamarket.adapter.SignDetailAdapter;
import com.solrano.fleamarket.bean.SignItemBean;
import com.solrano.fleamarketfs.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能: 签到日期的详情
 * <p/>
 *
 */

public class SignDetailAct extends BaseActivity {
	private List<SignItemBean> list;
	private ListView listview;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flea_mine_registration_detail);
		
		backkeyExit = false;
		initView();
		initEvent();
		initData();

	}
	
	
	protected void initView() {
		super.initView();
		Serializable sz = this.getIntent().getExtras().getSerializable("signdetail");
		list = (List<SignItemBean>) sz;
		if(list==null)
			list=new ArrayList<SignItemBean>();
		listview=(ListView)this.findViewById(R.id.flea_list_registration_id);
		

	}
	
	protected void initEvent() {
		super.initEvent();
		if(headtitle!=null){
			headtitle.setText("签到详情");
		}
	}
	
	protected void initData() {
		super.initData();
		SignDetailAdapter adapter=new SignDetailAdapter(context);
		adapter.setList(list);
		listview.setAdapter(adapter);
		
	}

}
