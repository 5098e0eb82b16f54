/*
 * Shows the details of one hair-coupon order. onCreate reads the order id and the source screen
 * from the intent and the token from preferences, then starts FetchOrderTask on the shared
 * executor. Every background task here (order, shop, coupon list, coupon create, evaluation) is
 * given the same handler, and the activity's package-visible methods fill the screen from the
 * fields that the parsing methods set. refreshOrderUi needs order set first and starts the shop
 * and coupon loads. Clicks go through one onClick by view id, and results from child screens are
 * turned into this activity's own result codes before it finishes.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.adapter.GridImageAdapter;
import com.cymezo.DuoLaiMeiFa.model.EvaluationItem;
import com.cymezo.DuoLaiMeiFa.model.Record;
import com.cymezo.DuoLaiMeiFa.model.WorkItem;
import com.cymezo.DuoLaiMeiFa.network.CouponCreateTask;
import com.cymezo.DuoLaiMeiFa.network.CouponListTask;
import com.cymezo.DuoLaiMeiFa.network.LoadEvaluationTask;
import com.cymezo.DuoLaiMeiFa.network.LoadShopTask;
import com.cymezo.DuoLaiMeiFa.payment.FetchOrderTask;
import com.cymezo.DuoLaiMeiFa.ui.MyOrderFragment;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Acts as the single click listener for every button and layout wired in setListeners, and as the
 * item-click listener for the evaluation photo grid built in showRates.
 */
