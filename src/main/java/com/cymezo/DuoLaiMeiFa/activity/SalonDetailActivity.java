/*
 * Shows one salon's detail screen: an auto-sliding photo pager, address and contact, a staff
 * strip, the first review, and one list that switches between two item sets. onCreate reads the
 * salon id from the launching intent, looks up the views, starts the loading animation and queues
 * five network tasks that all report to one Handler. The setup and bind methods then read their
 * data from GlobalState, so each may run only after its data has been stored there. Photo sliding
 * is driven by a daemon Timer that is stopped when the user drags and rebuilt when the pager goes
 * idle. A result code of 2 from any child screen closes this screen with the same code.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.PhotoGridAdapter;
import com.cymezo.DuoLaiMeiFa.adapter.ImagePagerAdapter;
import com.cymezo.DuoLaiMeiFa.adapter.OfferListAdapter;
import com.cymezo.DuoLaiMeiFa.adapter.ProjectListAdapter;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.EvaluationItem;
import com.cymezo.DuoLaiMeiFa.model.Payment;
import com.cymezo.DuoLaiMeiFa.model.ServiceItem;
import com.cymezo.DuoLaiMeiFa.model.Staff;
import com.cymezo.DuoLaiMeiFa.model.OtherItem;
import com.cymezo.DuoLaiMeiFa.network.ShopDataTask;
import com.cymezo.DuoLaiMeiFa.network.ShopEvaluationListTask;
import com.cymezo.DuoLaiMeiFa.network.ShopCommentListTask;
import com.cymezo.DuoLaiMeiFa.network.ShopInfoTask;
import com.cymezo.DuoLaiMeiFa.network.ShopStaffListTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.ShareHelper;
import com.cymezo.DuoLaiMeiFa.view.AspectImageView;
import com.cymezo.DuoLaiMeiFa.view.ListViewForScrollView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/**
 * Salon detail screen. It starts five background loads on the shared executor and fills each
 * section as results reach the handler. Those loads can finish in any order, so every bind method
 * reads its own data from GlobalState.
 */
