/*
 * Shows a paged list of reviews for either a shop (type 0, "shop_id" extra) or an item (type 1,
 * "item_id" extra). onCreate starts the loading animation and requests the first page. Later pages
 * are requested from onScroll through loadNextPage on a background thread, with results sent to
 * the EvaluationHandler built around this activity. The adapter wraps the same evaluations list
 * that onScroll measures. If a load has failed, tapping the loading image re-requests the same
 * offset.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.EvaluationAdapter;
import com.cymezo.DuoLaiMeiFa.bean.Evaluation;
import com.cymezo.DuoLaiMeiFa.task.EvaluationListTask;
import com.cymezo.DuoLaiMeiFa.task.ShopEvaluationListTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Evaluation_AllActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	Context context;
	int type;// 0：商店评价，1：项目评价
	private String shopId = "";
	private int itemId;
	private ImageButton backButton;
	private ListView listView;
	ArrayList<Evaluation> evaluations;
	EvaluationAdapter adapter;
	/**
	 * offset and pageSize go into every request; with pageSize 10 the first request asks for rows
	 * starting at offset 0.
	 */
	int offset = 0, pageSize = 10;
	/**
	 * Requests sort with photo-bearing reviews first, then by creation time, newest first when "-"
	 * means descending.
	 */
	private String sortOrder = "-with_photo,-created_at";
	/**
	 * needsLoad lets only one request start until it is set back to true; hasMore stops
	 * scroll-triggered loads once it turns false.
	 */
	boolean needsLoad = true, hasMore = true;
	RelativeLayout loadingLayout;
	TextView loadingText;
	private ImageView loadingImage;
	AnimationDrawable loadingAnimation;

	/**
	 * Only while this is true does tapping the loading image retry.
	 */
	boolean loadFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_all);
		context = this;
		Intent intent = getIntent();
		type=intent.getIntExtra("type", -1);
		if (type==0) {
			shopId = intent.getStringExtra("shop_id");
		} else if(type==1){
			// "item_id" arrives as a string and is parsed here; a non-numeric or missing value
			// makes Integer.valueOf throw.
			itemId=Integer.valueOf(intent.getStringExtra("item_id"));
		}
		initViews();
		bindListeners();
		loadingLayout.setVisibility(View.VISIBLE);
		loadingImage.setBackgroundResource(R.anim.loding_animation_list);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		loadingAnimation.start();
		loadNextPage();
	}

	private void initViews() {
		evaluations = new ArrayList<Evaluation>();
		backButton = (ImageButton) findViewById(R.id.Evaluation_all_back);
		listView = (ListView) findViewById(R.id.Evaluation_all_listview);
		adapter = new EvaluationAdapter(context, evaluations);
		listView.setAdapter(adapter);
		loadingLayout = (RelativeLayout) findViewById(R.id.coupon_loding_rl);
		loadingImage = (ImageView) findViewById(R.id.coupon_loding_img);
		loadingText = (TextView) findViewById(R.id.coupon_loding_txt);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		listView.setOnScrollListener(this);
		loadingImage.setOnClickListener(this);
	}

	private void loadNextPage() {
		// A type other than 0 or 1 starts no task, yet needsLoad is still cleared below.
		if (needsLoad) {
			if (type==1) {
				new Thread(new EvaluationListTask(handler, itemId, pageSize,
						offset, sortOrder)).start();
			} else if(type==0){
				new Thread(new ShopEvaluationListTask(handler, shopId, pageSize,
						offset, sortOrder)).start();
			}
			
			// Cleared right after starting a thread, so the many onScroll calls made while the
			// user sits at the bottom of the list do not start duplicate requests.
			needsLoad = false;
		}
	}

	private Handler handler = new EvaluationHandler(this);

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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Evaluation_all_back:
			finish();
			break;
		case R.id.coupon_loding_img:
			// The retry sends the current offset and sortOrder again and leaves needsLoad
			// unchanged; here any type other than 0 uses the item task.
			if (loadFailed) {
				if (type==0) {
					new Thread(new ShopEvaluationListTask(handler, shopId, pageSize,
							offset, sortOrder)).start();
				} else {
					new Thread(new EvaluationListTask(handler, itemId, pageSize,
							offset, sortOrder)).start();
				}
				loadingText.setText(R.string.loading);
				loadFailed = false;
				loadingAnimation.start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last visible row is the last loaded review, e.g. first 5 + 5 visible ==
		// 10 loaded. An empty list never triggers, so the first page must come from onCreate.
		if (firstVisibleItem + visibleItemCount == evaluations.size()
				&& evaluations.size() != 0 && hasMore) {
			loadNextPage();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
