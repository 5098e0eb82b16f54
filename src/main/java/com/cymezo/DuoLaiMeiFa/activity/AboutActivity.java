/*
 * Shows an about screen with version and contact rows. The back button closes it, the phone row
 * opens the dialer, the WeChat row copies an account id to the clipboard, the welcome row opens
 * the guide screen, and repeated taps on the center image eventually show a dialog. initViews
 * finds every view that initListeners wires, so onCreate must call them in that order. A long
 * press on the version row swaps in a build timestamp, and resume and pause are reported to the
 * analytics agent.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;

public class AboutActivity extends Activity implements OnClickListener, OnLongClickListener{

	private ImageButton backButton;
	
	private RelativeLayout welcomeLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout weixinLayout;
	private RelativeLayout versionLayout;
	
	private TextView versionText;
	private TextView phoneText;
	
	private Context context;
	
	private ImageView centerImage;
	
	/**
	 * Counts taps on the center image. It is reset only when the dialog is shown, so taps on other
	 * rows leave it unchanged.
	 */
	private int clickCount = 0;
	
	final String[] tips = {
			 "手持两把锟斤拷，口中疾呼烫烫烫\n    (\u00A0*・ω・)✄╰ひ╯", 
	    	 "真是很无聊的呢(:3▓▒", 
	    	 "相机相机告诉我╮(╯▽╰)╭",
	    	 "♬~twinkle twinkle little star~♬\n    （☆_☆）", 
	    	 "原来是女神啊（￣\ufe43￣）", 
	    	 "挖掘机技术哪家强( ⊙\u0434⊙)",
	    	 "我就是传销之王\n    ～(￣▽￣～)(～￣▽￣)～"};
	
	AlertDialog.Builder dialogBuilder;
	ProgressDialog progressDialog;
	
	ExecutorService executor = MyApplication.getExecutor();
	Handler handler = new Handler(new AboutHandler(this));
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// System.gc only asks the runtime to collect and guarantees nothing.
		System.gc();
		setContentView(R.layout.activity_about);
		
		context = this;
		initViews();
		initListeners();
		
		dialogBuilder = new AlertDialog.Builder(this);
	}

	private void initViews(){
		backButton = (ImageButton) findViewById(R.id.About_top_back);
		
		versionText = (TextView) findViewById(R.id.About_Version);
		phoneText = (TextView) findViewById(R.id.About_Phone);
		
		versionText.setText("1.4.2");
		phoneText.setText("0000-12345678");
		
		welcomeLayout = (RelativeLayout) findViewById(R.id.About_rl_welcome);
		phoneLayout = (RelativeLayout) findViewById(R.id.About_rl_Phone);
		weixinLayout = (RelativeLayout) findViewById(R.id.About_rl_weixin);
		versionLayout = (RelativeLayout) findViewById(R.id.About_rl_version);
		centerImage = (ImageView) findViewById(R.id.about_center_img);
		
	}
	
	private void initListeners(){
		backButton.setOnClickListener(this);
		
		welcomeLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		
		centerImage.setOnClickListener(this);
		versionLayout.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.About_top_back:
			finish();
			break;
		case R.id.about_center_img:
			// The dialog appears on the nineteenth tap. Taps one to eighteen raise clickCount from
			// 0 to 18, and the next tap sees 18 > 17.
			if(clickCount > 17) {
				// This local builder hides the field of the same name. The dialog is not
				// cancelable, so the user must press one of its two buttons.
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setMessage("再怎么点也不会有彩蛋的喔~")
				             .setCancelable(false)
				             .setPositiveButton("好的大王", new AboutCancelListener(this))
				             .setNegativeButton("残忍拒绝", new AboutConfirmListener(this));
				AlertDialog alertDialog = dialogBuilder.create();
				alertDialog.show();
				
				// After this reset, another nineteen taps are needed before the dialog shows
				// again.
				clickCount = 0;
				return;
			}
			clickCount++;
			break;
		case R.id.About_rl_Phone:
			
			// ACTION_DIAL only fills the number into a dialer. No call is placed, so no call
			// permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, 
					Uri.parse("tel:0000-12345678"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Devices without a dialer throw ActivityNotFoundException. It is only logged, so the
			// tap does nothing.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.About_rl_weixin:
			
			// The first argument is only the clip's label; the second is the text that gets
			// pasted.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("weixin", "example_wechat");
			clipboard.setPrimaryClip(clip);	
			
			ImageUtils.showReusableToastWithDuration(context, "微信号已复制到剪贴板", Toast.LENGTH_SHORT);
			break;
		case R.id.About_rl_welcome:
			startActivity(new Intent(context,GuideActivity.class));
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		versionText.setText("2015-11-20T06:23Z");
		// Returning true consumes the long press.
		return true;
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
		// Swapping in an empty layout before super.onDestroy drops this screen's view tree before
		// the collection hint below.
		setContentView(R.layout.null_view);
		super.onDestroy();
		System.gc();
	}
	
}
