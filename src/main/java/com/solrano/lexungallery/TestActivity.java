/*
 * Shows the activity_main layout with a button; each click builds a fixed list of nine infoBean
 * entries and opens PhotoDetilActivity with that list under "RESULT_LIST" and 0 under "POSITION".
 */
package com.solrano.lexungallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrano.lexungallery.activity.PhotoDetilActivity;
import com.solrano.lexungallery.entity.infoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TestActivity extends Activity {
	
	private Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The layout must contain button1; otherwise findViewById returns null and setting the
		// listener throws.
		btn = (Button) this.findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(TestActivity.this,PhotoDetilActivity.class);
				Bundle bd = new Bundle();
				// The cast holds because initialDatas returns an ArrayList, which implements
				// Serializable.
				bd.putSerializable("RESULT_LIST", (Serializable)initialDatas());
				bd.putInt("POSITION", 0);
				it.putExtras(bd);
				TestActivity.this.startActivity(it);
			}
		});
		
	}
	
	/**
	 * Builds a new list on every call, so each click sends its own copy; entries keep insertion
	 * order, and the last two share one caption but differ in id and URL.
	 */
	private List<infoBean > initialDatas(){
		List<infoBean > list = new ArrayList<infoBean>();
		infoBean bean = new infoBean(217677, "http://img.example/d22/act/20131213/15/79833305.jpg",
				"白白的美腿气质女丰满来袭11");
		// The list keeps the object just created, so reassigning bean below does not affect stored
		// entries.
		list.add(bean);
		bean = new infoBean(195760, "http://img.example/d22/act/20131213/15/79833301.jpg",
				"白白的美腿气质女丰满来袭33");
		list.add(bean);
		bean = new infoBean(230714, "http://img.example/d22/act/20131213/15/79833299.jpg",
				"白白的美腿气质女丰满来袭44");
		list.add(bean);
		bean = new infoBean(192973, "http://img.example/d22/act/20131213/15/79833293.jpg",
				"白白的美腿气质女丰满来袭55");
		list.add(bean);
		bean = new infoBean(162191, "http://img.example/d22/act/20131213/15/79833289.jpg",
				"白白的美腿气质女丰满来袭66");
		list.add(bean);
		bean = new infoBean(205107, "http://img.example/d22/act/20131213/15/79833288.jpg",
				"白白的美腿气质女丰满来袭77");
		list.add(bean);
		bean = new infoBean(192329, "http://img.example/d22/act/20131213/15/79833287.jpg",
				"白白的美腿气质女丰满来袭88");
		list.add(bean);
		bean = new infoBean(211737, "http://img.example/d22/act/20131213/15/79833285.jpg",
				"白白的美腿气质女丰满来袭99");
		list.add(bean);
		bean = new infoBean(243803, "http://img.example/d22/act/20131213/15/79833279.jpg",
				"白白的美腿气质女丰满来袭99");
		list.add(bean);
		
		return list;
	}
}
