/*
 * Shows whichever layout resource id arrives in the "rid" extra, falling back to activity_main
 * when there is none.
 */
package com.example.fleamarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrano.login.R;

public class MainActivityDetail extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int rid = R.layout.activity_main;
	
		Intent intent = this.getIntent();
		if(intent!=null){
			rid = intent.getIntExtra("rid", R.layout.activity_main);
		}
		
		setContentView(rid);
	}
}
