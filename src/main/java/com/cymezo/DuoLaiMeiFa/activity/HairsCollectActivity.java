/*
 * Shows a paged grid of hair-style items for the user whose token is stored under "UserToken",
 * with pull-to-refresh, a tap-to-retry loading icon and a footer for loading more. Each page of 8
 * is fetched by a HairsFetchTask on the shared executor, and the task reports back through the
 * handler. The isLoading, hasMore and pageIndex fields are shared by the scroll, tap, refresh and
 * resume paths, so only one fetch is queued at a time. Items sit in parallel lists indexed by grid
 * position.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.ImageAdapter;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.network.HairsFetchTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.view.GridViewWithHeaderAndFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class HairsCollectActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private GridViewWithHeaderAndFooter gridView;
	ImageAdapter adapter;

	private ImageButton backButton;
	FrameLayout contentLayout, tipsLayout;
	private ImageView loadingIcon;
	TextView tipsText;
	AnimationDrawable loadingAnimation;

	private Context context;

	private SwipeRefreshLayout refreshLayout;
	private LayoutInflater inflater;

	View footerView;
	TextView footerLoadText;
	AnimationDrawable footerAnimation;
	private ImageView footerIcon;
	/**
	 * isLoading is set whenever a fetch is queued and is cleared by finishLoading. hasMore is
	 * reset to true on every reload, and the scroll path fetches only while it is true.
	 */
	int pageIndex = 0;
	boolean hasMore = true;
	boolean isLoading = false;

	String networkErrorMsg = "网络不太好哦，再试试吧！";

	/**
	 * fazuNames, fazuIds and faxingIds are read at the same position in onItemClick, so they must
	 * stay the same length and in the same order.
	 */
	ArrayList<String> fazuNames, imageUrls;
	ArrayList<Integer> fazuIds, faxingIds;

	private String token;
	private String loadingMsg = "努力加载中...";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hairs_collect);
		context = this;
		inflater = LayoutInflater.from(context);

		initViews();
		bindListeners();
		loadData();
	}

	private void initViews() {
		fazuNames = new ArrayList<String>();
		imageUrls = new ArrayList<String>();
		fazuIds = new ArrayList<Integer>();
		faxingIds = new ArrayList<Integer>();

		backButton = (ImageButton) findViewById(R.id.Hairs_collect_top_back);
		contentLayout = (FrameLayout) findViewById(R.id.Hairs_collect_frameLayout);
		loadingIcon = (ImageView) findViewById(R.id.Hairs_collect_iv_img);
		tipsText = (TextView) findViewById(R.id.Hairs_collect_tv_tips);
		loadingIcon.setBackgroundResource(R.drawable.loading_animation_list);
		loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
		// The spinner runs from creation until a load ends or no token is found.
		loadingAnimation.start();
		tipsLayout = (FrameLayout) findViewById(R.id.Hairs_collect_fm_tips);
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.Hairs_collect_gridview);
		footerView = inflater.inflate(R.layout.activity_match_screen_footer, null, false);
		footerIcon = (ImageView) footerView.findViewById(R.id.Match_Screen_footer_pullup_icon);
		footerLoadText = (TextView) footerView.findViewById(R.id.Match_Screen_footer_loadstate_tv);
		footerIcon.setBackgroundResource(R.drawable.refresh_animation_list);
		footerAnimation = (AnimationDrawable) footerIcon.getBackground();
		gridView.addFooterView(footerView);
		// The footer is added once but stays hidden until a scroll-triggered fetch shows it.
		footerView.setVisibility(View.GONE);
		// The adapter holds fazuNames itself, so changes to that list show up after
		// notifyDataSetChanged.
		adapter = new ImageAdapter(context, fazuNames);
		gridView.setAdapter(adapter);

		tipsLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);

	}

	private void bindListeners() {
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);
		loadingIcon.setOnClickListener(this);
		backButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	private void loadData() {
		// The names and their ids are cleared here. The adapter is built on fazuNames, so clearing it also
		// empties the grid.
		fazuNames.clear();
		fazuIds.clear();
		faxingIds.clear();
		// Redraws the grid as empty before the first page comes back.
		adapter.notifyDataSetChanged();
		// 获取用户的token
		SharedPreferences preferences = getSharedPreferences("UserToken", 0);
		// A null token means nothing was saved, and the else branch treats this as not logged in.
		token = preferences.getString("token", null);

		if (token != null) {
			pageIndex = 0;
			hasMore = true;
			// Asks for page pageIndex with a size of 8. The handler's callbacks run on the thread
			// that built the activity, so isLoading is set before any reply is handled.
			executor.execute(new HairsFetchTask(handler, token, 8, pageIndex));
			isLoading = true;
		} else {
			ImageUtils.showToast(context, "你还没有登录！");
			tipsText.setText("你还没有登录！");
			loadingAnimation.stop();
			// Without a token, the retry tap is disabled so it cannot queue a fetch with a null
			// token.
			loadingIcon.setClickable(false);
			finishLoading();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(context, MatchShowHairsActivity.class);
		intent.putExtra("fazu", fazuNames.get(position));
		intent.putExtra("fazu_id", fazuIds.get(position));
		intent.putExtra("faxing_id", faxingIds.get(position));
		intent.putExtra("class", 1);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Hairs_collect_top_back:
			finish();
			break;
		case R.id.Hairs_collect_iv_img:
			// A retry asks again for the current pageIndex instead of starting over at page 0.
			if (!isLoading) {
				loadingAnimation.start();
				tipsText.setText(loadingMsg);
				executor.execute(new HairsFetchTask(handler, token, 8, pageIndex));
				isLoading = true;
			}
			break;
		}

	}

	/**
	 * Every load outcome must end here, or the scroll, tap and refresh paths stay locked and the
	 * swipe spinner keeps spinning.
	 */
	final void finishLoading() {
		isLoading = false;
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		// A refresh gesture during a fetch is dropped and its spinner is hidden at once, so the
		// running request is not duplicated.
		if (isLoading) {
			refreshLayout.setRefreshing(false);
			return;
		}
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The upload flag is used once: it causes a single reload and is then cleared, whether or
		// not it was set.
		if (GlobalState.isUploading()) {
			loadData();
		}
		GlobalState.setUploading(false);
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
		setContentView(R.layout.null_view);
		System.gc();
	}

	// Requests the next page once the last loaded item becomes visible
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last loaded item is on screen. For example, with 8 names, first visible 4
		// and 4 visible, 4 + 4 == 8 triggers it. The size check stops an empty grid (0 + 0 == 0)
		// from fetching.
		if (!isLoading && firstVisibleItem + visibleItemCount == fazuNames.size() && fazuNames.size() != 0) {
			if (hasMore) {
				footerView.setVisibility(View.VISIBLE);
				footerAnimation.start();
				footerLoadText.setText("正在加载更多...");
				executor.execute(new HairsFetchTask(handler, token, 8, pageIndex));
				isLoading = true;
			} else {
				isLoading = false;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so executor and
	 * handler are ready when loadData first runs.
	 */
	private ExecutorService executor = MyApplication.getExecutor();
	/**
	 * The activity is passed to HairsCollectHandler, which receives the fetch results for this
	 * screen.
	 */
	private Handler handler = new Handler(new HairsCollectHandler(this));

}
