/*
 * A loading screen that produces an image and lets the user share it. onCreate reads the width and
 * height extras and starts StingerRefreshTask on a single-thread executor while a loading layout
 * is visible. renderEggshell allocates an ARGB_8888 bitmap of that size, passes it to
 * MyApplication.hairSdk.JY_GetEggshellPic and posts MSG_RENDER_DONE to the
 * StingerImageHandler-backed handler. composeFrameBitmap draws a center-cropped copy of that
 * bitmap onto the caidan_1 drawable. Sharing sends resultBitmap, and back navigation waits on
 * renderDone.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StingerOfGayFriendsActivity extends Activity implements View.OnClickListener{
	private ImageButton backButton;
	private ImageButton shareButton;
	private ShareHelper shareHelper;
	/**
	 * Size of the rendered bitmap, from the intent extras. A missing extra gives 0, and
	 * Bitmap.createBitmap rejects a zero dimension.
	 */
	private int width = 0;
	private int height = 0;
	ImageView photoView;
	RelativeLayout loadingLayout;
	Bitmap bitmap = null;
	Bitmap resultBitmap = null;
	/**
	 * Gates both the back button and the hardware back key. Until it is true, leaving the screen
	 * is blocked.
	 */
	boolean renderDone = false;
	static final int MSG_RENDER_DONE = 1;
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	Handler handler = new Handler(new StingerImageHandler(this));
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stinger_of_gay_friends);
		Intent intent=getIntent();
		width=intent.getIntExtra("width", 0);
		height=intent.getIntExtra("height", 0);
		shareHelper=new ShareHelper(this);
		initViews();
		bindListeners();
		executor.execute(new StingerRefreshTask(this));
	}
	private void initViews(){
		backButton=(ImageButton) findViewById(R.id.imgbtn_back_stinger);
		shareButton=(ImageButton) findViewById(R.id.imgbtn_share_stinger);
		photoView=(ImageView) findViewById(R.id.img_photo_stringer);
		loadingLayout = (RelativeLayout) findViewById(R.id.share_stinger_Loading);
		loadingLayout.setVisibility(View.VISIBLE);
	}
	private void bindListeners(){
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back_stinger:
			if(renderDone){
				onBackPressed();
			}
			break;
		case R.id.imgbtn_share_stinger:
			if (resultBitmap != null) {
				// Nothing is shared until resultBitmap has been set.
				shareHelper.shareBitmap(resultBitmap);
			}
		}
	}

	/**
	 * Allocates the bitmap and fills it through the SDK call, then notifies the handler with
	 * MSG_RENDER_DONE.
	 */
	final void renderEggshell() {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		MyApplication.hairSdk.JY_GetEggshellPic(bitmap);
		handler.obtainMessage(MSG_RENDER_DONE).sendToTarget();
	}

	final Bitmap composeFrameBitmap() {
		InputStream inputStream = getResources().openRawResource(
				getResources().getIdentifier("caidan_1", "drawable",
						getPackageName()));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoded frame must be mutable, because a Canvas cannot draw into an immutable
		// bitmap.
		options.inMutable = true;
		Bitmap frameBitmap = BitmapFactory.decodeStream(inputStream, null,
				options);
		try {
			inputStream.close();
		} catch (IOException e) {
		}
		Canvas canvas = new Canvas(frameBitmap);
		// The rendered bitmap is center-cropped to 412x548 and drawn with filtering at offset
		// (115, 414) of the frame.
		canvas.drawBitmap(ImageUtils.centerCrop(bitmap, 412, 548), 115, 414,
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return frameBitmap;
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
		super.onDestroy();
		// shutdown stops new tasks from being accepted, and removing MSG_RENDER_DONE keeps a
		// pending message from reaching the handler after destroy.
		executor.shutdown();
		handler.removeMessages(MSG_RENDER_DONE);
		bitmap = null;
		resultBitmap = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(renderDone){
				onBackPressed();
			}
			// The back key is always consumed here, so the default back handling never runs and
			// leaving happens only through onBackPressed once rendering is done.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
