/*
 * Shows one order that is waiting for payment, lets the user pick Alipay or WeChat Pay and start
 * the payment, and draws the cash coupon that comes with the order. onCreate reads the order id,
 * state and discount from the Intent, binds all views, attaches one shared ClickHandler, and
 * queues FetchOrderTask on the shared executor when a login token is stored. Background tasks and
 * payment managers are given handler, so their results reach PayHandlerCallback on the main
 * thread. A WeChat payment continues outside this screen, so awaitingPayResult and a static result
 * in WXPayEntryActivity carry the outcome back to onResume, which posts message 1020 with a
 * success flag.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.Record;
import com.cymezo.DuoLaiMeiFa.model.WorkItem;
import com.cymezo.DuoLaiMeiFa.network.CouponCreateTask;
import com.cymezo.DuoLaiMeiFa.network.CouponListTask;
import com.cymezo.DuoLaiMeiFa.payment.ActivationCodeThread;
import com.cymezo.DuoLaiMeiFa.payment.FetchOrderTask;
import com.cymezo.DuoLaiMeiFa.payment.PayManager;
import com.cymezo.DuoLaiMeiFa.payment.WechatPayManager;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.NetworkUtil;
import com.cymezo.DuoLaiMeiFa.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public class PayActivity extends Activity {
    /**
     * What codes for messages posted to handler; the click handler sends a switch code only when
     * the other method is currently selected.
     */
    static final int MSG_SWITCH_TO_ALI = 1; // 切换到alipay
    static final int MSG_SWITCH_TO_WX = 2; // 切换到wxpay
    static final int MSG_CONTINUE_PAY = 3; // 继续支付
    private static final int MSG_ORDER_UPDATE = 4;
    /**
     * Set only when a WeChat payment is started, and cleared by the first onResume that reads the
     * result, so one payment is reported once.
     */
    private boolean awaitingPayResult = false;
    LinearLayout confirmPayLayout, seeCouponLayout, continuePayLayout, phoneLayout; // 底部三个按钮：确认，查看美发券，继续支付
    private TextView titleText; // 顶部的一些基本信息
    private TextView priceText, validityText, useTimeText, salonText, payPriceText, orderIdText, phoneText; // 订单的一些基本信息
    private ImageView typeIcon;
    TextView payTimeText;

    ImageView aliPaySelectIcon, wxPaySelectIcon; // 支付方式的选择
    private RelativeLayout aliPayRow, wxPayRow;
    private ImageButton backButton;
    private Button seeCouponButton, cancelOrderButton, continuePayButton;
    Button okPayButton;
    /**
     * Holds "ali" or "wx"; onCreate sets "ali", and any other value makes the confirm button do
     * nothing.
     */
    String payType; // 支付方式
    private int orderId;

    /**
     * Computed in fillOrderInfo as the 30-minute payment window minus the order's age; it is
     * negative once the window has passed.
     */
    long remainingMillis = 0; // 剩余支付时间（毫秒）
    private Double discountPrice = 0.0;
    String orderState = ""; // 从上一个activity传入的orderState
    /**
     * Shared executor from MyApplication; each network task queued on it is given handler and
     * token rather than touching views itself.
     */
    private ExecutorService executor = MyApplication.getExecutor();
    private String token;
    Context context;
    /**
     * Set to false only in onDestroy.
     */
    boolean isActive = true;

    /**
     * Set only by parseCoupons, which keeps the last entry of the array; showCouponDetails and the
     * create-coupon click read it.
     */
    Record coupon; // 现金券
    private ClickHandler clickHandler;
    /**
     * Tip text for the coupon, turned into styled text with Html.fromHtml in showCouponDetails.
     */
    private static final String couponTipsHtml = "<html><body>" +
            "<font color=\"#7a7a7a\">·本现金券将在您使用美发券之后自动解冻，解冻前不可使用</font><br/>" +
            "<font color=\"#7a7a7a\">·如果在</font><font color=\"#f65a4e\">2015年01月30日</font>" +
            "<font color=\"#7a7a7a\">前使用美发券，本现金券面额将翻倍</font><br/>" +
            "</body></html>";
    private IWXAPI wxApi;
    private RelativeLayout couponPanel, couponCreatePanel; // 现金券集合模块，生成美发券的一块区域
    private FrameLayout couponFrame;
    private ImageView couponCreateImage;
    private TextView couponTipsText;
    private RelativeLayout couponMain; // 现金券基本模块及左右边
    private TextView couponCategoryText, couponMultipleText, couponStateText; // 现金券左半边的几个文本
    private TextView couponNameText, couponTimeText, couponPriceText, couponItemText; // 现金券右半边的几个文本
    private RelativeLayout couponLine1Left, couponLine1Right, couponLine2Left, couponLine2Right;
    private RelativeLayout couponLine3Left, couponLine3Right, couponLine4Left, couponLine4Right;

    /**
     * Built when the activity object is created, so it uses that thread's Looper; every task and
     * click posts through it to PayHandlerCallback.
     */
    Handler handler = new Handler(new PayHandlerCallback(this));

    /** 找到需要显示现金券的各个View */
    private void bindCouponViews() {
        // Coupon panel, create panel and frame all start hidden; only showCouponPlaceholder or
        // showCouponDetails makes them visible again.
        couponPanel = (RelativeLayout) findViewById(R.id.PayActivity_rl_showCoupon);
        couponCreatePanel = (RelativeLayout) findViewById(R.id.PayActivity_rl_showCoupon_creat);
        couponPanel.setVisibility(View.GONE);
        couponCreatePanel.setVisibility(View.GONE);
        couponFrame = (FrameLayout) findViewById(R.id.PayActivity_rl_showCoupon_fl);
        couponFrame.setVisibility(View.GONE);

        // 生成现金券Button图片
        couponCreateImage = (ImageView)findViewById(R.id.PayActivity_rl_showCoupon_creat_img);

        couponTipsText = (TextView) findViewById(R.id.PayActivity_tv_show_tips);

        couponMain = (RelativeLayout) findViewById(R.id.new_cash_coupon_main);
        // 左半边
        couponCategoryText = (TextView) findViewById(R.id.new_cash_coupon_tv_category);
        couponStateText = (TextView) findViewById(R.id.new_cash_coupon_tv_state);
        couponMultipleText = (TextView) findViewById(R.id.new_cash_coupon_tv_multiple);

        // 右半边
        couponNameText = (TextView) findViewById(R.id.new_cash_coupon_tv_name);
        couponTimeText = (TextView) findViewById(R.id.new_cash_coupon_tv_time);
        couponPriceText = (TextView) findViewById(R.id.new_cash_coupon_rl_teshu_tv_price);
        couponItemText = (TextView) findViewById(R.id.new_cash_coupon_rl_teshu_tv_item);

        // 各种颜色的线
        couponLine1Left = (RelativeLayout)findViewById(R.id.new_cash_coupon_main_line1_1);
        couponLine1Right = (RelativeLayout)findViewById(R.id.new_cash_coupon_main_line1_2);
        couponLine2Left = (RelativeLayout)findViewById(R.id.new_cash_coupon_main_line2_1);
        couponLine2Right = (RelativeLayout)findViewById(R.id.new_cash_coupon_main_line2_2);
        couponLine3Left = (RelativeLayout)findViewById(R.id.new_cash_coupon_main_line3_1);
        couponLine3Right = (RelativeLayout)findViewById(R.id.new_cash_coupon_main_line3_2);
        couponLine4Left = (RelativeLayout)findViewById(R.id.new_cash_coupon_main_line4_1);
        couponLine4Right = (RelativeLayout)findViewById(R.id.new_cash_coupon_main_line4_2);
    }

    /** 开启任务，获取现金券 */
    final void loadCoupons() {
        // Needs orderId and token to be set already, which onCreate does before any task that
        // could lead here.
        executor.execute(new CouponListTask(handler, orderId, token, true));
    }

    /** 解析现金券的Json，返回是否有现金券 */
    boolean parseCoupons(String jsStr) {
        // Returns true only if at least one array entry was read completely; a missing "coupons"
        // key or an empty array gives false.
        boolean hasCoupon = false;
        org.json.JSONObject jsObj;
        try {
            jsObj = new org.json.JSONObject(jsStr);
            if (jsObj.has("coupons")) {
                org.json.JSONArray couponArr = jsObj.getJSONArray("coupons");
                int i = 0;
                // Each pass replaces coupon, so with three entries only the third is kept, while
                // hasCoupon just records that one was seen.
                while (i < couponArr.length()) {
                    org.json.JSONObject obj = couponArr.getJSONObject(i);
                    String subtitle = obj.getString("category");
                    String title = obj.getString("state");
                    int code = obj.getInt("coupon_id");
                    int level = obj.getInt("multiple");
                    double price = obj.getDouble("value");
                    coupon = new Record(subtitle, title, code, level, price);
                    ++i;
                    hasCoupon = true;
                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        return hasCoupon;
    }

    /**
     * Shows the area holding the create-coupon image while the coupon frame stays hidden.
     */
    final void showCouponPlaceholder() {
        couponPanel.setVisibility(View.VISIBLE);
        couponCreatePanel.setVisibility(View.VISIBLE);
        couponFrame.setVisibility(View.GONE);
    }

    /**
     * Draws coupon fully from its fields; coupon must already be set by parseCoupons.
     */
    final void showCouponDetails() {
        couponPanel.setVisibility(View.VISIBLE);
        couponCreatePanel.setVisibility(View.INVISIBLE);
        couponFrame.setVisibility(View.VISIBLE);
        couponTipsText.setText(Html.fromHtml(couponTipsHtml));

        // Every text, the background and every line colour are reset first, so values from an
        // earlier draw never remain; a state or category not matched below stays blank.
        couponCategoryText.setText("");
        couponStateText.setText("");
        couponMultipleText.setText("");
        couponNameText.setText("");
        couponTimeText.setText("");
        couponPriceText.setText("");
        couponItemText.setText("");
        couponMain.setBackgroundResource(R.drawable.newcoupon_01);
        couponMultipleText.setTextColor(context.getResources().getColor(R.color.White));
        couponStateText.setTextColor(context.getResources().getColor(R.color.counpons_yellow));
        couponLine1Left.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_1));
        couponLine1Right.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_2));
        couponLine2Left.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_1));
        couponLine2Right.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_2));
        couponLine3Left.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_1));
        couponLine3Right.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_2));
        couponLine4Left.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_1));
        couponLine4Right.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_2));

        // 显示现金券状态：未使用，已使用，已冻结
        String couponState = "";
        // Only "used" swaps the background and line colours to the second set; "frozen" and
        // "activated" change just the text and its colour.
        switch (coupon.getSubtitle()) {
            case "frozen":
                couponState = "已\n冻\n结";
                couponStateText.setTextColor(context.getResources().getColor(R.color.White));
                break;
            case "activated":
                couponState = "未\n使\n用";
                couponStateText.setTextColor(context.getResources().getColor(R.color.counpons_yellow));
                break;
            case "used":
                couponState = "已\n使\n用";
                couponMain.setBackgroundResource(R.drawable.newcoupon_02);
                couponLine1Left.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_1));
                couponLine1Right.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_2));
                couponLine2Left.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_1));
                couponLine2Right.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_2));
                couponLine3Left.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_1));
                couponLine3Right.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_2));
                couponLine4Left.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_1));
                couponLine4Right.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_2));
                couponStateText.setTextColor(context.getResources().getColor(R.color.White));
                break;
        }
        // A value matching none of the three cases leaves the text empty from the reset above.
        couponStateText.setText(couponState);

        // 显示现金券的类型
        switch (coupon.getTitle()) {
            case "first_order":
                couponCategoryText.setText("首\n单\n现\n金\n券");
                break;
            case "newbie":
                couponCategoryText.setText("新\n用\n户\n现\n金\n券");
                break;
            case "service":
                couponCategoryText.setText("超\n值\n现\n金\n券");
                break;
            case "referral":
                couponCategoryText.setText("友\n情\n现\n金\n券");
                break;
            case "review":
                couponCategoryText.setText("晒\n单\n现\n金\n券");
                break;
        }

        // For "first_order", level 2 shows the doubled mark and level 1 the not-doubled mark,
        // while any other level stays blank; other types show the level as a factor, e.g. 3 gives
        // "×3".
        if (coupon.getTitle().equals("first_order")) {
            // 是首单现金券
            if (coupon.getLevel() == 2) {
                couponMultipleText.setText("已\n翻\n倍");
                couponMultipleText.setTextColor(context.getResources().getColor(R.color.counpons_yellow));
            } else if (coupon.getLevel() == 1) {
                couponMultipleText.setText("未\n翻\n倍");
                couponMultipleText.setTextColor(context.getResources().getColor(R.color.White));
            }
        } else {
            couponMultipleText.setText("×" + coupon.getLevel());
            couponMultipleText.setTextColor(context.getResources().getColor(R.color.White));
        }

        // Both null and the empty string fall back to the "全场通用" text.
        if (coupon.getNote() == null || coupon.getNote().isEmpty()) {
            couponNameText.setText("全场通用");
        } else {
            couponNameText.setText(coupon.getNote());
        }

        // 显示时间
        String timeString = "";
        // Trace: with both getImageUrl and getThumbUrl set the text is "A-B"; only the first gives
        // "生效日期：A"; only the second gives "有效期至：B"; neither leaves it empty.
        if (coupon.getImageUrl() != null) {
            timeString += ImageUtils.formatYesterdaySlash(coupon.getImageUrl());
        }
        if (coupon.getThumbUrl() == null) {
            if (!timeString.isEmpty()) {
                timeString = "生效日期：" + timeString;
            }
        } else {
            if (timeString.isEmpty()) {
                timeString = "有效期至：" + ImageUtils.formatYesterdaySlash(coupon.getThumbUrl());
            } else {
                timeString += "-" + ImageUtils.formatYesterdaySlash(coupon.getThumbUrl());
            }
        }
        // A non-null tag either stands alone as getLabel or is appended in brackets, e.g.
        // "A-B(label)"; if the text is still empty it becomes "时间不限".
        if (coupon.getTag() != null) {
            if (timeString.isEmpty()) {
                timeString = coupon.getLabel();
            } else {
                timeString = timeString + "(" + coupon.getLabel() + ")";
            }
        }
        if (timeString.isEmpty()) {
            timeString = "时间不限";
        }
        couponTimeText.setText(timeString);

        // 显示金额
        String priceString = coupon.getPrice() + "";
        // The price is joined as a double, so 20 shows as "20.0"; a null score gives "￥20.0",
        // otherwise "满" + score + "减20.0".
        if (coupon.getScore() == null) {
            priceString = "￥" + priceString;
        } else {
            priceString = "满" + coupon.getScore().toString() + "减" + priceString;
        }

        couponPriceText.setText(priceString);

        // 显示规则
        String ruleString = "";
        // getLinkUrl wins when set; otherwise only the four known codes give a rule, and null or
        // other codes give none.
        if (coupon.getLinkUrl() == null) {
            if (coupon.getCode() != null) {
                switch (coupon.getCode()) {
                    case "cut":
                        ruleString += "仅用于剪发系列";
                        break;
                    case "dye":
                        ruleString += "仅用于染发系列";
                        break;
                    case "perm":
                        ruleString += "仅用于烫发系列";
                        break;
                    case "care":
                        ruleString += "仅用于护发系列";
                        break;
                }
            }
        } else {
            ruleString = "仅用于" + coupon.getLinkUrl();
        }
        // With no rule the item line is hidden instead of shown empty.
        if (ruleString.isEmpty()) {
            couponItemText.setVisibility(View.GONE);
        } else {
            couponItemText.setText(ruleString);
            couponItemText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in this order because setClickListeners needs views from both findViews and
        // bindCouponViews, and context must be set before anything shows a toast.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);
        context = this;
        Intent intent = getIntent();
        // A missing order id gives 0, and a missing discount gives 0.0.
        orderId = intent.getIntExtra("order_id", 0);
        orderState = intent.getStringExtra("order_state");
        discountPrice = intent.getDoubleExtra("discount_price", 0.0);
        // Alipay is the starting payment method.
        payType = "ali";

        // Registration happens here, before any click can reach wxApi through the WeChat path.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");


        findViews();
        bindCouponViews();
        setClickListeners();

        // Without a token no order is fetched, so the screen keeps its empty layout and only a
        // toast is shown.
        token = getSharedPreferences("UserToken", MODE_PRIVATE).getString("token", null);

        if (token != null) {
            executor.execute(new FetchOrderTask(handler, orderId, token));
        } else {
            ImageUtils.showToast(context, "你还没有登录！");
        }
    }



    @Override
    protected void onResume() {
        // A return from any other screen leaves the flag false and skips the check.
        super.onResume();
        // 从微信支付返回后，把支付结果交给handler处理
        if (awaitingPayResult) {
            awaitingPayResult = false;
            // 0 is the only value treated as success; every other value is reported as failure.
            if (WXPayEntryActivity.payResult == 0) {
                ImageUtils.showToast(context, "支付成功");
                // Replaced with a non-zero value so a stored success cannot be counted again by a
                // later check.
                WXPayEntryActivity.setPayResult(12345);
                handler.obtainMessage(1020, true).sendToTarget();
            } else {
                ImageUtils.showToast(context, "支付失败，请重试！");
                handler.obtainMessage(1020, false).sendToTarget();
            }
        }

        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    /**
     * Binds the order views; the view-coupon and continue-pay bars start hidden, so only the
     * confirm bar shows at first.
     */
    private void findViews() {
        // 这一排都是基本View
        backButton = (ImageButton) findViewById(R.id.PayActivity_back);
        aliPayRow = (RelativeLayout) findViewById(R.id.PayActivity_rlAliPay);
        wxPayRow = (RelativeLayout) findViewById(R.id.PayActivity_rlWXPay);
        confirmPayLayout = (LinearLayout) findViewById(R.id.PayActivity_llsurePay);
        seeCouponLayout = (LinearLayout) findViewById(R.id.PayActivity_llseemeifaquan); // 第二状态的查看美发券布局
        seeCouponLayout.setVisibility(View.GONE); // 初始时，布局不可见
        continuePayLayout = (LinearLayout) findViewById(R.id.PayActivity_lljixuzhifu); // 第三状态的继续支付布局
        continuePayLayout.setVisibility(View.GONE); // 初始时，布局不可见
        phoneLayout = (LinearLayout) findViewById(R.id.PayActivity_llshowphone);

        okPayButton = (Button) findViewById(R.id.PayActivity_btnOKPay);
        seeCouponButton = (Button) findViewById(R.id.PayActivity_btn_seemeifaquan); // 查看美发券
        continuePayButton = (Button) findViewById(R.id.PayActivity_btn_jixuzhifu); // 继续支付
        cancelOrderButton = (Button) findViewById(R.id.PayActivity_btn_quxiaodingdan); // 取消订单

        titleText = (TextView) findViewById(R.id.PayActivity_tvTitlePay);
        priceText = (TextView) findViewById(R.id.PayActivity_tvPricePay); // 服务原价
        validityText = (TextView) findViewById(R.id.PayActivity_tvValidityPay); // 有效期
        useTimeText = (TextView) findViewById(R.id.PayActivity_tvUseTimePay); // 可使用时间段
        salonText = (TextView) findViewById(R.id.PayActivity_tvSalonPay);
        payPriceText = (TextView) findViewById(R.id.PayActivity_tvPayPricePay);
        orderIdText = (TextView) findViewById(R.id.PayActivity_tvOrderIdpay);
        phoneText = (TextView) findViewById(R.id.PayActivity_tvPhonePay);
        payTimeText = (TextView)findViewById(R.id.PayActivity_tvPayTime);

        aliPaySelectIcon = (ImageView) findViewById(R.id.PayActivity_imgSelectAliPay);
        wxPaySelectIcon = (ImageView) findViewById(R.id.PayActivity_imgSelectWXPay);
        typeIcon = (ImageView) findViewById(R.id.PayActivity_imgTypePay);
    }

    /**
     * Fills the order rows from item, computes the remaining payment time, starts the countdown
     * thread and picks the service icon.
     */
    void fillOrderInfo(WorkItem item) {
        titleText.setText(item.getTitle());
        priceText.setText(item.getPrice()+ "元");
        validityText.setText(item.getThumbUrl());
        useTimeText.setText(item.getDetailUrl());
        salonText.setText(item.getImageUrl());
        orderIdText.setText(item.getCreatedAt());
        phoneText.setText(item.getNote());
        payPriceText.setText("￥"+ item.getScore());
        String time = item.getShareUrl();

        // Expects an ISO-like time with a numeric zone, e.g. "2014-12-01T10:00:00+0800"; if
        // parsing fails, date stays at now.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        Date date = new Date();
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Starts at "00:00" until the countdown thread updates it.
        payTimeText.setText("00:00");
        // 订单在创建后30分钟内可以支付
        remainingMillis = 30*60*1000 - (new Date().getTime() - date.getTime());
        // Once the window has passed, the confirm button is disabled, relabelled as timed out and
        // turned grey; otherwise it keeps its layout defaults.
        if (remainingMillis < 0) {
            okPayButton.setClickable(false);
            okPayButton.setText("订单超时");
            okPayButton.setBackgroundResource(R.drawable.btn_gray_bg);
        }

        // A new thread starts on every call, sharing this activity's fields such as
        // remainingMillis.
        new Thread(new PayCountdownRunnable(this)).start();

        // A subtitle outside the four known values keeps the layout's default icon.
        switch (item.getSubtitle()) {
            case "cut":
                typeIcon.setImageResource(R.drawable.cut_filter);
                break;
            case "dye":
                typeIcon.setImageResource(R.drawable.cut_dye);
                break;
            case "perm":
                typeIcon.setImageResource(R.drawable.cut_perm);
                break;
            case "care":
                typeIcon.setImageResource(R.drawable.cut_nurse);
                break;
            default:
                break;
        }
    }

    /**
     * One ClickHandler serves all eight clickable views, telling them apart by view id.
     */
    private void setClickListeners() {
        clickHandler = new ClickHandler();
        backButton.setOnClickListener(clickHandler);
        aliPayRow.setOnClickListener(clickHandler);
        wxPayRow.setOnClickListener(clickHandler);
        okPayButton.setOnClickListener(clickHandler);
        seeCouponButton.setOnClickListener(clickHandler);
        cancelOrderButton.setOnClickListener(clickHandler);
        continuePayButton.setOnClickListener(clickHandler);
        couponCreateImage.setOnClickListener(clickHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 2 and 6 from the coupon detail screen are passed up to this activity's
        // caller and close it; other codes leave it open.
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent();
        switch (resultCode) {
            case 2:
                setResult(2, intent);
                finish();
                break;
            case 6:
                setResult(6, intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The caller receives 15 whether the user used the system back key or the on-screen back
        // button.
        setResult(15, new Intent());
        finish();
        super.onBackPressed();
    }

    /**
     * Dispatches on the clicked view's id; view ids not listed below are ignored.
     */
    class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.PayActivity_back:
                    PayActivity.this.onBackPressed();
                    break;
                case R.id.PayActivity_rlAliPay:
                    // Tapping the row that is already selected sends nothing; payType is not
                    // changed here, the message is handled by handler's callback.
                    if (payType.equals("wx")) { // 切换支付方式
                        handler.obtainMessage(MSG_SWITCH_TO_ALI, Boolean.valueOf(true)).sendToTarget();
                    }
                    break;
                case R.id.PayActivity_rlWXPay:
                    if (payType.equals("ali")) {
                        handler.obtainMessage(MSG_SWITCH_TO_WX, Boolean.valueOf(true)).sendToTarget();
                    }
                    break;
                case R.id.PayActivity_btnOKPay: // 确认支付
                    // Both payment paths check the network first and show a toast instead of
                    // paying when it is down.
                    if (payType.equals("wx")){
                        if (!NetworkUtil.isNetworkAvailable(PayActivity.this)) {
                            ImageUtils.showToast(context, "请连接网络");
                        } else {
                            // The WeChat app's reported API level must reach this minimum, or
                            // payment is refused before any request is built.
                            if(wxApi.getWXAppSupportAPI() < 0x22000001 )
                            {
                                ImageUtils.showToast(context, "您的微信版本过低，暂不支持支付");
                                return;
                            }


                            WechatPayManager wxpay = new WechatPayManager(wxApi, orderId, token);
                            wxpay.start();
                            ImageUtils.showToast(context, "使用微信支付");
                            // Set after starting WechatPayManager so that onResume, on the user's
                            // return, reads WXPayEntryActivity's result.
                            awaitingPayResult = true;

                        }
                    } else if(payType.equals("ali")){
                        if(!NetworkUtil.isNetworkAvailable(PayActivity.this)){
                            ImageUtils.showToast(context, "请连接网络");
                        } else {
                            // Alipay reports back through handler rather than through onResume.
                            new PayManager(PayActivity.this, handler, orderId, token).start();
                        }
                    }
                    break;
                case R.id.PayActivity_rl_showCoupon_creat_img:
                    // 生成美发券
                    executor.execute(new CouponCreateTask(handler,token,coupon.getQuantity()));
                    break;
                case R.id.PayActivity_btn_seemeifaquan: // 查看美发券
                    Intent intent = new Intent();
                    intent.setClass(context, HairCouponsDetail.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("from", "payActivity");
                    // Request code 1; the results 2 and 6 coming back from this screen are handled
                    // in onActivityResult.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.PayActivity_btn_quxiaodingdan: // 取消订单
                    // Queues ActivationCodeThread with the order id and token, and its result
                    // comes back through handler.
                    executor.execute(new ActivationCodeThread(handler, orderId, token));
                    break;
                case R.id.PayActivity_btn_jixuzhifu: // 继续支付
                    // No work is done here; everything for continue-pay happens in handler's
                    // callback.
                    handler.obtainMessage(MSG_CONTINUE_PAY).sendToTarget();
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session opened by MobclickAgent.onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Swaps in an empty layout before the superclass teardown runs.
        setContentView(R.layout.null_view);
        super.onDestroy();
        System.gc();
        // Cleared last, after the layout swap and System.gc.
        isActive = false;
    }
}
