/*
 * Shows a paged, pull-to-refreshable list of ItemGroup entries in a RecyclerView, filtered by the
 * region, category, sort and shop name held in ItemListActivity's static fields. Each request
 * builds a StyleListLoader with handler, pageSize and offset. RefreshCallback handles the
 * messages, and the adapter is given the same handler. needsLoad is cleared when loadIfNeeded,
 * startLoad or reloadFilters sends, and those three send nothing until it is true again. Filters
 * are reread and the list reloaded from offset 0 when the fragment is shown with changed filters
 * or when onOrientationLock is called.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.activity.ItemListActivity;
import com.cymezo.DuoLaiMeiFa.adapter.SalonDetailListAdapter;
import com.cymezo.DuoLaiMeiFa.animation.FadeItemAnimator;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.ItemGroup;
import com.cymezo.DuoLaiMeiFa.g.StyleListLoader;
import com.cymezo.DuoLaiMeiFa.f.OrientationCallback;
import com.cymezo.DuoLaiMeiFa.view.SlowFLingRecyclerView;

import java.util.ArrayList;

public class SegmentFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OrientationCallback {
    public static final int SEGMENT_FIRST = 0;
    public static final int SEGMENT_SECOND = 1;
    //UI
    private View rootView;
    /**
     * The package-visible fields below are left open to the helpers built with this fragment:
     * RefreshCallback and ScrollListener.
     */
    SalonDetailListAdapter adapter;
    ArrayList<ItemGroup> items;
    RelativeLayout emptyLayout, loadingLayout;
    private ImageView loadingImage;
    TextView loadingText;
    AnimationDrawable loadingAnimation;
    SwipeRefreshLayout refreshLayout;
    SlowFLingRecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    //RecyclerView state
    int lastVisiblePosition;
    int lastCompletelyVisiblePosition;
    int firstVisiblePosition;
    /**
     * Set true whenever a reload from offset 0 starts: on create, refresh, retry and filter
     * change. Nothing in this class clears it.
     */
    boolean loading = false;
    // filters
    private String filterRegion = null, filterCategory = null, filterSort = null, filterShopName = null;
    int overscrollDistance = 0;
    /**
     * Lets a scroll near the end start the next page; cleared while a request is running (and by
     * pull-to-refresh) and set again when the reply arrives.
     */
    boolean autoLoad = true;
    // paging
    int offset = 0;
    int pageSize = 8;
    // flags
    boolean needsLoad = true;
    /**
     * Only startLoad reads it, and nothing in this class changes it.
     */
    boolean canLoadMore = true;
    // handler
    private Handler handler = new Handler(new RefreshCallback(this));

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With the instance retained, onCreateView can run again on a new view. The views, items
        // and adapter are rebuilt, but needsLoad keeps its value, so loadIfNeeded sends only while
        // it is true.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragment_itemlist_segment, container, false);
        loading = true;
        // Filters are read before loadIfNeeded because requestList sends the stored fields.
        // bindLoadingViews must precede setListeners, which uses loadingImage and refreshLayout.
        readFilters();
        items = new ArrayList<>();
        adapter = new SalonDetailListAdapter(getActivity(), items);
        // Messages the adapter sends through this handler also reach RefreshCallback.
        adapter.setHandler(handler);
        bindLoadingViews();
        setupRecycler();
        setListeners();
        loadIfNeeded();
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    // 读取筛选条件
    private void readFilters() {
        filterRegion = ItemListActivity.regionCode;
        filterCategory = ItemListActivity.category;
        filterSort = ItemListActivity.sort;
        // Unlike ItemListFragment, the fourth filter is the shop name and is sent via search
        // rather than the constructor.
        filterShopName = ItemListActivity.shopName;
    }

    /*确保多次重复加载同一列表时不会被重复加载*/
    private void loadIfNeeded() {
        if (needsLoad) {
            needsLoad = false;
            requestList();
        }
    }

    // 查找加载布局
    private void bindLoadingViews() {
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_itemlist_cover_tips_null);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_itemlist_loading_rl);
        loadingImage = (ImageView) rootView.findViewById(R.id.fragment_itemlist_loading_img);
        loadingText = (TextView) rootView.findViewById(R.id.fragment_itemlist_loading_txt);
        emptyLayout.setVisibility(View.GONE);
        loadingImage.setBackgroundResource(R.drawable.loading_animation_list);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
    }

    // 配置RecyclerView
    private void setupRecycler() {
        recyclerView = (SlowFLingRecyclerView) rootView.findViewById(R.id.fragment_itemlist_SalonListView);
        layoutManager = new LinearLayoutManager(getActivity());
        // Fixed size lets RecyclerView skip re-measuring itself when only the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new FadeItemAnimator());
        recyclerView.getItemAnimator().setAddDuration(200);
        recyclerView.getItemAnimator().setRemoveDuration(200);
        recyclerView.setLayoutManager(layoutManager);
        addScrollListener();
    }

    // 设置监听器
    private void setListeners() {
        loadingImage.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    // 监听RecyclerView的滚动
    public void addScrollListener() {
        recyclerView.addOnScrollListener(new ScrollListener(this));
    }

    @Override
    public void onRefresh() {
        // Sends without checking needsLoad. autoLoad is cleared so a scroll does not start a page
        // load during the refresh, and offset 0 restarts from the first page.
        autoLoad = false;
        offset = 0;
        loading = true;
        requestList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the ScrollListener added in addScrollListener, which was constructed with this
        // fragment.
        recyclerView.clearOnScrollListeners();
    }

    final void startLoad() {
        // Loads only when a load is pending and more pages can be loaded.
        if (needsLoad && canLoadMore) {
            adapter.setFooterState(0);
            needsLoad = false;
            requestList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_itemlist_loading_img:
                // Retry runs only while the failure text is shown, so taps during a load are
                // ignored. It reloads from offset 0 without checking needsLoad.
                if (loadingText.getText().equals(getActivity().getString(R.string.load_fail))) {
                    loadingText.setText(R.string.loading);
                    loadingAnimation.start();
                    offset = 0;
                    loading = true;
                    requestList();
                }
                break;
        }
    }

    // 重新加载
    private void reloadFilters() {
        // While a request runs (needsLoad cleared) the new filters are left unread, so the next
        // check still sees them as changed.
        if (needsLoad) {
            readFilters();
            // Hides the empty layout and shows the loading overlay before sending. offset 0
            // restarts the list, and clearing needsLoad blocks further triggers until it is set
            // again.
            emptyLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.loading);
            offset = 0;
            needsLoad = false;
            loading = true;
            requestList();
        }
    }

    // 请求列表数据
    private void requestList() {
        // A new loader is built for each request from the current location, paging and filter
        // fields, so the filters must be read before this runs.
        StyleListLoader loader = new StyleListLoader(
                handler, GlobalState.getLongitude(), GlobalState.getLatitude(), pageSize, offset,
                filterRegion, filterCategory, filterSort);
        // The request is sent by search with filterShopName as its extra argument.
        loader.search(filterShopName);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible with a changed region, category or sort triggers a reload.
        if (!hidden) {
            if (filtersChanged()) {
                reloadFilters();
            }
        }
    }

    // 逻辑判断真多
    private boolean filtersChanged() {
        String region = ItemListActivity.regionCode;
        String cate = ItemListActivity.category;
        String sort = ItemListActivity.sort;
        boolean change = false;
        // A pair counts as changed when exactly one side is null, or when both are non-null and
        // unequal. shopName is not compared, so a change to the shop name alone does not reload.
        if (filterRegion == null && region != null || filterRegion != null && region == null) {
            change = true;
        }
        if (filterCategory == null && cate != null || filterCategory != null && cate == null) {
            change = true;
        }
        if (filterSort == null && sort != null || filterSort != null && sort == null) {
            change = true;
        }
        if (filterRegion != null && region != null && !filterRegion.equals(region)) {
            change = true;
        }
        if (filterCategory != null && cate != null && !filterCategory.equals(cate)) {
            change = true;
        }
        if (filterSort != null && sort != null && !filterSort.equals(sort)) {
            change = true;
        }
        return change;
    }

    @Override
    public void onOrientationLock() {
        // Reloads without checking filtersChanged, provided needsLoad is true.
        reloadFilters();
    }
}
