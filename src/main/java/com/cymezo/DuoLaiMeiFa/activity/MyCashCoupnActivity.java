/*
 * Shows the user's cash coupons and lets them redeem a code for a new one. On create it starts a
 * loading animation. If a token is stored, it runs a list request on a background thread;
 * otherwise it opens login for a result. Background requests report back to handler as maps keyed
 * by "flag". These fill the adapter, show the exchange message in a dialog, or switch the loading
 * area to a failure state that a tap retries. Tapping a coupon offers to open its item or salon
 * page through a shared dialog, whose second button leads there.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.CashCouponAdapter;
import com.cymezo.DuoLaiMeiFa.bean.CashCoupon;
import com.cymezo.DuoLaiMeiFa.request.CashCouponListRequest;
import com.cymezo.DuoLaiMeiFa.request.CouponExchangeRequest;
import com.cymezo.DuoLaiMeiFa.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements both click and list-item callbacks itself, so one onClick switch serves the page
 * buttons and also the buttons of the dialog built by showDialog.
 */
public class MyCashCoupnActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * TYPE_SALON and TYPE_ITEM are values of itemType set in onItemClick, REQUEST_LOGIN is the
     * request code for the login screen, and TYPE_SPECIAL is one result of periodToValidity.
     */
    private static final int TYPE_SALON = 1;
    private static final int TYPE_ITEM = 2;
    private static final int REQUEST_LOGIN = 3;
    private static final int TYPE_SPECIAL = 4;
    
    private ImageButton backButton;
    private TextView ruleText;
    TextView tipsText;
    private EditText codeEdit;

    private ListView couponList;
    ArrayList<CashCoupon> coupons;
    CashCouponAdapter couponAdapter;

    /**
     * Set when a load failed with nothing listed; only then does a tap on the loading image retry
     * the list request.
     */
    boolean loadFailed = false;
    /**
     * True while a code exchange is in flight, so repeated taps on the get-coupon button start no
     * second request; the handler clears it on a coupons or Exchange message.
     */
    boolean exchanging = false;

    RelativeLayout loadingLayout;
    TextView loadingText;
    ImageView loadingImage;
    FrameLayout tipsFrame;
    private TextView bottomTips;
    /**
     * Kept in a field so a failure can stop it and a retry can restart it.
     */
    AnimationDrawable loadingAnimation;

    private Button getCouponButton;

    private String tipsHtml = "<html><body><font color=\"#7a7a7a\">说明：示例美发微信公众号会不定期发放现金券<br>"
            + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
            + "微信号：</font><font color=\"#f65a4e\">example_salon</font></body></html>";

    /**
     * itemType, targetId and validity hold the coupon last tapped until the dialog's second button
     * reads them; itemType 0 means there is nothing to open.
     */
    private int itemType = 0;
    private int targetId = 0;
    private int validity = 0;

    private SharedPreferences prefs;
    /**
     * Filled by isLoggedIn; stays null until then, or when no login is stored.
     */
    public String token;

    /**
     * Rebuilt by each showDialog or showSimpleDialog call, so it always refers to the latest
     * dialog, which both button paths dismiss through this field.
     */
    Dialog dialog;
    private TextView dialogText;
    private Button dialogOkButton;
    private Button dialogShareButton;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Requests run on their own threads and can finish after onDestroy has cleared these
            // fields; such late messages are dropped here.
            if (couponAdapter == null || coupons == null) {
                return;
            }
            // A null payload counts as a failed load and goes to the else branch.
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            if (map != null) {
                // The flag value picks the kind of result; any other flag is ignored.
                switch (map.get("flag").toString()) {
                    case "coupons":
                        // Replaces the field with the received list, so onItemClick later indexes
                        // into this list, and passes the same list to the adapter.
                        coupons = (ArrayList<CashCoupon>) map.get("coupons");
                        couponAdapter.add(coupons);
                        exchanging = false;
                        break;
                    case "Exchange":
                        String message = (String) map.get("message");
                        showSimpleDialog(message, "确定");
                        // Showing a dialog for an activity that is finishing can throw, so it is
                        // shown only while the activity is still live.
                        if (!isFinishing()) {
                            dialog.show();
                        }
                        exchanging = false;
                        break;
                    case "fail":

                        // Failure changes the screen only when no coupons are listed; any coupons
                        // already shown stay.
                        if (coupons.size() == 0) {
                            loadingText.setText(R.string.load_fail);
                            loadingAnimation.stop();
                            loadFailed = true;
                        }

                        break;
                }
            } else {
                // Same failure handling as the fail flag.
                if (coupons.size() == 0) {
                    loadingText.setText(R.string.load_fail);
                    loadingAnimation.stop();
                    loadFailed = true;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cash_coupon);
        initViews();
        setListeners();
        // The loading animation is a frame list set as the background, so the drawable must be
        // fetched after setBackgroundResource to get the AnimationDrawable to start.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setBackgroundResource(R.anim.loding_animation_list);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();

        // isLoggedIn also loads the token field that the request thread sends.
        if (isLoggedIn()) {
            new Thread(new CashCouponListRequest(handler, token)).start();
        } else {
            // Without a token, the login screen is opened for a result, and onActivityResult then
            // retries the load or closes this screen.
            CommonUtil.showMessage(this, "您还没有登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    /**
     * Creates the empty coupon list before the adapter, so the adapter is built over a list rather
     * than null.
     */
    private void initViews() {
        coupons = new ArrayList<>();
        backButton = (ImageButton) findViewById(R.id.MyCashCoupon_top_back);
        ruleText = (TextView) findViewById(R.id.MyCashCoupon_top_rule);
        tipsText = (TextView) findViewById(R.id.MyCash_Coupon_fm_tips_text);
        bottomTips = (TextView) findViewById(R.id.MyCashCoupon_bottom_tips);
        couponList = (ListView) findViewById(R.id.MyCashCoupon_center_list);
        couponAdapter = new CashCouponAdapter(this, coupons);
        couponList.setAdapter(couponAdapter);

        tipsFrame = (FrameLayout) findViewById(R.id.MyCash_Coupon_fm_tips);
        tipsFrame.setVisibility(View.GONE);

        loadingLayout = (RelativeLayout) findViewById(R.id.coupon_loding_rl);
        loadingImage = (ImageView) findViewById(R.id.coupon_loding_img);
        loadingText = (TextView) findViewById(R.id.coupon_loding_txt);

        codeEdit = (EditText) findViewById(R.id.etGetCoupons_MyCash_Coupon);
        getCouponButton = (Button) findViewById(R.id.btnGetCoupons_MyCash_Coupon);
        bottomTips.setText(Html.fromHtml(tipsHtml));
    }

    /**
     * Must run after initViews, because it registers listeners on the views that method looks up.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        loadingImage.setOnClickListener(this);
        couponList.setOnItemClickListener(this);
        getCouponButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Works on the tapped coupon. With a salon id, an item id wins: the coupon opens the goods
     * detail with a validity code; otherwise it opens the salon page. A coupon with no salon id
     * opens nothing, even if it has an item id. Example: salonId 5, itemId 12, period "period_b"
     * gives TYPE_ITEM, targetId 12, validity 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CashCoupon coupon = coupons.get(position);
        if (coupon.getSalonId() != null) {
            if (coupon.getItemId() != null) {
                itemType = TYPE_ITEM;
                targetId = coupon.getItemId();
                validity = periodToValidity(coupon.getPeriod());
                showDialog("是否去该商品详情页", "否", "是");
                if (!isFinishing()) {
                    dialog.show();
                }
            } else {
                itemType = TYPE_SALON;
                targetId = coupon.getSalonId();
                showDialog("是否去店铺详情页", "否", "是");
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        } else {
            itemType = 0;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coupon_loding_img:
                // Retries only after a failure, so taps during a running load start no extra
                // thread.
                if (loadFailed) {
                    new Thread(new CashCouponListRequest(handler, token)).start();
                    loadingText.setText(R.string.loading);
                    loadFailed = false;
                    loadingAnimation.start();
                }
                break;
            case R.id.MyCashCoupon_top_back:
                finish();
                break;
            case R.id.MyCashCoupon_top_rule:
                Intent intent = new Intent(this, Code_UseRuleActivity.class);
                intent.putExtra("From", "CashCoupon");
                startActivity(intent);
                break;
            case R.id.btnGetCoupons_MyCash_Coupon:
                if (isLoggedIn()) {
                    // The guard flag blocks parallel exchanges; the entered text is sent as typed.
                    if (!exchanging) {
                        exchanging = true;
                        new Thread(new CouponExchangeRequest(this, handler, token, codeEdit.getText().toString())).start();
                    }
                } else {
                    CommonUtil.showNotice(this, "你还没有登录喔");
                }
                break;
            case R.id.dialog_button_ok:
                dialog.dismiss();
                break;
            // The second dialog button opens the page chosen in onItemClick; itemType 0 matches
            // neither case and opens nothing.
            case R.id.dialog_button_share:
                dialog.dismiss();
                switch (itemType) {
                    case TYPE_SALON:
                        Intent salonIntent = new Intent(this, SalonDetailActivity.class);
                        // Ids are passed as strings by appending "" to the int.
                        salonIntent.putExtra("salonID", targetId + "");
                        startActivity(salonIntent);
                        break;
                    case TYPE_ITEM:
                        Intent detailIntent = new Intent(this, DetailActivity.class);
                        detailIntent.putExtra("itemID", targetId + "");
                        detailIntent.putExtra("validity", validity);
                        startActivity(detailIntent);
                        break;
                }
                break;
        }
    }

    /**
     * Rereads the stored token on every call and keeps it in the token field. Any non-null value
     * counts as logged in, so callers must call this before they use token.
     */
    private boolean isLoggedIn() {
        prefs = getSharedPreferences("UserToken", MODE_PRIVATE);
        token = prefs.getString("token", null);
        if (token != null)
            return true;
        return false;
    }

    /**
     * Switches on the result code: when it equals REQUEST_LOGIN, the token is reread and the list
     * loaded, or the screen closes if there is still no token. Other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case REQUEST_LOGIN:
                if (isLoggedIn()) {
                    new Thread(new CashCouponListRequest(handler, token)).start();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Builds a one-button dialog whose button closes it through its own listener rather than
     * onClick; the caller is responsible for showing it.
     */
    final void showSimpleDialog(String message, String buttonText) {
        dialog = new Dialog(this, R.style.GetActivationCodeDialog);
        dialog.setContentView(R.layout.dialog_get_cash_coupn);
        Button okButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
        okButton.setText(buttonText);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView textView = (TextView) dialog.findViewById(R.id.tv_dialog);
        textView.setText(message);
    }

    /**
     * Builds the two-button dialog and routes both buttons to this activity's onClick by their
     * ids; the caller shows it.
     */
    private void showDialog(String message, String okText, String shareText) {
        dialog = new Dialog(this, R.style.GetActivationCodeDialog);
        dialog.setContentView(R.layout.dialog_get_activation_code);
        dialogOkButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
        dialogShareButton = (Button) dialog.findViewById(R.id.dialog_button_share);
        dialogText = (TextView) dialog.findViewById(R.id.tv_dialog);
        dialogText.setText(message);
        dialogOkButton.setText(okText);
        dialogShareButton.setText(shareText);
        dialogOkButton.setOnClickListener(this);
        dialogShareButton.setOnClickListener(this);
    }

    /**
     * Maps a coupon period to the validity code sent to the detail page. period_a gives 1,
     * period_b 2, period_c 3 and period_special TYPE_SPECIAL (4); null or any other value gives 0.
     */
    private int periodToValidity(String period) {
        int result = 0;
        if (period != null) {
            switch (period) {
                case "period_a":
                    result = 1;
                    break;
                case "period_b":
                    result = 2;
                    break;
                case "period_c":
                    result = 3;
                    break;
                case "period_special":
                    result = TYPE_SPECIAL;
                    break;
            }
        }
        return result;
    }

    /**
     * Swaps in an empty layout and clears the list, adapter and token, so the handler's null check
     * ignores responses that arrive after destruction.
     */
    @Override
    protected void onDestroy() {
        setContentView(R.layout.null_view);
        couponAdapter = null;
        couponList = null;
        coupons = null;
        loadingImage = null;
        token = null;
        super.onDestroy();
        System.gc();
    }
}
