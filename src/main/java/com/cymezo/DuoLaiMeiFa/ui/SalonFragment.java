/*
 * Shows a paged, filterable list of salons and reloads it whenever the region, category or sort
 * choice changes. onCreateView builds the views and adapters, then requests the first page through
 * StyleListLoader, which is given the handler, the current location, pageSize, pageOffset, city,
 * hairType and sortType. The category and sort dropdowns share one PopupWindow whose list is
 * refilled from filterItems or sortItems, with dropdownType recording which one is showing. The
 * region popup gets its labels and codes from loadRegions, which parses a SharedPreferences entry.
 * Every selection path first updates city, hairType or sortType, then resets pageOffset to 0 and
 * sets refreshing before it builds a loader, because the loader captures those values when it is
 * constructed.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.activity.BaiduMapActivity;
import com.cymezo.DuoLaiMeiFa.adapter.RegionAdapter;
import com.cymezo.DuoLaiMeiFa.adapter.SalonDetailListAdapter;
import com.cymezo.DuoLaiMeiFa.animation.FadeItemAnimator;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.ItemGroup;
import com.cymezo.DuoLaiMeiFa.network.FetchRegionsTask;
import com.cymezo.DuoLaiMeiFa.g.StyleListLoader;
import com.cymezo.DuoLaiMeiFa.view.SlowFLingRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * Implements OnRefreshListener so the SwipeRefreshLayout calls onRefresh on a pull-down gesture.
 */
