/*
 * Shows usage rules in a WebView for either an invitation code or a cash coupon. The "From" intent
 * extra picks which, and the choice reaches CodeUseRuleHandler as a message code. readAssetText
 * loads an asset file as text.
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

public class CodeUseRuleActivity extends Activity {
	
	private Context context;
	private ImageButton backButton;
	WebView ruleWebView;
	
	private String fromType;
	/**
	 * Message codes posted to handler for the two accepted "From" values.
	 */
	static final int TYPE_INVITATION = 1;
	static final int TYPE_CASH_COUPON = 2;
	
	private Handler handler = new Handler(new CodeUseRuleHandler(this));
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_code_userule);
		
		context = this;
		
		fromType = getIntent().getStringExtra("From");
		
		backButton = (ImageButton) findViewById(R.id.CodeUseRule_top_back);
		ruleWebView = (WebView) findViewById(R.id.CodeUseRule_center_wv_rule);
		// A background color of 0 makes the WebView transparent, and it starts out invisible.
		ruleWebView.setBackgroundColor(0);
		ruleWebView.setVisibility(View.INVISIBLE);
		
		backButton.setOnClickListener(new CodeUseRuleCloseListener(this));
		
		// Only "Invitation" and "CashCoupon" post a message, and any other value posts nothing.
		// The message is queued on this thread's looper, so it is handled after onCreate returns.
		if(fromType.equals("Invitation")){
			handler.obtainMessage(TYPE_INVITATION).sendToTarget();
		}
		else if(fromType.equals("CashCoupon")){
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
	
	public String readAssetText(String fileName){
		// Returns the file's lines, each followed by a newline, so non-empty text ends with one. A
		// missing or unreadable file is logged and yields whatever was read so far, which is empty
		// if nothing was.
		String content = ""; 
        try {  
            InputStream is = context.getAssets().open(fileName);  

            InputStreamReader r = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(r);

	        String line = "";
	
	        while(null != (line = br.readLine())) {
				content += line +"\n";
			}
			
            is.close();  

        } catch (FileNotFoundException e) {  
            Log.d("TestFile", "The File doesn't not exist.");  
        } catch (IOException e) {  
            Log.d("TestFile", e.getMessage());  
        }
        
        return content;
	}
	
	@Override
	protected void onDestroy() {
		// An empty layout replaces the WebView screen before super.onDestroy, and then the runtime
		// is asked to collect.
		setContentView(R.layout.null_view);
		super.onDestroy();
		System.gc();
	}
	
}
