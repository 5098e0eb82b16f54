/*
 * Shows the logged-in user's collected works as a three-column grid with pull-to-refresh and paged
 * loading. requestWorks submits a WorksRequestTask to the shared application executor, and results
 * come back through WorksCollectHandler. canLoad lets only one request run until finishLoading
 * opens it again. Without a token the screen sends the user to LoginActivity and waits for result
 * code 3.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.WorksRecyclerAdapter;
import com.cymezo.DuoLaiMeiFa.animation.FadeItemAnimator;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.Ticket;
import com.cymezo.DuoLaiMeiFa.task.WorksRequestTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.view.SlowFLingRecyclerView;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class WorksCollectActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private SwipeRefreshLayout refreshLayout;
	private SlowFLingRecyclerView recyclerView;
	com.melnykov.fab.FloatingActionButton fab;
	private ImageButton backButton;

	Context context;
	GridLayoutManager layoutManager;
	
	private SharedPreferences prefs;
	String token;

	FrameLayout tipsLayout;
	FrameLayout contentLayout;
	WorksRecyclerAdapter adapter;

	/**
	 * The same list instance is handed to the adapter, so updates must change this list rather
	 * than replace it.
	 */
	ArrayList<Ticket> works = new ArrayList<Ticket>();
	/**
	 * Set by onRefresh together with resetting pageStart to 0.
	 */
	boolean needReload = true;
	/**
	 * False while a request is running; only finishLoading sets it back to true.
	 */
	boolean canLoad=true;
	int pageStart = 0;
	private int pageSize = 15;
	int pageLimit = pageSize;
	int pageOffset;
	int removePosition;
	ExecutorService executor = MyApplication.getExecutor();
	Handler handler = new Handler(new WorksCollectHandler(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_works_collect);

		prefs = getSharedPreferences("UserToken", MODE_PRIVATE);
		token = prefs.getString("token", null);
		context=this;

		initViews();
		setupRecycler();
		// checkLogin must follow setupRecycler and run before bindListeners; it installs the
		// adapter whether or not a token exists.
		checkLogin();
		bindListeners();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_back: {
			finish();
			break;
		}
		case R.id.fab: {
			recyclerView.smoothScrollToPosition(0);
			break;
		}
		}
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_back);
		recyclerView = (SlowFLingRecyclerView) findViewById(R.id.list);
		tipsLayout = (FrameLayout) findViewById(R.id.fl_works_collect_tips);
		contentLayout = (FrameLayout) findViewById(R.id.fl_works_collect);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);

		fab = (com.melnykov.fab.FloatingActionButton) findViewById(R.id.fab);
		// The button follows list scrolling and starts hidden; tapping it scrolls back to the top.
		fab.attachToRecyclerView(recyclerView);
		fab.setVisibility(View.GONE);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		fab.setOnClickListener(this);
		setupLoadMore();
	}

	@Override
	public void onRefresh() {
		// Both pull-to-refresh and GlobalState's refresh flag restart loading from offset 0.
		pageStart = 0;
		needReload = true;
		requestWorks();
	}

	public void setupLoadMore() {
	    	recyclerView.addOnScrollListener(new WorksScrollListener(this));
	}

	private void setupRecycler() {
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new FadeItemAnimator());
		recyclerView.getItemAnimator().setAddDuration(200L);
		recyclerView.getItemAnimator().setRemoveDuration(200L);
		layoutManager = new GridLayoutManager(this, 3);
		recyclerView.setLayoutManager(layoutManager);
	}

	private void checkLogin() {
		if (token != null) {
			contentLayout.setVisibility(View.VISIBLE);
			requestWorks();
		} else {
			ImageUtils.showToast(this, "您还没有登录");
			startActivityForResult(new Intent(this, LoginActivity.class),
					3);
		}
		
	    	// Created after the first request is queued; that result reaches handler on the main
	    	// thread only after onCreate returns, so the adapter is already set.
	    	adapter = new WorksRecyclerAdapter(this, works);
	    	adapter.setOnWorkClickListener(new WorksAdapterListener(this));
	    	recyclerView.setAdapter(adapter);
	}

	final void requestWorks() {
		// The spinner turns on even when a request is already running, and it stays on until
		// finishLoading runs.
		refreshLayout.setRefreshing(true);
		if(canLoad){
			// Asks for pageSize (15) works starting at pageStart; the first call uses offset 0.
			executor.execute(new WorksRequestTask(handler, token, pageSize,
					pageStart,null));
			canLoad = false;
		}
	}
	
	/**
	 * Must run after each request ends, whether it succeeds or fails, or requestWorks will never
	 * submit another task.
	 */
	final void finishLoading(){
		refreshLayout.setRefreshing(false);
		canLoad = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Result code 3 is the login result: if a token is now stored the works load, otherwise
		// the screen closes.
		case 3:
			prefs = getSharedPreferences("UserToken", MODE_PRIVATE);
			token = prefs.getString("token", null);
			if (token != null)
				requestWorks();
			else
				finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The global flag is cleared after it is checked, so a single refresh request reloads only
		// once.
		if (GlobalState.isRefreshing())
			onRefresh();
		GlobalState.setRefreshing(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches WorksScrollListener so it no longer reacts to scrolling.
		recyclerView.clearOnScrollListeners();
	}

}
