/*
 * Runs the home screen: it starts background fetches for events, shop items, statistics and
 * regions on the application's shared executor, and the results come back on handler. onCreateView
 * calls initViews, which builds the views and the region popup and starts the statistics fetch;
 * bindClickListeners then wires the clicks, and loadData starts the event and item fetches. Parsed
 * JSON fills the three event lists and shopItems. bindHomeData turns them into two featured slots,
 * banner pages with matching dots, and a fresh Timer for auto-scrolling. Retry counters limit each
 * fetch until the loading image is tapped, and the failedParts and loadedParts markers decide
 * whether the overlay shows error or done.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.activity.BaiduMapActivity;
import com.cymezo.DuoLaiMeiFa.activity.EventActivity;
import com.cymezo.DuoLaiMeiFa.activity.ItemListActivity;
import com.cymezo.DuoLaiMeiFa.activity.LoginActivity;
import com.cymezo.DuoLaiMeiFa.adapter.EventItemAdapter;
import com.cymezo.DuoLaiMeiFa.adapter.ImagePagerAdapter;
import com.cymezo.DuoLaiMeiFa.adapter.RegionAdapter;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.Settings;
import com.cymezo.DuoLaiMeiFa.network.CheckInTask;
import com.cymezo.DuoLaiMeiFa.network.FetchEventsTask;
import com.cymezo.DuoLaiMeiFa.network.FetchItemsTask;
import com.cymezo.DuoLaiMeiFa.network.FetchRegionsTask;
import com.cymezo.DuoLaiMeiFa.network.FetchStatisticsTask;
import com.cymezo.DuoLaiMeiFa.network.FetchUserTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.NetworkUtil;
import com.cymezo.DuoLaiMeiFa.view.AspectImageView;
import com.cymezo.DuoLaiMeiFa.view.MyViewPage;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/**
 * Home screen fragment. It loads events, items and statistics on the shared executor, then shows
 * the result as two featured events, an auto-scrolling banner and a list of shop items. Results
 * come back through handler, which wraps a MainMessageCallback.
 */