public class SalonDetailActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    
    private String salonName;
    private double salonLatitude;
    private double salonLongitude;
    private ImageButton backButton;
    private ImageButton shareButton;
    private TextView nameText;
    private TextView branchText;
    private String phoneNumber;
    ViewPager picturePager;
    private TextView addressText;
    private TextView regionText;
    private TextView distanceText;
    private ImageView phoneButton;
    private TextView barberCountText;
    private TextView offerCountText;
    private TextView projectCountText;
    private TextView ratingCountText;
    private RatingBar overallRating;
    private TextView evaluatorName;
    private TextView evaluationDate;
    private RatingBar userRating;
    private TextView evaluationContent;
    private GridView rateGrid;
    private ListViewForScrollView productListView;
    private ImageView timeLimitSelector;
    private ImageView projectSelector;
    private RelativeLayout timeLimitLayout;
    private RelativeLayout projectLayout;
    private RelativeLayout locationLayout;
    private LinearLayout barberLayout;
    private RelativeLayout rateLayout;
    private ArrayList<ImageView> pictureViews = new ArrayList<>();
    private HorizontalScrollView staffScroll;
    private LinearLayout staffContainer;
    private RelativeLayout noEvaluationLayout;
    private LinearLayout evaluationLayout;
    private boolean firstPictureFlag = true;
    private ArrayList<ImageView> staffImageViews = new ArrayList<>();
    private ArrayList<ServiceItem> projectItems;
    private ArrayList<OtherItem> timeLimitItems;
    private RelativeLayout emptyLayout;

    /**
     * Tells onItemClick which list a tapped position belongs to. showProjects sets it to true and
     * showTimeLimits sets it to false; it starts as false.
     */
    private boolean showingProjects;

    private ImagePagerAdapter pictureAdapter;
    private OfferListAdapter projectAdapter;
    private ProjectListAdapter timeLimitAdapter;
    EvaluationItem evaluation;
    /**
     * Starts as false, so only the first showProjects call moves focus to the picture pager.
     */
    private boolean firstPicture;
    String salonId;

    /**
     * Replaced by a new daemon Timer each time sliding restarts, because a cancelled Timer rejects
     * any new schedule call.
     */
    private Timer slideTimer;
    /**
     * Used for every child screen. onActivityResult switches on the result code and ignores this
     * value.
     */
    private static final int requestCode = 1;

    RelativeLayout loadingLayout;
    TextView loadingText;
    private ImageView loadingImage;
    AnimationDrawable loadingAnimation;
    
    /**
     * While true, a tap on the loading image retries the shop data load. Nothing in this class
     * sets it to true.
     */
    boolean loadFailed = false;
    boolean timeLimitItemsLoaded;
    Context activityContext;
    
    /**
     * Both stay empty until bindSalonInfo runs, so sharing earlier sends only the fixed prefix and
     * an empty link.
     */
    private String shareTitle = "";
    private String shareUrl = "";
    
    ShareHelper shareHelper;
    TimerTask slideTask;
    ExecutorService executor = MyApplication.getExecutor();
    /**
     * Created while the activity is being constructed on the main thread, so messages from the
     * background tasks are handled on that thread's Looper.
     */
    Handler handler = new Handler(new SalonDetailHandlerCallback(this));
    boolean loadFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salon_detail);
        this.activityContext = this;
        Intent intent = this.getIntent();
        // Must be a numeric string, because the location tap later parses it with Integer.valueOf.
        salonId = intent.getStringExtra("salonID");
        shareHelper = new ShareHelper(this);
        initViews();
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setBackgroundResource(R.drawable.loading_animation_list);
        // The cast holds because the line above set an animation-list drawable as the background.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
        // Replaces the pager's scroller so that every page change, by swipe or by the slide timer,
        // takes 1500 ms.
        FixedDurationScroller scroller = new FixedDurationScroller(this);
        scroller.setDuration(1500);
        scroller.attachToPager(picturePager);
        bindListeners();
        // Passes the user's stored position, longitude first, so the response can carry a
        // distance. All five tasks share the handler and can finish in any order.
        executor.execute(new ShopDataTask(handler, salonId, GlobalState.getLongitude(), GlobalState.getLatitude()));
        executor.execute(new ShopCommentListTask(handler, salonId, null));
        executor.execute(new ShopEvaluationListTask(handler, salonId, 1, 0, "-with_photo,-created_at"));
        executor.execute(new ShopStaffListTask(handler, salonId, "staff"));
        executor.execute(new ShopInfoTask(handler, salonId));
    }

    /**
     * Must run before bindListeners and before any bind method, since those dereference these
     * fields. The loading image gets its click listener here because a tap on it is the retry
     * action.
     */
    private void initViews() {
        nameText = (TextView) findViewById(R.id.salonDetail_name);
        branchText = (TextView) findViewById(R.id.salonDetail_branch);
        picturePager = (ViewPager) findViewById(R.id.vpPictures_salonDetail);
        addressText = (TextView) findViewById(R.id.tvAddress_salonDetail);
        regionText = (TextView) findViewById(R.id.tvRegion_salonDetail);
        distanceText = (TextView) findViewById(R.id.tvDistance_salonDetail);
        phoneButton = (ImageView) findViewById(R.id.phone_salonDetail);
        barberCountText = (TextView) findViewById(R.id.tvBarberNum_salonDetail);
        staffScroll = (HorizontalScrollView) findViewById(R.id.hsvStaffs_salinDetail);
        overallRating = (RatingBar)findViewById(R.id.salonDetail_ratingbar_all);
        evaluatorName = (TextView) findViewById(R.id.salonDetail_tv_userNameEvaluation);
        evaluationDate = (TextView) findViewById(R.id.salonDetail_tv_dateEvaluation);
        userRating = (RatingBar)findViewById(R.id.salonDetail_UserRatingBar);
        evaluationContent = (TextView)findViewById(R.id.salonDetail_tv_userEvaluation);
        rateGrid = (GridView)findViewById(R.id.salonDetail__rate_gridview);
        ratingCountText = (TextView) findViewById(R.id.salonDetail_tvRatingNum);
        offerCountText = (TextView) findViewById(R.id.tvOfferNum_salonDetail);
        projectCountText = (TextView) findViewById(R.id.tvProjectNum_salonDetail);
        timeLimitSelector = (ImageView) findViewById(R.id.imgSelect_TimeLimit_salonDetail);
        projectSelector = (ImageView) findViewById(R.id.imgSelect_Project_salonDetail);
        productListView = (ListViewForScrollView) findViewById(R.id.lvProducts_salonDetail);
        staffContainer = (LinearLayout) findViewById(R.id.llStaffs_salinDetail);
        noEvaluationLayout = (RelativeLayout) findViewById(R.id.salonDetail_rl_NoUserEvaluation);
        evaluationLayout = (LinearLayout) findViewById(R.id.salonDetail_ll_userEvaluation);
        rateLayout = (RelativeLayout) findViewById(R.id.salonDetail_rl_rate);
        backButton = (ImageButton) findViewById(R.id.salonDetailActivity_back);
        shareButton = (ImageButton) findViewById(R.id.salonDetailActivity_top_share);
        timeLimitLayout = (RelativeLayout) findViewById(R.id.rlTimeLimit_salonDetail);
        projectLayout = (RelativeLayout) findViewById(R.id.rlProject_salonDetail);
        locationLayout = (RelativeLayout) findViewById(R.id.rlLocation_salonDetail);
        emptyLayout = (RelativeLayout) findViewById(R.id.projectIsNull_salonDetail);
        loadingLayout = (RelativeLayout) findViewById(R.id.salonDetail_loading_rl);
        barberLayout = (LinearLayout) findViewById(R.id.llBarber_salonDetail);
        loadingImage = (ImageView) findViewById(R.id.salonDetail_loading_img);
        loadingText = (TextView) findViewById(R.id.salonDetail_loading_txt);
        loadingImage.setOnClickListener(this);
    }
    
    /**
     * Expects GlobalState's current payment to hold this salon's detail by now. Name, share data,
     * phone and coordinates all come from it.
     */
    final void bindSalonInfo() {
        Payment payment = GlobalState.getCurrentShop();
        nameText.setText(payment.getName());
        shareTitle = payment.getName();
        shareUrl = payment.getUrl();
        // getBranch must not return null. An empty branch hides the branch view and leaves the
        // share title as the name alone; for example name "A" with branch "B" gives the title
        // "A(B)".
        if (!payment.getBranch().equals("")) {
            branchText.setText(payment.getBranch());
            shareTitle += "(" + payment.getBranch() + ")";
        }
        else {
            branchText.setVisibility(View.GONE);
        }
        addressText.setText(payment.getAddress());
        regionText.setText(ImageUtils.lookupRegionName(this, payment.getRegion()));
        // Appends the unit to the raw value, so 1.2 shows as "1.2km".
        distanceText.setText(payment.getDistance() + "km");
        overallRating.setRating((float) payment.getRating());
        // Concatenating with "" makes a string, because setText with an int would treat the number
        // as a resource id.
        ratingCountText.setText(payment.getRatingCount() + "");
        phoneNumber = payment.getPhone();
        salonLatitude = payment.getLatitude();
        salonLongitude = payment.getLongitude();
        salonName = payment.getName();
        // The location listener is attached only here, so the map cannot open before the
        // coordinates have been stored.
        locationLayout.setOnClickListener(this);
    }

    private void bindListeners() {
        picturePager.setOnPageChangeListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        timeLimitLayout.setOnClickListener(this);
        productListView.setOnItemClickListener(this);
        phoneButton.setOnClickListener(this);
    }

    /**
     * Copies the special items into a new list, so the adapter and onItemClick index the same
     * snapshot. This must run before showProjects, which reads projectItems.
     */
    final void setupProjectList() {
        projectItems = new ArrayList<ServiceItem>();
        projectItems.addAll(GlobalState.getShopSpecialItems());
        offerCountText.setText(projectItems.size() + "");
        projectAdapter = new OfferListAdapter(this, projectItems);
    }

    /**
     * Called when the time-limit row is tapped. It installs the OfferListAdapter over the special
     * items and flips which selector image is visible.
     */
    final void showProjects() {

        productListView.setAdapter(projectAdapter);
        timeLimitSelector.setVisibility(View.VISIBLE);
        projectSelector.setVisibility(View.GONE);
        showingProjects = true;
        // Only the first call gives focus to the picture pager; setting firstPicture to true stops
        // later calls from doing it again.
        if (!firstPicture) {
            picturePager.setFocusable(true);
            picturePager.setFocusableInTouchMode(true);
            picturePager.requestFocus();
            picturePager.requestFocusFromTouch();
            firstPicture = true;
        }
        // With an empty list, the empty-state layout is shown in place of rows.
        if (projectItems.size() != 0)
            emptyLayout.setVisibility(View.GONE);
        else
            emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the segmented items into a snapshot list and shows their count. This must run before
     * showTimeLimits.
     */
    final void setupTimeLimitList() {
        timeLimitItems = new ArrayList<OtherItem>();
        timeLimitItems.addAll(GlobalState.getShopSegmentedItems());
        projectCountText.setText(timeLimitItems.size() + "");
        timeLimitAdapter = new ProjectListAdapter(this, timeLimitItems);
    }

    /**
     * Called when the project row is tapped. Unlike showProjects, it does no focus handling.
     */
    private void showTimeLimits() {
        productListView.setAdapter(timeLimitAdapter);
        timeLimitSelector.setVisibility(View.GONE);
        projectSelector.setVisibility(View.VISIBLE);
        showingProjects = false;
        if (timeLimitItems.size() != 0)
            emptyLayout.setVisibility(View.GONE);
        else
            emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one pager view per photo URL of the current shop. A null photo list is treated like
     * an empty one.
     */
    final void setupPictures() {
        if (GlobalState.getCurrentShop().getPhotos() != null) {
            for (String photo : GlobalState.getCurrentShop().getPhotos()) {
                pictureViews.add(createPictureView(photo));
            }
        }
        // 如果没有图片，显示默认图片
        if (pictureViews.size() == 0) {
            pictureViews.add(createPictureView("R.drawable.offer_salon"));
        }
        pictureAdapter = new ImagePagerAdapter(pictureViews);
        picturePager.setAdapter(pictureAdapter);

        picturePager.setCurrentItem(0);
        // Any earlier slide task is cancelled first, so only one task advances the pager.
        if (slideTask != null) {
            slideTask.cancel();
            slideTask = null;
        }
        slideTask = createSlideTask();
        slideTimer = new Timer(true);
        // The first slide comes after 3 s and then repeats every 3 s, on the Timer's own thread.
        slideTimer.schedule(slideTask, 3000, 3000);
    }
    
    /**
     * The single factory for the slide task, used both by setupPictures and when the pager goes
     * idle.
     */
    private TimerTask createSlideTask() {
        return new SalonDetailRefreshTask(this);
    }

    /**
     * Copies the staff list, shows its size, and adds one clickable view per staff member to the
     * horizontal strip.
     */
    final void bindStaffs() {
        ArrayList<Staff> staffList = new ArrayList<Staff>();
        staffList.addAll(GlobalState.getStaffs());

        // With no staff, the whole barber section is hidden.
        if (staffList.size() != 0) {
            barberLayout.setVisibility(View.VISIBLE);
            barberCountText.setText(staffList.size() + "");
            for (int i = 0; i < staffList.size(); i++) {
                View view = createStaffView(staffList.get(i));
                // The index passed is the staff member's position in GlobalState's selected list.
                // StaffDetailActivity receives it as "position".
                view.setOnClickListener(new StaffClickListener(i));
                staffContainer.addView(view);
            }
        }
        else {
            barberLayout.setVisibility(View.GONE);
        }
    }

    final void bindEvaluation() {

        // Only the first review is shown. A null first entry is handled the same way as an empty
        // list.
        if (GlobalState.getShopReviews().size() != 0) {
            evaluation = GlobalState.getShopReviews().get(0);
            if (evaluation != null) {
                evaluationLayout.setVisibility(View.VISIBLE);
                noEvaluationLayout.setVisibility(View.GONE);
                evaluationDate.setText(evaluation.getDate());
                evaluationContent.setText(evaluation.getContent());
                // 只绑定综合评分
                double overallRating = evaluation.getScores().get("comprehensive");
                userRating.setRating((float) overallRating);
                // An empty nickname, or the literal text "null" in any letter case, shows the
                // fixed anonymous-user label.
                if (evaluation.getNickname().isEmpty() || evaluation.getNickname().equalsIgnoreCase("null")) {
                    evaluatorName.setText("匿名用户");
                } else {
                    evaluatorName.setText(evaluation.getNickname());
                }
                PhotoGridAdapter gridAdapter = new PhotoGridAdapter(this, evaluation.getImages());
                rateGrid.setAdapter(gridAdapter);
                // Both listeners receive this activity, so their handlers can start screens from
                // here.
                rateGrid.setOnItemClickListener(new SalonImageItemClickListener(this));
                rateLayout.setOnClickListener(new SalonEvaluationClickListener(this));
            } else {
                evaluationLayout.setVisibility(View.GONE);
                noEvaluationLayout.setVisibility(View.VISIBLE);
            }
        } else {
            evaluationLayout.setVisibility(View.GONE);
            noEvaluationLayout.setVisibility(View.VISIBLE);
        }
    }

    // 创建员工视图
    private View createStaffView(Staff staff) {
        View view = getLayoutInflater().inflate(R.layout.staff_item, null);
        ImageView staffImage = (ImageView) view.findViewById(R.id.imgStaff_staffItem);
        TextView staffName = (TextView)view.findViewById(R.id.tvStaffName_staffItem);

        Picasso.with(this).load(staff.getAvatarUrl()).placeholder(R.drawable.human).into(staffImage);
        // Kept so that onDestroy can cancel Picasso loads still pending for these views.
        staffImageViews.add(staffImage);

        staffName.setText(staff.getName());

        return view;
    }

    // 创建图片视图
    private AspectImageView createPictureView(String path) {
        AspectImageView pictureView = new AspectImageView(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        pictureView.setLayoutParams(layoutParams);

        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        pictureView.setAspectHeight(6);
        pictureView.setAspectWidth(10);

        try {
            path = URLEncoder.encode(path, "utf-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Keep the scheme, path and query separators and existing escapes readable after encoding
        path = path.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?")
                .replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%");
        if (firstPictureFlag) {
            firstPictureFlag = false;
        }
        // The load runs asynchronously and shows the placeholder until the image arrives. A failed
        // load leaves the placeholder in place.
        Picasso.with(this).load(path)
                .placeholder(R.drawable.offer_salon).into(pictureView);
        return pictureView;
    }

    /**
     * State 0 is idle and state 1 is dragging. A drag stops automatic sliding, and idle restarts
     * it with a fresh Timer. Settling (2) changes nothing.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case 0:
                // slideTask is non-null while sliding is running. This check stops the idle state
                // that follows each automatic slide from stacking a second task.
                if (slideTask == null) {
                    slideTask = createSlideTask();
                    slideTimer = new Timer(true);
                    slideTimer.schedule(slideTask, 3000, 3000);
                }
                break;
            case 1:
                if (slideTask != null) {
                    slideTask.cancel();
                    slideTask = null;
                    if (slideTimer != null) {
                        slideTimer.cancel();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * The position indexes the snapshot of the list currently shown. The "Validity" extra is "sp"
     * for the special items and "time1" for the segmented items, and both open DetailActivity for
     * a result.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        if (showingProjects) {
            ServiceItem serviceItem = projectItems.get(position);
            if (serviceItem != null) {
                intent = new Intent(activityContext, DetailActivity.class);
                intent.putExtra("itemID", String.valueOf(serviceItem.getId()));
                intent.putExtra("Validity", "sp");
                }
            }
        else {
            OtherItem otherItem = timeLimitItems.get(position);
            if (otherItem != null) {
                intent = new Intent(activityContext, DetailActivity.class);
                intent.putExtra("itemID", String.valueOf(otherItem.getId()));
                intent.putExtra("Validity", "time1");
            }
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.salonDetailActivity_back:
                onBackPressed();
                break;
            case R.id.salonDetailActivity_top_share:
                // Shares the prefixed title and the salon URL with no image.
                if (shareTitle != null) {
                    shareHelper.shareTextWithImage("多来美发-"+shareTitle, null, shareUrl);
                }
                break;
            case R.id.rlLocation_salonDetail:
                Intent locationIntent = new Intent(activityContext, BaiduMapActivity.class);
                locationIntent.putExtra("salonLatitude", salonLatitude);
                // The extra keys, including the lowercase "salonlongitude" and "sigle", must match
                // what BaiduMapActivity reads.
                locationIntent.putExtra("salonlongitude", salonLongitude);
                locationIntent.putExtra("salonName", salonName);
                // A non-numeric salonId throws NumberFormatException here.
                locationIntent.putExtra("shop_id", Integer.valueOf(salonId));
                locationIntent.putExtra("sigle", true);
                startActivity(locationIntent);
                break;
            case R.id.phone_salonDetail:
                // ACTION_DIAL only fills in the number in a dialer; it does not place the call. If
                // no dialer exists, the exception is caught and the tap does nothing.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(phoneIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // Tapping the time-limit row shows the special-item list, and tapping the project row
            // shows the segmented list.
            case R.id.rlTimeLimit_salonDetail:
                showProjects();
                break;
            case R.id.rlProject_salonDetail:
                showTimeLimits();
                break;
            case R.id.salonDetail_loading_img:
                // A retry reruns only the shop data task, not the other four loads, and restarts
                // the loading animation.
                if (loadFailed) {
                    executor.execute(new ShopDataTask(handler, salonId,
                            GlobalState.getLongitude(), GlobalState.getLatitude()));
                    loadingText.setText(R.string.loading);
                    loadFailed = false;
                    loadingAnimation.start();
                }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Swapping in an empty layout detaches this screen's view tree before the references below
        // are dropped.
        setContentView(R.layout.null_view);
        if (picturePager != null && pictureViews != null) {
            // Cancels pending Picasso requests so that finished downloads are not delivered to
            // views that have been torn down.
            for (ImageView imageView : pictureViews) {
                Picasso.with(this).cancelRequest(imageView);
            }
        }
        if (staffScroll != null && staffImageViews != null) {
            for (ImageView imageView : staffImageViews) {
                Picasso.with(this).cancelRequest(imageView);
            }
        }
        if (projectAdapter!=null) {
            projectAdapter.cancelPendingLoads();
        }
        // Both are cancelled: the task so it stops advancing the pager, and the timer so its
        // thread ends.
        if (slideTask != null) {
            slideTask.cancel();
        }
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        salonId = null;
        staffImageViews = null;
        pictureViews = null;
        picturePager = null;
        staffScroll = null;
        productListView = null;
        pictureAdapter = null;
        projectAdapter = null;
        timeLimitAdapter = null;
        projectItems = null;
        timeLimitItems = null;
        evaluation = null;
        // loadingAnimation is always set in onCreate, so it is not null here.
        loadingAnimation.stop();
        loadingAnimation = null;
        loadingImage = null;
        super.onDestroy();
        System.gc();
    }

    /**
     * A result code of 2 from any child passes up the stack: this screen returns 2 too and closes.
     * Other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(resultCode){
            case 2:
                setResult(2, new Intent());
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    /**
     * Ignores any duration passed by the caller and uses the stored value instead. For example, a
     * pager call with 600 ms runs for 1500 ms after onCreate's setDuration. The default is 2000
     * ms.
     */
    public class FixedDurationScroller extends Scroller {
        
        private int duration = 2000;
        
        public FixedDurationScroller(Context context) {
            super(context);
        }

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedDurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }
        
        public void setDuration(int duration) {
            this.duration = duration;
        }
        
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
        
        // Replaces the pager's internal scroller so page changes use the fixed duration
        public void attachToPager(ViewPager viewPager) {
            try {
                // Reads the private "mScroller" field of the support ViewPager by reflection. If
                // the field is not found, the error is printed and the pager keeps its own
                // scroller.
                Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
                scrollerField.set(viewPager, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * An inner class, so it can start StaffDetailActivity from the outer instance. Its result
     * returns to onActivityResult under the shared request code.
     */
    private class StaffClickListener implements android.view.View.OnClickListener {
        
        private int position;

        public StaffClickListener(int position) {
            this.position = position;
        }
        
        @Override
        public void onClick(View v) {
            Intent staffDetailIntent = new Intent(SalonDetailActivity.this, StaffDetailActivity.class);
            staffDetailIntent.putExtra("position", position);
            startActivityForResult(staffDetailIntent, requestCode);
        }
        
    }
}
