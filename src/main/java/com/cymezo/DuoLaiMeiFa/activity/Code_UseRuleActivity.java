/*
 * Shows a use-rule page for either the invitation code or the cash coupon, chosen by the "From"
 * intent extra ("Invitation" or "CashCoupon"). onCreate sets up a transparent, hidden WebView and
 * posts a matching message to the RuleHandler created with this activity. readAssetFile reads a
 * text file from the app's assets.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.cymezo.DuoLaiMeiFa.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Code_UseRuleActivity extends Activity{
	private Context context;
	private ImageButton backButton;
	WebView ruleWebView;
	private String from;
	
	private static final int TYPE_INVITATION = 1 ;
	private static final int TYPE_CASH_COUPON=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_userule);
		context = this;
		from = getIntent().getStringExtra("From");// 获取来源页
		backButton = (ImageButton)findViewById(R.id.CodeUseRule_top_back);
		ruleWebView = (WebView)findViewById(R.id.CodeUseRule_center_wv_rule);
		ruleWebView.setBackgroundColor(0);
		// The WebView starts transparent (color 0) and invisible, so nothing shows until other
		// code loads it and makes it visible.
		ruleWebView.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(new BackClickListener(this));
		
		// A "From" value other than these two posts no message, so the page stays blank.
		if (from.equals("Invitation")) {
			handler.obtainMessage(TYPE_INVITATION).sendToTarget();
		} else if (from.equals("CashCoupon")) {
			handler.obtainMessage(TYPE_CASH_COUPON).sendToTarget();
		}		
		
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
	
	protected void onDestroy() {
		// Swapping in null_view before super.onDestroy detaches the inflated layout, WebView
		// included, from the window.
		this.setContentView(R.layout.null_view);
		super.onDestroy();
		System.gc(); // 系统回收
	}


	/**
	 * Field initializers run when the activity is constructed, so this handler already exists when
	 * onCreate posts to it.
	 */
	private Handler handler = new RuleHandler (this);
	
	/**
	 * 读取assets 中的文件
	 * 
	 */
	public String readAssetFile(String filename) {
		// Returns "" when the asset is missing or an IOException occurs; the error is only logged.
		String res = "";
		try {
			InputStream input = Code_UseRuleActivity.this.context.getAssets()
					.open(filename);

			if (input != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(input, "utf-8");
				BufferedReader reader = new BufferedReader(inputStreamReader);

				String line = "";
				// Each line gets "\n" appended, so a two-line file "a","b" comes back as "a\nb\n",
				// with a trailing newline even when the file has none.
				while ((line = reader.readLine()) != null)
					res += line + "\n";

				input.close();
			}
		} catch (FileNotFoundException e) {
			Log.d("TestFile", "The File doesn't not exist.");
		} catch (IOException e) {
			Log.d("TestFile", e.getMessage());
		}
		return res;
	}

}
