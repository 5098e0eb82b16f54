/*
 * Robolectric tests that drive the order, invitation-code, payment, my-orders, order-detail,
 * refund and review screens against a local HTTP server started fresh for each test. Each test
 * stores a token in shared preferences to act as a seeded customer. It then builds activities from
 * intents, taps their views and polls with await until the screens' asynchronous loads and replies
 * show. Afterwards it reads the server's records over plain HTTP through call to check what the
 * app sent. The payment test switches are handed a Runnable that posts a payment notification for
 * an order, and tearDown hands them null again.
 */
package com.cymezo.DuoLaiMeiFa;

import static com.cymezo.DuoLaiMeiFa.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayTestSwitch;
import com.cymezo.DuoLaiMeiFa.activity.DetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.EvaluationActivity;
import com.cymezo.DuoLaiMeiFa.activity.HairCouponsDetail;
import com.cymezo.DuoLaiMeiFa.activity.LoginActivity;
import com.cymezo.DuoLaiMeiFa.activity.MyOrderActivity;
import com.cymezo.DuoLaiMeiFa.activity.OrderActivity;
import com.cymezo.DuoLaiMeiFa.activity.PayActivity;
import com.cymezo.DuoLaiMeiFa.activity.RefundActivity;
import com.cymezo.DuoLaiMeiFa.activity.RequestCodeActivity;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WechatPayTestSwitch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import localserver.LocalServer;

