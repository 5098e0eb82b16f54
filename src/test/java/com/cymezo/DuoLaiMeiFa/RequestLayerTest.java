/*
 * Runs the app's screens against the local test server to check how the request layer reports
 * failures: an expired token sends the user to login with a toast, and a refused connection
 * surfaces on the coupon screen as its retry text. Each test stores a token in the "UserToken"
 * preferences before building the activity.
 */
package com.cymezo.DuoLaiMeiFa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.activity.LoginActivity;
import com.cymezo.DuoLaiMeiFa.activity.MyCashCouponActivity;
import com.cymezo.DuoLaiMeiFa.activity.OrderActivity;
import com.cymezo.DuoLaiMeiFa.g.ServerConfig;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The request layer against the local server, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static void saveToken(String token) {
		// commit writes synchronously, so the token is in place before the activity under test is
		// built.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserToken", Context.MODE_PRIVATE).edit()
				.putString("token", token).commit();
	}

	@Test
	public void anExpiredTokenSendsTheUserToLogin() {
		saveToken("expired-token");
		GlobalState.setConfig(null);
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
		Intent next = TestSupport.nextStarted(order);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("您的信息已过期，请重新登录。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedConnectionReachesTheScreenAsAnIoError() throws Exception {
		// Binding port 0 takes a free port; closing it at once leaves a port with nothing
		// listening, so the request is refused rather than timing out.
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
	}
}
