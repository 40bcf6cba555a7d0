/*
 * Shows seven transaction-type buttons and sends the pick back to the caller. Tapping a button
 * builds a result intent with a fixed numeric cid for that button and the button's own label as
 * cname, sets it as RESULT_OK and closes the screen. onCreate runs initView, initEvent and
 * initData in that order, because the listeners need the buttons that initView looks up.
 */
package com.solrano.fleamarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrano.fleamarketfs.R;

/**
 * 选择交易方式,将选中的分类 cid 和名称返回给调用方.
 */
public class ExchangeMethodAct extends BaseActivity implements View.OnClickListener{
	private Button flea_market_transaction_buy_id;
	private Button flea_market_transaction_sell_id;
	private Button flea_market_transaction_exchange_id;
	private Button flea_market_transaction_jz_id;
	private Button flea_market_transaction_gh_id;
	private Button flea_market_transaction_qz_id;
	private Button flea_market_transaction_zp_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backkeyExit = false;
		setContentView(R.layout.flea_market_chose_exchange_method);
		initView();
		// Must follow initView: initEvent calls setOnClickListener on the button fields that
		// initView fills, so running it first would throw a NullPointerException.
		initEvent();
		initData();
	}
	@Override
	protected void initView() {
		super.initView();
		
		if (headtitle != null ) headtitle.setText("选择交易方式");
		
		flea_market_transaction_buy_id = (Button) findViewById(R.id.flea_market_transaction_buy_id);
		flea_market_transaction_sell_id = (Button) findViewById(R.id.flea_market_transaction_sell_id);
		flea_market_transaction_exchange_id = (Button) findViewById(R.id.flea_market_transaction_exchange_id);
		flea_market_transaction_jz_id = (Button) findViewById(R.id.flea_market_transaction_jz_id);
		flea_market_transaction_gh_id = (Button) findViewById(R.id.flea_market_transaction_gh_id);
		flea_market_transaction_qz_id = (Button) findViewById(R.id.flea_market_transaction_qz_id);
		flea_market_transaction_zp_id = (Button) findViewById(R.id.flea_market_transaction_zp_id);
		
		
	}

	
	
	@Override
	protected void initEvent() {
		super.initEvent();
		
		flea_market_transaction_buy_id.setOnClickListener(this);;
		flea_market_transaction_sell_id.setOnClickListener(this);;
		flea_market_transaction_exchange_id.setOnClickListener(this);;
		flea_market_transaction_jz_id.setOnClickListener(this);;
		flea_market_transaction_gh_id.setOnClickListener(this);;
		flea_market_transaction_qz_id.setOnClickListener(this);;
		flea_market_transaction_zp_id.setOnClickListener(this);;
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public void onClick(View v) {
		// Stays 0 if the clicked view matches none of the seven ids; a result with cid 0 is still
		// returned as RESULT_OK.
		int cid = 0;
		switch (v.getId()) {
		case R.id.flea_market_transaction_buy_id:
			cid = 25;break;
		case R.id.flea_market_transaction_sell_id:
			cid = 26;break;
		case R.id.flea_market_transaction_exchange_id:
			cid = 27;break;
		case R.id.flea_market_transaction_jz_id:
			cid = 28;break;
		case R.id.flea_market_transaction_gh_id:
			// The values are not sequential: each button has its own fixed code. For example, the
			// gh button returns 21 while its neighbours return 28 and 37.
			cid = 21;break;
		case R.id.flea_market_transaction_qz_id:
			cid = 37;break;
		case R.id.flea_market_transaction_zp_id:
			cid = 38;break;
		default:
			break;
		}
		String headtitle = "";
		// The cast relies on every listener registered in initEvent being a Button.
		Button btn = (Button)v;
		if(btn != null)
		{
			headtitle = btn.getText().toString();
		}
		// The intent only carries the extras back through setResult; the caller receives it in
		// onActivityResult, and PublishAct is not started from here.
		Intent intent = new Intent(context, PublishAct.class);
		intent.putExtra("cid", cid);
		intent.putExtra("cname", headtitle);
		// The result must be set before finish() or the caller gets no data.
		this.setResult(RESULT_OK, intent);
		finish();
		
	}

	
}
