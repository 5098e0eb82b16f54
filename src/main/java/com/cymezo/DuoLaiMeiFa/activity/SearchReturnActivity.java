/*
 * Runs a keyword search and pages through the results in a pull-to-refresh list. onCreate issues
 * the first search. Scrolling near the end requests pages of pageSize from offset, and pulling
 * down resets the list and searches again. Replies arrive at handler as maps, or as null on
 * failure. The flags notLoading, refreshing and hasMore are shared by these paths and the handler;
 * they keep scroll and pull from starting a request while one runs and decide which refresh
 * indicators to stop.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.SearchResultAdapter;
import com.cymezo.DuoLaiMeiFa.bean.SearchResult;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.request.SearchRequest;
import com.cymezo.DuoLaiMeiFa.view.PullableListView;
import com.cymezo.DuoLaiMeiFa.view.SalonOfPullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

public class SearchReturnActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {

    private ImageButton backButton;

    PullableListView resultList;
    ArrayList<SearchResult> results;
    SearchResultAdapter resultAdapter;

    RelativeLayout tipsLayout;
    RelativeLayout loadingLayout;
    TextView loadingText;
    ImageView loadingImage;

    private String keyword = "";

    /**
     * notLoading is false while a scroll or pull request is in flight, refreshing marks that the
     * request came from a pull, and hasMore comes from the last reply and stops paging when false.
     */
    boolean notLoading = true;
    boolean refreshing = false;
    boolean hasMore = true;
    /**
     * offset is where the next page starts; pageSize is the page length sent with it.
     */
    int offset = 0;
    int pageSize = 8;

    /**
     * One past the last visible row position, updated in onScroll.
     */
    private int lastVisibleIndex;

    private void restoreCachedResults() {
        results.addAll(GlobalState.getSearchResults());
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            // Ignores replies after onDestroy has cleared the list and adapter.
            if (results == null || resultAdapter == null)
                return;
            if (map != null) {
                // A reply whose offset is beyond the rows already held is dropped. Example: with 8
                // rows held, a reply with offset 16 is skipped, while one with offset 8 is
                // appended.
                if (results.size() < (Integer) map.get("offset"))
                    return;
                offset = (Integer) map.get("offset");
                results.addAll((ArrayList<SearchResult>) map.get("results"));
                resultAdapter.add((ArrayList<SearchResult>) map.get("results"));
                hasMore = (Boolean) map.get("hasMore");
                notLoading = true;
                refreshLayout.refreshFinished(1);
                loadingLayout.setVisibility(View.GONE);
                // When the reply asks to be cached, the whole list is stored globally and offset
                // follows the cached size.
                if ((Boolean) map.get("toCache")) {
                    GlobalState.setCacheResults(results);
                    offset = GlobalState.getSearchResults().size();
                }
                if (refreshing) {
                    refreshLayout.loadMoreFinished(1);
                    refreshing = false;
                }

            } else {
                // On failure the matching indicator is stopped, the flag is reset so loading can
                // start again, and the failure image is made clickable as a retry button.
                if (refreshing) {
                    refreshLayout.refreshFinished(1);
                    refreshing = false;
                } else {
                    refreshLayout.loadMoreFinished(1);
                    refreshLayout.refreshFinished(1);
                }
                notLoading = true;
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText(R.string.load_fail);
                loadingImage.setBackgroundResource(R.anim.loding_failed);
                loadingImage.setClickable(true);
            }

        }

    };
    /**
     * Looked up in initViews, then replaced by the layout passed to each refresh callback.
     */
    SalonOfPullToRefreshLayout refreshLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_return);
        keyword = getIntent().getStringExtra("search");
        initViews();
        setListeners();
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setBackgroundResource(R.anim.loding_animation_list);
        ((AnimationDrawable) loadingImage.getBackground()).start();
        // The adapter takes the list view, so it is built after initViews.
        results = new ArrayList<>();
        resultAdapter = new SearchResultAdapter(this, results, resultList);
        resultList.setAdapter(resultAdapter);
        System.out.println(keyword);
        // The first request uses search without paging arguments; later pages go through
        // searchPage.
        new SearchRequest(handler, GlobalState.getLatitude(), GlobalState.getLongitude()).search(keyword);
    }

    private void setListeners() {
        resultList.setOnScrollListener(this);
        loadingImage.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call must follow it to keep the image
        // inert until a load fails.
        loadingImage.setClickable(false);
        backButton.setOnClickListener(this);

    }

    private void initViews() {
        resultList = (PullableListView) findViewById(R.id.SearchListView);
        backButton = (ImageButton) findViewById(R.id.Search_Return_Activity_back);
        loadingLayout = (RelativeLayout) findViewById(R.id.search_loding_rl);
        tipsLayout = (RelativeLayout) findViewById(R.id.search_tips_rl);
        tipsLayout.setVisibility(View.GONE);
        loadingImage = (ImageView) findViewById(R.id.search_loding_img);
        loadingText = (TextView) findViewById(R.id.search_loding_txt);

        refreshLayout = (SalonOfPullToRefreshLayout) findViewById(R.id.Search_refresh_listview);
        ((SalonOfPullToRefreshLayout) findViewById(R.id.Search_refresh_listview)).setOnRefreshListener(new PullRefreshListener());
    }

    /**
     * A pull down restarts the search from scratch when nothing is loading. A pull up only reports
     * to the layout whether more data exists, because scrolling drives the paging itself.
     */
    class PullRefreshListener implements SalonOfPullToRefreshLayout.RefreshListener {

        @Override
        public void onRefresh(SalonOfPullToRefreshLayout pullToRefreshLayout) {
            if (notLoading) {
                notLoading = false;
                refreshing = true;
                offset = 0;
                refreshLayout = pullToRefreshLayout;

                // A new list and adapter replace the old ones so stale rows disappear; the handler
                // then appends to this list.
                results = new ArrayList<>();
                resultAdapter = new SearchResultAdapter(SearchReturnActivity.this, results, resultList);
                resultList.setAdapter(resultAdapter);
                loadingLayout.setVisibility(View.VISIBLE);
                pullToRefreshLayout.loadMoreFinished(0);
                new SearchRequest(handler, GlobalState.getLatitude(), GlobalState.getLongitude()).search(keyword);
            } else {
                // While a request is running, the pull is finished at once with status 0 instead
                // of starting another.
                pullToRefreshLayout.refreshFinished(0);
            }

        }

        @Override
        public void onLoadMore(SalonOfPullToRefreshLayout pullToRefreshLayout) {
            refreshLayout = pullToRefreshLayout;
            if (hasMore) {
                pullToRefreshLayout.loadMoreFinished(0);
            } else {
                pullToRefreshLayout.loadMoreFinished(1);
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Asks for the next page once scrolling stops with the last visible row within 8 of the
        // end. Example: with 16 rows, first visible 6 and 4 visible give 10, which is at least 8,
        // so loadMore runs.
        if (lastVisibleIndex >= resultAdapter.getCount() - 8 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadMore();
        }
    }

    /**
     * Does nothing while a request runs. Otherwise it requests the page at offset when more exist,
     * or tells the layout there is nothing more.
     */
    private void loadMore() {
        if (notLoading) {
            if (hasMore) {
                notLoading = false;
                System.out.println("loadMoreData      " + pageSize + "      " + offset);
                refreshLayout.refreshFinished(0);
                new SearchRequest(handler, GlobalState.getLatitude(), GlobalState.getLongitude()).searchPage(keyword, pageSize, offset);
            } else {
                refreshLayout.loadMoreFinished(1);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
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
        // Clearing these lets the handler's null check discard replies that finish after
        // destruction.
        setContentView(R.layout.null_view);
        resultAdapter = null;
        results = null;
        resultList = null;
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_loding_img:
                // A tap on the failure image reruns the first, unpaged search.
                new SearchRequest(handler, GlobalState.getLatitude(), GlobalState.getLongitude()).search(keyword);
                loadingText.setText(R.string.loading);
                break;
            case R.id.Search_Return_Activity_back:
                onBackPressed();
                // clear empties the list returned by GlobalState, dropping the cached results.
                GlobalState.getSearchResults().clear();
                break;
        }
    }
}
