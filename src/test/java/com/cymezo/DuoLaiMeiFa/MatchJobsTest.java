/*
 * Drives the photo matching flow and its hairstyle screens under Robolectric, against the local
 * server. openMatching sets up two cameras and a live preview surface. photo draws a synthetic
 * picture with skin-coloured face blocks and saves it to external storage, and pick hands that
 * file back as an album result, so the matching screen runs face detection and starts the next
 * screen. Intents taken from each screen build the next one: the match grid, the try-on, the
 * multi-face screen and the style detail. Paging, filtering, collecting, sharing and reward
 * dialogs are checked through views, toasts and direct HttpCall requests.
 */
package com.cymezo.DuoLaiMeiFa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cymezo.DuoLaiMeiFa.activity.FaceTransplantActivity;
import com.cymezo.DuoLaiMeiFa.activity.HairsCollectActivity;
import com.cymezo.DuoLaiMeiFa.activity.IntelligentMatchingActivity;
import com.cymezo.DuoLaiMeiFa.activity.LoginActivity;
import com.cymezo.DuoLaiMeiFa.activity.MatchScreenActivity;
import com.cymezo.DuoLaiMeiFa.activity.MatchShowHairsActivity;
import com.cymezo.DuoLaiMeiFa.activity.StingerOfGayFriendsActivity;
import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.HairStyle;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MatchJobsTest.KeepFdBitmapFactory.class)
public class MatchJobsTest {

