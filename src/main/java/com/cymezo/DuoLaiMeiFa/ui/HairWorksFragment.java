/*
 * Fragment that shows a paged, pull-to-refresh list of works and lets a logged-in user like,
 * unlike, star, unstar or share them, or open a staff page. Network calls run as tasks on the
 * shared executor from MyApplication, and each task is handed a Handler built around
 * SearchFragmentHandler. parseWorks turns a JSON page into Ticket objects and appends them to
 * works, the list the adapter was given. Paging state lives in offset, pageSize, hasMore and
 * refreshing, and loadWorks sends a request only while needsLoad is true. Views must be bound
 * before any request or click handler runs, because those paths use the adapter, dialog and
 * handler created in bindViews.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.activity.LoginActivity;
import com.cymezo.DuoLaiMeiFa.activity.StaffDetailActivity;
import com.cymezo.DuoLaiMeiFa.adapter.HairWorksAdapter2;
import com.cymezo.DuoLaiMeiFa.animation.FadeItemAnimator;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.Staff;
import com.cymezo.DuoLaiMeiFa.model.Ticket;
import com.cymezo.DuoLaiMeiFa.network.LikeWorkTask;
import com.cymezo.DuoLaiMeiFa.network.SearchWorksTask;
import com.cymezo.DuoLaiMeiFa.network.StarWorkTask;
import com.cymezo.DuoLaiMeiFa.network.UnlikeWorkTask;
import com.cymezo.DuoLaiMeiFa.network.UnstarWorkTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.ShareHelper;
import com.cymezo.DuoLaiMeiFa.view.SlowFLingRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class HairWorksFragment extends android.support.v4.app.Fragment implements SwipeRefreshLayout.OnRefreshListener,
        HairWorksAdapter2.WorksActionListener {
    /**
     * Passed to SearchWorksTask as its tag argument on every page request.
     */
    private static final String STAFF_TAG = "staff";
    public static final int TAB_ONE = 0, TAB_TWO = 1;
    private ShareHelper presenter;

    /**
     * Backing list shared with the adapter. It is handed to HairWorksAdapter2 once in bindViews
     * and afterwards is only cleared and appended to, never replaced.
     */
    ArrayList<Ticket> works;
    HairWorksAdapter2 adapter;
    SwipeRefreshLayout refreshLayout;
    RelativeLayout loadingLayout;
    TextView loadingText;
    AnimationDrawable loadingAnimation;
    ProgressDialog progressDialog;
    EditText searchInput;
    private SlowFLingRecyclerView recyclerView;
    private RelativeLayout emptyView;
    android.support.v7.widget.LinearLayoutManager layoutManager;
    private View rootView;

    /**
     * offset is the number of works already held. parseWorks resets it to works.size(), and
     * onRefresh sets it back to 0.
     */
    private int pageSize = 8, offset = 0;
    int lastVisiblePosition, firstVisiblePosition, lastCompletelyVisiblePosition, clickedPosition;
    /**
     * needsLoad gates loadWorks and is set false as soon as a request is queued. canShowEmpty is
     * cleared by onRefresh and set again by refreshEmptyView.
     */
    boolean canShowEmpty = true, needsLoad = true, hasMore = true;
    private boolean refreshing = false;

    /**
     * Each task runs off the main thread and is given handler so that results come back to this
     * fragment.
     */
    private ExecutorService executor = MyApplication.getExecutor();
    private Handler handler = new Handler(new SearchFragmentHandler(this));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hairworks_layout, container,
                false);
        // Must run before loadWorks and initRecycler, because it creates works, the adapter and
        // the progress dialog that they use.
        bindViews(rootView);
        // Queues the first page request before the RecyclerView exists. The task runs
        // asynchronously on the executor.
        loadWorks();
        initRecycler();
        return rootView;
    }

    private void bindViews(View view) {
        presenter = new ShareHelper(getActivity());
        works = new ArrayList<>();
        searchInput = (EditText) view.findViewById(R.id.Search_Work_top_et_input);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.HairWorks_swipeRefresh);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        ImageView loadingImage = (ImageView) view.findViewById(R.id.iv_loading);
        loadingText = (TextView) view.findViewById(R.id.tv_loading);
        loadingImage.setBackgroundResource(R.drawable.loading_animation_list);
        // The drawable comes from the background resource set just above, so setBackgroundResource
        // must come before this cast.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
        loadingImage.setOnClickListener(new RetryClickListener(this));
        emptyView = (RelativeLayout) view.findViewById(R.id.works_tips_null);
        emptyView.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("加载中...");
        adapter = new HairWorksAdapter2(getActivity(), works);
        adapter.setOnItemActionListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener2(this));
    }

    private void initRecycler() {
        recyclerView = (SlowFLingRecyclerView) rootView.findViewById(R.id.rv_hairWorks);
        recyclerView.setAdapter(adapter);
        layoutManager = new android.support.v7.widget.LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new FadeItemAnimator());
        recyclerView.getItemAnimator().setAddDuration(200L);
        recyclerView.getItemAnimator().setRemoveDuration(200L);
        recyclerView.setLayoutManager(layoutManager);
        setupRecyclerView();
    }

    public void setupRecyclerView() {
        recyclerView.addOnScrollListener(new LoadMoreScrollListener2(this));
    }

    /**
     * Shows the empty placeholder only when works is empty, then allows it to be shown again.
     * onRefresh clears canShowEmpty while a reload is pending.
     */
    final void refreshEmptyView() {
        if (works.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
        canShowEmpty = true;
    }

    /**
     * One request is queued per needsLoad=true. Repeated calls do nothing until needsLoad is true
     * again.
     */
    final void loadWorks() {
        if (needsLoad) {
            // Asks for pageSize works starting at offset. For example, the second page after 8
            // works uses offset 8.
            executor.execute(new SearchWorksTask(handler, getToken(), pageSize, offset, STAFF_TAG, null));
            needsLoad = false;
        }
    }

    /**
     * Each of the four like/star helpers shows the progress dialog and queues a task for workId.
     * The dialog is not dismissed here.
     */
    private void likeWork(int workId) {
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

    /**
     * Reads the stored token and returns null when none was saved. That null is passed on to tasks
     * as is.
     */
    private String getToken() {
        return getActivity().getSharedPreferences("UserToken", Context.MODE_PRIVATE).getString("token", null);
    }

    /**
     * Logged in means only that a token string is stored; the token is not checked further.
     */
    private boolean isLoggedIn() {
        String token = getActivity().getSharedPreferences("UserToken", Context.MODE_PRIVATE).getString("token", null);
        return token != null;
    }

    /**
     * Parses one page of works. Each element needs name, created_at, work_id, staff_id and
     * like_count. The keys liked, starred, staff and image_urls are optional and default to false,
     * false, null and an empty list.
     */
    void parseWorks(String result) {
        ArrayList<Ticket> pageWorks = new ArrayList<>();
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
            if (jsonObject.has("works") && !jsonObject.isNull("works")) {
                org.json.JSONArray jsonArray = jsonObject.getJSONArray("works");
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject work = jsonArray.getJSONObject(i);
                    Staff owner = null;
                    String workName = work.getString("name");
                    String createdAt = work.getString("created_at");
                    int workId = work.getInt("work_id");
                    int ownerId = work.getInt("staff_id");
                    int likeCount = work.getInt("like_count");

                    boolean liked = false;
                    // A missing or null flag counts as false.
                    if (work.has("liked") && !work.isNull("liked")) {
                        liked = work.getBoolean("liked");
                    }

                    boolean starred = false;
                    if (work.has("starred") && !work.isNull("starred")) {
                        starred = work.getBoolean("starred");
                    }
                    if (work.has("staff") && !work.isNull("staff")) {
                        org.json.JSONObject staff = work.getJSONObject("staff");
                        String avatarUrl = "";
                        // A null avatar_url becomes the empty string. The other staff keys are
                        // read with getString and are required.
                        if (!staff.isNull("avatar_url")) {
                            avatarUrl = staff.getString("avatar_url");
                        }
                        String skills = staff.getString("skills");
                        String name = staff.getString("name");
                        String description = staff.getString("description");

                        String category = staff.getString("category");
                        int staffId = staff.getInt("staff_id");
                        owner = new Staff(name, category, "", skills, avatarUrl, description, staffId);
                    }
                    ArrayList<String> options = new ArrayList<>();
                    if (work.has("image_urls") && !work.isNull("image_urls")) {
                        org.json.JSONArray optionArray = work.getJSONArray("image_urls");
                        for (int j = 0; j < optionArray.length(); j++) {
                            options.add(optionArray.getString(j));
                        }
                    }
                    pageWorks.add(new Ticket(workName, workId, ownerId, likeCount, liked, starred, owner, createdAt, options));
                }
            }
        } catch (org.json.JSONException e) {
            // On a JSON error the loop stops. Works parsed before the failing element are kept and
            // are still appended below.
            e.printStackTrace();
        }
        // A short page ends paging. With pageSize 8, a page of 5 sets hasMore false and footer
        // state 1, while a full page of 8 keeps footer state 0. A failed parse that yields nothing
        // also counts as short.
        if (pageWorks.size() < pageSize) {
            hasMore = false;
            adapter.setFooterState(1);
        } else
            adapter.setFooterState(0);
        // On refresh the old list is cleared only now that the new page is in hand, so the
        // previous works stay visible while the request runs.
        if (refreshing) {
            refreshing = false;
            works.clear();
            adapter.notifyDataSetChanged();
        }
        works.addAll(pageWorks);
        // Offset follows the list size: 8 after a refresh that returned 8 works, then 13 after a
        // further page of 5.
        offset = works.size();
    }

    private void shareWork(String shopName, String shareUrl) {
        String heading = getActivity().getResources().getString(R.string.work_share_title);
        String subject = getActivity().getResources().getString(R.string.work_share_content_1) + shopName + getActivity().getResources().getString(R.string.work_share_content_2);
        presenter.shareTextWithImage(heading, subject, shareUrl);
    }

    @Override
    public void onConsentClick(int position) {
        // When not logged in, this opens the login screen with request code 3 instead of sending a
        // request.
        if (isLoggedIn()) {
            // clickedPosition records which row the pending request belongs to.
            clickedPosition = position;
            int workId = works.get(position).getIndex();
            // isEnabled on the Ticket chooses the action: true sends unlike and false sends like.
            if (works.get(position).isEnabled())
                unlikeWork(workId);
            else
                likeWork(workId);
        } else {
            ImageUtils.showToast(getActivity(), "您还没有登录");
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 3);
        }
    }

    @Override
    public void onCollectClick(int position) {
        if (isLoggedIn()) {
            clickedPosition = position;
            int workId = works.get(position).getIndex();
            // isVisible on the Ticket chooses the action: true sends unstar and false sends star.
            if (works.get(position).isVisible())
                unstarWork(workId);
            else
                starWork(workId);
        } else {
            ImageUtils.showToast(getActivity(), "您还没有登录");
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 3);
        }
    }

    @Override
    public void onShareClick(int position) {
        clickedPosition = position;
        // Works without an owner or without an image URL are not shared.
        if (works.get(clickedPosition).getOwner() == null || works.get(clickedPosition).getOptions().size() == 0)
            return;
        // Shares using the owner's name as the shop name and the first image URL as the link.
        shareWork(works.get(clickedPosition).getOwner().getName(),
                works.get(clickedPosition).getOptions().get(0));
    }

    @Override
    public void onStaffClick(int position) {
        // getTotal on the Ticket supplies the staff_id extra for the detail screen.
        int staffId = works.get(position).getTotal();
        Intent intent = new Intent(getActivity(), StaffDetailActivity.class);
        intent.putExtra("staff_id", staffId);
        startActivity(intent);
    }

    // Pull-to-refresh callback: reload from the first page
    @Override
    public void onRefresh() {
        // refreshing tells parseWorks to clear the list before appending. Setting offset to 0 and
        // hasMore to true restarts paging from the first page.
        refreshing = true;
        offset = 0;
        hasMore = true;
        canShowEmpty = false;
        loadWorks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the scroll listener added in setupRecyclerView, so it no longer refers to this
        // fragment.
        recyclerView.clearOnScrollListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode rather than requestCode. A result of 3 shows a welcome toast only
        // if a token is now stored.
        switch (resultCode) {
            case 3:
                if (isLoggedIn())
                    ImageUtils.showReusableToast(getActivity(), "登陆成功！快来点赞或者收藏吧！");
                break;
        }
    }

}
