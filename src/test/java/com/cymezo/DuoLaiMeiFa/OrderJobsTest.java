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
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayTestSwitch;
import com.cymezo.DuoLaiMeiFa.activity.DetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.HairCouponsDetail;
import com.cymezo.DuoLaiMeiFa.activity.OrderActivity;
import com.cymezo.DuoLaiMeiFa.activity.PayActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/** J13-J19: order, activation code, pay, my orders, order detail, refund, review. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	private LocalServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		GlobalState.setConfig(null);
		GlobalState.setErrorCode("31.49");
		GlobalState.setStatusCode("120.31");
	}

	@After
	public void tearDown() {
		AlipayTestSwitch.paid(null);
		WechatPayTestSwitch.paid(null);
	}

	// ---- J13 place an order ----

	@Test
	public void placeAnOrderWithACouponFromTheItemDetail() throws Exception {
		login("seed-token-1");
		OrderActivity order = openOrder("1", 1);
		await(visible(order, R.id.Order_ll_spinner));
		assertEquals("精致洗剪吹", text(order, R.id.tvTitleOrder));
		assertEquals("48.0", text(order, R.id.tvPriceOrder));
		assertEquals("小美", text(order, R.id.etUserName));
		assertEquals("女", text(order, R.id.tvUserGenderOrder));
		Spinner coupons = (Spinner) order.findViewById(R.id.Order_spinner);
		assertEquals(4, coupons.getCount());
		assertEquals("超值现金券：15.0元", coupons.getItemAtPosition(2));
		coupons.setSelection(2);
		await(textIs(order, R.id.tvPayPriceOrder, "￥33.0"));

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
		JSONObject created = order(pay.getIntExtra("order_id", 0));
		assertEquals("created", created.getString("state"));
		assertEquals(33.0, created.getDouble("price"), 0.001);
		assertEquals("13900000009", created.getString("customer_phone"));
	}

	@Test
	public void orderRefusalsShowTheServersAnswer() throws Exception {
		for (int i = 0; i < 3; i++) {   // another customer buys the last three
			call("POST", "orders", "{\"item_id\":106,\"item_period\":\"period_special\",\"customer_name\":\"阿强\","
					+ "\"customer_phone\":\"13800000002\"}", "seed-token-2");
		}
		login("seed-token-1");
		OrderActivity order = openOrder("106", 4);
		await(visible(order, R.id.btnSubOrder));
		EditText name = (EditText) order.findViewById(R.id.etUserName);
		name.requestFocus();
		name.setText("");
		order.findViewById(R.id.etUserPhone).requestFocus();
		order.findViewById(R.id.btnSubOrder).performClick();
		await(toastIs("请填写姓名和手机号码"));

		name.requestFocus();
		name.setText("小美");
		order.findViewById(R.id.etUserPhone).requestFocus();
		order.findViewById(R.id.btnSubOrder).performClick();
		await(dialogShown());
		Dialog soldOut = ShadowDialog.getLatestDialog();
		assertEquals("该项目已售罄", ((TextView) soldOut.findViewById(R.id.dialog_product_tv_showText)).getText().toString());
		soldOut.findViewById(R.id.dialog_product_button_ok).performClick();
		assertTrue(order.isFinishing());
	}

	// ---- J14 activate with an invitation code ----

	@Test
	public void aNewUserActivatesWithAnInvitationCodeBeforeOrdering() throws Exception {
		login("seed-token-3");
		OrderActivity order = openOrder("1", 1);
		Intent toCode = nextStarted(order);
		assertEquals(RequestCodeActivity.class.getName(), toCode.getComponent().getClassName());
		RequestCodeActivity code = Robolectric.buildActivity(RequestCodeActivity.class, toCode).setup().get();
		EditText codeEdit = (EditText) code.findViewById(R.id.Request_Code_Center_top_et_code);
		codeEdit.setText("NOSUCH");
		code.findViewById(R.id.Request_Code_Center_btn_Verification).performClick();
		await(toastIs("邀请码无效"));
		codeEdit.setText("INVITE03");
		code.findViewById(R.id.Request_Code_Center_btn_Verification).performClick();
		await(toastIs("邀请码已被使用"));
		codeEdit.setText("INVITE01");
		code.findViewById(R.id.Request_Code_Center_btn_Verification).performClick();
		await(finishing(code));
		assertEquals(4, shadowOf(code).getResultCode());
		assertEquals("activated", call("GET", "customers/me", null, "seed-token-3").getJSONObject("profile").getString("state"));

		shadowOf(order).receiveResult(toCode, 4, new Intent());
		assertEquals("恭喜你获得了一张通用现金券，去“我的主页”查看吧~",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog)).getText().toString());
		await(visible(order, R.id.Order_ll_spinner));
		assertEquals("新用户现金券：10.0元", ((Spinner) order.findViewById(R.id.Order_spinner)).getItemAtPosition(1));
	}

	// ---- J15 pay ----

	@Test
	public void payFailsThenPaysWithAlipayAndGeneratesTheCashCoupon() throws Exception {
		final int id = newOrder();
		login("seed-token-1");
		PayActivity pay = openPay(id);
		assertEquals("精致洗剪吹", text(pay, R.id.PayActivity_tvTitlePay));
		assertEquals("13800000001", text(pay, R.id.PayActivity_tvPhonePay));
		assertEquals("￥48.0", text(pay, R.id.PayActivity_tvPayPricePay));
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(pay, R.id.PayActivity_tvPayTime).matches("29:5\\d|30:00");
			}
		});

		pay.findViewById(R.id.PayActivity_btnOKPay).performClick();
		await(visible(pay, R.id.PayActivity_lljixuzhifu));
		assertEquals("created", order(id).getString("state"));
		pay.findViewById(R.id.PayActivity_btn_jixuzhifu).performClick();
		await(visible(pay, R.id.PayActivity_llsurePay));

		AlipayTestSwitch.paid(notifyPaid(id, "alipay"));
		pay.findViewById(R.id.PayActivity_btnOKPay).performClick();
		await(visible(pay, R.id.PayActivity_rl_showCoupon_creat));
		assertTrue(pay.findViewById(R.id.PayActivity_llseemeifaquan).isShown());
		assertEquals("paid", order(id).getString("state"));
		pay.findViewById(R.id.PayActivity_rl_showCoupon_creat_img).performClick();
		await(visible(pay, R.id.PayActivity_rl_showCoupon_fl));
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
		ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class,
				new Intent().putExtra("order_id", id).putExtra("order_state", "created")).setup();
		PayActivity pay = controller.get();
		await(visible(pay, R.id.PayActivity_llsurePay));
		pay.findViewById(R.id.PayActivity_rlWXPay).performClick();
		shadowOf(pay.getMainLooper()).idle();
		assertTrue(pay.findViewById(R.id.PayActivity_imgSelectWXPay).isShown());

		payByWechat(controller);
		assertEquals("支付失败，请重试！", ShadowToast.getTextOfLatestToast());
		await(visible(pay, R.id.PayActivity_lljixuzhifu));
		pay.findViewById(R.id.PayActivity_btn_jixuzhifu).performClick();
		WechatPayTestSwitch.paid(notifyPaid(id, "wxpay"));
		payByWechat(controller);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		await(visible(pay, R.id.PayActivity_rl_showCoupon_creat));
		JSONObject paid = call("GET", "orders/" + id, null, "seed-token-1").getJSONObject("order");
		assertEquals("paid", paid.getString("state"));

		// cancel another order
		int otherId = newOrder();
		PayActivity other = openPay(otherId);
		other.findViewById(R.id.PayActivity_btn_quxiaodingdan).performClick();
		await(toastIs("订单取消成功"));
		assertEquals(15, shadowOf(other).getResultCode());
		assertEquals(404, status("GET", "orders/" + otherId));

		// an order older than 30 minutes cannot be paid
		server.shiftClock(-31 * 60 * 1000L);
		PayActivity late = openPay(newOrder());
		assertEquals("订单超时", text(late, R.id.PayActivity_btnOKPay));
		assertFalse(late.findViewById(R.id.PayActivity_btnOKPay).isClickable());
	}

	// ---- helpers ----

	private static void await(Callable<Boolean> condition) {
		assertTrue(TestSupport.waitFor(condition));
	}

	private void payByWechat(ActivityController<PayActivity> controller) {
		controller.get().findViewById(R.id.PayActivity_btnOKPay).performClick();
		Intent wechat = nextStarted(controller.get());
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		controller.pause();
		Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
		controller.resume();
	}

	private Runnable notifyPaid(final int orderId, final String channel) {
		return new Runnable() {
			@Override
			public void run() {
				call("POST", "payments/notify", "{\"order_id\":" + orderId + ",\"channel\":\"" + channel + "\"}", null);
			}
		};
	}

	private static void login(String token) {
		RuntimeEnvironment.getApplication().getSharedPreferences("UserToken", 0).edit().putString("token", token).commit();
	}

	/** From the item's detail screen, "buy" opens the order screen. */
	private OrderActivity openOrder(String itemId, int validity) {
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
		await(visible(pay, R.id.PayActivity_llsurePay));
		return pay;
	}

	/** A created order of item 1 (period a) for the seed's customer 1, as the order screen sends it. */
	private int newOrder() throws Exception {
		return call("POST", "orders", "{\"item_id\":1,\"item_period\":\"period_a\",\"customer_name\":\"小美\","
				+ "\"customer_gender\":\"female\",\"customer_phone\":\"13800000001\"}", "seed-token-1")
				.getJSONObject("order").getInt("order_id");
	}

	private JSONObject order(int id) throws Exception {
		return call("GET", "orders/" + id, null, "seed-token-1").getJSONObject("order");
	}

	private JSONObject call(String method, String path, String json, String token) {
		try {
			HttpURLConnection c = connect(method, path, json, token);
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int k; in != null && (k = in.read(b)) > 0; ) {
				out.write(b, 0, k);
			}
			return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private int status(String method, String path) throws Exception {
		return connect(method, path, null, "seed-token-1").getResponseCode();
	}

	private HttpURLConnection connect(String method, String path, String json, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setRequestMethod(method);
		if (token != null) {
			c.setRequestProperty("Authorization", "Token " + token);
		}
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream os = c.getOutputStream()) {
				os.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		return c;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> textIs(final Activity a, final int id, final String expected) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(text(a, id));
			}
		};
	}

	private static Callable<Boolean> visible(final Activity a, final int id) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.findViewById(id).getVisibility() == View.VISIBLE;
			}
		};
	}

	private static Callable<Boolean> toastIs(final String expected) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static Callable<Boolean> dialogShown() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		};
	}

	private static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}
}