public class HomeFragment extends android.support.v4.app.Fragment implements
        ViewPager.OnPageChangeListener {

    /**
     * Only setLoadState reads these values; any other value leaves the overlay unchanged.
     */
    private static final int STATE_DONE = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_LOADING = 3;

    /**
     * The list is set up in initViews, and the banner built in bindHomeData is attached to it as a
     * header view.
     */
    private ListView homeListView;
    private EventItemAdapter listAdapter;
    /**
     * The same list object is given to listAdapter, so parseItems clears and refills it in place
     * and notifyShopChanged must follow before the list reflects it.
     */
    private ArrayList<Settings> shopItems;

    private RelativeLayout loadingLayout;
    private ImageView loadingImage;
    private TextView loadingTips;
    private AnimationDrawable loadingAnimation;

    /**
     * itemEvents feeds the banner pages and dots, while shopEvents and staffEvents each supply
     * only their first entry to the two featured slots; parseEvents clears all three before
     * refilling them.
     */
    private ArrayList<EventItem> itemEvents;
    private ArrayList<EventItem> staffEvents;
    private ArrayList<EventItem> shopEvents;

    private ImagePagerAdapter bannerAdapter;
    /**
     * dots holds the dot views at the same indexes as the banner events, and currentDot is the one
     * shown with enabled set to false.
     */
    private ImageView[] dots;
    private int currentDot;

    private HomeClickListener clickListener;
    String alarmTips;
    Dialog activationDialog;
    Timer timer;
    PopupWindow regionPopup;
    private GridView regionGrid;
    RegionAdapter regionAdapter;
    private HomeFragment.RegionItemClickListener regionItemClickListener;
    RelativeLayout coverLayout;

    /**
     * Set to "wuxi" in onCreateView, then replaced by a region pick or by GlobalState's city code
     * when the fragment is shown again; fetchItems sends it with each request.
     */
    private String regionCode;// 代表服务器用的code
    /**
     * Guards the manual reload: a tap on the loading image sets it to false, and it returns to
     * true when loading ends in done, or in error through the offline or over-limit paths.
     */
    private boolean idle = true;

    ArrayList<ImageView> bannerViews = new ArrayList<>();
    /**
     * Both stay -1 until bindHomeData sees a shop or staff event, and the click handlers pass
     * whatever value is current as Event_id.
     */
    private int event1Id = -1;
    private int event2Id = -1;
    /**
     * Follows the banner page that is currently selected; bindHomeData and onPageSelected update
     * it.
     */
    int bannerEventId = -1;
    /**
     * Only substring checks are made on these, so the order of markers and any separators do not
     * matter.
     */
    String failedParts = "";
    String loadedParts = "";
    private boolean todayCheckedIn = false;
    private int exchangeDays = 0;
    private double couponValue = 0;
    ArrayList<String> regionNames = new ArrayList<>();
    private ArrayList<String> regionCodes = new ArrayList<>();

    /**
     * Each fetch runs while its count is at most 3, which allows four attempts (counts 0 to 3).
     * Only the loading-image tap sets the counts back to zero.
     */
    int eventRetryCount = 0;
    int itemRetryCount = 0;
    int statsRetryCount = 0;
    private int tokenRetryCount = 0;
    int counter = 0;

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the fragment, so
     * messages posted by the background tasks are handled on that thread.
     */
    Handler handler = new Handler(new MainMessageCallback(this));
    ExecutorService executor = MyApplication.getExecutorService();

    /**
     * Set when fetchUserInfo sends the user to LoginActivity; the next onResume clears it and
     * shows the success toast only if a token has been stored by then.
     */
    private boolean loggingIn = false;

    Context context;

    /**
     * Each call returns a new AutoScrollTask because a cancelled java.util.TimerTask cannot be
     * scheduled again; Timer.schedule throws IllegalStateException for one.
     */
    private TimerTask createTimerTask() {
        return new AutoScrollTask(this);
    }

    /**
     * Each marker string is only checked for containing both "events" and "offer". When both
     * appear in failedParts, the screen shows the failure state; when both appear in
     * loadedParts, it shows done instead.
     */
    final void checkEventsResponse() {
        if (failedParts.contains("events") && failedParts.contains("offer"))
            setLoadState(STATE_ERROR);
    }

    /**
     * Unlike the failure check above, the success path also sets idle back to true, so the loading
     * image accepts another tap.
     */
    final void checkOffersResponse() {
        if (loadedParts.contains("events") && loadedParts.contains("offer")) {
            setLoadState(STATE_DONE);
            idle = true;
        }
    }

    /**
     * Formats the current time with a numeric zone offset, passes it through
     * ImageUtils.formatYesterdayDate, and stores the result under CheckInToday in the Notification
     * preferences; apply writes asynchronously.
     */
    private void saveCheckInDate() {
        SharedPreferences prefs = context.getSharedPreferences("Notification", Context.MODE_PRIVATE);
        String midNightDate = ImageUtils.formatYesterdayDate(
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
                        .format(new Date()));
        prefs.edit().putString("CheckInToday", midNightDate).apply();
    }

    // 按请求类型重新发起请求
    void dispatchRetry(int retryType) {
        // With a network, code 1047 refetches statistics, 1060 events and 1068 items, and other
        // codes do nothing; each fetch still respects its own retry limit. Without a network, a
        // toast is shown, the overlay switches to error and idle is restored.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            switch (retryType) {
                case 1047:
                    fetchStatistics();
                    break;
                case 1060:
                    fetchEvents();
                    break;
                case 1068:
                    fetchItems();
                    break;
                default:
                    break;
            }
        } else {
            ImageUtils.showReusableToast(context, "你还没有联网！");
            setLoadState(STATE_ERROR);
            idle = true;
        }

    }

    /**
     * Behaves the same as dispatchRetry, with the same code mapping and the same offline handling.
     */
    void dispatchRetryCopy(int retryType) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            switch (retryType) {
                case 1047:
                    fetchStatistics();
                    break;
                case 1060:
                    fetchEvents();
                    break;
                case 1068:
                    fetchItems();
                    break;
                default:
                    break;
            }
        } else {
            ImageUtils.showReusableToast(context, "你还没有联网！");
            setLoadState(STATE_ERROR);
            idle = true;
        }

    }

    /**
     * ERROR leaves the overlay visible with the load_fail text, so the clickable loading image
     * stays on screen as the retry target. DONE hides the overlay altogether.
     */
    private void setLoadState(int loadState) {
        switch (loadState) {
            case STATE_DONE:
                loadingAnimation.stop();
                loadingLayout.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                loadingLayout.setVisibility(View.VISIBLE);
                loadingTips.setText(R.string.load_fail);
                loadingAnimation.stop();
                break;
            case STATE_LOADING:
                loadingLayout.setVisibility(View.VISIBLE);
                loadingTips.setText(R.string.loading);
                loadingAnimation.start();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context stays null until onCreateView runs, and the toasts and background tasks below
        // rely on it.
        context = getActivity();
        // Because the instance is retained across configuration changes, the fields such as the
        // retry counters carry over, but this method runs again and reinflates the views and
        // reloads the data.
        setRetainInstance(true);
        // "wuxi" is also the code behind the first, whole-city entry that loadRegions builds.
        regionCode = "wuxi";
        View view = inflater.inflate(R.layout.new_homepage, container, false);
        initViews(view, inflater);
        bindClickListeners();
        // initViews has to run first because it assigns every view and listener that
        // bindClickListeners and the fetches use. Together with the statistics fetch started in
        // initViews, three requests are now in flight.
        loadData();
        return view;
    }

    private void loadData() {
        fetchEvents();
        fetchItems();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.setOnlineConfigureListener(new OnlineConfigListener(this));
        MobclickAgent.updateOnlineConfig(getActivity());
        alarmTips = MobclickAgent.getConfigParams(getActivity(), "alarm_tips");//获取配置的通知提示

        // Message 2 is sent with no object on every resume, and MainMessageCallback handles it.
        handler.obtainMessage(2).sendToTarget();
        // Only a resume that follows fetchUserInfo's trip to the login screen comes here.
        if (loggingIn) {
            loggingIn = false;
            SharedPreferences tokenPrefs = getActivity().getSharedPreferences("UserToken", Context.MODE_PRIVATE);
            String token = tokenPrefs.getString("token", null);
            if (token != null) {
                ImageUtils.showReusableToast(getActivity(), "登录成功！");
            }
        }

    }


    /**
     * Views are looked up both in the page layout v and in the separately inflated list header,
     * which is then attached to homeListView.
     */
    private void initViews(View v, LayoutInflater inflater) {
        shopEvents = new ArrayList<>();
        staffEvents = new ArrayList<>();
        itemEvents = new ArrayList<>();

        cityLayout = ((LinearLayout) v.findViewById(R.id.new_homepage_City_ll));
        searchEdit = ((EditText) v.findViewById(R.id.new_homepage_et_search));
        searchEdit.setCursorVisible(false);
        mapLayout = ((LinearLayout) v.findViewById(R.id.new_homepage_ll_map));

        View headerView = inflater.inflate(R.layout.new_homepager_listview_header, null);
        bannerPager = ((MyViewPage) headerView.findViewById(R.id.new_homepage_viewPager));
        dotLayout = ((LinearLayout) headerView.findViewById(R.id.new_homepage_ll_dot));
        cutCategory = ((RelativeLayout) headerView.findViewById(R.id.new_homepage_cateory_jian));
        permCategory = ((RelativeLayout) headerView.findViewById(R.id.new_homepage_cateory_tang));
        dyeCategory = ((RelativeLayout) headerView.findViewById(R.id.new_homepage_cateory_ran));
        careCategory = ((RelativeLayout) headerView.findViewById(R.id.new_homepage_cateory_hu));
        cityText = (TextView) v.findViewById(R.id.new_homepage_tv_city);
        alarmText = (TextView) headerView.findViewById(R.id.new_homepage_alarm_tv_tips);
        event1Layout = (RelativeLayout) headerView.findViewById(R.id.new_homepage_rl_event1);
        event2Layout = (RelativeLayout) headerView.findViewById(R.id.new_homepage_rl_event2);
        event1Image = (ImageView) headerView.findViewById(R.id.new_homepage_event1_tv_img);
        event2Image = (ImageView) headerView.findViewById(R.id.new_homepage_event2_tv_img);
        event1Name = (TextView) headerView.findViewById(R.id.new_homepage_event1_tv_name);
        event2Name = (TextView) headerView.findViewById(R.id.new_homepage_event2_tv_name);
        event1Title = (TextView) headerView.findViewById(R.id.new_homepage_event1_tv_title);
        event2Title = (TextView) headerView.findViewById(R.id.new_homepage_event2_tv_title);
        sortButton = (Button) headerView.findViewById(R.id.new_homepage_btn_offer_sort);

        homeListView = ((ListView) v.findViewById(R.id.new_homepage_ListView));
        // Three times the default scroll friction makes flings on the list stop sooner.
        homeListView.setFriction(ViewConfiguration.getScrollFriction() * 3);
        // Before API 19, ListView requires header views to be added before setAdapter, so this
        // call must stay ahead of homeListView.setAdapter.
        homeListView.addHeaderView(headerView);

        loadingLayout = (RelativeLayout) v.findViewById(R.id.new_homepage_rl_loading);
        loadingImage = (ImageView) v.findViewById(R.id.new_homepage_loading_img);
        loadingTips = ((TextView) v.findViewById(R.id.new_homepage_loading_tips));
        // The loading state is set directly rather than through setLoadState, because
        // loadingAnimation is only assigned on the line that follows the background.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setBackgroundResource(R.drawable.offer_loading_animation_list);
        // The cast works because the background was just set to an animation-list drawable.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
        loadingTips.setText(R.string.loading);

        coverLayout = (RelativeLayout) v.findViewById(R.id.new_homepage_cover_rl);

        shopItems = new ArrayList<>();
        listAdapter = new EventItemAdapter(getActivity(), shopItems);
        homeListView.setAdapter(listAdapter);

        // Both listeners must exist before initRegionPopup, which attaches them to the popup's
        // grid and its change-city row; reversing the order would attach null.
        clickListener = new HomeClickListener();
        regionItemClickListener = new RegionItemClickListener();
        initRegionPopup();
        // Statistics are fetched here once per view creation, not in loadData, so the
        // loading-image reload does not fetch them again.
        fetchStatistics();
    }

    private void bindClickListeners() {
        cityLayout.setOnClickListener(clickListener);
        mapLayout.setOnClickListener(clickListener);
        cutCategory.setOnClickListener(clickListener);
        careCategory.setOnClickListener(clickListener);
        dyeCategory.setOnClickListener(clickListener);
        permCategory.setOnClickListener(clickListener);
        event1Layout.setOnClickListener(clickListener);
        event2Layout.setOnClickListener(clickListener);
        sortButton.setOnClickListener(clickListener);
        loadingImage.setOnClickListener(clickListener);
        coverLayout.setOnClickListener(clickListener);

        searchEdit.setOnEditorActionListener(new SearchEditorListener(this));
    }

    /**
     * Clears the two static fields on ItemListActivity, so that the next category screen starts
     * with both of them null.
     */
    private void clearItemListState() {
        ItemListActivity.shopName = null;
        ItemListActivity.itemName = null;
    }

    /**
     * Unlike the other two fetches, going past the limit here does nothing: there is no toast and
     * no error state.
     */
    private void fetchStatistics() {
        if (statsRetryCount <= 3) {
            executor.execute(new FetchStatisticsTask(handler, context));
            statsRetryCount++;
        }
     }

    /**
     * The request asks for exactly the fields that parseEvents reads. Once the limit is passed,
     * the timeout toast is shown and the overlay switches to error.
     */
    private void fetchEvents() {
        if (eventRetryCount <= 3) {
            executor.execute(new FetchEventsTask(handler, new String[]{
                    "category",
                    "name",
                    "description",
                    "event_id",
                    "thumbnail_url",
                    "image_urls"
            }));
            eventRetryCount++;
        } else {
            ImageUtils.showReusableToast(context, getString(R.string.request_time_out));
            setLoadState(STATE_ERROR);
            idle = true;
        }

    }

    /**
     * Reads GlobalState's longitude and latitude at the moment of the call, and passes the current
     * regionCode followed by three null arguments.
     */
    private void fetchItems() {
        if(itemRetryCount <= 3){
            executor.execute(new FetchItemsTask(handler, GlobalState.longitude,
                    GlobalState.latitude, regionCode, null, null, null));
            itemRetryCount ++;
        }else {
            ImageUtils.showReusableToast(context, getString(R.string.request_time_out));
            setLoadState(STATE_ERROR);
            idle = true;
        }

    }

    /**
     * Without a stored token it opens LoginActivity and sets loggingIn; with a token it fetches
     * the user on the executor.
     */
    private void fetchUserInfo() {
        SharedPreferences tokenPrefs = getActivity().getSharedPreferences("UserToken", Context.MODE_PRIVATE);
        String token = tokenPrefs.getString("token", null);
        if (token == null) {
            loggingIn = true;
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            startActivity(loginIntent);
        } else executor.execute(new FetchUserTask(handler, token));
    }

    /**
     * Reads the same UserToken preference as fetchUserInfo, but only shows a toast when there is
     * no token instead of opening the login screen.
     */
    final void performCheckIn() {
        SharedPreferences tokenPrefs = getActivity().getSharedPreferences("UserToken", Context.MODE_PRIVATE);
        String token = tokenPrefs.getString("token",null);
        if (token == null) {
            ImageUtils.showReusableToast(getActivity(), "您还没有登录，请登录后再回来签到！");
        } else {
            executor.execute(new CheckInTask(handler, null, token));
        }
    }

    /**
     * When a list is empty, the matching slot keeps its earlier image, texts and id. Both featured
     * slots load the thumbnail URL that parseEvents stored for shop and staff events.
     */
    final void bindHomeData() {
        if (shopEvents.size() >= 1) {
            EventItem shopItem = shopEvents.get(0);
            Picasso.with(getActivity())
                    .load(shopItem.getImageUrl())
                    .placeholder(R.drawable.shop)
                    .into(event1Image);
            event1Name.setText(shopItem.getName());
            event1Title.setText(shopItem.getDescription());
            event1Id = shopItem.getId();
        }

        if (staffEvents.size() >= 1) {
            EventItem staffItem = staffEvents.get(0);
            Picasso.with(getActivity())
                    .load(staffItem.getImageUrl())
                    .placeholder(R.drawable.shop)
                    .into(event2Image);
            event2Name.setText(staffItem.getName());
            event2Title.setText(staffItem.getDescription());
            event2Id = staffItem.getId();
        }

        // 首页滚动的banner
        if (itemEvents.size() >= 1) {
            // The loop assigns bannerEventId on every pass, but after the loop it is reset to the
            // first event's id so that it matches page 0.
            bannerViews.clear();
            for (int i = 0; i < itemEvents.size(); i++) {
                ImageView pageView = createBannerView(itemEvents.get(i).getImageUrl());
                bannerEventId = itemEvents.get(i).getId();
                pageView.setOnClickListener(new EventClickListener(this));
                bannerViews.add(pageView);
            }
            bannerEventId = itemEvents.get(0).getId();
            // The dots are rebuilt one per item event, and initDots must run only after they are
            // added because it reads them back from dotLayout's children.
            dotLayout.removeAllViews();
            for (int i = 0; i < itemEvents.size(); i++) {
                ImageView dot = createDot();
                dotLayout.addView(dot);
            }
            initDots();
        } else {
            // The views from any previous bind are dropped here too, so only one fallback page
            // is shown.
            bannerViews.clear();
            bannerViews.add(createBannerView("R.drawable.offer_salon"));
        }
        bannerAdapter = new ImagePagerAdapter(bannerViews);
        bannerPager.setAdapter(bannerAdapter);
        bannerAdapter.notifyDataSetChanged();
        // The page-change listener is attached only when there is more than one page; with a
        // single page, the dot and bannerEventId never change.
        if (bannerViews.size() > 1) {
            bannerPager.setOnPageChangeListener(this);
        }
        // A previous auto-scroll task and its Timer are cancelled before a new one starts.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null)
            timer.cancel();

        // The new Timer(true) runs on a daemon thread, so it never keeps the process alive. The
        // first scroll comes 3000 ms after scheduling, then one every 3000 ms.
        timerTask = createTimerTask();
        timer = new Timer(true);
        timer.schedule(timerTask, 3000, 3000);
    }

    /**
     * bindHomeData, onPause and onPageScrollStateChanged share this field; a null value means no
     * auto-scroll task is scheduled.
     */
    TimerTask timerTask;
    @Override
    public void onPause() {
        super.onPause();
        // Both are cancelled but timerTask is not set to null, so the idle branch of
        // onPageScrollStateChanged does not reschedule until a drag or bindHomeData replaces it.
        if (timerTask != null)
            timerTask.cancel();
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化dot图标的状态
     */
    private void initDots() {
        // With no item events it returns early, leaving dots unchanged. Otherwise every dot is
        // enabled (unselected) and dot 0 is then disabled to mark it selected.
        int count = itemEvents.size();
        if (count == 0) return;
        dots = new ImageView[count];
        for (int i = 0; i < count; i++) {
            dots[i] = (ImageView) dotLayout.getChildAt(i);
            // 都设为未选中
            dots[i].setEnabled(true);
        }

        currentDot = 0;
        // 设置为选中状态
        dots[currentDot].setEnabled(false);
    }

    /**
     * 创建圆点
     */
    public ImageView createDot() {
        // The padding is in pixels: 10 on the left and right, 5 on the top and bottom.
        ImageView dot = new ImageView(getActivity());
        dot.setImageDrawable(getResources().getDrawable(R.drawable.dot));
        dot.setPadding(10, 5, 10, 5);
        return dot;
    }

    /**
     * 选择dot
     */
    private void selectDot(int current) {
        // Positions outside the event list are ignored; with 3 events, 3 or -1 returns at once.
        // Otherwise the new dot is disabled and the previous one enabled again.
        if (current < 0 || current > itemEvents.size() - 1) return;
        if (currentDot != current) {
            dots[current].setEnabled(false);
            dots[currentDot].setEnabled(true);
            currentDot = current;
        }
    }

    /**
     * The view is given aspect width 3 and aspect height 1 and is center-cropped. A null or empty
     * URL leaves the literal "R.drawable.offer_salon" string as the load target.
     */
    private AspectImageView createBannerView(String URL) {
        AspectImageView bannerItem = new AspectImageView(getActivity());
        bannerItem.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bannerItem.setAspectHeight(1);
        bannerItem.setAspectWidth(3);
        String url = "R.drawable.offer_salon";
        if (URL != null && !URL.isEmpty()) {
            try {
                URL = URLEncoder.encode(URL, "utf-8").replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Encoded reserved characters and existing percent escapes are restored so the
            // scheme, path and query stay usable.
            url = URL.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?")
                    .replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%2B", "+")
                    .replaceAll("%23", "#").replaceAll("%2C", ",").replaceAll("%3B", ";")
                    .replaceAll("%40", "@").replaceAll("%25", "%");
        }
        // If encoding threw, URL is still the raw input at this point, but the replacements above
        // are applied to it anyway.
        Picasso.with(getActivity())
                .load(url)
                .placeholder(R.drawable.offer_salon)
                .into(bannerItem);

        return bannerItem;
    }

    /**
     * Returns true only when "events" is present, is non-empty and every entry parses. A missing
     * required key throws midway, leaving the lists partly filled and the result false. Shop and
     * staff events keep thumbnail_url, item events keep the first image_urls entry ("" when that
     * field is null or empty), and any other category is dropped.
     */
    boolean parseEvents(String json) {
        itemEvents.clear();
        shopEvents.clear();
        staffEvents.clear();
        boolean resultInfo = false;

        try {
            org.json.JSONObject resultJson = new org.json.JSONObject(json);
            if (resultJson.has("events")) {
                org.json.JSONArray eventList = resultJson.getJSONArray("events");
                int length = eventList.length();
                if (length != 0) {
                    for (int i = 0; i < length; i++) {
                        org.json.JSONObject eventJson = eventList.getJSONObject(i);
                        String name = eventJson.getString("name");
                        String description = eventJson.getString("description");
                        String category = eventJson.getString("category");
                        String thumbnailUrl = eventJson.getString("thumbnail_url");
                        int eventId = eventJson.getInt("event_id");

                        String imageUrl = "";
                        if (!eventJson.isNull("image_urls")) {
                            org.json.JSONArray imageArray = eventJson.getJSONArray("image_urls");
                            if (imageArray.length() >= 1) {
                                imageUrl = imageArray.getString(0);
                            }
                        }
                        switch (category) {
                            case "shop":
                                shopEvents.add(new EventItem(eventId, category, name, description, thumbnailUrl));
                                break;
                            case "staff":
                                staffEvents.add(new EventItem(eventId, category, name, description, thumbnailUrl));
                                break;
                            case "item":
                                itemEvents.add(new EventItem(eventId, category, name, description, imageUrl));
                                break;
                        }
                    }
                    resultInfo = true;
                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * This shares shopItems with parseItems, so it must run on the thread that owns homeListView,
     * after the list has been refilled.
     */
    final void notifyShopChanged() {
        listAdapter.notifyDataSetChanged();
    }


    /**
     * The fields are assigned in order, so a JSONException after "today" leaves todayCheckedIn
     * updated while exchangeDays and couponValue keep their earlier values, and the method returns
     * false.
     */
    private boolean parseStatistics(String json) {
        boolean parseSuccess = false;
        try {
            org.json.JSONObject resultJson = new org.json.JSONObject(json);
            if (resultJson.has("statistics")) {
                org.json.JSONObject statistics = resultJson.getJSONObject("statistics");
                todayCheckedIn = statistics.getBoolean("today");
                org.json.JSONObject exchangable = statistics.getJSONObject("exchangable");
                exchangeDays = exchangable.getInt("days");
                couponValue = exchangable.getDouble("coupon_value_per_day");
                parseSuccess = true;
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return parseSuccess;
    }

    /**
     * Unlike parseEvents, this returns true whenever "items" is present, even if the array is
     * empty. A JSONException on any entry keeps the entries before it and returns false.
     */
    boolean parseItems(String json) {
        shopItems.clear();
        boolean resultInfo = false;
        try {
            org.json.JSONObject resultJson = new org.json.JSONObject(json);
            if (resultJson.has("items")) {
                org.json.JSONArray itemList = resultJson.getJSONArray("items");
                if (itemList.length() >= 1) {
                    for (int i = 0; i < itemList.length(); i++) {
                        org.json.JSONObject itemJson = itemList.getJSONObject(i);
                        /**这里处理数据，得到需要的数据*/
                        String itemName = itemJson.getString("name");
                        int itemId = itemJson.getInt("item_id");
                        double availableIn = itemJson.getDouble("available_in");

                        org.json.JSONObject shopJson = itemJson.getJSONObject("shop");
                        String shopName = shopJson.getString("name");
                        // A null branch becomes "". A shop with no region key is treated as
                        // "wuxi", the same as the whole-city code.
                        String shopBranch = shopJson.isNull("branch") ? "" : shopJson.getString("branch");
                        String shopRegionCode = shopJson.has("region")
                                ? shopJson.getString("region") : "wuxi";
                        int shopId = shopJson.getInt("shop_id");
                        double latitude = shopJson.getDouble("latitude");
                        double longitude = shopJson.getDouble("longitude");

                        // Note the constructor order below: priceService (price_shop_member) comes
                        // before priceOffer (price_period_special).
                        double priceOffer = itemJson.getDouble("price_period_special");
                        double priceService = itemJson.getDouble("price_shop_member");

                        String itemCategory = itemJson.getString("category");

                        String staffAvatarUrl;
                        String staffName;
                        String staffDescription;
                        int staffId = 0;
                        /**如果是通用编发（没有员工），只需处理获取用来展示需要的数据*/
                        if (itemJson.isNull("staff")) {
                            staffAvatarUrl = "R.drawable.logo_human";
                            staffName = "通用";
                            staffDescription = "空闲发型师任你选";
                        } else {
                            org.json.JSONObject staffJson = itemJson.getJSONObject("staff");
                            staffAvatarUrl = staffJson.isNull("avatar_url")
                                    ? "" : staffJson.getString("avatar_url");
                            staffName = staffJson.getString("name");
                            staffDescription = staffJson.getString("description");
                            staffId = staffJson.getInt("staff_id");
                        }
                        Settings itemSetting = new Settings(staffId, staffName, staffAvatarUrl,
                                staffDescription, shopRegionCode, shopId, shopName, shopBranch,
                                itemId, itemName, priceService, priceOffer, latitude, longitude,
                                availableIn, itemCategory);

                        shopItems.add(itemSetting);
                    }
                }
                resultInfo = true;
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
                if (timerTask != null) {
                    timerTask.cancel();
                    timer.cancel();
                    timerTask = null;
                }
                break;
            case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                if (timerTask == null){
                    timerTask = createTimerTask();
                    timer = new Timer(true);
                    timer.schedule(timerTask, 3000, 3000);
                }
                break;
        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The modulo maps any pager position onto the event list; with 3 events, position 7
        // selects dot 1 and takes the id of event 1.
        selectDot(position % itemEvents.size());
        bannerEventId = itemEvents.get(position % itemEvents.size()).getId();

    }

    /**
     * fragment显示状态变化时的处理
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown, events and items are fetched again for GlobalState's
        // city code. When that code differs from the one previously in regionCode, the popup index
        // is found (the last match wins, and 0 when nothing matches) and posted as message 1, the
        // same message a region pick sends. Inside the loop, regionCode is a local variable that
        // shadows the field.
        if(!hidden){
            String shownCode = regionCode;
            regionCode = GlobalState.getCityCode();
            loadData();
            if (!shownCode.equals(GlobalState.getCityCode())){
                String defaultCityCode = GlobalState.getCityCode();
                int defaultRegionSelected = 0;
                for (int i = 0; i < regionCodes.size(); i++) {
                    String regionCode = regionCodes.get(i);
                    if (regionCode.equals(defaultCityCode)){
                        defaultRegionSelected = i;
                    }
                }
                regionAdapter.setSelectedIndex(defaultRegionSelected);
                handler.obtainMessage(1, defaultRegionSelected).sendToTarget();
            }
        }

    }

    /**
     * The dialog is built and wired into activationDialog, but show is not called here.
     */
    private void showActivationDialog(String dialogMsg, String okButtomMsg, String shareButtomMsg) {
        activationDialog = new Dialog(getActivity(), R.style.GetActivationCodeDialog);
        activationDialog.setContentView(R.layout.dialog_get_activation_code);
        /**确认取消*/
        Button okButton = ((Button) activationDialog.findViewById(R.id.dialog_button_ok));
        okButton.setText(okButtomMsg);
        Button shareButton = ((Button) activationDialog.findViewById(R.id.dialog_button_share));
        shareButton.setText(shareButtomMsg);

        okButton.setOnClickListener(new DismissClickListener(this));
        ((TextView) activationDialog.findViewById(R.id.tv_dialog)).setText(dialogMsg);
        shareButton.setOnClickListener(new ConfirmClickListener(this));
    }
    private Button sortButton;
    /**
     * Needs an attached activity. loadRegions fills regionNames before the adapter is built from
     * it. The popup matches the parent's width, and outside touches are passed to it.
     */
    public void initRegionPopup() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.popview_region, null, false);
        regionPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        regionPopup.setOutsideTouchable(true);

        regionGrid = (GridView) view.findViewById(R.id.popup_region_gridview);

        loadRegions();
        regionAdapter = new RegionAdapter(getActivity(), regionNames);

        regionGrid.setAdapter(regionAdapter);
        regionGrid.setOnItemClickListener(regionItemClickListener);
        LinearLayout llToChangeRegion = (LinearLayout) view.findViewById(R.id.llToChangeTheCity);
        llToChangeRegion.setOnClickListener(clickListener);
        //监听菜单的触摸
        regionPopup.getContentView().setOnTouchListener(new TouchDismissListener(this));

        //监听按键事件
        regionGrid.setOnKeyListener(new KeyDismissListener(this));

    }

    /**
     * Dispatches on the clicked view's id. The city row toggles the popup together with the cover
     * layout, and a tap on the cover dismisses both.
     */
    private class HomeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.new_homepage_City_ll:
                    if (regionPopup != null) {
                        if (regionPopup.isShowing()) {
                            regionPopup.dismiss();
                            coverLayout.setVisibility(View.GONE);
                        } else {
                            regionPopup.showAsDropDown(v, 0, 0);
                            regionPopup.setFocusable(true);
                            coverLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.new_homepage_ll_map:
                    Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
                    intent.putExtra("single", false);
                    startActivity(intent);
                    break;
                case R.id.new_homepage_loading_img:
                    // The idle check stops repeated taps from starting overlapping reloads.
                    // Resetting the counters gives events and items four more attempts each.
                    if (idle) {
                        idle = false;
                        setLoadState(STATE_LOADING);
                        itemRetryCount = 0;
                        tokenRetryCount = 0;
                        eventRetryCount = 0;
                        statsRetryCount = 0;
                        loadData();
                    }
                    break;

                case R.id.new_homepage_cover_rl:
                    if (regionPopup != null && regionPopup.isShowing()) {
                        regionPopup.dismiss();
                        coverLayout.setVisibility(View.GONE);
                    }
                    break;
                // Each of the four category tiles clears ItemListActivity's static fields, then
                // opens it with a fixed Chinese category string as the Category extra.
                case R.id.new_homepage_cateory_jian:
                    clearItemListState();
                    Intent intent1 = new Intent(context, ItemListActivity.class);
                    intent1.putExtra("Category", "剪发");
                    startActivity(intent1);
                    break;
                case R.id.new_homepage_cateory_tang:
                    clearItemListState();
                    Intent intent2 = new Intent(context, ItemListActivity.class);
                    intent2.putExtra("Category", "烫发");
                    startActivity(intent2);
                    break;
                case R.id.new_homepage_cateory_ran:
                    clearItemListState();
                    Intent intent3 = new Intent(context, ItemListActivity.class);
                    intent3.putExtra("Category", "染发");
                    startActivity(intent3);
                    break;
                case R.id.new_homepage_cateory_hu:
                    clearItemListState();
                    Intent intent4 = new Intent(context, ItemListActivity.class);
                    intent4.putExtra("Category", "护理");
                    startActivity(intent4);
                    break;
                case R.id.new_homepage_rl_event1:
                    Intent eventIntent = new Intent(getActivity(), EventActivity.class);
                    eventIntent.putExtra("Event_id", event1Id);
                    startActivity(eventIntent);
                    break;
                case R.id.new_homepage_rl_event2:
                    Intent eventIntent2 = new Intent(getActivity(), EventActivity.class);
                    eventIntent2.putExtra("Event_id", event2Id);

                    startActivity(eventIntent2);
                    break;
                case R.id.new_homepage_btn_offer_sort:
                    Intent sortIntent = new Intent(getActivity(), ItemListActivity.class);
                    startActivity(sortIntent);
                    break;
                // This case has no break and falls into default, which only breaks.
                case R.id.llToChangeTheCity:
                    ImageUtils.showReusableToast(context, "目前支持地区仅限无锡，敬请期待");
                default:

                    break;
            }

        }

    }

    //select city popup
    class RegionItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            GlobalState.setCityCode(regionCodes.get(position));
            regionAdapter.setSelectedIndex(position);
            regionCode = regionCodes.get(position);
            // Each pick counts against itemRetryCount, which only the loading-image tap resets.
            fetchItems();
            handler.obtainMessage(1, position).sendToTarget();
            //退出popup
            if (regionPopup != null && regionPopup.isShowing()) {
                regionPopup.dismiss();
                coverLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each preference string holds entries separated by "%#%", each written as "code-->value".
     * Example: names "a-->A%#%b-->B" and counts "a-->3%#%b-->5" give regionNames ["全城-->8",
     * "A-->3", "B-->5"] and regionCodes ["wuxi", "a", "b"]. An entry without "-->" throws
     * ArrayIndexOutOfBoundsException, and a count that is not an integer throws
     * NumberFormatException.
     */
    final void loadRegions() {
        SharedPreferences regionInfo = getActivity().getSharedPreferences("region", Context.MODE_PRIVATE);
        //文件中保留的两项数据
        String regionNameConstant = regionInfo.getString("name_display", GlobalState.districtNames);
        String countNameConstant = regionInfo.getString("name_count", GlobalState.districtCounts);
        int allCount = 0;
        HashMap<String, String> countMap = new HashMap<>();
        HashMap<String, String> nameMap = new HashMap<>();
        ArrayList<String> nameCode = new ArrayList<>();
        ArrayList<String> countCode = new ArrayList<>();
        //region display name constant,显示文字
        String[] regionNameArray = regionNameConstant.split("%#%");
        for (int i = 0; i < regionNameArray.length; i++) {
            String string = regionNameArray[i];
            nameCode.add(string.split("-->")[0]);
        }
        for (int i = 0; i < regionNameArray.length; i++) {
            nameMap.put(regionNameArray[i].split("-->")[0], regionNameArray[i].split("-->")[1]);
        }
        //region item count string
        String[] countArray = countNameConstant.split("%#%");
        for (int i = 0; i < countArray.length; i++) {
            String string = countArray[i];
            countCode.add(string.split("-->")[0]);
            countMap.put(string.split("-->")[0], string.split("-->")[1]);
            allCount += Integer.valueOf(string.split("-->")[1]);
        }

        regionNames.clear();
        regionCodes.clear();
        regionNames.add("全城-->" + allCount);
        regionCodes.add("wuxi");

        for (int i = 0; i < nameCode.size(); i++) {
            // A name code that has no count entry is shown with the text "null", because the map
            // lookup returns null.
            String region = nameMap.get(nameCode.get(i)) + "-->" + countMap.get(nameCode.get(i));
            regionNames.add(region);
            regionCodes.add(nameCode.get(i));
        }
        if (hasNewRegions(nameCode, countCode)) {
            executor.execute(new FetchRegionsTask(handler, context));
        }

    }

    /**
     * Returns true when at least one code in the counts string has no display name. In the example
     * above, every count code has a name, so no region fetch starts.
     */
    private boolean hasNewRegions(ArrayList<String> nameCode, ArrayList<String> countCode) {
        boolean hasNewRegion = false;
        int count = 0;
        for (int i = 0; i < countCode.size(); i++) {
            if (!nameCode.contains(countCode.get(i))) {
                count++;
            }
        }
        if (count > 0) hasNewRegion = true;
        return hasNewRegion;
    }

    /**
     * Holds the fields of one event, set once in the constructor. imageUrl holds the thumbnail for
     * shop and staff events and the first image URL for item events.
     */
    private class EventItem {
        private String category = "";
        private String name = "";
        private String description = "";
        private String imageUrl = "";
        private int eventId = -1;

        public EventItem(int eventId, String category, String name, String description, String image) {
            this.eventId = eventId;
            this.category = category;
            this.name = name;
            this.description = description;
            this.imageUrl = image;
        }

        public String getCategory() {
            return category;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getId() {
            return eventId;
        }
    }
    /**
     * All of the views below are looked up once in initViews; searchEdit, bannerPager, cityText
     * and alarmText are left package-visible, unlike the others.
     */
    EditText searchEdit;
    private LinearLayout dotLayout;
    private LinearLayout cityLayout;
    private RelativeLayout cutCategory;
    private RelativeLayout careCategory;
    private RelativeLayout dyeCategory;
    private RelativeLayout permCategory;
    private LinearLayout mapLayout;
    private RelativeLayout event1Layout;
    private RelativeLayout event2Layout;
    MyViewPage bannerPager;
    private ImageView event1Image;
    private ImageView event2Image;
    private TextView event1Name;
    TextView cityText;
    TextView alarmText;
    private TextView event2Name;
    private TextView event1Title;
    private TextView event2Title;
}
