/*
 * Collects a search keyword and hands it to the results screen. The OK button starts
 * SearchReturnActivity with the field's text under the search extra and leaves this screen on the
 * back stack. The back button closes it, and focus goes to the field on creation.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cymezo.DuoLaiMeiFa.R;
import com.umeng.analytics.MobclickAgent;

public class SearchActivity extends Activity {

	EditText searchEdit;
	private Button okButton;
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		searchEdit = (EditText)findViewById(R.id.search_editText);
		searchEdit.setFocusable(true);
		searchEdit.requestFocus();
		okButton=(Button) findViewById(R.id.search_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SearchActivity.this,SearchReturnActivity.class);
				// The extra key must match the one SearchReturnActivity reads in onCreate.
				intent.putExtra("search", searchEdit.getText().toString());
				startActivity(intent);
			}
		});
		
		backButton = (ImageButton) findViewById(R.id.Search_Activity_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_view);
		super.onDestroy();
		System.gc();
	}
}
