/*
 * End-to-end checks of the salon side of the app through its screens, against a local server
 * started before each test: the salons tab with paging, filter and search, the map, a salon's
 * detail, all reviews, full-screen photos, stylist pages with love and unlove, and the older
 * search screen. Tests build activities with Robolectric, click and drag real views, then poll
 * with waitFor until the screen shows the server's answer. Failure tests stop the server, wait for
 * the load-failure text, start a new server and tap the retry control. Statics in GlobalState
 * (city code, stylists, current shop) carry state between screens and between tests, so setUp
 * resets the city code.
 */
package com.cymezo.DuoLaiMeiFa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.cymezo.DuoLaiMeiFa.activity.BaiduMapActivity;
import com.cymezo.DuoLaiMeiFa.activity.DetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.EvaluationAllActivity;
import com.cymezo.DuoLaiMeiFa.activity.ItemListActivity;
import com.cymezo.DuoLaiMeiFa.activity.LoginActivity;
import com.cymezo.DuoLaiMeiFa.activity.MainFragmentActivity;
import com.cymezo.DuoLaiMeiFa.activity.SalonDetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.SearchActivity;
import com.cymezo.DuoLaiMeiFa.activity.SearchReturnActivity;
import com.cymezo.DuoLaiMeiFa.activity.SearchWorkActivity;
import com.cymezo.DuoLaiMeiFa.activity.SeeImageActivity;
import com.cymezo.DuoLaiMeiFa.activity.StaffDetailActivity;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.Staff;
import com.cymezo.DuoLaiMeiFa.ui.SalonFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalonJobsTest {

	/**
	 * Reassigned whenever a test restarts the server, so later calls, including the lock in
	 * legacySearch, use the running instance.
	 */
	private LocalServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		// the whole city, as at a fresh start (the choice is kept in a static)
		GlobalState.setCityCode("wuxi");
		// The distances the tests expect, such as 0.1km to the nearest salon, depend on this
		// position.
		System.setProperty("baidu.location.lat", "31.49");
		System.setProperty("baidu.location.lng", "120.31");
	}

	private static void idle() {
		// Runs every task queued on the main looper, so posted UI work such as layout or adapter
		// updates is done before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean waitFor(Callable<Boolean> c) {
		return TestSupport.waitFor(c);
	}

	/** The salons tab of a fresh main screen, its list laid out. */
	private RecyclerView openSalonsTab(MainFragmentActivity main) {
		// The tab switch is a fragment transaction that only runs once the looper is idled.
		main.findViewById(R.id.salon_layout).performClick();
		idle();
		return (RecyclerView) main.findViewById(R.id.salonRecyclerView);
	}

	/** The shop names shown by the list's header rows (the adapter's rows, visible or not). */
	private static List<String> shopNames(RecyclerView list) {
		// Each header row is created and bound offscreen through the adapter itself, so rows not
		// laid out still count; only view type 1 is read as a shop header.
		List<String> names = new ArrayList<>();
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (adapter.getItemViewType(i) == 1) {
				RecyclerView.ViewHolder h = adapter.createViewHolder(list, 1);
				adapter.bindViewHolder(h, i);
				names.add(text(h.itemView, R.id.tvSalonName));
			}
		}
		return names;
	}

	private static Callable<Boolean> shops(final RecyclerView list, final int count) {
		// A poll condition for waitFor: true once exactly count shop headers are in the adapter.
		return () -> shopNames(list).size() == count;
	}

	/** A finger moved over a view from (x, y) by (dx, dy). */
	private static void move(View v, float x, float y, float dx, float dy) {
		// All events share the down time t so they form one gesture; moves come 10 ms apart and
		// the up at 200 ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps: with dy of -800, the i-th move is at y - 80·i.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Advances the clock so delayed work posted by the gesture, such as a settling scroll, is
		// due when idle runs.
		SystemClock.sleep(50);
		idle();
	}

	/** A swipe across a pager, to the next page (1) or the previous one (-1). */
	private static void swipe(View pager, int direction) {
		// Forward starts 10 px from the right edge and drags left by 80% of the width; on a 1000
		// px pager that is x 990 to 190. Backward starts 10 px from the left and drags right.
		move(pager, direction > 0 ? pager.getWidth() - 10 : 10, pager.getHeight() / 2f, -direction * pager.getWidth() * 0.8f, 0);
	}

	@Test
	public void salonsTabPagesFiltersSearchesAndOpensSalonsAndItems() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		final RecyclerView list = openSalonsTab(main);
		// first page: 8 salons around the user, nearest-rated first, with their items and prices
		assertTrue(waitFor(shops(list, 8)));
		assertEquals("丝域造型", shopNames(list).get(0));
		// scrolling to the end loads the next page; a short page ends the list with the footer
		for (int i = 0; i < 40 && shopNames(list).size() == 8; i++) {
			move(list, list.getWidth() / 2f, list.getHeight() - 10, 0, -list.getHeight() * 0.8f);
		}
		// Eight from the first page plus one from the second.
		assertEquals(9, shopNames(list).size());
		// findViewByPosition only returns attached views, so the footer is scrolled into the
		// layout first.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		idle();
		View footer = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
		assertEquals("已经没有更多了", text(footer, R.id.loadstate_tv));

		// pull to refresh: back to the first page
		((SalonFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).onRefresh();
		assertTrue(waitFor(shops(list, 8)));

		// tapping a salon card opens its detail, tapping an item's period price opens the item
		list.scrollToPosition(0);
		idle();
		// Position 0 is the first shop's header and position 1 its first item row.
		View card = ((LinearLayoutManager) list.getLayoutManager()).findViewByPosition(0);
		card.findViewById(R.id.RL_SalonItem).performClick();
		Intent salon = shadowOf(main).getNextStartedActivity();
		assertEquals(SalonDetailActivity.class.getName(), salon.getComponent().getClassName());
		assertEquals("3", salon.getStringExtra("salonID"));
		// The second period price of the row opens the item with validity 2.
		list.getLayoutManager().findViewByPosition(1).findViewById(R.id.rlProjectPrice2).performClick();
		Intent item = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("5", item.getStringExtra("itemID"));
		assertEquals(2, item.getIntExtra("validity", 0));

		// filter 烫发: only salons with a perm item
		main.findViewById(R.id.salon_filter).performClick();
		// The filter options sit in a popup window; the latest one the application shadow saw is
		// the one just opened.
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popup_select_pull_down_listview);
		// Index 2 is the perm option, as the filter label asserted below shows.
		options.performItemClick(options.getChildAt(2), 2, 2);
		assertTrue(waitFor(shops(list, 2)));
		assertEquals("烫发", text(main, R.id.salon_filter));

		// search by shop name opens the item list for that shop name
		EditText search = (EditText) main.findViewById(R.id.salon_et_search);
		search.setText("艺匠");
		// Fires the search action directly, as the keyboard's search key would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent found = shadowOf(main).getNextStartedActivity();
		assertEquals(ItemListActivity.class.getName(), found.getComponent().getClassName());
		assertEquals("艺匠", found.getStringExtra("Shop_name"));
	}

	@Test
	public void salonListRetriesAfterAFailedLoad() {
		final MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// Stopped before the salons tab is opened, so the tab's first load fails.
		server.stop();
		final RecyclerView list = openSalonsTab(main);
		assertTrue(waitFor(shown(main, R.id.Salon_loading_txt, main.getString(R.string.load_fail))));
		server = TestSupport.startServer();
		main.findViewById(R.id.Salon_loading_img).performClick();
		assertTrue(waitFor(shops(list, 8)));
		// After a successful retry the loading layer is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.Salon_loading_rl).getVisibility());
	}

	private static SalonDetailActivity salonDetail(String id) {
		return start(SalonDetailActivity.class, intent(SalonDetailActivity.class).putExtra("salonID", id));
	}

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> shown(final android.app.Activity a, final int id, final String text) {
		return () -> text.equals(text(a, id));
	}

	private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
		// Checks that an intent, often one taken from getNextStartedActivity, targets the expected
		// screen before that screen is built from it.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void salonMapShowsTheSalonsInViewAndOpensOne() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// the salons tab, once it knows the districts' names
		assertTrue(waitFor(shops(openSalonsTab(main), 8)));
		// Waits until the district names are stored under name_display in the "region" preferences
		// before opening the map.
		assertTrue(waitFor(() -> main.getSharedPreferences("region", 0).contains("name_display")));
		main.findViewById(R.id.salon_ll_map).performClick();
		final BaiduMapActivity map = start(BaiduMapActivity.class, shadowOf(main).getNextStartedActivity());
		final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// around the user: the nearest salon's marker, picked and shown on the card
		assertTrue(waitFor(shown(map, R.id.BaiduMap_tv_Shop_detail_name, "丝域造型")));
		// District, two spaces, then the distance with one decimal and "km".
		assertEquals("南长区  0.1km", text(map, R.id.BaiduMap_tv_Shop_detail_distance));
		assertEquals(1, baiduMap.getMarkers().size());
		// zooming out asks for the salons of the larger view
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(baiduMap.getMapStatus().target, 12f));
		assertTrue(waitFor(() -> baiduMap.getMarkers().size() == 4));
		Marker binhu = null;
		for (Marker m : baiduMap.getMarkers()) {
			// Marker titles hold the shop id as text; "2" is the salon opened below.
			if (m.getTitle().equals("2")) {
				binhu = m;
			}
		}
		assertTrue(baiduMap.performMarkerClick(binhu));
		assertEquals("多来美发(滨湖店)", text(map, R.id.BaiduMap_tv_Shop_detail_name));
		assertEquals("滨湖区  5.0km", text(map, R.id.BaiduMap_tv_Shop_detail_distance));
		map.findViewById(R.id.BaiduMap_rl_Shop_detail).performClick();
		Intent salon = shadowOf(map).getNextStartedActivity();
		assertEquals(SalonDetailActivity.class.getName(), salon.getComponent().getClassName());
		assertEquals("2", salon.getStringExtra("salonID"));
	}

	@Test
	public void salonDetailShowsItsPartsAndOpensThem() {
		Robolectric.buildActivity(MainFragmentActivity.class).setup();
		final SalonDetailActivity detail = salonDetail("1");
		// shop data, photos, stylists, both item lists and the featured review, loaded in parallel
		assertTrue(waitFor(shown(detail, R.id.salonDetail_tv_userEvaluation, "总监手艺很好")));
		assertTrue(waitFor(shown(detail, R.id.tvProjectNum_salonDetail, "2")));
		assertTrue(waitFor(() -> ((ViewPager) detail.findViewById(R.id.vpPictures_salonDetail)).getAdapter() != null
				&& ((LinearLayout) detail.findViewById(R.id.llStaffs_salinDetail)).getChildCount() == 2));
		assertEquals("多来美发", text(detail, R.id.salonDetail_name));
		assertEquals("崇安店", text(detail, R.id.salonDetail_branch));
		assertEquals("10.1km", text(detail, R.id.tvDistance_salonDetail));
		assertEquals("小美", text(detail, R.id.salonDetail_tv_userNameEvaluation));
		assertEquals(View.GONE, detail.findViewById(R.id.salonDetail_loading_rl).getVisibility());
		// the 3 photos slide on by themselves
		assertEquals(3, GlobalState.getCurrentShop().getPhotos().size());
		// The pager moves from page 0 to 1 with no touch.
		assertTrue(waitFor(() -> ((ViewPager) detail.findViewById(R.id.vpPictures_salonDetail)).getCurrentItem() == 1));

		// an item of either list, a stylist, the review and its photos
		ListView items = (ListView) detail.findViewById(R.id.lvProducts_salonDetail);
		// The first list's row 0 is a special item ("sp"); tapping the project row switches to the
		// other list, whose row 1 gives "time1".
		items.performItemClick(items.getChildAt(0), 0, 0);
		Intent item = shadowOf(detail).getNextStartedActivity();
		assertEquals("101", item.getStringExtra("itemID"));
		assertEquals("sp", item.getStringExtra("Validity"));
		detail.findViewById(R.id.rlProject_salonDetail).performClick();
		idle();
		items.performItemClick(items.getChildAt(1), 1, 1);
		item = shadowOf(detail).getNextStartedActivity();
		assertEquals("2", item.getStringExtra("itemID"));
		assertEquals("time1", item.getStringExtra("Validity"));
		((LinearLayout) detail.findViewById(R.id.llStaffs_salinDetail)).getChildAt(1).performClick();
		Intent staff = shadowOf(detail).getNextStartedActivity();
		assertEquals(StaffDetailActivity.class.getName(), staff.getComponent().getClassName());
		// The position extra is the stylist's index in GlobalState.getStaffs().
		assertEquals(1, staff.getIntExtra("position", -1));
		assertEquals("Kevin", GlobalState.getStaffs().get(1).getName());
		detail.findViewById(R.id.salonDetail_rl_rate).performClick();
		Intent reviews = shadowOf(detail).getNextStartedActivity();
		assertEquals(EvaluationAllActivity.class.getName(), reviews.getComponent().getClassName());
		// Type 0 is a salon's reviews with shop_id; type 1, used later, is an item's reviews with
		// item_id.
		assertEquals(0, reviews.getIntExtra("type", -1));
		assertEquals("1", reviews.getStringExtra("shop_id"));
		GridView photos = (GridView) detail.findViewById(R.id.salonDetail__rate_gridview);
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		Intent photo = shadowOf(detail).getNextStartedActivity();
		assertEquals(SeeImageActivity.class.getName(), photo.getComponent().getClassName());
		// imgPath joins the review's photo URLs with "#%#"; position is the index of the tapped
		// photo.
		assertEquals(2, photo.getStringExtra("imgPath").split("#%#").length);
		assertEquals(1, photo.getIntExtra("position", -1));

		// phone and share
		detail.findViewById(R.id.phone_salonDetail).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0510-82710001", dial.getDataString());
		detail.findViewById(R.id.salonDetailActivity_top_share).performClick();
		idle();
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());

		// the location row opens the map on this salon alone
		detail.findViewById(R.id.rlLocation_salonDetail).performClick();
		BaiduMapActivity map = start(BaiduMapActivity.class, shadowOf(detail).getNextStartedActivity());
		assertTrue(waitFor(shown(map, R.id.BaiduMap_tv_Shop_detail_name, "多来美发(崇安店)")));
	}

	@Test
	public void salonDetailRetriesAfterAFailedLoad() {
		// Stopped before the screen is built, so its first load fails.
		server.stop();
		final SalonDetailActivity detail = salonDetail("2");
		assertTrue(waitFor(shown(detail, R.id.salonDetail_loading_txt, detail.getString(R.string.load_fail))));
		server = TestSupport.startServer();
		detail.findViewById(R.id.salonDetail_loading_img).performClick();
		assertTrue(waitFor(shown(detail, R.id.salonDetail_name, "多来美发")));
		assertEquals(View.GONE, detail.findViewById(R.id.salonDetail_loading_rl).getVisibility());
	}

	private static Intent salonReviews(String shopId) {
		return intent(EvaluationAllActivity.class).putExtra("type", 0).putExtra("shop_id", shopId);
	}

	@Test
	public void allReviewsComeTenAPageAndOpenTheirPhotos() {
		EvaluationAllActivity all = start(EvaluationAllActivity.class, salonReviews("7"));
		final ListView list = (ListView) all.findViewById(R.id.Evaluation_all_listview);
		// Ten reviews a page.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 10));
		// reviews with photos first, then the newest
		View first = list.getChildAt(0);
		assertEquals("第11条评价", text(first, R.id.Evaluation_all_listview_adapter_content));
		assertEquals("阿强", text(first, R.id.Evaluation_all_listview_adapter_name));
		assertEquals("第10条评价", text(list.getChildAt(1), R.id.Evaluation_all_listview_adapter_content));
		// scrolling to the last row loads the next page, which is short: the list ends with its marker
		list.setSelection(9);
		// Ten rows from the first page, one review from the short second page, and a null entry at
		// index 11 that renders the no-more marker.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 12));
		assertEquals(null, list.getAdapter().getItem(11));
		list.setSelection(11);
		idle();
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals(View.VISIBLE, last.findViewById(R.id.Evaluation_all_listview_adapter_bottom_nomore).getVisibility());

		// a photo opens the photos full screen
		list.setSelection(0);
		idle();
		list.getChildAt(0).findViewById(R.id.Evaluation_all_listview_adapter_rl_img2).performClick();
		Intent photos = shadowOf(all).getNextStartedActivity();
		assertEquals(SeeImageActivity.class.getName(), photos.getComponent().getClassName());
		// The expected paths are the server's base URL plus per-review image names, joined by
		// "#%#".
		String images = server.baseUrl() + "images/review-19-";
		assertEquals(images + "1.png#%#" + images + "2.png", photos.getStringExtra("imgPath"));
		assertTrue(photos.getStringExtra("info").startsWith("阿强 发表于 2015-10-11"));
		// The tapped view is the second image, so position is 1.
		assertEquals(1, photos.getIntExtra("position", -1));

		// an item's reviews, from the item detail
		EvaluationAllActivity itemReviews = start(EvaluationAllActivity.class,
				intent(EvaluationAllActivity.class).putExtra("type", 1).putExtra("item_id", "101"));
		final ListView one = (ListView) itemReviews.findViewById(R.id.Evaluation_all_listview);
		assertTrue(waitFor(() -> one.getAdapter().getCount() == 2));
		assertEquals("总监手艺很好", text(one.getChildAt(0), R.id.Evaluation_all_listview_adapter_content));
	}

	@Test
	public void photosFullScreenSwipeAndCloseOnATap() {
		String a = server.baseUrl() + "images/review-1-1.png", b = server.baseUrl() + "images/review-1-2.png";
		Intent in = intent(SeeImageActivity.class)
				.putExtra("imgPath", a + "#%#" + b).putExtra("info", "小美 发表于 2015-11-11").putExtra("position", 0);
		SeeImageActivity see = start(SeeImageActivity.class, in);
		// The position label is 1-based and next to the total count.
		assertEquals("1", text(see, R.id.SeeImage_top_position));
		assertEquals("2", text(see, R.id.SeeImage_top_totalSize));
		assertEquals("小美 发表于 2015-11-11", text(see, R.id.SeeImage_bottom_tv_name));
		ViewPager pager = (ViewPager) see.findViewById(R.id.SeeImage_viewPager);
		swipe(pager, 1);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2", text(see, R.id.SeeImage_top_position));
		// the photo loads, and a tap on it closes the screen
		final ImageView shown = (ImageView) pager.getChildAt(1).findViewById(R.id.SeeImage_viewPager_iv_img);
		assertTrue(waitFor(() -> shown.getDrawable() != null));
		pager.getChildAt(1).findViewById(R.id.SeeImage_viewPager_main).performClick();
		// A tap on the photo finishes the activity.
		assertTrue(see.isFinishing());
	}

	@Test
	public void allReviewsRetryTheSalonsReviewsAfterAFailure() {
		server.stop();
		final EvaluationAllActivity all = start(EvaluationAllActivity.class, salonReviews("7"));
		// The failure layer of this screen uses the coupon_loading ids and the same retry string
		// as the coupon screen.
		assertTrue(waitFor(shown(all, R.id.coupon_loading_txt, all.getString(R.string.my_request_rong_tips_1))));
		server = TestSupport.startServer();
		all.findViewById(R.id.coupon_loading_img).performClick();
		final ListView list = (ListView) all.findViewById(R.id.Evaluation_all_listview);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 10));
	}

	private static void logIn() {
		// The token the logged-in tests use; commit writes it before any screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserToken", 0).edit().putString("token", "seed-token-1").commit();
	}

	private static int icon(ImageView view) {
		// The resource id the drawable was created from, read through Robolectric's drawable
		// shadow, so the tests can tell collect from no_collect.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** A text of the stylist page the pager shows (the page of the current item's stylist). */
	private static String stylistShown(StaffDetailActivity a, int id) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.staff_detail_center_viewpage);
		// Child order need not follow page order, so the page is found by the name of the stylist
		// at the pager's current index; null means that page is not laid out.
		String name = GlobalState.getStaffs().get(pager.getCurrentItem()).getName();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (text(page, R.id.staff_detail_center_viewpage_tv_name).equals(name)) {
				return text(page, id);
			}
		}
		return null;
	}

	@Test
	public void stylistDetailFromTheSalonLovesAndUnlovesWithConfirmations() {
		logIn();
		Robolectric.buildActivity(MainFragmentActivity.class).setup();
		SalonDetailActivity detail = salonDetail("1");
		final LinearLayout stylists = (LinearLayout) detail.findViewById(R.id.llStaffs_salinDetail);
		assertTrue(waitFor(() -> stylists.getChildCount() == 2));
		stylists.getChildAt(1).performClick();
		final StaffDetailActivity staff = start(StaffDetailActivity.class, shadowOf(detail).getNextStartedActivity());
		final ImageButton love = (ImageButton) staff.findViewById(R.id.staff_detail_top_collect);
		final ListView items = (ListView) staff.findViewById(R.id.staff_detail_bottom_listview);
		// Both the stylist's item list and the love icon load before any check.
		assertTrue(waitFor(() -> items.getAdapter().getCount() == 1 && love.getDrawable() != null));
		assertEquals("Kevin", stylistShown(staff, R.id.staff_detail_center_viewpage_tv_name));
		assertEquals("1个作品", text(staff, R.id.tv_staff_works_num));
		assertEquals(R.drawable.no_collect, icon(love));
		// items, works row and share
		items.performItemClick(items.getChildAt(0), 0, 0);
		Intent item = shadowOf(staff).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("102", item.getStringExtra("itemID"));
		assertEquals("sp", item.getStringExtra("Validity"));
		staff.findViewById(R.id.rl_staff_works).performClick();
		Intent works = shadowOf(staff).getNextStartedActivity();
		assertEquals(SearchWorkActivity.class.getName(), works.getComponent().getClassName());
		// The works screen gets this stylist's id and -1 as work_id; the default 0 in getIntExtra
		// keeps a missing extra from passing.
		assertEquals(2, works.getIntExtra("staff_id", 0));
		assertEquals(-1, works.getIntExtra("work_id", 0));
		staff.findViewById(R.id.staff_detail_top_share).performClick();
		idle();
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());

		// the first love asks first; the stylist then counts one follower more
		love.performClick();
		confirm("爱是唯一的，不要随便爱哦~");
		assertTrue(waitFor(() -> icon(love) == R.drawable.collect
				&& stylistShown(staff, R.id.staff_detail_center_viewpage_tv_category).equals("高级发型师 / 被6个用户追随")));
		// loving another one asks to move the love
		swipe(staff.findViewById(R.id.staff_detail_center_viewpage), -1);
		assertTrue(waitFor(() -> "Tony".equals(stylistShown(staff, R.id.staff_detail_center_viewpage_tv_name))));
		assertEquals("2个作品", text(staff, R.id.tv_staff_works_num));
		assertEquals(R.drawable.no_collect, icon(love));
		love.performClick();
		confirm("继续选择爱这个发型师，之前爱了的发型师将自动取消，确定移爱吗？");
		assertTrue(waitFor(() -> icon(love) == R.drawable.collect));
		// a loved one is unloved at once
		love.performClick();
		assertTrue(waitFor(() -> icon(love) == R.drawable.no_collect));
	}

	private static void confirm(String question) {
		// Checks the latest dialog's text, then presses its confirming button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(question, text(dialog.getWindow().getDecorView(), R.id.tv_dialog));
		dialog.findViewById(R.id.dialog_button_share).performClick();
	}

	@Test
	public void stylistByIdIsShownAloneAndLovingAsksALoggedOutUserToLogIn() {
		// stylists of a salon seen before are still selected
		GlobalState.setStaffs(new ArrayList<>(Arrays.asList(new Staff("Tony", "director", "A01", "", "", "", 1, 12, 2))));
		final StaffDetailActivity staff = start(StaffDetailActivity.class,
				intent(StaffDetailActivity.class).putExtra("staff_id", 3));
		final ListView items = (ListView) staff.findViewById(R.id.staff_detail_bottom_listview);
		assertTrue(waitFor(() -> "首席 / 被21个用户追随".equals(
				stylistShown(staff, R.id.staff_detail_center_viewpage_tv_category))
				&& items.getAdapter().getCount() == 1));
		assertEquals("安娜", stylistShown(staff, R.id.staff_detail_center_viewpage_tv_name));
		assertEquals(1, ((ViewPager) staff.findViewById(R.id.staff_detail_center_viewpage)).getAdapter().getCount());
		assertEquals("2个作品", text(staff, R.id.tv_staff_works_num));
		staff.findViewById(R.id.staff_detail_top_collect).performClick();
		// Without a token, love shows a toast and opens login instead of asking.
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(staff).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myStylistFromMyPageIsShownLoved() {
		logIn();
		final MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.home_layout).performClick();
		idle();
		// The my-stylist row stays hidden until the user's stylist has loaded.
		assertTrue(waitFor(() -> main.findViewById(R.id.ll_cutter).getVisibility() == View.VISIBLE));
		main.findViewById(R.id.ll_cutter).performClick();
		final StaffDetailActivity staff = start(StaffDetailActivity.class, shadowOf(main).getNextStartedActivity());
		final ImageButton love = (ImageButton) staff.findViewById(R.id.staff_detail_top_collect);
		// Opened from the user's page, the stylist is already shown loved.
		assertTrue(waitFor(() -> icon(love) == R.drawable.collect));
		assertEquals("Tony", stylistShown(staff, R.id.staff_detail_center_viewpage_tv_name));
	}

	private SearchReturnActivity legacySearch(String keyword, final int count) {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_editText)).setText(keyword);
		search.findViewById(R.id.search_ok).performClick();
		SearchReturnActivity found;
		// the server answers (it routes under its own lock) once the screen is laid out, as on a phone
		synchronized (server) {
			found = start(SearchReturnActivity.class, shadowOf(search).getNextStartedActivity());
		}
		final ListView list = (ListView) found.findViewById(R.id.SearchListView);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == count));
		return found;
	}

	@Test
	public void legacySalonSearchFindsSalonsByNameWhenStarted() {
		ListView list = (ListView) legacySearch("艺匠", 2).findViewById(R.id.SearchListView);
		// Names are shown as name(branch).
		assertEquals("艺匠造型(南禅寺店)", text(list.getChildAt(0), R.id.search_result_name));
		assertEquals("艺匠造型(太湖店)", text(list.getChildAt(1), R.id.search_result_name));
		// 8 a page: the next page comes when scrolling stops near the end
		final ListView all = (ListView) legacySearch("", 8).findViewById(R.id.SearchListView);
		all.setSelection(7);
		idle();
		// The next page is requested by the scroll listener when scrolling goes idle, so the test
		// calls it with SCROLL_STATE_IDLE after selecting row 7; 8 + 1 rows are then expected.
		shadowOf(all).getOnScrollListener().onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(waitFor(() -> all.getAdapter().getCount() == 9));
	}
}