public class SalonFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;
    //下拉列表
    private final static int MODE_FILTER = 1;
    private final static int MODE_SORT = 2;
    private final static int MODE_MAP = 3;
    //控件
    RelativeLayout coverLayout;
    TextView cityText;
    RelativeLayout loadingLayout;
    TextView loadingText;
    private ImageView loadingImage;
    SwipeRefreshLayout refreshLayout;
    Context context;
    private PopupWindow filterPopup;
    PopupWindow regionPopup;
    Dialog activationDialog;
    private ListView popupListView;
    private GridView regionGrid;
    private View rootView;
    private TextView filterView;
    private TextView interFilterView;
    private LinearLayout cityLayout;
    private LinearLayout mapLayout;
    private ClickListener clickListener;
    private ItemClickListener itemClickListener;
    EditText searchEditText;
    RelativeLayout tipsNullLayout;
    //发廊列表的布局
    SlowFLingRecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    int lastVisiblePosition, lastCompletelyVisiblePosition, firstVisiblePosition;
    //列表&适配器
    ArrayList<ItemGroup> salons;
    SalonDetailListAdapter salonAdapter;
    //地区适配器与标签
    RegionAdapter regionAdapter;
    DropdownAdapter dropdownAdapter;
    /**
     * regionLabels and regionCodes are parallel lists: the same index names one region in both.
     * Index 0 is the whole-city entry, and labels take the form "name-->count".
     */
    ArrayList<String> regionLabels = new ArrayList<>();
    private ArrayList<String> regionCodes = new ArrayList<>();
    //是否处于刷新状态；发廊列表偏移与每页数量；地区编码
    boolean refreshing;
    boolean canLoadMore;
    /**
     * A null hairType means the "全部" category; applyHairType writes null again when that entry is
     * picked.
     */
    String hairType = null;
    String sortType = null;
    int pageOffset;
    int pageSize;
    boolean canRequest;
    private String city;
    String firstPermFlag;
    SharedPreferences prefs = null;
    //数据适配
    ArrayList<String> dropdownItems = new ArrayList<>();
    ArrayList<String> filterItems = new ArrayList<>();
    ArrayList<String> sortItems = new ArrayList<>();
    //popwindow的类型 （1为类别筛选，2为排序）
    private int dropdownType = 0;
    /**
     * Remembered so that reopening a dropdown highlights the option chosen last time.
     */
    private int filterIndex = 0;
    private int sortIndex = 0;
    //后台加载
    int overscrollDistance;
    boolean autoLoad;
    ExecutorService executor;
    Handler handler;

    /**
     * Sets the paging defaults (8 items per page, offset 0) and builds the handler around a
     * ResultHandlerCallback that holds this fragment. The handler is also passed to loaders, the
     * salon adapter and FetchRegionsTask.
     */
    public SalonFragment() {
        handler = new Handler(new ResultHandlerCallback(this));
        overscrollDistance = 0;
        refreshing = false;
        canLoadMore = true;
        pageOffset = 0;
        pageSize = 8;
        autoLoad = true;
        executor = MyApplication.getExecutor();
        firstPermFlag = null;
        canRequest = true;
    }

    //根据下拉类型与文字，取选项索引
    int findFilterIndex(int mode, String text) {
        int index = 0;
        switch (mode) {
            case MODE_FILTER:
                for (int i = 0; i < filterItems.size(); i++) {
                    if (filterItems.get(i).equals(text)) {
                        index = i;
                    }
                }
                break;
            case MODE_SORT:
                for (int i = 0; i < sortItems.size(); i++) {
                    if (sortItems.get(i).equals(text)) {
                        index = i;
                    }
                }
                break;
            default:
                index = 0;
        }
        return index;
    }

    //创建UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity context is kept for the layout manager, the dropdown adapter,
        // FetchRegionsTask and the map intent.
        context = getActivity();
        // A retained instance keeps these fields, including the query state and canRequest, across
        // configuration changes instead of rebuilding them.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.salon_layout, container, false);
        refreshing = true;
        hairType = null;
        sortType = null;
        // Must run before any dropdown opens, because ClickListener copies filterItems and
        // sortItems into the shared popup list.
        initFilterData();
        city = GlobalState.getCityCode();
        salons = new ArrayList<>();
        salonAdapter = new SalonDetailListAdapter(getActivity(), salons);
        salonAdapter.setHandler(handler);
        // Both listeners must exist before findViews, because initRegionPopup attaches them to the
        // region grid and the change-city row while it builds that popup.
        clickListener = new ClickListener();
        itemClickListener = new ItemClickListener();
        findViews();
        initRecyclerView();
        bindListeners();
        recyclerView.setAdapter(salonAdapter);
        loadingLayout.setVisibility(View.VISIBLE);
        // The background must be an animation-list drawable for the AnimationDrawable cast on the
        // next line to succeed.
        loadingImage.setBackgroundResource(R.drawable.loading_animation_list);
        AnimationDrawable frameAnimation = (AnimationDrawable) loadingImage.getBackground();
        frameAnimation.start();
        // The loader captures the current values now: page 0 of size 8, the global city, and null
        // filter and sort.
        StyleListLoader salonLoader = new StyleListLoader(handler, GlobalState.getLongitude(), GlobalState.getLatitude(),
                pageSize, pageOffset, city, hairType, sortType);
        //默认加载第一页数据
        if (canRequest) {
            // canRequest is cleared before loadList, so this block issues at most one request while
            // canRequest stays false. Every other load path in this class checks the same flag.
            canRequest = false;
            salonLoader.loadList();
        }
        return rootView;
    }

    //筛选列表
    private void initFilterData() {
        // Clearing first keeps repeated view creation from duplicating entries. The order fixes
        // the indices stored in filterIndex and sortIndex, and each string must match a case in
        // applyHairType or applySortType exactly.
        filterItems.clear();
        sortItems.clear();
        filterItems.add("全部");
        filterItems.add("剪发");
        filterItems.add("烫发");
        filterItems.add("染发");
        filterItems.add("护理");
        sortItems.add("智能排序");
        sortItems.add("离我最近");
        sortItems.add("价格最低");
        sortItems.add("销量最好");
        sortItems.add("评价最高");
    }

    //初始化发廊列表
    private void initRecyclerView() {
        recyclerView = (SlowFLingRecyclerView) rootView.findViewById(R.id.salonRecyclerView);
        layoutManager = new LinearLayoutManager(context);
        // Fixed size lets RecyclerView skip remeasuring itself when adapter contents change. Add
        // and remove fades each last 200 ms.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new FadeItemAnimator());
        recyclerView.getItemAnimator().setAddDuration(200);
        recyclerView.getItemAnimator().setRemoveDuration(200);
        recyclerView.setLayoutManager(layoutManager);
        bindScrollListener();
    }

    //下滚更新发廊列表
    public void bindScrollListener() {
        // The listener receives this fragment, and onDestroy clears it again.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(SalonFragment.this));
    }

    //UI事件绑定
    private void bindListeners() {
        filterView.setOnClickListener(clickListener);
        interFilterView.setOnClickListener(clickListener);
        coverLayout.setOnClickListener(clickListener);
        cityLayout.setOnClickListener(clickListener);
        loadingImage.setOnClickListener(clickListener);
        mapLayout.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshListener(this);
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    //查找控件
    private void findViews() {
        filterView = (TextView) rootView.findViewById(R.id.salon_filter);
        interFilterView = (TextView) rootView.findViewById(R.id.Salon_inter_filter);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.Salon_loading_rl);
        loadingImage = (ImageView) rootView.findViewById(R.id.Salon_loading_img);
        loadingText = (TextView) rootView.findViewById(R.id.Salon_loading_txt);
        coverLayout = (RelativeLayout) rootView.findViewById(R.id.Salon_cover_rl);
        tipsNullLayout = (RelativeLayout) rootView.findViewById(R.id.Salon_cover_tips_null);
        tipsNullLayout.setVisibility(View.GONE);
        searchEditText = (EditText) rootView.findViewById(R.id.salon_et_search);
        searchEditText.setCursorVisible(false);
        cityLayout = (LinearLayout) rootView.findViewById(R.id.Salon_City_ll);
        cityText = (TextView) rootView.findViewById(R.id.Salon_tv_city);
        mapLayout = (LinearLayout) rootView.findViewById(R.id.salon_ll_map);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh);
        // Colours the pull-to-refresh spinner red.
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        // initRegionPopup runs loadRegions and needs the handler, clickListener and
        // itemClickListener already set; onCreateView prepares those before calling findViews.
        initRegionPopup();
        initFilterPopup();
    }

    //下拉刷新，重新请求第一页数据
    @Override
    public void onRefresh() {
        // autoLoad is turned off and page 0 is requested again with the current city, category and
        // sort.
        refreshing = true;
        autoLoad = false;
        pageOffset = 0;
        StyleListLoader styleListLoader = new StyleListLoader(handler, GlobalState.getLongitude(),
                GlobalState.getLatitude(), pageSize, pageOffset, city, hairType, sortType);
        styleListLoader.loadList();
    }

    //筛选列表弹窗
    private void initFilterPopup() {
        View view_select = getActivity().getLayoutInflater().inflate(R.layout.popup_select_pull_down, null, false);
        // The fourth argument makes the popup focusable when it is built. The transparent
        // background drawable lets outside touches dismiss the PopupWindow.
        filterPopup = new PopupWindow(view_select, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Transparent)));
        popupListView = (ListView) view_select.findViewById(R.id.popup_select_pull_down_listview);
        // The adapter wraps the shared dropdownItems list, which ClickListener refills in place,
        // so one popup serves both category and sort.
        dropdownAdapter = new DropdownAdapter(context, dropdownItems);
        popupListView.setAdapter(dropdownAdapter);
        filterPopup.setOnDismissListener(new PopupDismissListener(this));
        //add OnItemClickListener
        popupListView.setOnItemClickListener(itemClickListener);
    }

    //加载地区信息
    final void loadRegions() {
        // Reads "name_display" and "name_count" from the "region" preferences, falling back to the
        // GlobalState strings. Each string holds entries split by "%#%", each entry as
        // "code-->value". Example: names "a-->Alpha%#%b-->Beta" and counts "a-->3%#%b-->5" give
        // labels [全城-->8, Alpha-->3, Beta-->5] and codes [wuxi, a, b].
        SharedPreferences regionPrefs = getActivity().getSharedPreferences("region", Context.MODE_PRIVATE);
        String names = regionPrefs.getString("name_display", GlobalState.districtNames);
        String count = regionPrefs.getString("name_count", GlobalState.districtCounts);
        HashMap<String, String> countMap = new HashMap<>();
        HashMap<String, String> nameMap = new HashMap<>();
        ArrayList<String> nameCodes = new ArrayList<>();
        ArrayList<String> countCodes = new ArrayList<>();
        String[] nameEntries = names.split("%#%");
        for (int i = 0; i < nameEntries.length; i++) {
            // An entry without "-->" makes index [1] throw ArrayIndexOutOfBoundsException in the
            // next loop.
            nameCodes.add(nameEntries[i].split("-->")[0]);
        }
        for (int i = 0; i < nameEntries.length; i++) {
            nameMap.put(nameEntries[i].split("-->")[0], nameEntries[i].split("-->")[1]);
        }
        String[] items = count.split("%#%");
        int totalDis = 0;
        for (int i = 0; i < items.length; i++) {
            countCodes.add(items[i].split("-->")[0]);
            countMap.put(items[i].split("-->")[0], items[i].split("-->")[1]);
            // A count that is not an integer throws NumberFormatException from Integer.valueOf.
            totalDis += Integer.valueOf(items[i].split("-->")[1]);
        }
        regionLabels.clear();
        regionCodes.clear();
        // The whole-city entry shows the sum of all counts and always takes index 0 with the code
        // "wuxi".
        regionLabels.add("全城" + "-->" + totalDis);
        regionCodes.add("wuxi");
        for (int i = 0; i < nameCodes.size(); i++) {
            // A name code with no count entry gets null from countMap, so its label ends in
            // "-->null". Labels follow the order of the name string.
            String regName = nameMap.get(nameCodes.get(i)) + "-->" + countMap.get(nameCodes.get(i));
            regionLabels.add(regName);
            regionCodes.add(nameCodes.get(i));
        }
        // When the count string lists a code the name string lacks, FetchRegionsTask runs on the
        // shared executor. Names lacking counts do not trigger it.
        if (hasMissingRegion(nameCodes, countCodes)) {
            executor.execute(new FetchRegionsTask(handler, context));
        }
    }

    //检测地区是否缺失
    private boolean hasMissingRegion(ArrayList<String> list1, ArrayList<String> list2) {
        // Counts codes in list2 that are absent from list1. contains is a linear search, so the
        // cost grows with the product of the two sizes.
        int match = 0;
        for (int i = 0; i < list2.size(); i++) {
            if (!list1.contains(list2.get(i))) {
                match++;
            }
        }
        if (match > 0) {
            return true; //缺失地区，重新拉取
        }
        return false;
    }

    //地区弹窗
    public void initRegionPopup() {
        View view_popup = getActivity().getLayoutInflater().inflate(R.layout.popview_region, null, false);
        // With the three-argument constructor this popup is not focusable when built; the city
        // click handler sets focusable once it shows the popup.
        regionPopup = new PopupWindow(view_popup, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        regionPopup.setOutsideTouchable(true);
        regionGrid = (GridView) view_popup.findViewById(R.id.popup_region_gridview);
        loadRegions();
        // The adapter takes regionLabels, which loadRegions has just filled.
        regionAdapter = new RegionAdapter(getActivity(), regionLabels);
        regionGrid.setAdapter(regionAdapter);
        regionGrid.setOnItemClickListener(itemClickListener);
        //选中当前城市编码所在的地区
        String cityCode = GlobalState.getCityCode();
        // The last region whose code equals the global city code is selected; with no match, index
        // 0 (whole city) stays selected.
        int cIndex = 0;
        for (int i = 0; i < regionCodes.size(); i++) {
            if (regionCodes.get(i).equals(cityCode)) {
                cIndex = i;
            }
        }
        regionAdapter.setSelectedIndex(cIndex);
        // The selected index travels to the handler as the message object.
        handler.obtainMessage(1, cIndex).sendToTarget();
        LinearLayout changeCityLayout = (LinearLayout) view_popup.findViewById(R.id.llToChangeTheCity);
        changeCityLayout.setOnClickListener(clickListener);
        // Touch on the content view, keys on the grid and dismissal each get their own listener
        // object holding this fragment.
        regionPopup.getContentView().setOnTouchListener(new PopupTouchDismissListener(this));
        regionGrid.setOnKeyListener(new PopupKeyDismissListener(this));
        regionPopup.setOnDismissListener(new PopupDismissListener2(this));
    }

    //根据类别文字设置发型类型参数
    private String applyHairType(String string) {
        // Maps a category label to the query value. Unknown text leaves hairType unchanged, and
        // the return value is always an empty string that callers ignore.
        switch (string) {
            case "剪发":
                hairType = "cut";
                break;
            case "烫发":
                hairType = "perm";
                break;
            case "染发":
                hairType = "dye";
                break;
            case "护理":
                hairType = "care";
                break;
            case "全部":
                hairType = null;
                break;
        }
        return "";
    }

    //根据排序文字设置排序参数
    private String applySortType(String string) {
        // Maps a sort label to the query value. No case sets null, so once a sort is picked
        // sortType stays non-null for later loads.
        switch (string) {
            case "离我最近":
                sortType = "nearest";
                break;
            case "智能排序":
                sortType = "smart";
                break;
            case "价格最低":
                sortType = "cheapest";
                break;
            case "销量最好":
                sortType = "best_selling";
                break;
            case "评价最高":
                sortType = "highest_rated";
                break;
        }
        return "";
    }

    /**
     * Builds the referral dialog into activationDialog. OK gets a PopupCloseClickListener, and
     * share gets a PopupActionClickListener carrying the referral code.
     */
    final void showActivationDialog(final String code_referral) {
        activationDialog = new Dialog(getActivity(), R.style.GetActivationCodeDialog);
        activationDialog.setContentView(R.layout.dialog_get_activation_code);
        Button btnOK = (Button) activationDialog.findViewById(R.id.dialog_button_ok);
        Button btnShare = (Button) activationDialog.findViewById(R.id.dialog_button_share);
        btnOK.setOnClickListener(new PopupCloseClickListener(this));
        TextView tvDialog = (TextView) activationDialog.findViewById(R.id.tv_dialog);
        tvDialog.setText("        " + "哇，您第一次筛选了烫发，恭喜您获得一枚邀请码，现在就" +
                "邀请你的朋友吧，激活后你们都会获得通用现金券哦！");
        btnShare.setOnClickListener(new PopupActionClickListener(this, code_referral));
    }

    //地区切换的UI显示
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Any hide or show dismisses both popups so none stays on screen over another fragment.
        super.onHiddenChanged(hidden);
        if (filterPopup != null) {
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
            }
        }
        if (regionPopup != null) {
            if (regionPopup.isShowing()) {
                regionPopup.dismiss();
            }
        }
        // Reloads only when the fragment becomes visible and the global city code differs from the
        // cached one. Example: the code changed to "b" elsewhere while this fragment cached "a",
        // so page 0 for "b" loads and "b" is highlighted.
        if (!hidden && !city.equals(GlobalState.getCityCode())) {
            city = GlobalState.getCityCode();
            salons = new ArrayList<>();
            loadingLayout.setVisibility(View.VISIBLE);
            tipsNullLayout.setVisibility(View.GONE);
            pageOffset = 0;
            refreshing = true;
            StyleListLoader styleListLoader = new StyleListLoader(handler, GlobalState.getLongitude(),
                    GlobalState.getLatitude(), pageSize, pageOffset, city, hairType, sortType);
            if (canRequest) {
                canRequest = false;
                styleListLoader.loadList();
            }
            String cityCode = GlobalState.getCityCode();
            int index = 0;
            for (int i = 0; i < regionCodes.size(); i++) {
                if (regionCodes.get(i).equals(cityCode)) {
                    index = i;
                }
            }
            regionAdapter.setSelectedIndex(index);
            handler.obtainMessage(1, index).sendToTarget();
        }
    }

    //首次加载且允许加载时，请求数据
    final void loadDataIfNeeded() {
        // A request is made only when both canRequest and canLoadMore are true, and it uses the
        // current city, filter and sort.
        if (canRequest && canLoadMore) {
            canRequest = false;
            // pageOffset is not reset here, so this continues from the current offset rather than
            // from page 0.
            StyleListLoader styleListLoader = new StyleListLoader(handler, GlobalState.getLongitude(),
                    GlobalState.getLatitude(), pageSize, pageOffset, city, hairType, sortType);
            styleListLoader.loadList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the scroll listener added in bindScrollListener, which holds a reference to this
        // fragment.
        recyclerView.clearOnScrollListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //按钮监听
    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.salon_filter:
                    // Tapping the category tab while the popup already shows the category list
                    // closes it. The list comparison checks contents, so showing the sort list
                    // instead leads to the else branch, which swaps the contents.
                    if (filterPopup != null && filterPopup.isShowing() && dropdownItems.equals(filterItems)) {
                        filterPopup.dismiss();
                    } else {
                        dropdownItems.clear();
                        dropdownItems.addAll(filterItems);
                        dropdownType = MODE_FILTER;
                        dropdownAdapter.notifyDataSetChanged();
                        // setSelectedPosition also calls notifyDataSetChanged, so the highlighted
                        // row is redrawn with the new list.
                        dropdownAdapter.setSelectedPosition(filterIndex);
                        filterPopup.showAsDropDown(v, 0, 0);
                        filterPopup.setFocusable(true);
                        // The cover overlay appears behind the popup, and tapping it reaches the
                        // Salon_cover_rl case below.
                        coverLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.Salon_inter_filter:
                    if (filterPopup != null && filterPopup.isShowing() && dropdownItems.equals(sortItems)) {
                        filterPopup.dismiss();

                    } else {
                        dropdownItems.clear();
                        dropdownItems.addAll(sortItems);
                        dropdownType = MODE_SORT;
                        dropdownAdapter.notifyDataSetChanged();
                        dropdownAdapter.setSelectedPosition(sortIndex);
                        filterPopup.showAsDropDown(v, 0, 0);
                        filterPopup.setFocusable(true);
                        coverLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.Salon_cover_rl:
                    // One tap dismisses at most one popup, the filter popup first.
                    if (filterPopup != null && filterPopup.isShowing()) {
                        filterPopup.dismiss();
                    } else if (regionPopup != null && regionPopup.isShowing()) {
                        regionPopup.dismiss();
                    }
                    break;
                case R.id.Salon_City_ll:
                    if (regionPopup != null) {
                        if (regionPopup.isShowing()) {
                            regionPopup.dismiss();
                        } else {
                            // The filter popup is closed before the region popup opens, so only
                            // one is on screen at a time.
                            if (filterPopup != null && filterPopup.isShowing()) {
                                filterPopup.dismiss();
                            }
                            regionPopup.showAsDropDown(v, 0, 0);
                            regionPopup.setFocusable(true);
                            coverLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.salon_ll_map: //打开百度地图
                    Intent intent = new Intent(context, BaiduMapActivity.class);
                    // "single" is false, which the map activity receives as an intent extra.
                    intent.putExtra("single", false);
                    context.startActivity(intent);
                    break;
                case R.id.Salon_loading_img:
                    // A retry happens only when the loading text shows the load-failure string; it
                    // restarts from page 0 with the current query.
                    if (loadingText.getText().equals(getActivity().getString(R.string.load_fail))) {
                        loadingText.setText(R.string.loading);
                        pageOffset = 0;
                        refreshing = true;
                        new StyleListLoader(handler, GlobalState.getLongitude(), GlobalState.getLatitude(),
                                pageSize, pageOffset, city, hairType, sortType).loadList();
                    }
                    break;
                case R.id.llToChangeTheCity:
                    Toast.makeText(getActivity(), "目前支持地区仅限无锡，敬请期待", Toast.LENGTH_LONG).show();
            }
        }
    }

    //列表项点击监听
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (parent == regionGrid) {
                // The global city code is written before loading, so onHiddenChanged later finds
                // it equal to city and does not reload again.
                GlobalState.setCityCode(regionCodes.get(position)); //标记地区编码，全局
                city = regionCodes.get(position);
                regionAdapter.setSelectedIndex(position); //激活状态变化
                handler.obtainMessage(1, position).sendToTarget();
                salons = new ArrayList<>();
                loadingLayout.setVisibility(View.VISIBLE);
                tipsNullLayout.setVisibility(View.GONE);
                pageOffset = 0;
                refreshing = true;
                StyleListLoader styleListLoader = new StyleListLoader(handler, GlobalState.getLongitude(),
                        GlobalState.getLatitude(), pageSize, pageOffset, city, hairType, sortType);
                if (canRequest) {
                    canRequest = false;
                    styleListLoader.loadList();
                }
                if (regionPopup != null && regionPopup.isShowing()) {
                    regionPopup.dismiss();
                }
            } else if (parent == popupListView) {
                // position indexes filterItems or sortItems directly, since dropdownItems was
                // filled from the matching list when dropdownType was set.
                switch (dropdownType) {
                    case MODE_FILTER:
                        filterView.setText(filterItems.get(position));
                        // hairType must change before the loader is built below, because the
                        // loader captures it when constructed.
                        applyHairType(filterItems.get(position));
                        filterIndex = position;
                        dropdownAdapter.setSelectedPosition(position);
                        if (filterPopup != null && filterPopup.isShowing()) {
                            filterPopup.dismiss();
                        }
                        salons = new ArrayList<>();
                        loadingLayout.setVisibility(View.VISIBLE);
                        tipsNullLayout.setVisibility(View.GONE);
                        pageOffset = 0;
                        refreshing = true;
                        StyleListLoader styleListLoader = new StyleListLoader(handler, GlobalState.getLongitude(),
                                GlobalState.getLatitude(), pageSize, pageOffset, city, hairType, sortType);
                        if (canRequest) {
                            canRequest = false;
                            styleListLoader.loadList();
                        }
                        break;
                    case MODE_SORT:
                        // sortType must change before the loader is built below, for the same
                        // reason.
                        applySortType(sortItems.get(position));
                        interFilterView.setText(sortItems.get(position));
                        sortIndex = position;
                        dropdownAdapter.setSelectedPosition(position);
                        if (filterPopup != null && filterPopup.isShowing()) {
                            filterPopup.dismiss();
                        }
                        salons = new ArrayList<>();
                        loadingLayout.setVisibility(View.VISIBLE);
                        tipsNullLayout.setVisibility(View.GONE);
                        pageOffset = 0;
                        refreshing = true;
                        StyleListLoader styleListLoader2 = new StyleListLoader(handler, GlobalState.getLongitude(), GlobalState.getLatitude(),
                                pageSize, pageOffset, city, hairType, sortType);
                        if (canRequest) {
                            canRequest = false;
                            styleListLoader2.loadList();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    //下拉列表的适配器
    public class DropdownAdapter extends BaseAdapter {

        private int selectedPosition = 0;
        private ArrayList<String> items;
        private Context context;
        private LayoutInflater inflater;
        /**
         * A single holder field is reused across getView calls; it only carries the current row's
         * views between the two branches.
         */
        private ViewHolder holder;

        public DropdownAdapter(Context context, ArrayList<String> items) {
            this.items = items;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public class ViewHolder {
            public TextView label;
            public RelativeLayout divider;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and tagged with their holder, and recycled rows read the
            // holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.popup_select_pull_down_adpter, parent, false);
                holder.label = (TextView) convertView.findViewById(R.id.popup_select_pull_down_listview_adpter_text);
                holder.divider = (RelativeLayout) convertView.findViewById(R.id.popup_select_pull_down_listview_adpter_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setText(items.get(position));
            if (selectedPosition == position) {
                holder.label.setTextColor(context.getResources().getColor(R.color.fragment_red));
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.textColor_light));
            }
            // Only the last row hides its divider; for an n-item list that is position n-1.
            if (position == items.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Stores the highlight index and redraws the list. Any index outside the list leaves every
         * row in the light colour.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

}