public class HairCouponsDetail extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Chosen from the order's getExtra() string in refreshOrderUi and passed to DetailActivity as
	 * the "validity" extra; if no case matches, validity keeps its default of 0.
	 */
	private static final int VALIDITY_A = 1;
	private static final int VALIDITY_B = 2;
	private static final int VALIDITY_C = 3;
	private static final int VALIDITY_SPECIAL = 4;
	/**
	 * Rendered with Html.fromHtml into showTips each time showCouponDetail runs.
	 */
	private static final String NOTICE_HTML = "<html><body>"
			+ "<font color=\"#7a7a7a\">·本现金券将在您使用美发券之后自动解冻，解冻前不可使用</font><br/>"
			+ "<font color=\"#7a7a7a\">·如果在</font><font color=\"#f65a4e\">2015年01月30日"
			+ "</font><font color=\"#7a7a7a\">前使用美发券，本现金券面额将翻倍</font><br/>" + "</body></html>";
	/**
	 * Outer container that both showCouponCard and showCouponDetail make visible before showing
	 * their own inner layouts.
	 */
	LinearLayout couponLayout;
	//美发券详情使用到的控件
	private LinearLayout itemDetailLayout;//点击layout时所进行的界面跳转
	private LinearLayout shopLayout;//点击layout时所进行的界面跳转
	private ImageButton phoneButton;
	TextView shopNameView, shopAddressView, shopDistanceView, regionView;

	// 支付与取消订单按钮
	private Button payButton, cancelButton;
	private ImageButton backButton;
	private RelativeLayout showCouponLayout;
	private RelativeLayout showCouponCreatLayout;
	private FrameLayout showCouponFrame;
	private ImageView creatImage;
	private TextView showTips;
	private RelativeLayout newCouponMain;
	private TextView couponCategory, couponState, couponMultiple, couponName, couponTime, couponPrice, couponItem;
	private RelativeLayout line11;
	private RelativeLayout line12;
	private RelativeLayout line21;
	private RelativeLayout line22; 
	private RelativeLayout line31;
	private RelativeLayout line32;
	private RelativeLayout line41;
	private RelativeLayout line42;
	/**
	 * Holds the last coupon parsed by parseCoupons; showCouponDetail and the create-image click
	 * dereference it, so parseCoupons must have found at least one coupon before either runs.
	 */
	Record cashCoupon;
	/**
	 * Stays -1 when the intent has no "order_id" extra, and in that case onCreate never starts the
	 * order fetch.
	 */
	int orderId;
	private String from;//哪个界面跳过来的
	/**
	 * Must be non-null before refreshOrderUi or the shop-layout click runs, since both call its
	 * getters without a null check; onDestroy clears it.
	 */
	WorkItem order;
	/**
	 * Starts at -1, and refreshOrderUi adds 2 when getStaff() is non-null, giving 1 and the second
	 * dialog text. A value outside 0 to 2 skips the dialog and opens the refund screen directly.
	 */
	int refundState = -1;// 0：抽奖获得的现金券将被清除；1：使用的现金券不返还；2：两者皆有；其他值直接退款
	EvaluationItem evaluation;// 点评界面的评论事项

	/**
	 * Both dialogs are rebuilt on every click by showRefundDialog or showCancelDialog, so these
	 * fields always point at the most recent instance.
	 */
	Dialog refundDialog;// 退款确认对话框
	Dialog cancelDialog;// 取消订单确认对话框

	private TextView titlePayView, priceView, validityView, useTimeView, salonView, orderNoView, createdAtView, verificationCodeView, refundText;
	private TextView  refundButton;
	private RelativeLayout refundStateLayout;
	private LinearLayout qrLayout, yuyueLayout, payLayout, ratesLayout;
	private ImageView typeImage, qrImage;
	private MyGridView ratingGrid;
	private RatingBar ratingBar;
	private TextView ratingContent;
	
	/**
	 * Set only by encodeQr in refreshOrderUi and recycled in onDestroy.
	 */
	private Bitmap qrBitmap = null;

	String shopName;
	String shopAddress;
	String shopDistance;
	String shopRegion;
	String shopPhone;// 店铺电话，点击按钮就能打开拨号界面
	Button yuyueButton;
	Context context;
	String token;
	/**
	 * Default 0 until refreshOrderUi matches one of the VALIDITY_ values.
	 */
	private int validity;
	private String itemId;

	ExecutorService executor = MyApplication.getExecutor();
	/**
	 * Wraps a HairCouponsDetailHandler built around this activity; the same instance is passed to
	 * every task started here.
	 */
	Handler handler = new Handler(new HairCouponsDetailHandler(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_haircoupons);
		
		Intent intent = getIntent();
		orderId = intent.getIntExtra("order_id", -1);
        from = intent.getStringExtra("from");

        context = this;
		bindViews();
		bindCouponViews();
		setListeners();

		// Both a saved token and a real order id are needed; if either is missing, the user gets
		// only a toast and the screen keeps the hidden defaults set by bindViews.
		SharedPreferences preferences = getSharedPreferences("UserToken", Context.MODE_PRIVATE);
		token = preferences.getString("token", null);
		if (token != null && orderId != -1) {
			executor.execute(new FetchOrderTask(handler, orderId, token));
		} else {
			ImageUtils.showToast(context, "你还没有登录！");
		}
		
	}

    /**
     * Besides finding the views, sets the starting visibility: booking, pay, QR, rating and
     * refund-state sections stay hidden until refreshOrderUi picks which ones apply to the order
     * state.
     */
    private void bindViews() {
		titlePayView = (TextView) findViewById(R.id.HairCoupons_tvTitlePay);
		priceView = (TextView) findViewById(R.id.HairCoupons_tvPrice);
		
		validityView = (TextView) findViewById(R.id.HairCoupons_tvValidity);
		useTimeView = (TextView) findViewById(R.id.HairCoupons_tvUseTime);
		salonView = (TextView) findViewById(R.id.HairCoupons_tvSalon);
		orderNoView = (TextView) findViewById(R.id.HairCoupons_tvOrderno);
		createdAtView = (TextView) findViewById(R.id.HairCoupons_tvCreatAt);
		verificationCodeView = (TextView) findViewById(R.id.HairCoupons_tvVerification_code);
		shopNameView = (TextView) findViewById(R.id.HairCoupons_tv_shopname);
		shopAddressView = (TextView) findViewById(R.id.HairCoupons_tv_shopAddress);
		shopDistanceView = (TextView) findViewById(R.id.HairCoupons_tv_shopdistance);
		refundButton = (TextView) findViewById(R.id.HairCoupons_btn_refund);
		refundText = (TextView) findViewById(R.id.HairCoupons_tv_refund);
		typeImage = (ImageView) findViewById(R.id.HairCoupons_imgType);
		qrImage = (ImageView) findViewById(R.id.HairCoupons_QR_code);
		backButton = (ImageButton) findViewById(R.id.HairCoupons_back);
		refundStateLayout = (RelativeLayout) findViewById(R.id.HairCoupons_RL_refundState);
		refundStateLayout.setVisibility(View.GONE);
		qrLayout = (LinearLayout) findViewById(R.id.HairCoupons_ll_QRcode);
		qrLayout.setVisibility(View.GONE);
		yuyueLayout = (LinearLayout) findViewById(R.id.HairCoupons_LL_yuyue);
		couponLayout = (LinearLayout) findViewById(R.id.HairCoupons_ll_coupon);
		payLayout = (LinearLayout) findViewById(R.id.HairCoupons_LL_pay);
		itemDetailLayout = (LinearLayout) findViewById(R.id.ll_itemDetail);
		shopLayout = (LinearLayout) findViewById(R.id.llshop_HairCoupons);
		ratesLayout = (LinearLayout) findViewById(R.id.HairCoupons_LL_rates);
		ratingBar = (RatingBar) findViewById(R.id.HairCoupons_LL_rates_ratingBar);
		ratingContent = (TextView) findViewById(R.id.HairCoupons_LL_rates_content);
		ratingGrid = (MyGridView) findViewById(R.id.HairCoupons_LL_rates_gridview);
		yuyueButton = (Button) findViewById(R.id.HairCoupons_btnYuyue);
		cancelButton = (Button) findViewById(R.id.HairCoupons_btn_quxiao);
		payButton = (Button) findViewById(R.id.HairCoupons_btn_topay);
		
		yuyueButton.setVisibility(View.GONE);
		// INVISIBLE rather than GONE, so the refund button keeps its space in the layout until
		// refreshOrderUi shows it for a "paid" order.
		refundButton.setVisibility(View.INVISIBLE);
		payLayout.setVisibility(View.GONE);
		qrLayout.setVisibility(View.GONE);
		ratesLayout.setVisibility(View.GONE);
		
		phoneButton = (ImageButton) findViewById(R.id.HairCoupons_IB_shopPhone);
		regionView = (TextView) findViewById(R.id.HairCoupons_tv_region);
		
    }
    
    /**
     * Finds the cash-coupon card views and hides the coupon sections; showCouponCard or
     * showCouponDetail reveals them later.
     */
    private void bindCouponViews() {
    	showCouponLayout = (RelativeLayout) findViewById(R.id.HairCoupons_rl_showCoupon);
		showCouponCreatLayout = (RelativeLayout) findViewById(R.id.HairCoupons_rl_showCoupon_creat);
		showCouponLayout.setVisibility(View.GONE);
		showCouponCreatLayout.setVisibility(View.GONE);
		
		showCouponFrame = (FrameLayout) findViewById(R.id.HairCoupons_rl_showCoupon_fl);
		showCouponFrame.setVisibility(View.GONE);
		creatImage = (ImageView) findViewById(R.id.HairCoupons_rl_showCoupon_creat_img);
		showTips = (TextView) findViewById(R.id.HairCoupons_tv_show_tips);
		
		newCouponMain = (RelativeLayout) findViewById(R.id.new_cash_coupon_main);
		couponCategory = (TextView) findViewById(R.id.new_cash_coupon_tv_category);
		couponState = (TextView) findViewById(R.id.new_cash_coupon_tv_state);
		couponMultiple = (TextView) findViewById(R.id.new_cash_coupon_tv_multiple);
		couponName = (TextView) findViewById(R.id.new_cash_coupon_tv_name);
		couponTime = (TextView) findViewById(R.id.new_cash_coupon_tv_time);
		couponPrice = (TextView) findViewById(R.id.new_cash_coupon_rl_teshu_tv_price);
		couponItem = (TextView) findViewById(R.id.new_cash_coupon_rl_teshu_tv_item);
		line11 = (RelativeLayout) findViewById(R.id.new_cash_coupon_main_line1_1);
		line12 = (RelativeLayout) findViewById(R.id.new_cash_coupon_main_line1_2);
		line21 = (RelativeLayout) findViewById(R.id.new_cash_coupon_main_line2_1);
		line22 = (RelativeLayout) findViewById(R.id.new_cash_coupon_main_line2_2);
		line31 = (RelativeLayout) findViewById(R.id.new_cash_coupon_main_line3_1);
		line32 = (RelativeLayout) findViewById(R.id.new_cash_coupon_main_line3_2);
		line41 = (RelativeLayout) findViewById(R.id.new_cash_coupon_main_line4_1);
		line42 = (RelativeLayout) findViewById(R.id.new_cash_coupon_main_line4_2);
    }
	

	private void setListeners() {
		// Kept unclickable until refreshOrderUi has set itemId, because the detail click sends
		// itemId to DetailActivity.
		itemDetailLayout.setClickable(false);

		backButton.setOnClickListener(this);
		yuyueButton.setOnClickListener(this);
		refundButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		creatImage.setOnClickListener(this);
		payButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
		itemDetailLayout.setOnClickListener(this);
	}

	/**
	 * Fills every order field on screen from order, starts the shop load, and ends with loadOrder
	 * to fetch the linked coupons. The order's state string comes from getShopName(), and the
	 * verification code from getRemark().
	 */
	final void refreshOrderUi() {
		if (order.getStaff() != null) {
			refundState += 2;
		}

		// The shop id comes from getRank(); the shop-layout click reads the same getter to build
		// the "salonID" extra.
		int shopId = order.getRank();
		if (order.getShopName().equals("paid")) {
			refundButton.setVisibility(View.VISIBLE);
		}

		// itemId is the string form of getLikeCount() and is sent to DetailActivity as "itemID".
		itemId = String.valueOf(order.getLikeCount());
		// A switch on a String throws NullPointerException when the value is null, so getExtra()
		// must be non-null; unmatched values leave validity unchanged.
		switch (order.getExtra()) {
		case "period_a":
			validity = VALIDITY_A;
			break;
		case "period_b":
			validity = VALIDITY_B;
			break;
		case "period_c":
			validity = VALIDITY_C;
			break;
		case "period_special":
			validity = VALIDITY_SPECIAL;
			break;
		}
		itemDetailLayout.setClickable(true);// 有了美发券的id才能够使点击事件起效
		
		// The shop request carries the device position from GlobalState, and parseShop reads a
		// "distance" field from its reply.
		executor.execute(new LoadShopTask(handler, String.valueOf(shopId), GlobalState.longitude, GlobalState.latitude));

		titlePayView.setText(order.getTitle());
		priceView.setText(order.getPrice() + "元");
		validityView.setText(order.getThumbUrl());
		useTimeView.setText(order.getDetailUrl());
		salonView.setText(order.getImageUrl());
		orderNoView.setText(order.getCreatedAt());
		createdAtView.setText(ImageUtils.formatDateTime(order.getShareUrl()));
		
		// This check runs after the "paid" check, so a zero score hides the refund button even for
		// a paid order.
		if (order.getScore() == 0.00) {
			refundButton.setVisibility(View.GONE);
		}
        // Any state not listed here, "paid" included, falls to default and shows the QR code and
        // the booking section.
        switch (order.getShopName()) {
            case "completed": {
                if (!order.isStarred()) {
                    yuyueButton.setText("立即评价");
                    yuyueButton.setVisibility(View.VISIBLE);
                    yuyueLayout.setVisibility(View.VISIBLE);
                } else {
                    loadEvaluation();
                    yuyueButton.setText("已评价");
                    yuyueButton.setClickable(false);
                    yuyueButton.setBackgroundResource(R.drawable.btn_gray_bg);
                    yuyueButton.setVisibility(View.VISIBLE);
                    yuyueLayout.setVisibility(View.VISIBLE);
                }
			}
			break;
            case "refund_requested": {
                refundText.setText("正在审核中");
                qrLayout.setVisibility(View.GONE);
                refundStateLayout.setVisibility(View.VISIBLE);
                yuyueLayout.setVisibility(View.GONE);
            }
			break;
            case "refunded": {
                refundText.setText("已退款");
                qrLayout.setVisibility(View.GONE);
                refundStateLayout.setVisibility(View.VISIBLE);
                yuyueLayout.setVisibility(View.GONE);
            }
			break;
            case "created": {
                payLayout.setVisibility(View.VISIBLE);
                qrLayout.setVisibility(View.GONE);
                yuyueLayout.setVisibility(View.GONE);
            }
			break;
            default: {
                qrLayout.setVisibility(View.VISIBLE);
                yuyueLayout.setVisibility(View.VISIBLE);
            }
			break;
		}

		// A 16-character code is split into four groups of four, for example "1234567890123456"
		// becomes "1234 5678 9012 3456"; any other length or null leaves the field blank.
		String verificationCode = order.getRemark();
		if (verificationCode != null && verificationCode.length() == 16) {
			String verificationCodeTemp = verificationCode.substring(0, 4) + " "
					+ verificationCode.substring(4, 8)
					+ " " + verificationCode.substring(8, 12)
					+ " " + verificationCode.substring(12, 16);
			verificationCodeView.setText(verificationCodeTemp);
		} else {
			verificationCodeView.setText("");
		}
		// 判断美发券类型
		String category = order.getSubtitle();
		int categoryNumber = -1;
		switch (category) {
			case "dye" : categoryNumber = 0;
	
			break;
			
			case "cut" : categoryNumber = 1;
			
			break;
			
			case "perm" : categoryNumber = 2;
			
			break;
			
			case "care" : categoryNumber = 3;
			
			break;
			
			default : break;
		}
		
		switch (categoryNumber) {
			case 0 : typeImage.setImageResource(R.drawable.cut_dye);
	
			break;
			
			case 1 : typeImage.setImageResource(R.drawable.cut_filter);
			
			break;
			
			case 2 : typeImage.setImageResource(R.drawable.cut_perm);
			
			break;
			
			case 3 : typeImage.setImageResource(R.drawable.cut_nurse);
			
			break;
			
			default : break;
		}

		// The QR image is requested as a 220dp square converted to pixels for the current screen
		// density.
		int width = ImageUtils.dpToPx(context, 220.0F);
		int height = ImageUtils.dpToPx(context, 220.0F);
		// The QR code encodes the raw remark, not the spaced display form. If encoding throws,
		// qrBitmap keeps its earlier value, which is null on the first pass, and the placeholder
		// image is shown.
		String contents = order.getRemark();
		if (contents != null) {
			try {
				qrBitmap = encodeQr(contents, BarcodeFormat.QR_CODE, width, height);
			} catch (WriterException e1) {
				e1.printStackTrace();
			} 
		}
		if (qrBitmap != null) {
			qrImage.setImageBitmap(qrBitmap);
		} else {
			qrImage.setImageResource(R.drawable.human);
		}
        // Despite its name, loadOrder starts the coupon-list request for this order.
        loadOrder();
	}
	
	private void loadEvaluation() {
		executor.execute(new LoadEvaluationTask(handler, token, orderId));
	}

	// ★★★ 跳转到退款界面:
	final void openRefund() {
		Intent intent = new Intent();
		intent.setClass(context, RefundActivity.class);
		intent.putExtra("order_id", orderId);
        if (from.equals("payActivity")) {
            startActivityForResult(intent, 2);
        } else if (from.equals("orderList")) {
            startActivityForResult(intent, 2);
        }
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.HairCoupons_back:
				this.onBackPressed();
				break;
				
			case R.id.ll_itemDetail:
				intent = new Intent();
				intent.setClass(context, DetailActivity.class);
				intent.putExtra("itemID", itemId);
				intent.putExtra("validity", validity);
				startActivity(intent);
				break;
				
			case R.id.HairCoupons_btn_refund:
				// The three dialog texts match refundState 0, 1 and 2; the dialog is built fresh
				// and then shown, and any other state goes straight to openRefund.
				if (refundState == 0) {
					showRefundDialog("退款后您抽奖获得的现金券将被系统清除，确定要退款吗？", "确定", "取消");
					refundDialog.show();
				} else if (refundState == 1) {
					showRefundDialog("退款后您使用的现金券将不会返还，确定要退款吗？", "确定", "取消");
					refundDialog.show();
				} else if (refundState == 2) {
					showRefundDialog("退款后你使用的现金券将不会返还，您抽奖获得的现金券将被系统清除，确定要退款吗？", "确定", "取消");
					refundDialog.show();
				} else {
					openRefund();
				}
				break;
				
			case R.id.HairCoupons_rl_showCoupon_creat_img:
				// The quantity of the last parsed coupon is sent with the create request, so
				// cashCoupon must already be set.
				executor.execute(new CouponCreateTask(handler, token,cashCoupon.getQuantity()));
				break;
				
			case R.id.llshop_HairCoupons:
				intent = new Intent(this, SalonDetailActivity.class);
				intent.putExtra("salonID", "" + order.getRank());
				this.startActivity(intent);
				break;
				
			case R.id.HairCoupons_IB_shopPhone:
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopPhone));
				// FLAG_ACTIVITY_NEW_TASK opens the dialer as its own task; if no activity handles
				// ACTION_DIAL, the exception is caught and only printed.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					this.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
				
			case R.id.HairCoupons_btnYuyue:
				// The action depends on the button's current label. "已评价", set for reviewed
				// orders, matches no case and does nothing.
				switch (yuyueButton.getText().toString()) {
					case "立即预约":
						intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopPhone));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						
						break;
					case "立即评价":
						intent = new Intent();
						intent.setClass(context, EvaluationActivity.class);
						intent.putExtra("order_id", orderId);
						startActivityForResult(intent, 5);
						
						break;
					default:
						break;
				}
			
			break;
			
			// Builds the cancel dialog with the confirm and dismiss labels, then shows it.
			case R.id.HairCoupons_btn_quxiao: 
				showCancelDialog("确认要取消订单吗？", "取消订单", "算了吧");
				cancelDialog.show();
				
			break;
			
			// Request code 12 lets onActivityResult recognise a return from payment and pass
			// result 12 back to its own caller.
			case R.id.HairCoupons_btn_topay: {
				intent = new Intent();
				intent.setClass(context, PayActivity.class);
				intent.putExtra("order_id", orderId);
				intent.putExtra("order_state", "creat");
				startActivityForResult(intent, 12);
				break;
			}

			default:
				break;
		}
	}

	/**
	 * Encodes source with ZXing into a BitMatrix, then copies it row by row into an ARGB array.
	 * Set modules become gray 0xFF7A7A7A and the rest white, at index y * width + x. A character
	 * hint is passed only when encodingFor asks for UTF-8; otherwise hints stays null and ZXing
	 * uses its default.
	 */
	static Bitmap encodeQr(String source, BarcodeFormat type, int width, int height)
			throws WriterException {
		Map<EncodeHintType, String> hints = null;

		String encoding = encodingFor(source);
		if (encoding != null) {
			hints = new HashMap<>(2);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}

		BitMatrix bitMatrix = new MultiFormatWriter().encode(source, type,
				width, height, hints);

		int[] pixels = new int[bitMatrix.getWidth() * bitMatrix.getHeight()];
		for (int y = 0; y < bitMatrix.getHeight(); y++) {
			int offset = y * bitMatrix.getWidth();
			for (int x = 0; x < bitMatrix.getWidth(); x++) {
				pixels[offset + x] = bitMatrix.get(x, y) ? 0xFF7A7A7A : 0xFFFFFFFF;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(),
				Bitmap.Config.ARGB_8888);

		bitmap.setPixels(pixels, 0, bitMatrix.getWidth(), 0, 0, bitMatrix.getWidth(), bitMatrix.getHeight());
		return bitmap;
	}

	/**
	 * Returns "UTF-8" as soon as any character is above 0xFF, which is outside ISO-8859-1. For
	 * all-Latin-1 or empty input it returns null, so no hint is added.
	 */
	private static String encodingFor(CharSequence contents) {
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}

	// 对解析出来的Shop的json数据进行解析
	void parseShop(String result) {
		try {
			org.json.JSONObject shopJsonObj = new org.json.JSONObject(result);
			org.json.JSONObject shopJsonObjTmp = shopJsonObj.getJSONObject("shop");
			shopName = shopJsonObjTmp.getString("name");
			if (shopJsonObjTmp.has("branch") 
					&& !shopJsonObjTmp.getString("branch").equals("null")) {
				shopName += "(" + shopJsonObjTmp.getString("branch") + ")";
			}
			shopAddress = shopJsonObjTmp.getString("address");
			double distance = shopJsonObjTmp.getDouble("distance");
			shopDistance = ImageUtils.formatDoubleOneDecimal(distance);
			shopRegion = ImageUtils.lookupRegionName(context, shopJsonObjTmp.getString("region"));
			shopPhone = shopJsonObjTmp.getString("phone");
			

		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works on resultCode first, then requestCode. Result 2 from payment (12) returns 12, from
	 * refund (2) returns 6, and from request 1 returns 2. Result 5 marks MyOrderFragment for
	 * refresh before finishing, and result 15 just finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent;
		switch (resultCode) {
			case 15 :
				this.finish();
				
				break;
			
			case 2 :
				
				intent = new Intent();
				switch (requestCode) {
					case 12:
						setResult(12, intent); 
						finish();
						
						break;
					case 2: 
						setResult(6, intent); 
						finish();
						
						break;
					case 1: 
						setResult(2, intent); 
						finish();
						
						break;
					default:
						break;
				}
				
			break;
			
			case 5: 
				MyOrderFragment.refreshOnResume = true;
				finish();
				
			break;
		}
	}

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller always
        // receives 2 on a back press, including one from the back button.
        setResult(2, new Intent());
        super.onBackPressed();
    }

    private void loadOrder() {
        // The false argument is passed as given to CouponListTask; parseCoupons handles the reply.
        executor.execute( new CouponListTask(handler, orderId, token, false));
    }

    /**
     * Returns -1 when the reply has no "coupons" key, the array is empty or parsing fails.
     * Otherwise it returns 1 if the last coupon's state is "created" and 0 for any other state. A
     * JSONException partway through keeps whatever the earlier entries set.
     */
    final int parseCoupons(String result) {
    	int couponStatus = -1;
        try {
            org.json.JSONObject couponJsonObj = new org.json.JSONObject(result);
            if (couponJsonObj.has("coupons")) {
                org.json.JSONArray couponArray = couponJsonObj.getJSONArray("coupons");
                for (int i = 0; i < couponArray.length(); i++) {
                    org.json.JSONObject couponJsonObjChild = couponArray.getJSONObject(i);
                    String category = couponJsonObjChild.getString("category");
                    String state = couponJsonObjChild.getString("state");
                    int coupon_id = couponJsonObjChild.getInt("coupon_id");
                    int multiple = couponJsonObjChild.getInt("multiple");
                    double cash_price = couponJsonObjChild.getDouble("value");
                    
					cashCoupon = new Record(category, state, coupon_id, multiple, cash_price);
					
					// Each pass overwrites both cashCoupon and the status, so earlier coupons are
					// dropped.
					couponStatus = state.equals("created") ? 1: 0;
                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return couponStatus;
    }
    
    /**
     * 显示领取现金券的布局
     */
    final void showCouponCard() {
    	// Shows the create layout, whose image starts CouponCreateTask when tapped, and keeps the
    	// coupon card frame hidden.
    	couponLayout.setVisibility(View.VISIBLE);
    	showCouponLayout.setVisibility(View.VISIBLE);
    	showCouponCreatLayout.setVisibility(View.VISIBLE);
    	showCouponFrame.setVisibility(View.GONE);
    }
    
    /**
     * First resets every text, colour and background to the active-coupon defaults, so a repeat
     * call does not keep styling from a previous coupon. It then applies overrides for state,
     * category, multiple, name, dates, price and item limits from cashCoupon, which must be
     * non-null.
     */
    final void showCouponDetail() {
    	couponLayout.setVisibility(View.VISIBLE);
    	showCouponLayout.setVisibility(View.VISIBLE);
    	showCouponCreatLayout.setVisibility(View.INVISIBLE);
    	showCouponFrame.setVisibility(View.VISIBLE);

        showTips.setText(Html.fromHtml(NOTICE_HTML));
        couponCategory.setText("");
        couponState.setText("");
        couponMultiple.setText("");
        couponName.setText("");
        couponTime.setText("");
        couponPrice.setText("");
        couponItem.setText("");
        newCouponMain.setBackgroundResource(R.drawable.newcoupon_01);
        couponMultiple.setTextColor(context.getResources().getColor(R.color.White));
        couponState.setTextColor(context.getResources().getColor(R.color.counpons_yellow));
        line11.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_1));
        line12.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_2));
        line21.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_1));
        line22.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_2));
        line31.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_1));
        line32.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_2));
        line41.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_1));
        line42.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_1_2));
        
        String state = "";
        // The state string picks the label and colour; "used" also swaps the card background and
        // line colours. An unknown state shows an empty label with the default styling.
        switch (cashCoupon.getSubtitle()) {
			case "activated": 
			    state = "未\n使\n用";
			    couponState.setTextColor(context.getResources().getColor(R.color.counpons_yellow));
			
			break;
			
			case "frozen":
				state = "已\n冻\n结";
				couponState.setTextColor(context.getResources().getColor(R.color.White));
			
			break;
			
			case "used": 
				state = "已\n使\n用";
	            
			    newCouponMain.setBackgroundResource(R.drawable.newcoupon_02);
			    
			    line11.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_1));
			    line12.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_2));
			    line21.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_1));
			    line22.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_2));
			    line31.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_1));
			    line32.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_2));
			    line41.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_1));
			    line42.setBackgroundColor(context.getResources().getColor(R.color.coupons_line_2_2));
			    couponState.setTextColor(context.getResources().getColor(R.color.White));
			    
			break;
			
			default: break;
        }
        
        couponState.setText(state);
        
        switch (cashCoupon.getTitle()) {
			case "first_order": 
			    couponCategory.setText("首\n单\n现\n金\n券");
	
			break;
			
			case "newbie": 
				couponCategory.setText("新\n用\n户\n现\n金\n券");
	
			break;
			
			case "service": 
				couponCategory.setText("超\n值\n现\n金\n券");
	
			break;
			
			case "referral": 
				couponCategory.setText("友\n情\n现\n金\n券");

			break;
			
			case "review": 
				couponCategory.setText("晒\n单\n现\n金\n券");
	
			break;
			
			default: 
			break;
        }
        
        // For "first_order", level 2 shows the doubled label and level 1 the not-doubled label,
        // while any other level leaves the cleared empty text. Other categories show the level as
        // a multiplier, so level 3 becomes "×3".
        if (cashCoupon.getTitle().equals("first_order")) {
			if (cashCoupon.getLevel() == 2) {
				couponMultiple.setText("已\n翻\n倍");
				couponMultiple.setTextColor(context.getResources().getColor(R.color.counpons_yellow));
			} else if (cashCoupon.getLevel() == 1) {
				couponMultiple.setText("未\n翻\n倍");
				couponMultiple.setTextColor(context.getResources().getColor(R.color.White));
			}
		} else {
			couponMultiple.setText("×" + cashCoupon.getLevel());
			couponMultiple.setTextColor(context.getResources().getColor(R.color.White));
		}
        
        if (cashCoupon.getNote() == null || cashCoupon.getNote().isEmpty()) {
			couponName.setText("全场通用");
		} else {
			couponName.setText(cashCoupon.getNote());
		}
        
        // Start date only gives "生效日期：start", and end date only gives "有效期至：end". Both give
        // "start-end". A non-null getTag() then adds getLabel(), in parentheses if text already
        // exists, and an empty result becomes "时间不限".
        String timeStr = "";
        if (cashCoupon.getImageUrl() != null) {
			timeStr += ImageUtils.formatYesterdaySlash(cashCoupon.getImageUrl());
		}
        if (cashCoupon.getThumbUrl() == null) {
			if (!timeStr.isEmpty()) {
				timeStr = "生效日期：" + timeStr;
			}
		} else {
			if (timeStr.isEmpty()) {
				timeStr = "有效期至：" + ImageUtils.formatYesterdaySlash(cashCoupon.getThumbUrl());
			} else {
				timeStr += "-" + ImageUtils.formatYesterdaySlash(cashCoupon.getThumbUrl());
			}
		}
        if (cashCoupon.getTag() != null) {
			if (timeStr.isEmpty()) {
				timeStr = cashCoupon.getLabel();
			} else {
				timeStr +=  "(" + cashCoupon.getLabel() + ")";
			}
		}
        if (timeStr.isEmpty()) {
			timeStr = "时间不限";
		}
        couponTime.setText(timeStr);
        
        // A null score shows "￥" before the price; otherwise the text is a spend-threshold form,
        // so score 100 and price 20 read "满100减20".
        String priceStr = "" + cashCoupon.getPrice();
        if (cashCoupon.getScore() == null) {
			priceStr = "￥" + priceStr;
		} else {
			priceStr = "满" + cashCoupon.getScore().toString() + "减" + priceStr;
		}
        couponPrice.setText(priceStr);
        
        String itemStr = "";
        // A non-null getLinkUrl() takes priority over the category code; with neither set, itemStr
        // stays empty and the restriction line is hidden below.
        if (cashCoupon.getLinkUrl() == null) {
        	if (cashCoupon.getCode() != null) {
    			switch (cashCoupon.getCode()) {
    				case "dye":
    				    itemStr += "仅用于染发系列";
    			
    				break;
    				
    				case "cut":
    					itemStr += "仅用于剪发系列";
    		
    				break;
    				
    				case "perm":
    					itemStr += "仅用于烫发系列";
    		
    				break;
    				
    				case "care":
    					itemStr += "仅用于护发系列";
    		
    				break;
    				
    				default: break;
    			}
    		}
		} else {
			itemStr = "仅用于" + cashCoupon.getLinkUrl();
		}
        
        if (itemStr.isEmpty()) {
			couponItem.setVisibility(View.GONE);
		} else {
			couponItem.setText(itemStr);
			couponItem.setVisibility(View.VISIBLE);
		}
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// The MobclickAgent analytics calls are paired in onResume and onPause so each visible
		// period of this screen is recorded.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Replacing the content view detaches the old views, including qrImage, before the QR
		// bitmap is recycled below.
		setContentView(R.layout.null_view);

		order = null;
		System.gc();
		
		if (qrBitmap != null) {
			qrBitmap.recycle();
			qrBitmap = null;
			System.gc();
		}
	}

	/**
	 * Builds a new dialog from the shared activation-code layout, with leftBtn on the OK button
	 * and rightBtn on the second button. It does not show the dialog, so the caller must call
	 * refundDialog.show().
	 */
	private void showRefundDialog(String message, String leftBtn, String rightBtn) {
		refundDialog = new Dialog(HairCouponsDetail.this,
				R.style.GetActivationCodeDialog);
		refundDialog.setContentView(R.layout.dialog_get_activation_code);

		Button btnOK = (Button) refundDialog.findViewById(R.id.dialog_button_ok);
		btnOK.setText(leftBtn);

		Button btnShare = (Button) refundDialog.findViewById(R.id.dialog_button_share);
		btnShare.setText(rightBtn);

		btnOK.setOnClickListener(new HairCouponsConfirmCloseListener(this));

		TextView tvDialog = (TextView) refundDialog.findViewById(R.id.tv_dialog);
		tvDialog.setText(message);

		btnShare.setOnClickListener(new HairCouponsDismissListener(this));
	}

    private void showCancelDialog(String message, String leftBtn, String rightBtn) {
		// Same layout as the refund dialog but with a different pair of listeners; the caller
		// shows it.
		cancelDialog = new Dialog(context, R.style.GetActivationCodeDialog);
		cancelDialog.setContentView(R.layout.dialog_get_activation_code);

		Button btnOK = (Button) cancelDialog.findViewById(R.id.dialog_button_ok);
		btnOK.setText(leftBtn);

		Button btnShare = (Button) cancelDialog.findViewById(R.id.dialog_button_share);
		btnShare.setText(rightBtn);

		btnOK.setOnClickListener(new HairCouponsSubmitListener(this));

		TextView tvDialog = (TextView) cancelDialog.findViewById(R.id.tv_dialog);
		tvDialog.setText(message);

		btnShare.setOnClickListener(new HairCouponsCancelListener(this));
	}
    
    /**
     * Needs evaluation set, normally after the load started by loadEvaluation. The rating bar is
     * set only if a "comprehensive" score exists, empty content gets placeholder text, and an
     * empty photo list hides the grid.
     */
    final void showRates() {
		if (evaluation.getScores().containsKey("comprehensive")) {
			float rating = (float) evaluation.getScores().get("comprehensive").doubleValue();
			ratingBar.setRating(rating);
		}
		
		if (!evaluation.getContent().isEmpty()) {
			ratingContent.setText(evaluation.getContent());
		} else {
			ratingContent.setText("没有找到文字评价哦");
		}
		
		ArrayList<String> photoPathList = evaluation.getImagePaths();
		if (photoPathList.size() == 0) {
			ratingGrid.setVisibility(View.GONE);
		} else {
			GridImageAdapter adapter = new GridImageAdapter(context, photoPathList);
			ratingGrid.setAdapter(adapter);
			ratingGrid.setOnItemClickListener(this);
		}
		ratesLayout.setVisibility(View.VISIBLE);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Joins every photo path with "#%#" and no trailing separator, so [a, b, c] becomes
		// "a#%#b#%#c". The tapped position is sent so the viewer can open on that image.
		Intent intent = new Intent();
		intent.setClass(context, SeeImageActivity.class);
		String photoStr = "";
		for (int i = 0; i < evaluation.getImagePaths().size(); i++) {
			if (i != evaluation.getImagePaths().size() - 1) {
				photoStr += evaluation.getImagePaths().get(i) + "#%#";
			} else {
				photoStr += evaluation.getImagePaths().get(i);
			}
		}
		intent.putExtra("imgPath", photoStr);
		String evaluationDetail = "我 发表于 " + ImageUtils.formatYesterdayDate(
                           evaluation.getCreatedAt());
		
		intent.putExtra("info", evaluationDetail);
		intent.putExtra("position", position);
		startActivity(intent);
	}
}
