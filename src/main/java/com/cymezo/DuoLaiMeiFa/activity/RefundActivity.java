/*
 * Shows one order's details and lets the user pick one of five refund reasons before asking for a
 * refund. Each resume rebuilds the layout, reads the order id from the launching intent and the
 * token from the "UserToken" preferences. When both are present, it runs a FetchOrderTask on the
 * shared application executor with this activity's handler. showOrder fills the views from a
 * WorkItem. Tapping a reason row stores that row's text, marks its icon and turns the confirm
 * button red. Confirming runs a SubmitRefundTask with order id, token and reason only once a
 * reason has been chosen.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.WorkItem;
import com.cymezo.DuoLaiMeiFa.payment.FetchOrderTask;
import com.cymezo.DuoLaiMeiFa.payment.SubmitRefundTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;

public class RefundActivity extends Activity implements View.OnClickListener {
    // 控件
    private ImageView typeImage;
    private TextView titleView;
    private TextView priceView;
    private TextView validityView;
    private TextView useTimeView;
    private TextView salonView;
    private TextView orderNoView;
    private TextView orderPriceView;

    private TextView reason1View;
    private TextView reason2View;
    private TextView reason3View;
    private TextView reason4View;
    private TextView reason5View;

    private ImageButton backButton;
    private RelativeLayout reason1Layout;
    private RelativeLayout reason2Layout;
    private RelativeLayout reason3Layout;
    private RelativeLayout reason4Layout;
    private RelativeLayout reason5Layout;
    private Button sureRefundButton;

    private ImageView reason1Icon;
    private ImageView reason2Icon;
    private ImageView reason3Icon;
    private ImageView reason4Icon;
    private ImageView reason5Icon;

    // 订单与退款数据
    private int orderId;
    /**
     * Null when no token is stored. onResume checks it before fetching, but the confirm button
     * passes it to SubmitRefundTask as it stands.
     */
    private String token;
    /**
     * An empty string means no reason is chosen yet, and the confirm button refuses to submit
     * while it is empty.
     */
    private String reason = "";

    /**
     * Set to this activity in onResume, so it is null until the first resume.
     */
    Context context;

    /**
     * Executor shared across the app through MyApplication, so the fetch and refund tasks run off
     * the UI thread. This activity never shuts it down.
     */
    private ExecutorService executor = MyApplication.getExecutorService();

    /**
     * Built during construction on the main thread, so messages the tasks send are handled by
     * RefundHandlerCallback on the main looper, where views may be touched.
     */
    private Handler handler = new Handler(new RefundHandlerCallback(
            RefundActivity.this));

    @Override
    protected void onResume() {
        super.onResume();
        // The layout is set in onResume rather than onCreate, so every resume rebuilds the views,
        // clears the selected icon and refetches the order; reason is cleared to match.
        setContentView(R.layout.activity_refund);
        reason = "";

        context = RefundActivity.this;

        Intent intent = getIntent();
        // A missing extra yields the sentinel -1, which blocks the fetch below.
        orderId = intent.getIntExtra("order_id", -1);// 传入的orderId

        initViews();
        bindListeners();

        SharedPreferences prefs = getSharedPreferences("UserToken",
                Context.MODE_PRIVATE);
        token = prefs.getString("token", null);

        // The fetch needs both a login token and a real order id. If either is missing, only the
        // toast is shown and the views keep their layout defaults.
        if (token != null && orderId != -1) {
            executor.execute(new FetchOrderTask(handler, orderId, token));
        } else {// 未登录或缺少订单号，提示用户
            ImageUtils.showToast(context, "你还没有登录！");
        }
        // Paired with MobclickAgent.onPause in onPause so the analytics session covers the visible
        // period.
        MobclickAgent.onResume(this);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.Refund_tvTitlePay);
        priceView = (TextView) findViewById(R.id.Refund_tvPrice);
        validityView = (TextView) findViewById(R.id.Refund_tvValidity);
        useTimeView = (TextView) findViewById(R.id.Refund_tvUseTime);
        salonView = (TextView) findViewById(R.id.Refund_tvSalon);
        orderNoView = (TextView) findViewById(R.id.Refund_tvOrderno);
        orderPriceView = (TextView) findViewById(R.id.Refund_tvOrderprice);
        reason1View = (TextView) findViewById(R.id.Refund_tvreason1);
        reason2View = (TextView) findViewById(R.id.Refund_tvreason2);
        reason3View = (TextView) findViewById(R.id.Refund_tvreason3);
        reason4View = (TextView) findViewById(R.id.Refund_tvreason4);
        reason5View = (TextView) findViewById(R.id.Refund_tvreason5);

        backButton = (ImageButton) findViewById(R.id.Refund_back);
        reason1Layout = (RelativeLayout) findViewById(R.id.Refund_rlreason1);
        reason2Layout = (RelativeLayout) findViewById(R.id.Refund_rlreason2);
        reason3Layout = (RelativeLayout) findViewById(R.id.Refund_rlreason3);
        reason4Layout = (RelativeLayout) findViewById(R.id.Refund_rlreason4);
        reason5Layout = (RelativeLayout) findViewById(R.id.Refund_rlreason5);

        sureRefundButton = (Button) findViewById(R.id.Refund_btnSurerefund);

        reason1Icon = (ImageView) findViewById(R.id.Refund_ivreason1);
        reason2Icon = (ImageView) findViewById(R.id.Refund_ivreason2);
        reason3Icon = (ImageView) findViewById(R.id.Refund_ivreason3);
        reason4Icon = (ImageView) findViewById(R.id.Refund_ivreason4);
        reason5Icon = (ImageView) findViewById(R.id.Refund_ivreason5);

        typeImage = (ImageView) findViewById(R.id.Refund_imgType);

        // No reason is marked after inflation. INVISIBLE rather than GONE keeps each row's layout
        // unchanged when its icon toggles.
        hideReasonIcons();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        reason1Layout.setOnClickListener(this);
        reason2Layout.setOnClickListener(this);
        reason3Layout.setOnClickListener(this);
        reason4Layout.setOnClickListener(this);
        reason5Layout.setOnClickListener(this);
        sureRefundButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Refund_back:
                onBackPressed();
                break;
            case R.id.Refund_rlreason1:
                // Hiding all icons first keeps exactly one reason marked. The same three steps
                // repeat for each of the five rows.
                hideReasonIcons();
                reason = reason1View.getText().toString();
                reason1Icon.setVisibility(View.VISIBLE);
                // The button stays red until the next onResume reinflates the layout.
                sureRefundButton.setBackgroundResource(R.drawable.btn_red_bg);
                break;
            case R.id.Refund_rlreason2:
                hideReasonIcons();
                reason = reason2View.getText().toString();
                reason2Icon.setVisibility(View.VISIBLE);
                sureRefundButton.setBackgroundResource(R.drawable.btn_red_bg);
                break;
            case R.id.Refund_rlreason3:
                hideReasonIcons();
                reason = reason3View.getText().toString();
                reason3Icon.setVisibility(View.VISIBLE);
                sureRefundButton.setBackgroundResource(R.drawable.btn_red_bg);
                break;
            case R.id.Refund_rlreason4:
                hideReasonIcons();
                reason = reason4View.getText().toString();
                reason4Icon.setVisibility(View.VISIBLE);
                sureRefundButton.setBackgroundResource(R.drawable.btn_red_bg);
                break;
            case R.id.Refund_rlreason5:
                hideReasonIcons();
                reason = reason5View.getText().toString();
                reason5Icon.setVisibility(View.VISIBLE);
                sureRefundButton.setBackgroundResource(R.drawable.btn_red_bg);
                break;
            case R.id.Refund_btnSurerefund:
                // Empty until a row is tapped, for example right after a resume, in which case
                // only a toast appears and nothing is sent.
                if (reason.isEmpty()) {
                    ImageUtils.showToast(context, "请选择退款的原因！");
                } else {
                    // Repeated taps each queue another SubmitRefundTask, since nothing here
                    // disables the button after sending.
                    executor.execute(new SubmitRefundTask(handler, orderId,
                            token, reason));
                }
                break;

        }
    }

    /**
     * Not called within this class. It copies WorkItem fields into the order views exactly as
     * mapped below, and appends the unit text to the price.
     */
    final void showOrder(WorkItem work) {
        titleView.setText(work.getTitle());
        priceView.setText(work.getPrice() + "元");
        validityView.setText(work.getThumbUrl());
        useTimeView.setText(work.getDetailUrl());
        salonView.setText(work.getImageUrl());
        orderNoView.setText(work.getCreatedAt());
        // The WorkItem's score is what fills the order price view.
        orderPriceView.setText("\uffe5" + work.getScore());

        // A switch on a String throws NullPointerException if the subtitle is null. A value
        // matching no case leaves the type image as the layout set it.
        switch (work.getSubtitle()) {
            case "dye":
                typeImage.setImageResource(R.drawable.cut_dye);
                break;
            case "cut":
                typeImage.setImageResource(R.drawable.cut_filter);
                break;
            case "perm":
                typeImage.setImageResource(R.drawable.cut_perm);
                break;
            case "care":
                typeImage.setImageResource(R.drawable.cut_nurse);
                break;
        }
    }

    private void hideReasonIcons() {
        reason1Icon.setVisibility(View.INVISIBLE);
        reason2Icon.setVisibility(View.INVISIBLE);
        reason3Icon.setVisibility(View.INVISIBLE);
        reason4Icon.setVisibility(View.INVISIBLE);
        reason5Icon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The empty layout replaces this activity's view tree before super.onDestroy runs, and
        // System.gc only requests a collection.
        setContentView(R.layout.null_view);
        super.onDestroy();
        System.gc();
    }
}
