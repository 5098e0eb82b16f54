package com.cymezo.DuoLaiMeiFa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.cymezo.DuoLaiMeiFa.activity.BaiduMapActivity;
import com.cymezo.DuoLaiMeiFa.activity.DetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.ItemListActivity;
import com.cymezo.DuoLaiMeiFa.activity.MainFragmentActivity;
import com.cymezo.DuoLaiMeiFa.activity.SalonDetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.EvaluationAllActivity;
import com.cymezo.DuoLaiMeiFa.activity.SeeImageActivity;
import com.cymezo.DuoLaiMeiFa.activity.StaffDetailActivity;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.ui.SalonFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalonJobsTest {

	private LocalServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		System.setProperty("baidu.location.lat", "31.49");
		System.setProperty("baidu.location.lng", "120.31");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean waitFor(Callable<Boolean> c) {
		return TestSupport.waitFor(c);
	}

	/** The salons tab of a fresh main screen, its list laid out. */
	private RecyclerView openSalonsTab(MainFragmentActivity main) {
		main.findViewById(R.id.salon_layout).performClick();
		idle();
		return (RecyclerView) main.findViewById(R.id.salonRecyclerView);
	}

	/** The shop names shown by the list's header rows (the adapter's rows, visible or not). */
	private static List<String> shopNames(RecyclerView list) {
		List<String> names = new ArrayList<>();
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (adapter.getItemViewType(i) == 1) {
				RecyclerView.ViewHolder h = adapter.createViewHolder(list, 1);
				adapter.bindViewHolder(h, i);
				names.add(((TextView) h.itemView.findViewById(R.id.tvSalonName)).getText().toString());
			}
		}
		return names;
	}

	private static Callable<Boolean> shops(final RecyclerView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shopNames(list).size() == count;
			}
		};
	}

	/** A finger drag upwards over the list (scrolls towards its end). */
	private static void drag(RecyclerView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			y -= list.getHeight() / 12f;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		SystemClock.sleep(50);
		idle();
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
			drag(list);
		}
		assertEquals(9, shopNames(list).size());
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		idle();
		View footer = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
		assertEquals("已经没有更多了", ((TextView) footer.findViewById(R.id.loadstate_tv)).getText().toString());

		// pull to refresh: back to the first page
		((SalonFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).onRefresh();
		assertTrue(waitFor(shops(list, 8)));

		// tapping a salon card opens its detail, tapping an item's period price opens the item
		list.scrollToPosition(0);
		idle();
		View card = ((LinearLayoutManager) list.getLayoutManager()).findViewByPosition(0);
		card.findViewById(R.id.RL_SalonItem).performClick();
		Intent salon = shadowOf(main).getNextStartedActivity();
		assertEquals(SalonDetailActivity.class.getName(), salon.getComponent().getClassName());
		assertEquals("3", salon.getStringExtra("salonID"));
		list.getLayoutManager().findViewByPosition(1).findViewById(R.id.rlProjectPrice2).performClick();
		Intent item = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("5", item.getStringExtra("itemID"));
		assertEquals(2, item.getIntExtra("validity", 0));

		// filter 烫发: only salons with a perm item
		main.findViewById(R.id.salon_filter).performClick();
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popup_select_pull_down_listview);
		options.performItemClick(options.getChildAt(2), 2, 2);
		assertTrue(waitFor(shops(list, 2)));
		assertEquals("烫发", ((TextView) main.findViewById(R.id.salon_filter)).getText().toString());

		// search by shop name opens the item list for that shop name
		EditText search = (EditText) main.findViewById(R.id.salon_et_search);
		search.setText("艺匠");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent found = shadowOf(main).getNextStartedActivity();
		assertEquals(ItemListActivity.class.getName(), found.getComponent().getClassName());
		assertEquals("艺匠", found.getStringExtra("Shop_name"));
	}

	@Test
	public void salonListRetriesAfterAFailedLoad() {
		final MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		server.stop();
		final RecyclerView list = openSalonsTab(main);
		final TextView state = (TextView) main.findViewById(R.id.Salon_loading_txt);
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return state.getText().toString().equals(main.getString(R.string.load_fail));
			}
		}));
		server = TestSupport.startServer();
		main.findViewById(R.id.Salon_loading_img).performClick();
		assertTrue(waitFor(shops(list, 8)));
		assertEquals(View.GONE, main.findViewById(R.id.Salon_loading_rl).getVisibility());
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> shown(final android.app.Activity a, final int id, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(a, id));
			}
		};
	}

	private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void salonMapShowsTheSalonsInViewAndOpensOne() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		openSalonsTab(main);
		main.findViewById(R.id.salon_ll_map).performClick();
		final BaiduMapActivity map = start(BaiduMapActivity.class, shadowOf(main).getNextStartedActivity());
		final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// around the user: the nearest salon's marker, picked and shown on the card
		assertTrue(waitFor(shown(map, R.id.BaiduMap_tv_Shop_detail_name, "丝域造型")));
		assertEquals("南长区  0.1km", text(map, R.id.BaiduMap_tv_Shop_detail_distance));
		assertEquals(1, baiduMap.getMarkers().size());
		// zooming out asks for the salons of the larger view
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(baiduMap.getMapStatus().target, 12f));
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return baiduMap.getMarkers().size() == 4;
			}
		}));
		Marker binhu = null;
		for (Marker m : baiduMap.getMarkers()) {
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
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SalonDetailActivity.class).putExtra("salonID", "1");
		final SalonDetailActivity detail = start(SalonDetailActivity.class, in);
		// shop data, photos, stylists, both item lists and the featured review, loaded in parallel
		assertTrue(waitFor(shown(detail, R.id.salonDetail_tv_userEvaluation, "总监手艺很好")));
		assertTrue(waitFor(shown(detail, R.id.tvProjectNum_salonDetail, "2")));
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewPager) detail.findViewById(R.id.vpPictures_salonDetail)).getAdapter() != null
						&& ((LinearLayout) detail.findViewById(R.id.llStaffs_salinDetail)).getChildCount() == 2;
			}
		}));
		assertEquals("多来美发", text(detail, R.id.salonDetail_name));
		assertEquals("崇安店", text(detail, R.id.salonDetail_branch));
		assertEquals("10.1km", text(detail, R.id.tvDistance_salonDetail));
		assertEquals("小美", text(detail, R.id.salonDetail_tv_userNameEvaluation));
		assertEquals(View.GONE, detail.findViewById(R.id.salonDetail_loading_rl).getVisibility());
		// the 3 photos slide on by themselves
		assertEquals(3, GlobalState.getCurrentPayment().getPhotos().size());
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewPager) detail.findViewById(R.id.vpPictures_salonDetail)).getCurrentItem() == 1;
			}
		}));

		// an item of either list, a stylist, the review and its photos
		ListView items = (ListView) detail.findViewById(R.id.lvProducts_salonDetail);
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
		assertEquals(1, staff.getIntExtra("position", -1));
		assertEquals("Kevin", GlobalState.getSelectedItems().get(1).getName());
		detail.findViewById(R.id.salonDetail_rl_rate).performClick();
		Intent reviews = shadowOf(detail).getNextStartedActivity();
		assertEquals(EvaluationAllActivity.class.getName(), reviews.getComponent().getClassName());
		assertEquals(0, reviews.getIntExtra("type", -1));
		assertEquals("1", reviews.getStringExtra("shop_id"));
		GridView photos = (GridView) detail.findViewById(R.id.salonDetail__rate_gridview);
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		Intent photo = shadowOf(detail).getNextStartedActivity();
		assertEquals(SeeImageActivity.class.getName(), photo.getComponent().getClassName());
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
}
