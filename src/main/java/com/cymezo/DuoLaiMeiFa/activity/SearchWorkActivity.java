/*
 * Shows hairstyle works in one of three modes, picked by the "work_id" extra each time onResume
 * calls handleIntent. With 0 it searches staffs and works by the "search_info" keyword and shows
 * staffs in a horizontal list header. With -1 it pages through the works of the "staff_id" staff.
 * With any other value it loads that single work. Requests run on the shared executor and report
 * through handler; the package-visible parse methods turn JSON responses into the works and staffs
 * lists the two adapters display. worksOffset and staffOffset track how many items are already
 * held, and searchIdle stops a second works request from starting while one is marked in flight
 * (this class only ever clears it).
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.HairWorksAdapter;
import com.cymezo.DuoLaiMeiFa.adapter.StaffRecyclerAdapter;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.Staff;
import com.cymezo.DuoLaiMeiFa.model.Ticket;
import com.cymezo.DuoLaiMeiFa.network.LikeWorkTask;
import com.cymezo.DuoLaiMeiFa.network.SearchStaffsTask;
import com.cymezo.DuoLaiMeiFa.network.SearchWorksTask;
import com.cymezo.DuoLaiMeiFa.network.StarWorkTask;
import com.cymezo.DuoLaiMeiFa.network.StaffWorksTask;
import com.cymezo.DuoLaiMeiFa.network.UnlikeWorkTask;
import com.cymezo.DuoLaiMeiFa.network.UnstarWorkTask;
import com.cymezo.DuoLaiMeiFa.network.WorkDetailTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.ShareHelper;
import com.cymezo.DuoLaiMeiFa.view.SlowFLingRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class SearchWorkActivity extends Activity implements OnClickListener,
        OnScrollListener, HairWorksAdapter.HairWorksListener, StaffRecyclerAdapter.OnStaffClickListener {
    EditText searchInput;
    private ImageButton backButton;
    private TextView cancelButton;
    RelativeLayout loadingLayout;
    private ImageView loadingImage;
    private TextView loadingText;
    private AnimationDrawable loadingAnimation;
    Context context;
    /**
     * Read only by showLoadFailure, which makes the loading layout visible again on failure only
     * when this is true.
     */
    boolean showLoading = false;
    /* 搜索获得的作品列表 */
    ArrayList<Ticket> works;
    HairWorksAdapter workAdapter;
    /**
     * Distance computed in onScroll that would bring the footer to its resting line;
     * onScrollStateChanged scrolls by it whenever it is positive.
     */
    int scrollOffset;
    /* 发型师tilte作品的点赞和收藏进行的索引 */
    int selectedIndex;
    /* 默认为0，search类型，-1为获取员工的作品，其他值为获取某个具体作品 */
    private int workId;
    private int staffId;
    String searchInfo;
    /* 作品列表 */
    ListView listView;
    private RelativeLayout.LayoutParams headerLayoutParams;
    /* 返回是否还有更多作品的标志 */
    private boolean hasMoreWorks = true;
    private boolean hasMoreStaffs = true;
    /**
     * Starts true and is cleared the first time onScroll runs its end-of-list footer update, so
     * that update happens once.
     */
    private boolean tipShown = true;
    /**
     * When true, the next parseWorks clears the old list before appending, so a new search
     * replaces results instead of extending them.
     */
    private boolean resetWorks = true;
    /**
     * handleIntent runs on every onResume; this keeps the staff header and the first keyword
     * search in search mode to the first pass.
     */
    private boolean initialized = false;
    boolean workMode = false;
    /**
     * onScroll runs the floating-title logic only once the staff header has been added.
     */
    private boolean headerAdded = false;
    ProgressDialog progressDialog;
    private View headerView;
    private View footerView;
    private TextView footerTipView;
    private TextView titleView;
    /* 搜索常量 */
    private int pageSize = 5;
    private int worksOffset = 0;
    /**
     * A staff page of 20 or more items makes parseStaffs request the next page straight away.
     */
    private int staffPageSize = 20;
    private int staffOffset = 0;
    /**
     * Comma-separated fields requested for each staff; parseStaffs reads exactly these three keys.
     */
    private String staffFields = "name,staff_id,avatar_url";
    /**
     * Passed unchanged to the search, staff-works and work-detail tasks.
     */
    private String searchType = "staff";

    /**
     * Gap in dp kept between the footer's resting line and the bottom of the visible window;
     * getFooterOffset converts it to pixels.
     */
    private static final int FOOTER_OFFSET_DP = 50;
    /* 是否处于搜索模式 */
    private boolean searchMode = false;
    /**
     * True when no works request is marked in flight; searchWorks and loadStaffWorks set it false
     * and skip their request while it is false.
     */
    boolean searchIdle = true;
    // 在标题下面的那个大布局
    private RelativeLayout mainLayout;
    // 上面用来搜索发型师和搜索作品的布局
    private RelativeLayout searchBarLayout;
    // 点进一个发型师后出现的标题栏
    private RelativeLayout titleBarLayout;
    // 覆盖在列表上方的标题布局
    private RelativeLayout goneTopLayout;
    private RelativeLayout headerGoneTopLayout;
    // 整个listView的父亲布局 为了能够在原有LISTVIEW上面添加一个覆盖的全新的布局
    private RelativeLayout listFatherLayout;
    // 搜索发型师RecyclerView的头部
    private SlowFLingRecyclerView staffRecyclerView;
    // 显示发型师后下面的显示的词
    private TextView staffsTipView;
    // 显示作品列表时上面的词
    private TextView worksTipView;
    // 发型师适配器
    private StaffRecyclerAdapter staffAdapter;
    // 发型师列表
    private ArrayList<Staff> staffs;
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    private ShareHelper shareHelper;
    // pool of threads for the network tasks
    private ExecutorService executor = MyApplication.getExecutor();
    /**
     * The Handler(Callback) constructor binds to the looper of the thread creating the activity
     * (the main thread), so the tasks' messages are handled on the UI thread by a callback that
     * holds this activity.
     */
    private Handler handler = new Handler(new SearchWorkHandlerCallback(this));

    /**
     * The loading image stays clickable, so after a failure a tap on it goes to retryLoad.
     */
    final void showLoadFailure() {
        if (showLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        loadingText.setText(R.string.load_fail);
        loadingAnimation.stop();
    }

    // 重新加载
    private void retryLoad() {
        loadingText.setText(R.string.loading);
        loadingAnimation.start();
        switch (workId) {
            case -1:
                loadStaffWorks(staffId);
                break;
            case 0:
                search(searchInfo);
                break;
            default:
                loadWorkDetail(workId);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchwork);
        context = this;
        shareHelper = new ShareHelper(this);
        // Views must exist before setListeners attaches listeners to them.
        initViews();
        setListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, the next onResume would make handleIntent read the old extras through
        // getIntent.
        setIntent(intent);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        //用于查找具体的某个作品
        workId = intent.getIntExtra("work_id", 0);
        searchInfo = intent.getStringExtra("search_info");
        //workId为0时为作品搜索
        if (workId == 0) {
            /* 搜索模式 */
            searchMode = true;
            //显示searchbar
            searchBarLayout.setVisibility(View.VISIBLE);
            //隐藏titlebar
            titleBarLayout.setVisibility(View.GONE);

            // 在onResume中调用，只初始化一次
            if (!initialized) {
                //添加头部RecyclerView staffadapater
                addStaffHeader();
                // An empty keyword shows the header and search bar without starting a search.
                if (!searchInfo.equals("")) {
                    // Offsets start at 0 and the next works response replaces the list.
                    resetSearch();
                    //设置EditText框框
                    searchInput.setText(searchInfo);
                    //封装了searchStaffs(keyword);searchWorks(keyword)
                    search(searchInfo);
                }
            }
            //非搜索模式
        } else if (workId == -1) {
            /* 通过-1来检索发型师作品的 */
            //隐藏上面的搜索布局
            goneTopLayout.setVisibility(View.GONE);
            titleBarLayout.setVisibility(View.VISIBLE);
            searchBarLayout.setVisibility(View.GONE);
            // Staff mode shows only works, so the staff header is taken out of the list.
            listView.removeHeaderView(headerView);
            staffId = intent.getIntExtra("staff_id", 0);
            // A missing "staff_id" gives 0, and then nothing is loaded.
            if (staffId != 0) {
                //方便使worksOffset为零，loaddata从0开始
                worksOffset = 0;
                works.clear();
                workAdapter.notifyDataSetChanged();
                //主要获取staff_work相关的信息构成Ticket workslist
                loadStaffWorks(staffId);
            }
        } else {
            /* 通过work_id查询具体作品 */
            goneTopLayout.setVisibility(View.GONE);
            titleBarLayout.setVisibility(View.VISIBLE);
            searchBarLayout.setVisibility(View.GONE);
            mainLayout.setBackgroundColor(getResources().getColor(R.color.background_gray));
            works.clear();
            workAdapter.notifyDataSetChanged();
            loadWorkDetail(workId);
            // Set for single-work mode; this class does not read it.
            workMode = true;
        }
        // Set on every branch, but only the search branch checks it.
        initialized = true;
    }

    private void initViews() {
        works = new ArrayList<Ticket>();
        staffs = new ArrayList<Staff>();
        //加载中的布局
        loadingLayout = (RelativeLayout) findViewById(R.id.Search_Work_loading_rl);
        loadingImage = (ImageView) findViewById(R.id.Search_Work_loading_img);
        loadingText = (TextView) findViewById(R.id.Search_Work_loading_txt);
        loadingImage.setBackgroundResource(R.drawable.loading_animation_list);
        loadingAnimation = ((AnimationDrawable) loadingImage.getBackground());
        // The animation runs and the loading layout is visible from the start, until
        // showLoadFailure stops it.
        loadingAnimation.start();
        loadingLayout.setVisibility(View.VISIBLE);
        //整体页面
        mainLayout = (RelativeLayout) findViewById(R.id.Search_Work_rl_main);
        //搜索框搜索发型师、搜索作品布局
        searchBarLayout = (RelativeLayout) findViewById(R.id.Search_Work_rl_Top1);
        //查看发型师作品时的标题栏布局
        titleBarLayout = (RelativeLayout) findViewById(R.id.Search_Work_rl_Top2);
        //覆盖在列表上方的标题布局
        goneTopLayout = (RelativeLayout) findViewById(R.id.rl_theGoneTop);
        //list父亲布局
        listFatherLayout = (RelativeLayout) findViewById(R.id.rl_listFather);
        //发型师tile
        titleView = (TextView) findViewById(R.id.tv_title);
        //搜索框后退
        backButton = (ImageButton) findViewById(R.id.Search_Work_Top2_back);
        //搜索框中输入的搜索内容
        searchInput = (EditText) findViewById(R.id.Search_Work_top_et_input);
        //取消按钮
        cancelButton = (TextView) findViewById(R.id.Search_Work_top_tv_cancel);
        //有关搜索的listview
        listView = (ListView) findViewById(R.id.Search_Work_listView);
        // Raising the friction 1.5 times shortens flings.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 1.5f);

        footerView = LayoutInflater.from(context).inflate(R.layout.works_foot_view,
                null);
        //获取tips页脚
        footerTipView = (TextView) footerView
                .findViewById(R.id.HairWorks_listView_tips);
        // Hidden until parseWorks or onScroll decides the end of the list has been reached.
        footerTipView.setVisibility(View.GONE);
        // 作品适配器产生
        workAdapter = new HairWorksAdapter(context, works);
        //添加页脚页脚
        listView.addFooterView(footerView);
        //设置适配器
        listView.setAdapter(workAdapter);
        progressDialog = new ProgressDialog(context);
        // Shown by the like, unlike, star and unstar calls before each request.
        progressDialog.setMessage("加载中...");
    }

    /* 增加headerview */
    private void addStaffHeader() {
        //添加头部
        headerView = LayoutInflater.from(context).inflate(R.layout.searchworkheadlayout, null);
        //有关发型师的SlowFlingRecyclerView
        staffRecyclerView = (SlowFLingRecyclerView) headerView.findViewById(R.id.Search_Work_recyclerView);
        //发型师tips计数提示
        staffsTipView = (TextView) headerView.findViewById(R.id.Search_Work_tv_staffs_tip);
        //作品tips提示
        worksTipView = (TextView) headerView.findViewById(R.id.Search_Work_tv_works_tip);
        // Looked up inside the header; its height is used in onScroll to work out where the
        // floating title should sit.
        headerGoneTopLayout = (RelativeLayout) headerView.findViewById(R.id.rl_theGoneTop);
        // 发型师适配器产生
        staffAdapter = new StaffRecyclerAdapter(context, staffs);
        staffAdapter.setOnStaffClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // 水平方向
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        staffRecyclerView.setLayoutManager(layoutManager);
        staffRecyclerView.setAdapter(staffAdapter);
        //添加头部到列表
        listView.addHeaderView(headerView);
        //判断已经添加
        headerAdded = true;
        //goneTopLayout设置可见
        goneTopLayout.setVisibility(View.VISIBLE);
        // Reused by onScroll, which moves goneTopLayout by changing only topMargin.
        headerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

    }

    private void setListeners() {
        //添加适配器点击事件
        workAdapter.setListener(this);
        //取消按钮
        cancelButton.setOnClickListener(this);
        //后退
        backButton.setOnClickListener(this);
        //listview滚动事件
        listView.setOnScrollListener(this);
        //点击重加载
        loadingImage.setOnClickListener(this);
        //软键盘搜索按钮监听事件
        searchInput.setOnEditorActionListener(new SearchWorkEditorActionListener(this));
    }

    /**
     * The works list itself is not cleared here; parseWorks does that when it sees resetWorks.
     */
    final void resetSearch() {
        resetWorks = true;
        staffOffset = 0;
        worksOffset = 0;
        hasMoreWorks = true;
        staffs.clear();

    }

    /**
     * Starts two independent requests, one for staffs and one for works.
     */
    void search(String keyword) {
        searchStaffs(keyword);
        searchWorks(keyword);
    }

    private void searchStaffs(String keyword) {
        // Unlike the works requests, this one has no idle guard; parseStaffs calls it again for
        // each further page.
        executor.execute(new SearchStaffsTask(handler, staffPageSize, staffOffset, null, staffFields, keyword));
    }

    private void searchWorks(String keyword) {
        if (searchIdle) {
            executor.execute(new SearchWorksTask(handler, getToken(), pageSize, worksOffset, searchType, keyword));
            searchIdle = false;
        }
    }

    /* 根据staff_id进行作品查找 */
    private void loadStaffWorks(int staffId) {
        if (searchIdle) {
            executor.execute(new StaffWorksTask(handler, getToken(), staffId, pageSize, worksOffset, searchType));
            searchIdle = false;
        }
    }

    /* 根据work_id进行作品查找 */
    private void loadWorkDetail(int workId) {
        // Not guarded by searchIdle, so each call sends a request.
        executor.execute(new WorkDetailTask(handler, getToken(), workId, searchType));
    }

    private void likeWork(int workId) {
        // The dialog is shown before the request is queued.
        progressDialog.show();
        executor.execute(new LikeWorkTask(handler, getToken(), workId));
    }

    private void unlikeWork(int workId) {
        progressDialog.show();
        executor.execute(new UnlikeWorkTask(handler, getToken(), workId));
    }

    private void starWork(int workId) {
        progressDialog.show();
        executor.execute(new StarWorkTask(handler, getToken(), workId));
    }

    private void unstarWork(int workId) {
        progressDialog.show();
        executor.execute(new UnstarWorkTask(handler, getToken(), workId));
    }

    // 返回登录的token，没有登陆时为null
    private String getToken() {
        SharedPreferences sp = getSharedPreferences("UserToken",
                Context.MODE_PRIVATE);
        // Returns null when no token has been stored; the tasks receive that null as is.
        return sp.getString("token", null);
    }

    private boolean isLoggedIn() {
        // Reads the same preference key as getToken.
        return getSharedPreferences("UserToken", Context.MODE_PRIVATE).getString("token", null) != null;
    }

    /* 从搜索完workid的中解析作品信息 */
    void parseWork(String response) {

        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
            // The first check requires the key and the second rejects a JSON null value. Both must
            // pass before getJSONObject is called.
            if (jsonObject.has("work") && !jsonObject.isNull("work")) {
                org.json.JSONObject workJson = jsonObject.getJSONObject("work");
                works.add(parseWorkModel(workJson));
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /* 解析发型师信息 */
    void parseStaffs(String response) {
        // Staffs parsed before a JSONException are kept, because the exception only ends the loop
        // and temp is still added below.
        ArrayList<Staff> temp = new ArrayList<Staff>();
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
            //检查是否含有或者是null
            if (jsonObject.has("staffs") && !jsonObject.isNull("staffs")) {
                org.json.JSONArray staffsJsonArray = jsonObject.getJSONArray("staffs");
                for (int i = 0; i < staffsJsonArray.length(); i++) {
                    org.json.JSONObject staffJson = staffsJsonArray.getJSONObject(i);
                    String name = staffJson.getString("name");
                    int id = staffJson.getInt("staff_id");
                    String avatar = "";
                    // JSONObject.isNull is also true for an absent key, so a missing avatar
                    // becomes an empty string, just like a null one.
                    if (!staffJson.isNull("avatar_url")) {
                        avatar = staffJson.getString("avatar_url");
                    }
                    temp.add(new Staff(name, id, avatar));
                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        // A full page means more may follow. With 20 results the next request starts at offset 20;
        // with 13 the paging stops. Exactly 20 remaining results cost one extra, empty request.
        hasMoreStaffs = temp.size() >= staffPageSize;
        staffs.addAll(temp);
        Log.d("staffs are missing", "staffs are missing?" + temp.size());
        //没有发型师时显示提示
        if (staffs.size() > 0) {
            staffsTipView.setVisibility(View.GONE);
        } else {
            staffsTipView.setVisibility(View.VISIBLE);
        }
        staffAdapter.notifyDataSetChanged();
        if (hasMoreStaffs) {
            // The next page starts after every staff held, and uses the searchInfo field rather
            // than the keyword that began the search.
            staffOffset = staffs.size();
            searchStaffs(searchInfo);
        }

    }

    /* 解析作品列表 */
    void parseWorks(String response) {
        ArrayList<Ticket> temp = new ArrayList<Ticket>();
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
            if (jsonObject.has("works") && !jsonObject.isNull("works")) {

                org.json.JSONArray worksJsonArray = jsonObject.getJSONArray("works");
                for (int i = 0; i < worksJsonArray.length(); i++) {
                    org.json.JSONObject workJson = worksJsonArray.getJSONObject(i);
                    temp.add(parseWorkModel(workJson));
                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        //如果工作数少于显示tips
        if (temp.size() < pageSize) {
            hasMoreWorks = false;
            footerTipView.setVisibility(View.VISIBLE);
        } else {
            footerTipView.setVisibility(View.GONE);
        }
        // The list is cleared and the adapter notified before new items are appended, then the
        // list scrolls to the top so a new search starts at its first result.
        if (resetWorks) {
            works.clear();
            workAdapter.notifyDataSetChanged();
            resetWorks = false;
            listView.smoothScrollToPosition(0);
        }
        works.addAll(temp);
        // The next works request continues after everything already held.
        worksOffset = works.size();
        // 只有一个作品时使用灰色背景
        if (works.size() == 1) {
            mainLayout.setBackgroundColor(getResources().getColor(R.color.background_gray));
        } else {
            mainLayout.setBackgroundColor(getResources().getColor(R.color.White));
        }
        // With fewer than 2 works the end tip is hidden even if the short-page check above showed
        // it.
        if (works.size() < 2) {
            footerTipView.setVisibility(View.GONE);
        }
        // worksTipView belongs to the search header, so it is only updated while no staff is
        // selected.
        if (staffId == 0) {
            if (works.size() == 0) {
                worksTipView.setVisibility(View.VISIBLE);
            } else {
                worksTipView.setVisibility(View.GONE);
            }
        }
    }

    /* 解析作品详情 */
    private Ticket parseWorkModel(org.json.JSONObject workJson) {
        String name = "";
        String createTime = "";
        int workId = 0;
        int staffId = 0;
        int likes = 0;
        boolean isLiked = false;
        boolean isStarred = false;
        ArrayList<String> imageUrls = new ArrayList<String>();
        Staff owner = null;
        try {
            name = workJson.getString("name");
            createTime = workJson.getString("created_at");
            workId = workJson.getInt("work_id");
            staffId = workJson.getInt("staff_id");
            likes = workJson.getInt("like_count");
            if (workJson.has("liked") && !workJson.isNull("liked")) {
                isLiked = workJson.getBoolean("liked");
            }
            if (workJson.has("starred") && !workJson.isNull("starred")) {
                isStarred = workJson.getBoolean("starred");
            }
            if (workJson.has("staff") && !workJson.isNull("staff")) {
                org.json.JSONObject staffJson = workJson.getJSONObject("staff");
                String avatar = "";
                if (!staffJson.isNull("avatar_url")) {
                    avatar = staffJson.getString("avatar_url");
                }
                // Each of these staff keys is required; if one is missing, owner stays null and
                // the image list stays empty.
                String skills = staffJson.getString("skills");
                String staffName = staffJson.getString("name");
                String staffDescription = staffJson.getString("description");
                String staffCategory = staffJson.getString("category");
                int ownerId = staffJson.getInt("staff_id");
                owner = new Staff(staffName, staffCategory, "", skills, avatar, staffDescription, ownerId);
            }
            if (workJson.has("image_urls") && !workJson.isNull("image_urls")) {
                org.json.JSONArray imageUrlArray = workJson.getJSONArray("image_urls");
                for (int i = 0; i < imageUrlArray.length(); i++) {
                    imageUrls.add(imageUrlArray.getString(i));
                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        return new Ticket(name, workId, staffId, likes, isLiked, isStarred, owner, createTime, imageUrls);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Search_Work_top_tv_cancel:
            case R.id.Search_Work_Top2_back:
                onBackPressed();
                break;
            case R.id.Search_Work_loading_img:
                retryLoad();
                break;
            default:
                break;
        }
    }

    //标题作品的点赞点击事件
    @Override
    public void onConsentClick(int position) {
        if (isLoggedIn()) {
            selectedIndex = position;
            int id = works.get(position).getIndex();
            if (works.get(position).isEnabled()) {
                unlikeWork(id);
            } else {
                likeWork(id);
            }
        } else {
            ImageUtils.showToast(context, "您还没有登录");
            // onActivityResult reacts to result code 3, not to this request code.
            startActivityForResult(new Intent(context,
                    LoginActivity.class), 3);
        }
    }

    @Override
    public void onCollectClick(int position) {
        if (isLoggedIn()) {
            selectedIndex = position;
            int id = works.get(position).getIndex();
            // isVisible() selects unstar versus star, in the same way onConsentClick uses
            // isEnabled().
            if (works.get(position).isVisible()) {
                unstarWork(id);
            } else {
                starWork(id);
            }
        } else {
            ImageUtils.showToast(context, "您还没有登录");
            startActivityForResult(new Intent(context,
                    LoginActivity.class), 3);
        }
    }

    /**
     * Builds the shared text as two resource strings with the owner's name between them, and
     * attaches the image URL.
     */
    private void shareWork(String name, String imgUrl) {
        String title = getResources().getString(R.string.work_share_title);
        String content = getResources().getString(R.string.work_share_content_1)
                + name
                + getResources().getString(R.string.work_share_content_2);
        shareHelper.shareTextWithImage(title, content, imgUrl);
    }

    //点击分享作品的第一张图片
    @Override
    public void onShareClick(int position) {
        selectedIndex = position;
        // A work needs an owner and at least one image to be shared. parseWorkModel leaves owner
        // null when "staff" is absent.
        if (works.get(selectedIndex).getOwner() == null
                || works.get(selectedIndex).getOptions().isEmpty()) {
            return;
        }
        shareWork(works.get(selectedIndex).getOwner().getName(),
                works.get(selectedIndex).getOptions().get(0));
    }

    //点击发型师进入发型师详情
    @Override
    public void onStaffClick(int position) {
        // The staff id is read from the clicked work through getTotal().
        int staffId = works.get(position).getTotal();
        Intent intent = new Intent(this, StaffDetailActivity.class);
        intent.putExtra("staff_id", staffId);
        startActivity(intent);
    }

    //listview有三种滚动状态，分别为 SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, and SCROLL_STATE_FLING 空闲、触摸滚动、自由滚动
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the list is no longer under a finger and a positive offset is pending, it glides
        // the remaining distance in 400 ms. Posting the scroll makes it run after the current
        // scroll-state dispatch.
        if (scrollOffset > 0 && scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {//没有被触摸
            // 将footer完全显示
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollBy(scrollOffset, 400);//后面duration之内走完
                }
            });
        }
    }

    //listview滚动事件
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 滚动到接近末尾且还有更多数据时加载新的
        if (hasMoreWorks) {
            // This uses exact equality, so the request fires only when the number of rows up to
            // the last visible one equals works.size() - 2. For example, with 10 works it fires
            // when first + visible = 8. searchIdle keeps repeated calls at that position from
            // stacking requests.
            if (firstVisibleItem + visibleItemCount == works.size() - 2) {
                if (staffId == 0) {
                    searchWorks(searchInfo);
                } else {
                    loadStaffWorks(staffId);
                }
            }
            // 如果到了所有work的末尾且还没显示"到达末尾"
        } else if (tipShown) {
            if (works.size() > 2) {
                footerTipView.setVisibility(View.VISIBLE);
            } else {
                footerTipView.setVisibility(View.GONE);
            }
            tipShown = false;
        }
        if (headerAdded) {
            // 记录两个界面高度间的变化情况
            //头部高度减去标题布局高度
            int endHeight = headerView.getHeight()
                    - headerGoneTopLayout.getHeight();
            //再减去一个标题布局高度
            int startHeight = endHeight - headerGoneTopLayout.getHeight();
            // While the top of the list is showing with 3 rows visible, the margin follows the
            // scroll position.
            if (firstVisibleItem == 0 && visibleItemCount == 3) {
                titleView.setText("发型师");
                headerLayoutParams.topMargin = startHeight
                        - getListScrollY();
                listFatherLayout.updateViewLayout(goneTopLayout,
                        headerLayoutParams);
            }
            if (getListScrollY()<startHeight) {
                titleView.setText("发型师");
                headerLayoutParams.topMargin = 0;
                listFatherLayout.updateViewLayout(goneTopLayout,
                        headerLayoutParams);
            } else if (getListScrollY()< endHeight && getListScrollY()> startHeight){
                titleView.setText("发型师");
                headerLayoutParams.topMargin = startHeight
                        - getListScrollY();
                listFatherLayout.updateViewLayout(goneTopLayout,
                        headerLayoutParams);
            } else if (getListScrollY() > endHeight) {
                titleView.setText("发型师作品");
                headerLayoutParams.topMargin = 0;
                listFatherLayout.updateViewLayout(goneTopLayout,
                        headerLayoutParams);
            }
        }
        // In search mode the header and footer make works.size() + 2 rows, so a count reaching
        // that total means the footer is the last visible child. Staff mode has no header, so the
        // total there is + 1. The offset is the footer's resting line minus the footer's current
        // top.
        if (firstVisibleItem + visibleItemCount == works.size() + 2
                && footerView != null && searchMode) {
            // scrollOffset = footer到listView底端的距离 listView.getChildAt（）获得处理的view
            scrollOffset = getFooterOffset() - listView.getChildAt(visibleItemCount - 1).getTop();
        } else if (firstVisibleItem + visibleItemCount == works.size() + 1
                && footerView != null && !searchMode) {
            scrollOffset = getFooterOffset() - listView.getChildAt(visibleItemCount - 1).getTop();
        } else {
            scrollOffset = 0;
        }
    }

    /**
     * Estimates the scroll distance by assuming every row is as tall as the first visible one.
     * Example: first visible position 2, row height 300, top -50 gives 650. A header of a
     * different height makes the figure approximate.
     */
    public int getListScrollY() {
        View firstChild = listView.getChildAt(0);
        if (firstChild == null) {
            return 0;
        } else {
            int firstVisiblePosition = listView.getFirstVisiblePosition(); //第一个可见项的位置
            //firstChild.getTop()为第一个可见项被遮挡的部分，完全可见时为0
            int top = -firstChild.getTop(); // firstChild.getTop()为负数
            return firstVisiblePosition * firstChild.getHeight() + top;
        }
    }

    //获取屏幕可见高度减去50dp后的位置
    private int getFooterOffset() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int winHeight = dm.heightPixels; // 获取屏幕的高度
        Rect rect = new Rect();
        Window win = getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(rect);
        int dp = FOOTER_OFFSET_DP;
        float scale = context.getResources().getDisplayMetrics().density;
        dp = Math.round(dp * scale);
        return winHeight - rect.top - dp;
    }

    @Override
    public void onStaffItemClick(int position) {
        Intent intent = new Intent(context, StaffDetailActivity.class);
        intent.putExtra("staff_id", staffs.get(position).getId());
        startActivityForResult(intent,1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code, so any activity returning 3 triggers the login toast
        // check.
        switch (resultCode) {
            case 3:
                if (isLoggedIn()) {
                    ImageUtils.showReusableToast(context,
                            "登陆成功！快来点赞或者收藏吧！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending Picasso loads for the image views held in imageViews.
        for (ImageView imageView : imageViews) {
            Picasso.with(this).cancelRequest(imageView);
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume re-reads the current intent, so a new intent from onNewIntent switches the
        // mode here.
        handleIntent();
    }
}
