/*
 * Walks the app from the launcher intent through the splash, every welcome page, the start button
 * and the main screen's four tabs, saving a picture of each state. Robolectric only records the
 * intents an activity starts, so each next screen is built here from the intent that
 * TestSupport.nextStarted waits for. The shots counter is shared by every call to shot, so the
 * file names keep the order in which the screens were reached.
 */
package com.cymezo.DuoLaiMeiFa;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.activity.MainFragmentActivity;
import com.cymezo.DuoLaiMeiFa.activity.SplashActivity;
import com.cymezo.DuoLaiMeiFa.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the launcher activity under Robolectric, with the local server and a
 * position in Wuxi, saving a PNG of each screen it reaches under target/screens/. Not a test: run
 * it with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	/**
	 * Incremented before use, so the first file is 01-splash.png.
	 */
	private int shots = 0;

	@Test
	public void start() throws Exception {
		// LocationClient.start() reads these, so they must be set before the app starts locating;
		// when either is unset, no position is ever posted.
		System.setProperty("baidu.location.lat", "31.49");
		System.setProperty("baidu.location.lng", "120.31");
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		shot(splash, "splash");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, TestSupport.nextStarted(splash)).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
		// setCurrentItem with false skips the page animation, so each shot shows the page already
		// in place.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			shot(welcome, "welcome-" + (i + 1));
		}
		// The last visible start button among the pager's children wins; if none is visible, start
		// stays null and the click below throws.
		View start = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.Guide_xml_btn_start_1);
			if (b.getVisibility() == View.VISIBLE) {
				start = b;
			}
		}
		start.performClick();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, TestSupport.nextStarted(welcome)).setup().get();
		shot(main, "main-offers");
		int[] tabs = { R.id.salon_layout, R.id.hair_works_layout, R.id.home_layout };
		String[] names = { "main-salons", "main-works", "main-my-page" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shot(main, names[i]);
		}
	}

	/** Lets the screen load for a while, then draws it into target/screens/NN-name.png. */
	private void shot(Activity activity, String name) throws Exception {
		// waitFor returns only once the clock passes this deadline, and it idles the main looper
		// in 50 ms steps meanwhile. Each step sleeps at least 20 ms, so the 3 s pass within about
		// 150 of its 300 steps and pending background work gets delivered before drawing.
		final long until = System.currentTimeMillis() + 3000;
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() > until;
			}
		});
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// For example, the third shot, named welcome-2, is saved as 03-welcome-2.png.
		File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
