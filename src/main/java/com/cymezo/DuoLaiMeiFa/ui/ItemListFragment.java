/*
 * Shows a list of Settings entries built from a JSON reply fetched for the current location and
 * for the filters held in ItemListActivity's static fields. requestItems hands a FetchItemsTask,
 * carrying handler, to the executor from MyApplication. ItemListFragmentHandler then clears
 * canRequest's block, parses the reply into items, notifies the adapter and updates the empty and
 * loading layouts through updateEmptyState and showLoadState. A load started by a tap, by becoming
 * visible or by onOrientationLock clears canRequest, so those triggers do nothing until it is set
 * again. retryCount caps how many times requestItems sends before it gives up.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.activity.ItemListActivity;
import com.cymezo.DuoLaiMeiFa.adapter.EventItemAdapter;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.Settings;
import com.cymezo.DuoLaiMeiFa.network.FetchItemsTask;
import com.cymezo.DuoLaiMeiFa.f.OrientationCallback;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class ItemListFragment extends Fragment implements
        View.OnClickListener, OrientationCallback {
    /**
     * 上下文
     */
    private Context context;
    //UI
    private ListView listView;
    /**
     * Package-visible, like retryCount and canRequest, because ItemListFragmentHandler reads and
     * writes them directly.
     */
    EventItemAdapter adapter;
    /**
     * Created in bindViews together with the adapter; parseItems clears and refills this same list
     * in place.
     */
    private ArrayList<Settings> items;
    private RelativeLayout emptyLayout, loadingLayout;
    private ImageView loadingImage;
    private TextView loadingText;
    private AnimationDrawable loadingAnimation;
    //state
    int retryCount = 0;
    //Filters
    private String filterRegion = null, filterCategory = null, filterSort = null, filterItemName = null;
    //flags
    boolean canRequest = true;
    // Thread Pool
    private ExecutorService executor = MyApplication.getExecutor();
    // Handler
    private Handler handler = new Handler(new ItemListFragmentHandler(this));

    // 刷新空布局
    void updateEmptyState(int stateCode) {
        // Code 1 hides the empty layout. Code 2 shows it only when items is empty and never hides
        // it, so callers pass 1 before parsing and 2 after. Other codes do nothing.
        switch (stateCode) {
            case 1:
                emptyLayout.setVisibility(View.GONE);
                break;
            case 2:
                if (items.size() < 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    // 更新加载状态显示
    final void showLoadState(int state) {
        // Code 1 stops the animation and hides the overlay. Codes 2 and 4 show failure text with
        // the animation stopped: the load_fail string for 2 and a fixed error message for 4. Code
        // 3 shows the loading text with the animation running. Any other value changes nothing.
        switch (state) {
            case 1:
                loadingAnimation.stop();
                loadingLayout.setVisibility(View.GONE);
                break;
            case 2:
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText(R.string.load_fail);
                loadingAnimation.stop();
                break;
            case 3:
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText(R.string.loading);
                loadingAnimation.start();
                break;
            case 4:
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText("请求错误，请重试！");
                loadingAnimation.stop();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setRetainInstance keeps this instance and its field values across configuration changes
        // of the activity.
        context = getActivity();
        setRetainInstance(true);

        View rootView = inflater.inflate(R.layout.fragment_itemlist_limited, container, false);

        // Filters must be read before requestItems, which passes them to FetchItemsTask. bindViews
        // must create items, the adapter and the loading views before any reply reaches the
        // handler.
        readFilters();
        bindViews(rootView);
        requestItems();
        return rootView;
    }

    // 查找视图
    private void bindViews(View rootView) {
        // views
        listView = (ListView) rootView.findViewById(R.id.fragment_itemlist_listview);
        // Three times the default scroll friction makes flings slow down sooner and travel a
        // shorter distance.
        final float friction = ViewConfiguration.getScrollFriction() * 3F;
        listView.setFriction(friction);
        // 没有条目时显示的view
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_itemlist_cover_tips_null);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_itemlist_loading_rl);
        loadingImage = (ImageView) rootView.findViewById(R.id.fragment_itemlist_loading_img);
        loadingText = (TextView) rootView.findViewById(R.id.fragment_itemlist_loading_txt);

        // create adapter
        items = new ArrayList<>();
        adapter = new EventItemAdapter(context, items);
        listView.setAdapter(adapter);

        // Starts in the loading look: empty layout hidden, animation running and overlay visible,
        // like showLoadState(3) except that loadingText is not set here.
        emptyLayout.setVisibility(View.GONE);
        loadingImage.setBackgroundResource(R.drawable.loading_animation_list);
        // The loading image doubles as the retry control handled in onClick.
        loadingImage.setOnClickListener(this);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    // 读取筛选条件
    private void readFilters() {
        // filtersChanged compares against the same sources, so both must change together.
        filterRegion = ItemListActivity.regionCode;
        filterCategory = ItemListActivity.category;
        filterSort = ItemListActivity.sort;
        // filterItemName is not checked in filtersChanged, so an itemName change alone does not
        // reload.
        filterItemName = ItemListActivity.itemName;
    }

    // 请求项目数据
    final void requestItems() {
        // Sends while retryCount is 0 to 3, so four sends are allowed per reset. After the sends
        // at 0, 1, 2 and 3 the count is 4. The next call then toasts request_time_out, shows the
        // load_fail state and sets canRequest so a tap can retry.
        if (retryCount <= 3) {
            FetchItemsTask task = new FetchItemsTask(
                    handler, GlobalState.longitude, GlobalState.latitude, filterRegion,
                    filterCategory, filterSort, filterItemName);
            // The task is given handler; messages sent to it are processed by
            // ItemListFragmentHandler.
            executor.execute(task);
            retryCount++;
        } else {
            ImageUtils.showReusableToast(context, getString(R.string.request_time_out));
            showLoadState(2);
            canRequest = true;
        }
    }

    // 解析项目列表
    boolean parseItems(String result) {
        // Returns true whenever the reply has an "items" key, even with an empty array. Returns
        // false if the text is not JSON, lacks the key or holds a malformed entry.
        boolean valid = false;
        // Cleared first, so a reply with no entries leaves the list empty. If an exception hits
        // midway, the entries parsed before it stay in the list.
        items.clear();
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
            if (jsonObject.has("items")) {
                org.json.JSONArray arrayItems = jsonObject.getJSONArray("items");
                if (arrayItems.length() >= 1) {
                    for (int i = 0; i < arrayItems.length(); i++) {
                        org.json.JSONObject tempItem = arrayItems.getJSONObject(i);
                        String itemNAME = tempItem.getString("name");
                        int itemID = tempItem.getInt("item_id");
                        double availableIn = tempItem.getDouble("available_in");

                        org.json.JSONObject shopObj = tempItem.getJSONObject("shop");
                        String shopName = shopObj.getString("name");
                        // A null branch becomes an empty string, and a missing region becomes the
                        // fixed text "wuxi". The other fields use getters that throw when absent,
                        // which ends the whole parse.
                        String branch = shopObj.isNull("branch") ? "" : shopObj.getString("branch");
                        String region = shopObj.has("region") ? shopObj.getString("region") : "wuxi";
                        int shopId = shopObj.getInt("shop_id");
                        double longitude = shopObj.getDouble("longitude");
                        double latitude = shopObj.getDouble("latitude");

                        // price_period_special goes into priceMember and price_shop_member into
                        // priceNonMember. The Settings constructor takes priceNonMember before
                        // priceMember.
                        double priceMember = tempItem.getDouble("price_period_special");
                        double priceNonMember = tempItem.getDouble("price_shop_member");
                        String category = tempItem.getString("category");

                        String staffAva = "";
                        int staffID = 0;
                        String staffNAME, staffDes;
                        // 如果staff项为空，意味着该发型只能由门店发型负责
                        if (tempItem.isNull("staff")) {
                            staffAva = "R.drawable.logo_human";
                            staffNAME = "通用";
                            staffDes = "空闲发型师任你选";
                        } else {
                            org.json.JSONObject staffObj = tempItem.getJSONObject("staff");
                            staffAva = staffObj.isNull("avatar_url") ? "" : staffObj.getString("avatar_url");
                            staffNAME = staffObj.getString("name");
                            staffDes = staffObj.getString("description");
                            staffID = staffObj.getInt("staff_id");
                        }
                        Settings settings = new Settings(staffID, staffNAME, staffAva, staffDes,
                                region, shopId, shopName, branch, itemID, itemNAME, priceNonMember,
                                priceMember, latitude, longitude, availableIn, category);
                        items.add(settings);
                    }
                }
                valid = true;
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return valid;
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_itemlist_loading_img:
                // Ignored while a load is pending. retryCount is reset so this retry gets its full
                // four sends.
                if (canRequest) {
                    retryCount = 0;
                    showLoadState(3);
                    requestItems();
                    canRequest = false;
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 滑动到该标签时候刷新
        if (!hidden) {
            // Reacts only when the fragment becomes visible and region, category or sort differ
            // from the stored values.
            if (filtersChanged()) {
                // While a request is pending the new filters are not read, so filtersChanged still
                // reports the change the next time the fragment is shown.
                if (canRequest) {
                    readFilters();
                    retryCount = 0;
                    showLoadState(3);
                    requestItems();
                    canRequest = false;
                }
            }
        }
    }

    // 逻辑判断真多
    private boolean filtersChanged() {
        String region = ItemListActivity.regionCode;
        String cate = ItemListActivity.category;
        String sort = ItemListActivity.sort;
        boolean change = false;
        // Taken together, the six checks mark a pair as changed when exactly one side is null, or
        // when both are non-null and unequal. For example, stored sort "a" with current null
        // counts as a change, but both null does not.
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
        // Unlike onHiddenChanged, this reloads with freshly read filters without calling
        // filtersChanged, as long as canRequest is set.
        if (canRequest) {
            readFilters();
            retryCount = 0;
            showLoadState(3);
            requestItems();
            canRequest = false;
        }
    }
}