/** Order, activation code, pay, my orders, order detail, refund, review. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/**
	 * Replaced in every setUp; call reads its baseUrl, and shiftClock moves the time it uses when
	 * judging expiry and the pay window.
	 */
	private LocalServer server;

	@Before
	public void setUp() {
		// A new server per test means every test starts from the same seed orders, customers and
		// coupons, whatever earlier tests created or cancelled.
		server = TestSupport.startServer();
		GlobalState.setConfig(null);
		GlobalState.setLatitude("31.49");
		GlobalState.setLongitude("120.31");
	}

	@After
	public void tearDown() {
		// The switches hold the paid Runnable set by a payment test; passing null here keeps one
		// test's setting from reaching the next.
		AlipayTestSwitch.paid(null);
		WechatPayTestSwitch.paid(null);
	}

	// ---- place an order ----

	@Test
	public void placeAnOrderWithACouponFromTheItemDetail() throws Exception {
		// seed-token-1 is the activated customer whose name, gender and coupons prefill the order
		// form below.
		login("seed-token-1");
		OrderActivity order = openOrder("1", 1);
		await(couponsListed(order));
		assertEquals("精致洗剪吹", text(order, R.id.tvTitleOrder));
		assertEquals("48.0", text(order, R.id.tvPriceOrder));
		assertEquals("小美", text(order, R.id.etUserName));
		assertEquals("女", text(order, R.id.tvUserGenderOrder));
		Spinner coupons = (Spinner) order.findViewById(R.id.Order_spinner);
		// Four spinner entries; position 2 holds the 15.0 cash coupon chosen next.
		assertEquals(4, coupons.getCount());
		assertEquals("超值现金券：15.0元", coupons.getItemAtPosition(2));
		coupons.setSelection(2);
		// Choosing it lowers the 48.0 price by 15.0, so the amount to pay becomes 33.0.
		await(textIs(order, R.id.tvPayPriceOrder, "￥33.0"));

		// The first two refusals are read right after the click with no await, so they come from
		// checks on the screen before any request is sent: an empty number first, then the
		// five-digit "12345".
		EditText phone = (EditText) order.findViewById(R.id.etUserPhone);
		phone.setText("");
		order.findViewById(R.id.btnSubOrder).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		phone.setText("12345");
		order.findViewById(R.id.btnSubOrder).performClick();
		assertEquals("手机号码输入有误！", ShadowToast.getTextOfLatestToast());
		phone.setText("13900000009");
		order.findViewById(R.id.btnSubOrder).performClick();
		Intent pay = nextStarted(order);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The order id comes from the pay intent's extra and is fetched back from the server; its
		// price of 33.0 shows the coupon was applied to the stored order, not only on screen.
		JSONObject created = order(pay.getIntExtra("order_id", 0));
		assertEquals("created", created.getString("state"));
		assertEquals(33.0, created.getDouble("price"), 0.001);
		assertEquals("13900000009", created.getString("customer_phone"));
	}

	@Test
	public void orderRefusalsShowTheServersAnswer() throws Exception {
		// No token is stored yet, so tapping buy sends the customer to the login screen instead of
		// the order form.
		Intent toLogin = nextStarted(openOrder("1", 2));   // nobody logged in
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		login("seed-token-1");
		OrderActivity order = openOrder("1", 2);
		await(couponsListed(order));
		// Focus moves off the name field after it is cleared, and the refusal toast is awaited
		// because it arrives after the click.
		EditText name = (EditText) order.findViewById(R.id.etUserName);
		name.requestFocus();
		name.setText("");
		order.findViewById(R.id.etUserPhone).requestFocus();
		order.findViewById(R.id.btnSubOrder).performClick();
		await(toastIs("请填写姓名和手机号码"));

		name.requestFocus();
		name.setText("小美");
		order.findViewById(R.id.etUserPhone).requestFocus();
		// 3 × 365 × 86,400,000 ms is 1,095 days of server time, past the item's last day, so the
		// server refuses the order with the dialog checked below.
		server.shiftClock(3 * 365 * 86400000L);   // past the item's last day
		order.findViewById(R.id.btnSubOrder).performClick();
		await(dialogShown());
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("该项目已过期", ((TextView) refused.findViewById(R.id.dialog_product_tv_showText)).getText().toString());
		refused.findViewById(R.id.dialog_product_button_ok).performClick();
		assertTrue(order.isFinishing());
	}

	// ---- activate with an invitation code ----

	@Test
	public void aNewUserActivatesWithAnInvitationCodeBeforeOrdering() throws Exception {
		// seed-token-3 is a customer who has not yet activated, so the order screen at once asks
		// for an invitation code.
		login("seed-token-3");
		OrderActivity order = openOrder("1", 1);
		Intent toCode = nextStarted(order);
		assertEquals(RequestCodeActivity.class.getName(), toCode.getComponent().getClassName());
		RequestCodeActivity code = Robolectric.buildActivity(RequestCodeActivity.class, toCode).setup().get();
		EditText codeEdit = (EditText) code.findViewById(R.id.Request_Code_Center_top_et_code);
		// Three codes are tried in turn: an unknown one, one already used, then a valid one, which
		// finishes the screen with result code 4.
		codeEdit.setText("NOSUCH");
		code.findViewById(R.id.Request_Code_Center_btn_Verification).performClick();
		await(toastIs("邀请码无效"));
		codeEdit.setText("INVITE03");
		code.findViewById(R.id.Request_Code_Center_btn_Verification).performClick();
		await(toastIs("邀请码已被使用"));
		codeEdit.setText("INVITE01");
		code.findViewById(R.id.Request_Code_Center_btn_Verification).performClick();
		await(code::isFinishing);
		assertEquals(4, shadowOf(code).getResultCode());
		assertEquals("activated", call("GET", "customers/me", null, "seed-token-3").getJSONObject("profile").getString("state"));

		// Delivering result code 4 back to the order screen shows the new-user coupon dialog and
		// reloads the spinner, where that coupon sits at position 1.
		shadowOf(order).receiveResult(toCode, 4, new Intent());
		assertEquals("恭喜你获得了一张通用现金券，去“我的主页”查看吧~",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog)).getText().toString());
		await(couponsListed(order));
		assertEquals("新用户现金券：10.0元", ((Spinner) order.findViewById(R.id.Order_spinner)).getItemAtPosition(1));
	}

	// ---- pay ----

	@Test
	public void payFailsThenPaysWithAlipayAndGeneratesTheCashCoupon() throws Exception {
		// The order is created directly over HTTP with the seed customer's token, so it exists
		// before the app logs in.
		final int id = newOrder();
		login("seed-token-1");
		PayActivity pay = openPay(id);
		assertEquals("精致洗剪吹", text(pay, R.id.PayActivity_tvTitlePay));
		assertEquals("13800000001", text(pay, R.id.PayActivity_tvPhonePay));
		assertEquals("￥48.0", text(pay, R.id.PayActivity_tvPayPricePay));
		// The countdown starts from the 30-minute pay window; 29:5x or 30:00 allows up to ten
		// seconds to pass before the check.
		await(() -> text(pay, R.id.PayActivity_tvPayTime).matches("29:5\\d|30:00"));

		// No paid Runnable is set yet, so this attempt fails: the continue-paying layout appears
		// and the server still holds the order as created.
		pay.findViewById(R.id.PayActivity_btnOKPay).performClick();
		await(visible(pay, R.id.PayActivity_lljixuzhifu));
		assertEquals("created", order(id).getString("state"));
		pay.findViewById(R.id.PayActivity_btn_jixuzhifu).performClick();
		await(visible(pay, R.id.PayActivity_llsurePay));

		// With the notification Runnable set, the next attempt ends with the order paid and the
		// freshly generated cash coupon shown.
		AlipayTestSwitch.paid(notifyPaid(id, "alipay"));
		pay.findViewById(R.id.PayActivity_btnOKPay).performClick();
		await(visible(pay, R.id.PayActivity_rl_showCoupon_creat));
		assertTrue(pay.findViewById(R.id.PayActivity_llseemeifaquan).isShown());
		assertEquals("paid", order(id).getString("state"));
		pay.findViewById(R.id.PayActivity_rl_showCoupon_creat_img).performClick();
		await(visible(pay, R.id.PayActivity_rl_showCoupon_fl));
		// The coupon's state and category are written one character per line.
		assertEquals("已\n冻\n结", text(pay, R.id.new_cash_coupon_tv_state));
		assertEquals("超\n值\n现\n金\n券", text(pay, R.id.new_cash_coupon_tv_category));

		pay.findViewById(R.id.PayActivity_btn_seemeifaquan).performClick();
		Intent voucher = nextStarted(pay);
		assertEquals(HairCouponsDetail.class.getName(), voucher.getComponent().getClassName());
		assertEquals("payActivity", voucher.getStringExtra("from"));
	}

	@Test
	public void wechatPayFailureThenPaymentAndCancelAndTheThirtyMinuteWindow() throws Exception {
		int id = newOrder();
		login("seed-token-1");
		// The controller is kept so payByWechat can pause and resume this screen around the WeChat
		// result screen.
		ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class,
				new Intent().putExtra("order_id", id).putExtra("order_state", "created")).setup();
		PayActivity pay = controller.get();
		await(textIs(pay, R.id.PayActivity_tvTitlePay, "精致洗剪吹"));
		pay.findViewById(R.id.PayActivity_rlWXPay).performClick();
		// The selection mark is updated through the main looper, so pending work runs before it is
		// checked.
		shadowOf(pay.getMainLooper()).idle();
		assertTrue(pay.findViewById(R.id.PayActivity_imgSelectWXPay).isShown());

		// No WeChat switch is set yet, so the first attempt ends with the failure toast.
		payByWechat(controller);
		assertEquals("支付失败，请重试！", ShadowToast.getTextOfLatestToast());
		await(visible(pay, R.id.PayActivity_lljixuzhifu));
		pay.findViewById(R.id.PayActivity_btn_jixuzhifu).performClick();
		WechatPayTestSwitch.paid(notifyPaid(id, "wxpay"));
		payByWechat(controller);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		await(visible(pay, R.id.PayActivity_rl_showCoupon_creat));
		assertEquals("paid", order(id).getString("state"));

		// cancel another order
		int otherId = newOrder();
		// A second order is cancelled from its pay screen. Result code 15 and the server no longer
		// returning it confirm the cancellation.
		PayActivity other = openPay(otherId);
		other.findViewById(R.id.PayActivity_btn_quxiaodingdan).performClick();
		await(toastIs("订单取消成功"));
		assertEquals(15, shadowOf(other).getResultCode());
		assertTrue(gone(otherId));

		// an order older than 30 minutes cannot be paid
		server.shiftClock(-31 * 60 * 1000L);
		// After the clock shift, a new order carries a time 31 minutes behind. That is past the
		// 30-minute window, so the pay screen opens already timed out with its button disabled.
		PayActivity late = openPay(newOrder());
		assertEquals("订单超时", text(late, R.id.PayActivity_btnOKPay));
		assertFalse(late.findViewById(R.id.PayActivity_btnOKPay).isClickable());
	}

	// ---- my orders ----

	@Test
	public void myOrdersByStateFiveAPageWithCancelPayAndComment() throws Exception {
		// Seed data fills the tabs: no unpaid orders, one paid, two completed and two in refund.
		login("seed-token-1");
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		await(textIs(orders, R.id.flUnPay_tips_txt, "您还没有待付款的美发券"));
		await(rows(orders, R.id.lvPay_My_Order, 1));
		await(rows(orders, R.id.lvCom_My_Order, 2));
		await(rows(orders, R.id.lvRefund_My_Order, 2));
		ListView refunds = (ListView) orders.findViewById(R.id.lvRefund_My_Order);
		// Row 0 of the refund list is the finished refund and row 1 the one still under review.
		assertEquals("退款成功", ((TextView) refunds.getChildAt(0).findViewById(R.id.tvState_Order)).getText().toString());
		assertEquals("正在审核中", ((TextView) refunds.getChildAt(1).findViewById(R.id.tvState_Order)).getText().toString());
		ListView completed = (ListView) orders.findViewById(R.id.lvCom_My_Order);
		// The first completed order is already rated, so only row 1's button opens a review, for
		// order 2.
		assertEquals("已评价", ((TextView) completed.getChildAt(0).findViewById(R.id.btnApp_Order)).getText().toString());
		completed.getChildAt(1).findViewById(R.id.btnApp_Order).performClick();
		Intent review = nextStarted(orders);
		assertEquals(EvaluationActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(2, review.getIntExtra("order_id", 0));

		// Six new unpaid orders with consecutive ids; the list shows five at first and the sixth
		// only after pulling up.
		int first = newOrder();
		for (int i = 0; i < 5; i++) {
			newOrder();
		}
		orders.findViewById(R.id.tvUnPayOrder).performClick();
		await(rows(orders, R.id.lvUnPay_My_Order, 5));
		pullUp((ViewGroup) orders.findViewById(R.id.unpay_refresh_listview));
		await(rows(orders, R.id.lvUnPay_My_Order, 6));

		ListView unpaid = (ListView) orders.findViewById(R.id.lvUnPay_My_Order);
		// Row 0 holds the last of the six, id first + 5, so unpaid orders are listed newest first.
		unpaid.setSelection(0);
		shadowOf(orders.getMainLooper()).idle();
		unpaid.getChildAt(0).findViewById(R.id.btnPay_Order).performClick();
		Intent pay = nextStarted(orders);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(first + 5, pay.getIntExtra("order_id", 0));
		// Cancelling row 0 needs the confirmation dialog's OK; the list then drops back to five
		// rows and the server no longer has that order.
		unpaid.getChildAt(0).findViewById(R.id.btnCancel_Order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		await(toastIs("订单取消成功"));
		assertEquals(5, unpaid.getAdapter().getCount());
		assertTrue(gone(first + 5));
	}

	// ---- order detail ----

	@Test
	public void paidOrderDetailShowsTheCodeTheShopTheCouponAndLeadsToRefund() throws Exception {
		// Seed order 1 is paid, so its detail shows the verification code, a QR bitmap, the shop
		// and the frozen cash coupon.
		login("seed-token-1");
		HairCouponsDetail detail = openDetail(1);
		assertEquals("精致洗剪吹", text(detail, R.id.HairCoupons_tvTitlePay));
		assertEquals("48.0元", text(detail, R.id.HairCoupons_tvPrice));
		assertEquals("201511200001", text(detail, R.id.HairCoupons_tvOrderno));
		assertEquals("1234 5678 9012 3456", text(detail, R.id.HairCoupons_tvVerification_code));
		assertTrue(detail.findViewById(R.id.HairCoupons_ll_QRcode).isShown());
		Drawable qr = ((ImageView) detail.findViewById(R.id.HairCoupons_QR_code)).getDrawable();
		assertTrue(qr instanceof BitmapDrawable);
		// The shop name and the coupon panel arrive after the detail itself, so both are awaited.
		await(textIs(detail, R.id.HairCoupons_tv_shopname, "多来美发(崇安店)"));
		await(visible(detail, R.id.HairCoupons_rl_showCoupon_fl));
		assertEquals("已\n冻\n结", text(detail, R.id.new_cash_coupon_tv_state));
		assertEquals("×2", text(detail, R.id.new_cash_coupon_tv_multiple));

		// Refunding first warns that the lottery cash coupon will be cleared; only OK leads on to
		// the refund screen.
		detail.findViewById(R.id.HairCoupons_btn_refund).performClick();
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("退款后您抽奖获得的现金券将被系统清除，确定要退款吗？", ((TextView) warning.findViewById(R.id.tv_dialog)).getText().toString());
		warning.findViewById(R.id.dialog_button_ok).performClick();
		Intent refund = nextStarted(detail);
		assertEquals(RefundActivity.class.getName(), refund.getComponent().getClassName());
		assertEquals(1, refund.getIntExtra("order_id", 0));
	}

	/**
	 * Seed orders 2, 3 and 4 and a new order each sit in a different state, and each state decides
	 * which actions the detail screen offers.
	 */
	@Test
	public void orderDetailActionsFollowTheState() throws Exception {
		login("seed-token-1");
		HairCouponsDetail completed = openDetail(2);
		assertEquals("立即评价", text(completed, R.id.HairCoupons_btnYuyue));
		assertFalse(completed.findViewById(R.id.HairCoupons_btn_refund).isShown());
		completed.findViewById(R.id.HairCoupons_btnYuyue).performClick();
		assertEquals(EvaluationActivity.class.getName(), nextStarted(completed).getComponent().getClassName());

		HairCouponsDetail rated = openDetail(3);
		assertEquals("已评价", text(rated, R.id.HairCoupons_btnYuyue));
		await(visible(rated, R.id.HairCoupons_LL_rates));
		assertEquals("总监手艺很好", text(rated, R.id.HairCoupons_LL_rates_content));
		assertEquals(5.0f, ((RatingBar) rated.findViewById(R.id.HairCoupons_LL_rates_ratingBar)).getRating(), 0.01f);

		assertEquals("正在审核中", text(openDetail(4), R.id.HairCoupons_tv_refund));

		int id = newOrder();
		HairCouponsDetail created = openDetail(id);
		// A created order shows the pay and cancel buttons. Cancelling after the dialog's OK
		// finishes the screen and deletes the order on the server.
		assertTrue(created.findViewById(R.id.HairCoupons_LL_pay).isShown());
		created.findViewById(R.id.HairCoupons_btn_topay).performClick();
		assertEquals(PayActivity.class.getName(), nextStarted(created).getComponent().getClassName());
		created.findViewById(R.id.HairCoupons_btn_quxiao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		await(created::isFinishing);
		assertTrue(gone(id));
	}

	// ---- refund ----

	@Test
	public void refundNeedsAReasonAndMovesTheOrderToRefundRequested() throws Exception {
		login("seed-token-1");
		// The controller is kept so the screen can be paused and resumed below.
		ActivityController<RefundActivity> screen = Robolectric.buildActivity(RefundActivity.class, new Intent().putExtra("order_id", 1)).setup();
		RefundActivity refund = screen.get();
		await(textIs(refund, R.id.Refund_tvTitlePay, "精致洗剪吹"));
		refund.findViewById(R.id.Refund_btnSurerefund).performClick();
		assertEquals("请选择退款的原因！", ShadowToast.getTextOfLatestToast());
		// a reason chosen before leaving is not sent once the screen comes back without it
		refund.findViewById(R.id.Refund_rlreason2).performClick();
		// Pausing and resuming drops the chosen reason, so submitting again is refused until a
		// reason is picked anew.
		screen.pause().resume();
		ShadowToast.reset();
		refund.findViewById(R.id.Refund_btnSurerefund).performClick();
		assertEquals("请选择退款的原因！", ShadowToast.getTextOfLatestToast());
		refund.findViewById(R.id.Refund_rlreason2).performClick();
		refund.findViewById(R.id.Refund_btnSurerefund).performClick();
		await(toastIs("成功申请退款！"));
		// Success finishes the screen with result code 2 and moves order 1 to refund_requested.
		assertEquals(2, shadowOf(refund).getResultCode());
		assertTrue(refund.isFinishing());
		assertEquals("refund_requested", order(1).getString("state"));

		// Order 1 is now awaiting refund, so the server refuses it and the screen closes after the
		// toast.
		RefundActivity again = openRefund();   // the server refuses a second refund
		again.findViewById(R.id.Refund_rlreason1).performClick();
		again.findViewById(R.id.Refund_btnSurerefund).performClick();
		await(toastIs("只有未消费的订单可以退款"));
		assertTrue(again.isFinishing());
	}

	// ---- review ----

	@Test
	public void reviewWithRatingsCommentAndPhotosFromCameraAndGallery() throws Exception {
		// Order 2 is the completed, not yet rated seed order.
		login("seed-token-1");
		EvaluationActivity review = Robolectric.buildActivity(EvaluationActivity.class,
				new Intent().putExtra("order_id", 2)).setup().get();
		await(textIs(review, R.id.Evaluation_tvTitlePay, "男士精剪"));
		review.findViewById(R.id.Evaluation_btnSureEvaluation).performClick();
		assertEquals("请打分并评价后再提交", ShadowToast.getTextOfLatestToast());
		int[] bars = { R.id.Evaluation_ratingBar1, R.id.Evaluation_ratingBar2, R.id.Evaluation_ratingBar3, R.id.Evaluation_ratingBar4 };
		// The loop gives the four bars 5, 4, 3 and 2, so Evaluation_ratingBar3 gets 5 − 2 = 3.
		for (int i = 0; i < 4; i++) {
			((RatingBar) review.findViewById(bars[i])).setRating(5 - i);
		}
		((EditText) review.findViewById(R.id.editText_evaluation)).setText("剪得很精神");

		// no photo yet: the nudge offers the picker; the camera writes the picture
		review.findViewById(R.id.Evaluation_btnSureEvaluation).performClick();
		// With ratings and text but no photo, submitting first shows this nudge; its share button
		// opens the photo picker.
		Dialog nudge = ShadowDialog.getLatestDialog();
		assertEquals("上传美发照片可获得现金券哦", ((TextView) nudge.findViewById(R.id.tv_dialog)).getText().toString());
		nudge.findViewById(R.id.dialog_button_share).performClick();
		// The camera path writes the picture to the file the app asked for and returns no data.
		pick(review, R.id.btn_camrea, null);
		// the gallery gives one more
		GridView grid = (GridView) review.findViewById(R.id.Evaluation_Gridview);
		// Tapping the grid's first cell opens the picker again, this time for a PNG returned from
		// the gallery.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		pick(review, R.id.btn_gallary, Uri.fromFile(picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "hair.png"))));
		// The grid counts three cells while the server later stores two photos.
		assertEquals(3, grid.getAdapter().getCount());

		review.findViewById(R.id.Evaluation_btnSureEvaluation).performClick();
		await(dialogShown());
		Dialog coupon = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您获得了一张晒单晒单现金券，去“我的现金券”看看吧", ((TextView) coupon.findViewById(R.id.tv_dialog)).getText().toString());
		coupon.findViewById(R.id.dialog_button_ok).performClick();
		// Confirming the coupon dialog finishes the screen with result code 5.
		assertEquals(5, shadowOf(review).getResultCode());
		JSONObject stored = call("GET", "orders/2/review", null, "seed-token-1").getJSONObject("review");
		assertEquals("剪得很精神", stored.getString("content"));
		assertEquals(2, stored.getJSONArray("photos").length());
		assertEquals(3.0, stored.getJSONObject("rates").getDouble("comprehensive"), 0.01);   // bar 3 goes first
		assertTrue(order(2).getBoolean("rated"));
		// The review is stored with both photos and the order marked rated, and the customer now
		// has exactly one review coupon.
		assertEquals(1, call("GET", "customers/me/coupons?category=review", null, "seed-token-1").getJSONArray("coupons").length());
	}

	// ---- helpers ----

	/** In the open picker popup, taps camera or gallery; the picture comes back as the app asked for it. */
	private static void pick(Activity a, int button, Uri picked) throws Exception {
		// The picker lives in its own window, so every window root is searched; the last shown
		// root holding the button wins.
		View shown = null;
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root.findViewById(button) != null && root.isShown()) {
				shown = root.findViewById(button);
			}
		}
		assertNotNull(shown);
		shown.performClick();
		// The tap must have started an activity for result; its intent is what the result is
		// delivered against.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		if (picked == null) {
			// For the camera the app names the output file in EXTRA_OUTPUT, and nothing else
			// creates it, so a picture is written there before the result.
			Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			picture(new File(out.getPath()));
		}
		// The camera returns RESULT_OK with no data, and the gallery returns the chosen URI as
		// data.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
	}

	private static File picture(File file) throws Exception {
		// Parent folders are created so ImageIO can write; the image is a 40×30 RGB PNG left
		// black.
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "png", file);
		return file;
	}

	/** The order form is up once the usable coupons are in its spinner. */
	private static Callable<Boolean> couponsListed(final OrderActivity order) {
		// The spinner's adapter is set only once the coupons are loaded, so a non-null adapter
		// marks the form as ready.
		return () -> ((Spinner) order.findViewById(R.id.Order_spinner)).getAdapter() != null;
	}

	private static Callable<Boolean> rows(final Activity a, final int list, final int count) {
		// The view may not be inflated yet, so a missing list counts as not ready; the count must
		// match exactly.
		return () -> a.findViewById(list) != null && ((ListView) a.findViewById(list)).getCount() == count;
	}

	/** Drags the list's pull-to-refresh layout up past its footer and lets go. */
	private static void pullUp(ViewGroup layout) {
		// The list is assumed to be the layout's second child. Selecting its last row puts the
		// footer in reach once the looper has run the scroll.
		ListView list = (ListView) layout.getChildAt(1);
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(layout.getContext().getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Every event uses the same down time t. The drag starts at y 400, moves in 50 steps of 20
		// px from 380 to −600, and lifts at −600, a 1000 px pull upward.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 380; y >= -600; y -= 20) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -600, 0));
	}

	private HairCouponsDetail openDetail(int orderId) {
		// The screen is opened as if from the order list; it is ready once the type image is
		// visible and the order number is filled in.
		HairCouponsDetail detail = Robolectric.buildActivity(HairCouponsDetail.class,
				new Intent().putExtra("order_id", orderId).putExtra("from", "orderList")).setup().get();
		await(visible(detail, R.id.HairCoupons_imgType));
		await(() -> !text(detail, R.id.HairCoupons_tvOrderno).isEmpty());
		return detail;
	}

	private RefundActivity openRefund() {
		// Opens the refund screen for seed order 1 and waits for its title to load.
		RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, new Intent().putExtra("order_id", 1)).setup().get();
		await(textIs(refund, R.id.Refund_tvTitlePay, "精致洗剪吹"));
		return refund;
	}

	private static void await(Callable<Boolean> condition) {
		// A condition that waitFor never sees true fails the test here.
		assertTrue(TestSupport.waitFor(condition));
	}

	private void payByWechat(ActivityController<PayActivity> controller) {
		// Paying must start WXPayEntryActivity. Running that screen while this one is paused, then
		// resuming, lets the pay screen pick up the outcome as it would on return from WeChat.
		controller.get().findViewById(R.id.PayActivity_btnOKPay).performClick();
		Intent wechat = nextStarted(controller.get());
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		controller.pause();
		Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
		controller.resume();
	}

	private Runnable notifyPaid(final int orderId, final String channel) {
		// Posts an unauthenticated payment notification for the order on the given channel, alipay
		// or wxpay, whenever a switch runs it.
		return () -> call("POST", "payments/notify", "{\"order_id\":" + orderId + ",\"channel\":\"" + channel + "\"}", null);
	}

	private static void login(String token) {
		// commit writes synchronously, so the token is in place before any activity built
		// afterwards reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserToken", 0).edit().putString("token", token).commit();
	}

	/** From the item's detail screen, "buy" opens the order screen. */
	private OrderActivity openOrder(String itemId, int validity) {
		// The buy text is awaited before the tap. The Validity extra is passed straight to the
		// item detail, and the started intent is used to build the order screen.
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("itemID", itemId).putExtra("Validity", validity)).setup().get();
		await(textIs(detail, R.id.detail_buy_text, "立即抢购"));
		detail.findViewById(R.id.detail_buy).performClick();
		Intent intent = nextStarted(detail);
		assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
	}

	private PayActivity openPay(int orderId) {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent().putExtra("order_id", orderId).putExtra("order_state", "created")).setup().get();
		await(textIs(pay, R.id.PayActivity_tvTitlePay, "精致洗剪吹"));
		return pay;
	}

	/** A created order of item 1 (period a) for the seed's customer 1, as the order screen sends it. */
	private int newOrder() throws Exception {
		// Posts the same body the order screen would send for item 1 and returns the new order's
		// id.
		return call("POST", "orders", "{\"item_id\":1,\"item_period\":\"period_a\",\"customer_name\":\"小美\","
				+ "\"customer_gender\":\"female\",\"customer_phone\":\"13800000001\"}", "seed-token-1")
				.getJSONObject("order").getInt("order_id");
	}

	private JSONObject order(int id) throws Exception {
		// Reads an order back as seed customer 1.
		return call("GET", "orders/" + id, null, "seed-token-1").getJSONObject("order");
	}

	private JSONObject call(String method, String path, String json, String token) {
		try {
			// Any exception is wrapped unchecked so the Runnable and Callable lambdas can call
			// this without declaring it.
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
			c.setRequestMethod(method);
			if (token != null) {
				c.setRequestProperty("Authorization", "Token " + token);
			}
			if (json != null) {
				c.setDoOutput(true);
				c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
			}
			// Statuses of 400 and above are read from the error stream, so refusals still parse
			// into a JSONObject the tests can inspect.
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			// The \A delimiter makes next() return the whole body as one token.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private boolean gone(int orderId) {
		// Any answer without an order key counts as gone, such as the error body for a deleted
		// order.
		return !call("GET", "orders/" + orderId, null, "seed-token-1").has("order");
	}

	private static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// A missing view gives null, so textIs compares false instead of throwing while a screen
		// is still loading.
		return v == null ? null : v.getText().toString();
	}

	private static Callable<Boolean> textIs(final Activity a, final int id, final String expected) {
		return () -> expected.equals(text(a, id));
	}

	private static Callable<Boolean> visible(final Activity a, final int id) {
		// Checks only the view's own visibility flag, unlike isShown, which also needs every
		// parent shown.
		return () -> a.findViewById(id) != null && a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static Callable<Boolean> toastIs(final String expected) {
		// Compares against the latest toast only, so an earlier identical toast would also satisfy
		// it unless ShadowToast is reset.
		return () -> expected.equals(ShadowToast.getTextOfLatestToast());
	}

	private static Callable<Boolean> dialogShown() {
		// True once the most recent dialog exists and is still showing.
		return () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}
}
