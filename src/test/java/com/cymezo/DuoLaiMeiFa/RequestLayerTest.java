package com.cymezo.DuoLaiMeiFa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.activity.LoginActivity;
import com.cymezo.DuoLaiMeiFa.activity.MyCashCouponActivity;
import com.cymezo.DuoLaiMeiFa.activity.OrderActivity;
import com.cymezo.DuoLaiMeiFa.g.ServerConfig;
import com.cymezo.DuoLaiMeiFa.g.StyleListLoader;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.ItemGroup;
import com.cymezo.DuoLaiMeiFa.model.Notice;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The request layer against the local server, through the app's loaders and screens. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

	private LocalServer server;

	private final List<Message> replies = new ArrayList<>();

	private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			replies.add(Message.obtain(msg));
			return true;
		}
	});

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	/** Loads one page of salons the way SalonFragment does (8 a page) and returns its 1012 reply. */
	private boolean loadSalons(int offset, String district) {
		replies.clear();
		new StyleListLoader(handler, GlobalState.getStatusCode(), GlobalState.getErrorCode(), 8, offset, district, null, null).loadList();
		assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !replies.isEmpty();
			}
		}));
		assertEquals(1012, replies.get(0).what);
		return (Boolean) replies.get(0).obj;
	}

	@Test
	public void salonsComeInPagesOfEightAndByDistrict() throws Exception {
		GlobalState.setStatusCode("120.31");
		GlobalState.setErrorCode("31.49");

		Set<Integer> ids = new HashSet<>();
		assertTrue(loadSalons(0, "wuxi"));
		assertEquals(8, GlobalState.getPendingList().size());
		for (ItemGroup shop : GlobalState.getPendingList()) {
			ids.add(shop.getId());
			assertTrue(shop.getPrice() >= 0);
		}
		assertTrue(loadSalons(8, "wuxi"));
		assertEquals(1, GlobalState.getPendingList().size());
		for (ItemGroup shop : GlobalState.getPendingList()) {
			assertTrue(ids.add(shop.getId()));
		}

		assertTrue(loadSalons(0, "binhu"));
		assertEquals(2, GlobalState.getPendingList().size());
		for (ItemGroup shop : GlobalState.getPendingList()) {
			assertEquals("binhu", shop.getLogo());
		}
		// a district without salons (not in the seed) is an empty list, not a failure
		assertTrue(loadSalons(0, "liangxi"));
		assertEquals(0, GlobalState.getPendingList().size());
	}

	private static void saveToken(String token) {
		RuntimeEnvironment.getApplication().getSharedPreferences("UserToken", Context.MODE_PRIVATE).edit()
				.putString("token", token).commit();
	}

	@Test
	public void anExpiredTokenSendsTheUserToLogin() {
		saveToken("expired-token");
		GlobalState.setConfig((Notice) null);
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
		Intent next = TestSupport.nextStarted(order);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("您的信息已过期，请重新登录。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedConnectionReachesTheScreenAsAnIoError() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ServerConfig.setBaseUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
		saveToken("seed-token-1");
		final MyCashCouponActivity coupons = Robolectric.buildActivity(MyCashCouponActivity.class).setup().get();
		final TextView text = (TextView) coupons.findViewById(R.id.coupon_loading_txt);
		final String retry = coupons.getString(R.string.my_request_rong_tips_1);
		// 1001 with the request's code (1038, the coupon list) as obj: the retry text is shown
		assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return retry.equals(text.getText().toString());
			}
		}));

		// the salon list fails the same way
		assertFalse(loadSalons(0, "wuxi"));
	}
}