	/** Robolectric's legacy decodeFileDescriptor closes the caller's descriptor; Android leaves it open where it was. */
	@Implements(BitmapFactory.class)
	public static class KeepFdBitmapFactory extends ShadowBitmapFactory {
		@Implementation
		protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect padding, BitmapFactory.Options opts) {
			// The stream wraps the caller's descriptor. Its channel position is saved before
			// decoding and put back afterwards, so the caller can go on reading from where it was.
			FileInputStream in = new FileInputStream(fd);
			try {
				long at = in.getChannel().position();
				Bitmap b = BitmapFactory.decodeStream(in, padding, opts);
				in.getChannel().position(at);
				return b;
			} catch (IOException e) {
				// An IOException from the channel is rethrown unchecked, because the shadowed
				// signature declares none.
				throw new IllegalStateException(e);
			}
		}
	}

	private LocalServer server;

	@Before
	public void setUp() {
		// The server is kept in a field so that tests can stop it and check how screens handle a
		// network failure.
		server = TestSupport.startServer();
	}

	/** A 480x640 red photo (a woman's, to the stand-in) with skin-coloured faces spanning the given column ranges. */
	private static String photo(String name, int... spans) throws IOException {
		return photo(Color.rgb(150, 40, 60), name, spans);
	}

	/** The same on another background, which the stand-in takes for the hair above the face. */
	private static String photo(int background, String name, int... spans) throws IOException {
		// 480 by 640 pixels. Each pair in spans is a [start, end) column range, filled from row
		// 160 to 479. For example, 120, 360 paints one 240 by 320 block, and 60, 180, 300, 420
		// paints two blocks. spans must come in pairs, or spans[i + 1] throws.
		Bitmap b = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
		b.eraseColor(background);
		for (int i = 0; i < spans.length; i += 2) {
			for (int y = 160; y < 480; y++) {
				for (int x = spans[i]; x < spans[i + 1]; x++) b.setPixel(x, y, Color.rgb(230, 180, 150));
			}
		}
		File f = new File(Environment.getExternalStorageDirectory(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality value has no effect and the colours survive exactly,
			// which the later pixel check relies on.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	private static Intent pick(IntelligentMatchingActivity matching, String path) {
		matching.findViewById(R.id.Match_TackePhoto_bottom_album).performClick();
		Intent pick = shadowOf(matching).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(matching).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + path)));
		// Returns the screen that matching started next, or null when the photo was rejected, as
		// in the side-face case.
		return shadowOf(matching).getNextStartedActivity();
	}

	private static IntelligentMatchingActivity openMatching() {
		// Back camera 0 at 90 degrees and front camera 1 at 270, registered before the screen
		// opens a camera.
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		IntelligentMatchingActivity matching = Robolectric.buildActivity(IntelligentMatchingActivity.class).setup().get();
		SurfaceView preview = (SurfaceView) matching.findViewById(R.id.Match_TackePhoto_cameraview);
		// Robolectric never creates the preview surface, so each registered callback is told by
		// hand that a 480x640 surface exists. This is what lets the screen open its camera.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
			c.surfaceChanged(preview.getHolder(), 0, 480, 640);
		}
		return matching;
	}

	private static Intent oneFaceMatch() throws IOException {
		return pick(openMatching(), photo("one", 120, 360));
	}

	@Test
	public void takeOrPickAFacePhoto() throws IOException {
		IntelligentMatchingActivity matching = openMatching();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId()); // the front camera is preferred
		matching.findViewById(R.id.Match_TackePhoto_top_switch).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// Robolectric's shutter hands over an empty picture: no face, the photo is deleted
		matching.findViewById(R.id.Match_TackePhoto_bottom_photo).performClick();
		assertEquals("没有检测到人脸", ShadowToast.getTextOfLatestToast());
		// No camera_ file is left in rootDir after the failed shot.
		assertEquals(0, new File(GlobalState.rootDir).list((dir, name) -> name.startsWith("camera_")).length);

		Intent match = pick(matching, photo("one", 120, 360));
		assertEquals(MatchScreenActivity.class.getName(), match.getComponent().getClassName());
		// faceDetection holds the face count, 1, first, and faceValue carries five numbers.
		assertEquals(1, match.getIntArrayExtra("faceDetection")[0]);
		assertEquals(5, match.getDoubleArrayExtra("faceValue").length);

		// With two blocks the multi-face screen starts and receives face_num 2.
		Intent several = pick(matching, photo("two", 60, 180, 300, 420));
		assertEquals(StingerOfGayFriendsActivity.class.getName(), several.getComponent().getClassName());
		assertEquals(2, several.getIntExtra("face_num", 0));

		// A block only 60 pixels wide is taken for a side face: nothing starts, and a toast shows.
		String side = photo("side", 200, 260);
		assertEquals(null, pick(matching, side));
		assertEquals("检测到侧脸，来一张正面玉照吧~", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(side).exists()); // an album photo is kept
	}

	/**
	 * Positions whose item is null are left out, so the count covers real items only.
	 */
	private static List<Object> items(GridView grid) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getItemAtPosition(i) != null) items.add(grid.getItemAtPosition(i));
		}
		return items;
	}

	private static void waitForItems(final GridView grid, final int n) {
		assertTrue(TestSupport.waitFor(() -> items(grid).size() == n));
	}

	/** The grid's footer text while the footer shows, else null. */
	private static String footer(Activity screen) throws ReflectiveOperationException {
		// footerView is a private field of the screen and is read by reflection, so renaming it
		// breaks this helper.
		Field field = screen.getClass().getDeclaredField("footerView");
		field.setAccessible(true);
		View footer = (View) field.get(screen);
		return footer.getVisibility() == View.VISIBLE ? ((TextView) footer.findViewById(R.id.Match_Screen_footer_loadstate_tv)).getText().toString() : null;
	}

	/** Waits for the first item's cell to show the server's picture in place of the placeholder. */
	private static void waitForPicture(GridView grid, int placeholder) {
		// Skips positions with no item and stops at the first real one.
		int first = 0;
		while (grid.getItemAtPosition(first) == null) first++;
		final ImageView picture = (ImageView) grid.getAdapter().getView(first, null, grid).findViewById(R.id.Match_Screen_adpter_img);
		// getCreatedFromResId names the resource the drawable was built from. It changes once the
		// downloaded picture replaces the placeholder.
		assertTrue(TestSupport.waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != placeholder));
	}

	/** Scrolls the grid down a finger's stroke at a time to its end (the screen asks for the next page on the way), then waits for n items. */
	private static void scrollToEnd(GridView grid, int n) {
		// At most 100 strokes of 60 px, stopping once the last position is visible. Idling after
		// each stroke lets the scroll listener request the next page.
		for (int i = 0; i < 100 && grid.getLastVisiblePosition() < grid.getCount() - 1; i++) {
			grid.scrollListBy(60);
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitForItems(grid, n);
	}

	private static void filter(MatchScreenActivity screen, int... choices) {
		TextView button = (TextView) screen.findViewById(R.id.Match_Screen_header_top_screen);
		button.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The first click opens the popup, the choices are clicked inside it, and a second click
		// on the same button applies them.
		for (int id : choices) popup.getContentView().findViewById(id).performClick();
		button.performClick();
	}

	@Test
	public void matchedHairstyles() throws Exception {
		Intent match = oneFaceMatch();
		MatchScreenActivity screen = Robolectric.buildActivity(MatchScreenActivity.class, match).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.Match_Screen_header_gridview);
		// Twenty items make a full first page.
		waitForItems(grid, 20);
		waitForPicture(grid, R.drawable.evaluaion_all_zwf);
		assertEquals(null, footer(screen)); // a full page: no "no more" yet
		scrollToEnd(grid, 24); // the second page: the seed's other 4 styles
		filter(screen, R.id.popup_screen_hairlong_shorthair);
		// Short hair alone leaves 6 of the 24 styles.
		waitForItems(grid, 6);
		filter(screen, R.id.popup_screen_color_lanse);
		TextView tip = (TextView) grid.findViewById(R.id.Match_Screen_header_anim_text);
		assertTrue(TestSupport.waitFor(() -> "没有找到发型哦，重新筛选吧".equals(tip.getText().toString())));
		// Adding blue leaves nothing, and the empty tip shows.
		assertEquals(0, items(grid).size());
		filter(screen, R.id.popup_screen_hairlong_all, R.id.popup_screen_color_all);
		waitForItems(grid, 20);
		// closed by its cover, the filter opens again on the next tap
		TextView button = (TextView) screen.findViewById(R.id.Match_Screen_header_top_screen);
		button.performClick();
		screen.findViewById(R.id.rl_Match_Screen_header_cover).performClick();
		button.performClick();
		// While the filter popup is open the button shows the confirm label.
		assertEquals("确定", button.getText().toString());
		screen.findViewById(R.id.rl_Match_Screen_header_cover).performClick();

		grid.performItemClick(null, 2, 0);
		Intent show = shadowOf(screen).getNextStartedActivity();
		assertEquals(MatchShowHairsActivity.class.getName(), show.getComponent().getClassName());
		// faxing_id is fazu_id * 100 + 1; for example, style 3 opens picture 301.
		assertEquals(show.getIntExtra("fazu_id", 0) * 100 + 1, show.getIntExtra("faxing_id", 0));
		screen.findViewById(R.id.btnFaceTransplant_matchScreen).performClick();
		Intent tryOn = shadowOf(screen).getNextStartedActivity();
		assertEquals(FaceTransplantActivity.class.getName(), tryOn.getComponent().getClassName());
		assertEquals(match.getStringExtra("picturePath"), tryOn.getStringExtra("img_path"));

		// With the server stopped, applying the filter again with no new choices reloads the grid
		// and fails with the network tip.
		server.stop();
		filter(screen);
		assertTrue(TestSupport.waitFor(() -> "网络不太好哦，再试试吧！".equals(tip.getText().toString())));
	}

	/** Signs the seed's customer 1 in (or another token); the profile is left for the app to load. */
	private static void signIn(String token) {
		// commit rather than apply, so the token is written before the next screen reads it.
		// setConfig(null) makes the app load the profile again with that token.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserToken", Context.MODE_PRIVATE).edit().putString("token", token).commit();
		GlobalState.setConfig(null);
	}

	private static String myStyles() throws IOException {
		return HttpCall.execute("GET", "customers/me/styles", "seed-token-1", null).body;
	}

	private static MatchShowHairsActivity openStyle(int id) {
		// Extras in the form the match grid sends them, with class 0; the picture id follows id *
		// 100 + 1.
		Intent intent = new Intent().putExtra("fazu", "style").putExtra("fazu_id", id).putExtra("faxing_id", id * 100 + 1).putExtra("class", 0);
		return Robolectric.buildActivity(MatchShowHairsActivity.class, intent).setup().get();
	}

	@Test
	public void hairstyleImagesCollectAndShare() throws IOException {
		MatchShowHairsActivity show = openStyle(1);
		final ViewPager pager = (ViewPager) show.findViewById(R.id.Match_Showhairs_bottom_viewpager);
		assertTrue(TestSupport.waitFor(() -> pager.getAdapter() != null));
		// Style 1 has three pictures. After moving to page 1, dot 1 is the disabled one and dot 0
		// is enabled.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		LinearLayout dots = (LinearLayout) show.findViewById(R.id.Match_Showhairs_bottom_dots);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		show.findViewById(R.id.Match_Showhairs_top_share).performClick();
		assertTrue(TestSupport.waitFor(() -> "分享成功.".equals(ShadowToast.getTextOfLatestToast())));
		// not signed in: collecting opens the login screen, and signing in there collects the style
		final ImageView save = (ImageView) show.findViewById(R.id.Match_Showhairs_top_save);
		save.performClick();
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(show).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		signIn("seed-token-1");
		// Code 3 is the login screen's success result; the collect that was waiting then
		// completes.
		shadowOf(show).receiveResult(login, 3, new Intent());
		assertTrue(TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(myStyles().contains("\"style_id\":1,"));
		save.performClick();
		assertTrue(TestSupport.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(myStyles().contains("\"style_id\":1,"));

		// The server refuses this token. Opening a style clears the token and starts the login
		// screen without being asked.
		signIn("expired-token");
		final MatchShowHairsActivity expired = openStyle(2);
		assertTrue(TestSupport.waitFor(() -> shadowOf(expired).peekNextStartedActivity() != null));
		assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, RuntimeEnvironment.getApplication().getSharedPreferences("UserToken", 0).getString("token", null));
	}

	@Test
	@Config(qualifiers = "h400dp") // a screen that shows the first page's last row only after a scroll
	public void collectedHairstyles() throws Exception {
		// With no token the collect screen only toasts.
		signIn(null);
		Robolectric.buildActivity(HairsCollectActivity.class).setup();
		assertEquals("你还没有登录！", ShadowToast.getTextOfLatestToast());
		signIn("seed-token-1");
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a finger leaves it: no selected cell to keep in view
		HairsCollectActivity collect = Robolectric.buildActivity(HairsCollectActivity.class).setup().get();
		GridView grid = (GridView) collect.findViewById(R.id.Hairs_collect_gridview);
		waitForItems(grid, 8);
		waitForPicture(grid, R.drawable.hair);
		assertEquals(null, footer(collect));
		scrollToEnd(grid, 10);
		// Stars style 5 directly on the server, so the refreshed list holds 11 collects instead of
		// 10.
		HttpCall.execute("PUT", "styles/5/star", "seed-token-1", null);
		// Back at the top first; the refresh resets the grid to its first page of 8.
		grid.setSelection(0);
		collect.onRefresh(); // pulled down at the top
		waitForItems(grid, 8);
		scrollToEnd(grid, 11);
		grid.performItemClick(null, 0, 0);
		Intent show = shadowOf(collect).getNextStartedActivity();
		assertEquals(MatchShowHairsActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(5, show.getIntExtra("fazu_id", 0)); // the newest collect first
		assertEquals(1, show.getIntExtra("class", 0));
	}

	@Test
	public void tryOnHairstyles() throws IOException {
		Intent match = oneFaceMatch();
		MatchScreenActivity screen = Robolectric.buildActivity(MatchScreenActivity.class, match).setup().get();
		screen.findViewById(R.id.btnFaceTransplant_matchScreen).performClick();
		FaceTransplantActivity tryOn = Robolectric.buildActivity(FaceTransplantActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		final LinearLayout thumbs = (LinearLayout) tryOn.findViewById(R.id.llImagesScrollView_faceTransplant);
		// Three model thumbnails show before the try-on starts.
		assertTrue(TestSupport.waitFor(() -> thumbs.getChildCount() == 3));
		tryOn.findViewById(R.id.rbtnStart_faceTransplant).performClick();
		final View loading = tryOn.findViewById(R.id.faceTransplant__rl_Loading);
		// Done when loading is hidden, the thumbnails are back to three and every result image is
		// picture 1 of style 4, 5 or 6.
		assertTrue(TestSupport.waitFor(() -> loading.getVisibility() == View.INVISIBLE && thumbs.getChildCount() == 3
				&& HairStyle.getResults().stream().allMatch(h -> h.getImageUrl().matches(".*/style-[456]-1.png"))));

		thumbs.getChildAt(0).performClick();
		final ImageView after = (ImageView) tryOn.findViewById(R.id.imgAfter_faceTransplant);
		assertTrue(TestSupport.waitFor(() -> after.getDrawable() != null));
		tryOn.findViewById(R.id.imgBtnShare_faceTransplant).performClick();
		assertTrue(TestSupport.waitFor(() -> "分享成功.".equals(ShadowToast.getTextOfLatestToast())));

		server.stop();
		thumbs.getChildAt(1).performClick(); // the style's pictures can't be fetched
		final TextView warn = (TextView) tryOn.findViewById(R.id.tvWarn_faceTransplant);
		assertTrue(TestSupport.waitFor(() -> "网络不给力".equals(warn.getText().toString())));
		// Clearing the warning first proves that the second network warning comes from the retry.
		warn.setText("");
		tryOn.findViewById(R.id.btnTryAgain_faceTransplant).performClick();
		assertTrue(TestSupport.waitFor(() -> "网络不给力".equals(warn.getText().toString())));
	}

	@Test
	public void tryOnWithNoFittingStyleGoesBackToMatching() throws IOException {
		Intent match = pick(openMatching(), photo(Color.rgb(200, 200, 200), "fair", 120, 360)); // hair too light for every star style
		MatchScreenActivity screen = Robolectric.buildActivity(MatchScreenActivity.class, match).setup().get();
		screen.findViewById(R.id.btnFaceTransplant_matchScreen).performClick();
		FaceTransplantActivity tryOn = Robolectric.buildActivity(FaceTransplantActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		final LinearLayout thumbs = (LinearLayout) tryOn.findViewById(R.id.llImagesScrollView_faceTransplant);
		assertTrue(TestSupport.waitFor(() -> thumbs.getChildCount() == 3)); // the models fit
		tryOn.findViewById(R.id.rbtnStart_faceTransplant).performClick();
		final TextView warn = (TextView) tryOn.findViewById(R.id.tvWarn_faceTransplant);
		assertTrue(TestSupport.waitFor(() -> "请重新拍照试试".equals(warn.getText().toString())));
		// With no fitting style the thumbnails are emptied, and the button offers a retake.
		assertEquals(0, thumbs.getChildCount());
		TextView button = (TextView) tryOn.findViewById(R.id.btnWarn_faceTransplant);
		assertEquals("重新拍照", button.getText().toString());
		button.performClick();
		// The retake finishes both screens and opens matching again.
		assertTrue(screen.isFinishing() && tryOn.isFinishing());
		assertEquals(IntelligentMatchingActivity.class.getName(), shadowOf(tryOn).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void multiFacePicture() throws IOException {
		Intent several = pick(openMatching(), photo("two", 60, 180, 300, 420));
		StingerOfGayFriendsActivity stinger = Robolectric.buildActivity(StingerOfGayFriendsActivity.class, several).setup().get();
		final View loading = stinger.findViewById(R.id.share_stinger_Loading);
		assertTrue(TestSupport.waitFor(() -> loading.getVisibility() == View.GONE));
		ImageView photo = (ImageView) stinger.findViewById(R.id.img_photo_stringer);
		Bitmap rendered = ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap();
		// Point (100, 320) lies inside the first face block, columns 60 to 179 and rows 160 to
		// 479, so it must have the face colour.
		assertEquals(Color.rgb(230, 180, 150), rendered.getPixel(100, 320)); // the photo's first face
		stinger.findViewById(R.id.imgbtn_share_stinger).performClick();
		assertTrue(TestSupport.waitFor(() -> "分享成功.".equals(ShadowToast.getTextOfLatestToast())));
	}

	private static String achievements() throws IOException {
		return HttpCall.execute("GET", "customers/me/achievements", "seed-token-1", null).body;
	}

	/** Waits for the reward dialog with the given words, shares the code from it and closes it. */
	private static void shareReward(String words) {
		// Waits for a showing dialog that has the reward text view, so a dialog without it is not
		// taken.
		assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog) != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog)).getText().toString().contains(words));
		dialog.findViewById(R.id.dialog_button_share).performClick();
		// Sharing closes the dialog before the share result toast arrives.
		assertFalse(dialog.isShowing());
		assertTrue(TestSupport.waitFor(() -> "分享成功.".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void invitationCodeRewards() throws IOException {
		signIn("seed-token-1");
		Intent match = oneFaceMatch();
		Robolectric.buildActivity(MatchScreenActivity.class, match).setup();
		shareReward("第一次使用了智能匹配");
		// Each reward turns on one digit of the server's string: the first match gives 0110001,
		// the title reward turns on the fifth digit and the first collect the fourth.
		assertEquals("0110001", achievements());
		String user = GlobalState.getConfig().getLink();
		// The flags are stored in the preferences file named after the user's link.
		assertEquals("true", RuntimeEnvironment.getApplication().getSharedPreferences(user, 0).getString("isFirstScreen", null));

		// the random title: open the matches again until it calls her a goddess
		boolean goddess = false;
		// The title is random, so the screen is opened again up to 150 times, and each screen
		// without the word is destroyed before the next try.
		for (int i = 0; i < 150 && !goddess; i++) {
			ActivityController<MatchScreenActivity> again = Robolectric.buildActivity(MatchScreenActivity.class, match).setup();
			shadowOf(Looper.getMainLooper()).idle();
			TextView title = (TextView) again.get().findViewById(R.id.Match_Screen_header_center_text1);
			// indexOf > 0 needs the word after the start of the title, not merely somewhere in it.
			goddess = title.getText().toString().indexOf("女神") > 0;
			if (!goddess) again.pause().stop().destroy();
		}
		assertTrue(goddess);
		shareReward("是女神啊");
		assertEquals("0110101", achievements());

		ImageView save = (ImageView) openStyle(1).findViewById(R.id.Match_Showhairs_top_save);
		// Waits for the save icon to be drawn before clicking it.
		assertTrue(TestSupport.waitFor(() -> save.getDrawable() != null));
		save.performClick();
		shareReward("第一次收藏");
		assertEquals("0111101", achievements());
		assertEquals("true", RuntimeEnvironment.getApplication().getSharedPreferences(user, 0).getString("isFirstSave", null));
	}
}
