/*
 * Checks the first-run path from the launcher: the splash starts the welcome screen, and that
 * screen's five-page pager ends in a start button that opens the main screen. A second launch in
 * the same test then skips the welcome pages. Each test starts a fresh local server first.
 */
package com.cymezo.DuoLaiMeiFa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.cymezo.DuoLaiMeiFa.activity.MainFragmentActivity;
import com.cymezo.DuoLaiMeiFa.activity.SplashActivity;
import com.cymezo.DuoLaiMeiFa.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Builds the splash from the real launcher intent, waits until it has started something, and
	 * returns the intent Robolectric recorded.
	 */
	private Intent launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
		return TestSupport.nextStarted(splash.get());
	}

	@Test
	public void firstRunShowsTheWelcomePagesThenTheMainScreen() {
		Intent next = launch();
		assertNotNull(next);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// Page 4 is the last of the five, counted from 0.
		pager.setCurrentItem(4);
		Button start = null;
		// Only a visible start button is kept; the assertion below fails if no page shows one.
		for (int i = 0; i < pager.getChildCount(); i++) {
			Button b = (Button) pager.getChildAt(i).findViewById(R.id.Guide_xml_btn_start_1);
			if (b.getVisibility() == View.VISIBLE) {
				start = b;
			}
		}
		assertNotNull(start);
		assertTrue(start.performClick());
		Intent main = TestSupport.nextStarted(welcome);
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		assertNotNull(Robolectric.buildActivity(MainFragmentActivity.class, main).setup().get());

		// the second start of the same version goes straight to the main screen
		assertEquals(MainFragmentActivity.class.getName(), launch().getComponent().getClassName());
	}
}
