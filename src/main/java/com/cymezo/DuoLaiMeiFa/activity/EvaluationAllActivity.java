/*
 * Shows every evaluation of either a shop or a service item in a list, loaded in pages of ten
 * sorted by "-with_photo,-created_at". The "type" extra picks which id is read and which task
 * loadPage queues; the result comes back through resultHandler. loadPage queues a task only while
 * needsLoad is true and clears it each time, and onScroll asks for the next page when the list end
 * is in view and hasMore is set. Tapping the loading image sets needsLoad again and repeats the
 * query when retryPending is set.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.EvaluationAllAdapter;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.EvaluationItem;
import com.cymezo.DuoLaiMeiFa.task.ItemEvaluationListTask;
import com.cymezo.DuoLaiMeiFa.network.ShopEvaluationListTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class EvaluationAllActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {

    Context context;
    int queryType; // 查询类型，0表示查询商户评论，1表示查询项目评论
    private int itemId;
    private ImageButton backButton;
    private ListView listView;
    private String shopId = "";
    RelativeLayout loadingLayout;
    TextView loadingText;
    private ImageView loadingImage;
    AnimationDrawable loadingAnim;
    EvaluationAllAdapter adapter;
    ArrayList<EvaluationItem> evaluations;
    /**
     * offset and pageSize are passed to every page query; pageSize stays at 10 here.
     */
    int offset = 0;
    int pageSize = 10;
    private String sortOrder = "-with_photo,-created_at";
    /**
     * Gates loadPage; it starts true so the first page loads in onCreate.
     */
    boolean needsLoad = true;
    boolean hasMore = true;
    boolean retryPending = false;
    private ExecutorService executor = MyApplication.getExecutor();
    private Handler resultHandler = new Handler(new EvaluationAllMessageCallback(this));

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_evaluation_all);
        context = this;
        // intent extra 添加判断，来自于详情的评论用itemId，来自于商家的评论用shopId
        Intent intent = getIntent();

        // Any type other than 0 or 1, including the -1 default, leaves both ids unset, and
        // loadPage then queues nothing.
        queryType = intent.getIntExtra("type", -1); // default be -1, for exception
        if (queryType == 0){ // get shopId
            shopId = intent.getStringExtra("shop_id");
        } else if (queryType == 1){ // get itemId
            // The item id arrives as a string and is parsed here; a value that is not a whole
            // number throws NumberFormatException.
            itemId = Integer.valueOf(intent.getStringExtra("item_id"));
        }
        initViews();
        bindListeners();
        // 进入页面直接显示正在读取数据
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setBackgroundResource(R.drawable.loading_animation_list);
        loadingAnim = (AnimationDrawable) loadingImage.getBackground();
        loadingAnim.start();

        // Runs with needsLoad still true, so the first page is always queued for type 0 or 1.
        loadPage();
    }

    private void initViews() {
        evaluations = new ArrayList<>();
        backButton = (ImageButton) findViewById(R.id.Evaluation_all_back);
        listView = (ListView) findViewById(R.id.Evaluation_all_listview);
        adapter = new EvaluationAllAdapter(context, evaluations);
        listView.setAdapter(adapter);
        loadingLayout = (RelativeLayout)findViewById(R.id.coupon_loading_rl);
        loadingImage = (ImageView)findViewById(R.id.coupon_loading_img);
        loadingText = (TextView)findViewById(R.id.coupon_loading_txt);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        loadingImage.setOnClickListener(this);
    }

    private void loadPage(){
        if(needsLoad){
            if(queryType == 1){
                executor.execute(new ItemEvaluationListTask(resultHandler, itemId, pageSize, offset, sortOrder));
            }else if(queryType == 0){
                executor.execute(new ShopEvaluationListTask(resultHandler, shopId, pageSize, offset, sortOrder));
            }
            // Cleared even when no task matched the type, so repeated onScroll calls queue nothing
            // more until needsLoad is set true again.
            needsLoad = false;
        }
    }

    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.Evaluation_all_back:
                finish();
                break;
            case R.id.coupon_loading_img:
                // A retry runs the failed page's query again, for a shop or an item list alike.
                if(retryPending){
                    needsLoad = true;
                    loadPage();
                    // The retry text and animation are restored only after the new request has
                    // been queued, and clearing retryPending stops a second tap from queuing the
                    // query again.
                    loadingText.setText(R.string.loading);
                    retryPending = false;
                    loadingAnim.start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last visible row reaches the end of the loaded data, for example first 5
        // plus 5 visible equals 10 loaded. The check against a non-empty list stops an empty list
        // from triggering it.
        if ((firstVisibleItem + visibleItemCount == evaluations.size()) && (evaluations.size() != 0)){
            if (hasMore){
                loadPage();
            }
        }
    }
}
