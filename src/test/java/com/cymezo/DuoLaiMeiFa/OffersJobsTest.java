/*
 * Robolectric tests that drive the offers tab of the main activity, the item list, the event pages
 * and the item detail screen against a local server started before each test. Each test builds an
 * activity through setup, waits with TestSupport.waitFor until its asynchronous load shows on
 * screen, then clicks views and checks the Intent recorded by TestSupport.nextStarted. setUp
 * resets the static location, city code and item list filters and seeds the district preferences,
 * so every test begins from the same whole-city state. The helpers read texts from list rows and
 * popup windows so assertions can compare plain strings.
 */
package com.cymezo.DuoLaiMeiFa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.activity.BaiduMapActivity;
import com.cymezo.DuoLaiMeiFa.activity.DetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.EventActivity;
import com.cymezo.DuoLaiMeiFa.activity.EventInPagerActivity;
import com.cymezo.DuoLaiMeiFa.activity.ItemListActivity;
import com.cymezo.DuoLaiMeiFa.activity.MainFragmentActivity;
import com.cymezo.DuoLaiMeiFa.activity.OrderActivity;
import com.cymezo.DuoLaiMeiFa.activity.SalonDetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.StaffDetailActivity;
import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.g.ServerConfig;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

/** Offers tab, district choice, item list, event pages, item detail, check-in. */
@RunWith(RobolectricTestRunner.class)
public class OffersJobsTest {

	/**
	 * The local server for the current test; tests use it to restore the base URL after pointing
	 * elsewhere and to move its clock.
	 */
	private LocalServer server;

	/**
	 * Runs before each test, so state one test changes (city code, filters, base URL target) does
	 * not leak into the next.
	 */
	@Before
	public void setUp() {
		server = TestSupport.startServer();
		// A fixed location and the whole-city code, so the rows, districts and distances the
		// assertions expect come back the same in every run.
		GlobalState.latitude = "31.49";
		GlobalState.longitude = "120.31";
		GlobalState.setCityCode("wuxi");
		// the item list's filters, as its onDestroy leaves them
		ItemListActivity.regionCode = ItemListActivity.category = ItemListActivity.sort = null;
		ItemListActivity.shopName = ItemListActivity.itemName = null;
		// the district names and counts as the splash screen seeds them
		RuntimeEnvironment.getApplication().getSharedPreferences("region", 0).edit()
				.putString("name_display", GlobalState.districtNames)
				.putString("name_count", GlobalState.districtCounts).commit();
	}

	/**
	 * Builds the main activity and blocks until the home list holds more than its header row and
	 * the loading overlay is gone. The waitFor result is ignored here; a load that never finishes
	 * shows up as a failing assertion in the caller.
	 */
	private static MainFragmentActivity offersTab() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.new_homepage_ListView);
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 1
				&& main.findViewById(R.id.new_homepage_rl_loading).getVisibility() == View.GONE);
		return main;
	}

	/**
	 * performClick returns true only when a click listener ran, so the assertion catches a view
	 * that silently ignores the tap; the returned Intent is the next one the activity started.
	 */
	private static Intent click(Activity activity, View view) {
		assertTrue(view.performClick());
		return TestSupport.nextStarted(activity);
	}

	/**
	 * Returns an empty string when the view is absent, so column and the assertions can compare
	 * text without null checks.
	 */
	private static String text(View parent, int id) {
		TextView view = (TextView) parent.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	/**
	 * Searches the whole window's decor view, so views inside the tab fragments are found as well.
	 */
	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The texts of the given view in every row of a list (headers included). */
	private static List<String> column(ListView list, int id) {
		// Each row is inflated afresh for every position; rows whose layout lacks the id, such as
		// the home list's header, are skipped. The result can therefore be shorter than the
		// adapter count: three rows with one header give two texts.
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (row(list, i).findViewById(id) != null) {
				texts.add(text(row(list, i), id));
			}
		}
		return texts;
	}

	/**
	 * Passes no recycled view, so every call binds a new, unattached row; listeners the adapter
	 * sets on it still run when the row's views are clicked.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static AdapterView<?> popupList(int id) {
		// The latest popup the application showed is the dropdown or district grid just opened by
		// the preceding click.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (AdapterView<?>) popup.getContentView().findViewById(id);
	}

	private static void choose(AdapterView<?> list, int position) {
		// Passes a null view and an id equal to the position, so this works only with item
		// listeners that read the position or id, not the clicked view.
		list.performItemClick(null, position, position);
	}

	/**
	 * Home page content and every entry point it offers, each checked through the Intent it
	 * starts.
	 */
	@Test
	public void offersTabShowsEventsAndSpecialItemsAndOpensTheirScreens() {
		MainFragmentActivity main = offersTab();
		assertEquals("人气沙龙", text(main, R.id.new_homepage_event1_tv_name));
		assertEquals("明星发型师", text(main, R.id.new_homepage_event2_tv_name));
		assertEquals("无锡", text(main, R.id.new_homepage_tv_city));
		ListView list = (ListView) main.findViewById(R.id.new_homepage_ListView);
		// The adapter count includes the header at position 0, so six special items follow it; row
		// 1 is the first item.
		assertEquals(6, list.getAdapter().getCount() - 1);
		View first = row(list, 1);
		assertEquals("染发特价", text(first, R.id.event_item_tv_itemName));
		assertEquals("多来美发(滨湖店)", text(first, R.id.event_item_tv_shopName));
		assertEquals("滨湖区", text(first, R.id.event_item_tv_region));
		assertEquals("5.0Km", text(first, R.id.event_item_tv_distance));
		assertEquals("￥158.0", text(first, R.id.event_item_tv_itemPrice));
		assertTrue(column(list, R.id.event_item_tv_staffName).contains("通用"));
		// nothing shows the check-in dialog
		assertNull(ShadowDialog.getLatestDialog());

		// The two event tiles carry event ids 2 and 3, and the first banner page carries 1.
		assertEquals(2, click(main, main.findViewById(R.id.new_homepage_rl_event1)).getIntExtra("Event_id", 0));
		assertEquals(3, click(main, main.findViewById(R.id.new_homepage_rl_event2)).getIntExtra("Event_id", 0));
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.new_homepage_viewPager);
		assertEquals(1, click(main, banner.getChildAt(0)).getIntExtra("Event_id", 0));
		Intent tile = click(main, main.findViewById(R.id.new_homepage_cateory_tang));
		assertEquals(ItemListActivity.class.getName(), tile.getComponent().getClassName());
		assertEquals("烫发", tile.getStringExtra("Category"));
		Intent sort = click(main, main.findViewById(R.id.new_homepage_btn_offer_sort));
		assertEquals(ItemListActivity.class.getName(), sort.getComponent().getClassName());
		// No extras, so the item list opens with no category or keyword and falls back on the
		// shared filters.
		assertNull(sort.getExtras());
		EditText search = (EditText) main.findViewById(R.id.new_homepage_et_search);
		search.setText("烫");
		// Fires the search editor action the keyboard's search key would, which must start the
		// item list with the typed keyword.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("烫", TestSupport.nextStarted(main).getStringExtra("Item_name"));
		Intent map = click(main, main.findViewById(R.id.new_homepage_ll_map));
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		assertFalse(map.getBooleanExtra("single", true));
		Intent detail = click(main, row(list, 1).findViewById(R.id.event_item_rl_main));
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("itemID"));
	}

	/**
	 * Nothing answers at port 1 on the local host, so each request of the home load fails until
	 * the error tips show and a timeout toast appears.
	 */
	@Test
	public void offersTabRetriesThenShowsTheErrorStateAndReloadsOnTap() {
		ServerConfig.setBaseUrl("http://127.0.0.1:1/");
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		final TextView tips = (TextView) main.findViewById(R.id.new_homepage_loading_tips);
		assertTrue(TestSupport.waitFor(() -> tips.getText().toString().equals(main.getString(R.string.load_fail))));
		assertEquals(main.getString(R.string.request_time_out), ShadowToast.getTextOfLatestToast());

		// Back on the live server, a tap on the error image reloads; 7 is the header plus the six
		// items.
		ServerConfig.setBaseUrl(server.baseUrl());
		main.findViewById(R.id.new_homepage_loading_img).performClick();
		ListView list = (ListView) main.findViewById(R.id.new_homepage_ListView);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 7
				&& main.findViewById(R.id.new_homepage_rl_loading).getVisibility() == View.GONE));
	}

	/**
	 * A district chosen on one tab becomes the shared city code that the item list and the other
	 * tab read.
	 */
	@Test
	public void aDistrictChosenOnOneTabIsFollowedByTheOthersAndTheItemList() {
		MainFragmentActivity main = offersTab();
		main.findViewById(R.id.new_homepage_City_ll).performClick();
		AdapterView<?> grid = popupList(R.id.popup_region_gridview);
		// Grid entries pair a district with its item count: the whole city has 6 items and Binhu
		// 1, matching the seeded preferences.
		assertEquals("全城-->6", grid.getAdapter().getItem(0));
		assertEquals("滨湖区-->1", grid.getAdapter().getItem(4));
		choose(grid, 4);
		assertEquals("binhu", GlobalState.getCityCode());
		ListView list = (ListView) main.findViewById(R.id.new_homepage_ListView);
		// Two rows are the header plus Binhu's single item, and the city label drops the 区 suffix.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals("滨湖", text(main, R.id.new_homepage_tv_city));

		// the item list opens on the chosen district
		ItemListActivity items = Robolectric.buildActivity(ItemListActivity.class,
				click(main, main.findViewById(R.id.new_homepage_btn_offer_sort))).setup().get();
		// The item list has no header, so one row means the single Binhu item, and its region
		// label follows the shared district.
		ListView itemRows = (ListView) items.findViewById(R.id.fragment_itemlist_listview);
		assertTrue(TestSupport.waitFor(() -> itemRows.getAdapter().getCount() == 1));
		assertEquals("滨湖区", text(items, R.id.Item_List_top_tv_region));

		// the salons tab follows, and a choice there is followed by the offers tab
		main.findViewById(R.id.salon_layout).performClick();
		// The salons tab must take over the same district before a new one is chosen there.
		assertTrue(TestSupport.waitFor(() -> text(main, R.id.Salon_tv_city).equals("滨湖")
				&& ((ViewGroup) main.findViewById(R.id.salonRecyclerView)).getChildCount() > 0
				&& text(main, R.id.tvSalonRegion).equals("滨湖区")));
		main.findViewById(R.id.Salon_City_ll).performClick();
		choose(popupList(R.id.popup_region_gridview), 1);
		assertEquals("chongan", GlobalState.getCityCode());
		main.findViewById(R.id.offer_layout).performClick();
		// Returning to offers requeries for Chongan: the header plus two rows, both of that
		// district, since column skips the header.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 3
				&& column(list, R.id.event_item_tv_region).equals(Arrays.asList("崇安区", "崇安区"))));
		assertEquals("崇安", text(main, R.id.new_homepage_tv_city));
	}

	/**
	 * Dropdowns on the item list each start a new query, and the rows they yield open the detail
	 * screen.
	 */
	@Test
	public void itemListDropDownsRequeryAndRowsOpenTheDetail() {
		MainFragmentActivity main = offersTab();
		ItemListActivity items = Robolectric.buildActivity(ItemListActivity.class,
				click(main, main.findViewById(R.id.new_homepage_cateory_jian))).setup().get();
		ListView list = (ListView) items.findViewById(R.id.fragment_itemlist_listview);
		// The cut category tile opens the list on 剪发, which has two items.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals("剪发", text(items, R.id.Item_List_top_tv_category));

		items.findViewById(R.id.Item_List_top_tv_sort).performClick();
		choose(popupList(R.id.popup_select_pull_down_listview), 2);
		// a district chosen while the sorted list is still on its way is asked for on the tab's return
		items.findViewById(R.id.Item_List_top_tv_region).performClick();
		// Position 7 of the district dropdown is chosen before the sorted result arrives; the
		// final rows must reflect both the sort and the district.
		choose(popupList(R.id.popup_select_pull_down_listview), 7);
		assertTrue(TestSupport.waitFor(() -> column(list, R.id.event_item_tv_itemName)
				.equals(Arrays.asList("欧美剪发", "总监剪发特惠"))));
		// The time segment tab swaps the list for a recycler of segment cards.
		items.findViewById(R.id.Item_List_rbtn_time_segment).performClick();
		assertTrue(TestSupport.waitFor(() -> {
			RecyclerView segments = (RecyclerView) items.findViewById(R.id.fragment_itemlist_SalonListView);
			return segments != null && segments.getAdapter().getItemCount() > 1;
		}));
		items.findViewById(R.id.Item_List_rbtn_time_limited).performClick();
		// Back on the time-limited tab, one row remains for the district chosen above, whose label
		// reads 新区.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 1));
		assertEquals("新区", text(items, R.id.Item_List_top_tv_region));
		Intent detail = click(items, row(list, 0).findViewById(R.id.event_item_rl_main));
		assertEquals("105", detail.getStringExtra("itemID"));

		items.findViewById(R.id.Item_List_top_tv_category).performClick();
		choose(popupList(R.id.popup_select_pull_down_listview), 4);
		// Position 4 of the category dropdown matches nothing, which must show the empty cover
		// instead of rows.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 0
				&& items.findViewById(R.id.fragment_itemlist_cover_tips_null).getVisibility() == View.VISIBLE));
	}

	/**
	 * Starting the item list with a keyword extra searches by item or by shop name and hides the
	 * tab group.
	 */
	@Test
	public void keywordsHideTheTabsAndSearchItemsOrSalons() {
		Intent byItem = new Intent(RuntimeEnvironment.getApplication(), ItemListActivity.class).putExtra("Item_name", "烫");
		ItemListActivity items = Robolectric.buildActivity(ItemListActivity.class, byItem).setup().get();
		ListView list = (ListView) items.findViewById(R.id.fragment_itemlist_listview);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals("烫", text(items, R.id.Item_List_top_shopname));
		assertEquals(View.GONE, items.findViewById(R.id.Item_List_rg_tab).getVisibility());

		Intent byShop = new Intent(RuntimeEnvironment.getApplication(), ItemListActivity.class).putExtra("Shop_name", "多来");
		ItemListActivity salons = Robolectric.buildActivity(ItemListActivity.class, byShop).setup().get();
		ViewGroup cards = (ViewGroup) salons.findViewById(R.id.fragment_itemlist_SalonListView);
		// A shop-name keyword fills the salon recycler with cards instead of item rows.
		assertTrue(TestSupport.waitFor(() -> cards.getChildCount() > 0));
		View card = cards.getChildAt(0);
		assertEquals("多来美发(滨湖店)", text(card, R.id.tvSalonName));
		Intent salon = click(salons, card.findViewById(R.id.RL_SalonItem));
		assertEquals(SalonDetailActivity.class.getName(), salon.getComponent().getClassName());
		// The salon id extra's type is not pinned here, so it is compared as text.
		assertEquals("2", String.valueOf(salon.getExtras().get("salonID")));
	}

	/**
	 * Event 2 lists shops and event 3 lists stylists; each entry opens a pager page whose views
	 * lead on to salon, item and stylist screens.
	 */
	@Test
	public void eventPagesListShopsAndStylistsAndOpenTheirIntroductions() {
		MainFragmentActivity main = offersTab();
		EventActivity shops = Robolectric.buildActivity(EventActivity.class,
				click(main, main.findViewById(R.id.new_homepage_rl_event1))).setup().get();
		ListView list = (ListView) shops.findViewById(R.id.Event_ListView);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		assertEquals("本月人气沙龙", text(shops, R.id.Event_tv_title));
		assertEquals("多来美发(崇安店)", text(row(list, 0), R.id.event_shop_tv_shopname));
		Intent intro = click(shops, row(list, 0).findViewById(R.id.event_shop_rl_shop));
		// Type 1 marks a shop introduction; the pager page picks its shop layout from it.
		assertEquals(1, intro.getIntExtra("Event_type", 0));
		EventInPagerActivity shopPage = Robolectric.buildActivity(EventInPagerActivity.class, intro).setup().get();
		TestSupport.waitFor(() -> text(shopPage, R.id.EventInPager_shop_tv_itemName).length() > 0);
		assertEquals("总监剪发特惠", text(shopPage, R.id.EventInPager_shop_tv_itemName));
		assertEquals("1", click(shopPage, shopPage.findViewById(R.id.EventInPager_shop_rl_shop)).getStringExtra("salonID"));
		assertEquals("101", click(shopPage, shopPage.findViewById(R.id.EventInPager_shop_item)).getStringExtra("itemID"));

		EventActivity staffs = Robolectric.buildActivity(EventActivity.class,
				click(main, main.findViewById(R.id.new_homepage_rl_event2))).setup().get();
		ListView staffList = (ListView) staffs.findViewById(R.id.Event_ListView);
		assertTrue(TestSupport.waitFor(() -> staffList.getAdapter() != null && staffList.getAdapter().getCount() == 2));
		EventInPagerActivity staffPage = Robolectric.buildActivity(EventInPagerActivity.class,
				click(staffs, row(staffList, 1).findViewById(R.id.event_staff_ll_main))).setup().get();
		TestSupport.waitFor(() -> text(staffPage, R.id.EventInPager_staff_tv_barName_top).length() > 0);
		assertEquals("安娜", text(staffPage, R.id.EventInPager_staff_tv_barName_top));
		Intent stylist = click(staffPage, staffPage.findViewById(R.id.EventInPager_staff_ll_main));
		assertEquals(StaffDetailActivity.class.getName(), stylist.getComponent().getClassName());
		assertEquals(3, stylist.getIntExtra("staff_id", 0));

		// an event id of 0 is refused
		Activity none = Robolectric.buildActivity(EventActivity.class,
				new Intent(main, EventActivity.class).putExtra("Event_id", 0)).setup().get();
		assertTrue(none.isFinishing());
		assertEquals("活动id存在错误", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Row 2 of the home list is item 101, whose detail fills title, price, shop, stylist and
	 * review once the loading cover is gone.
	 */
	@Test
	public void itemDetailLoadsInParallelAndBuyOpensTheOrder() {
		MainFragmentActivity main = offersTab();
		ListView rows = (ListView) main.findViewById(R.id.new_homepage_ListView);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
				click(main, row(rows, 2).findViewById(R.id.event_item_rl_main))).setup().get();
		assertTrue(TestSupport.waitFor(() -> detail.findViewById(R.id.detail_loading).getVisibility() == View.GONE));
		assertEquals("总监剪发特惠", text(detail, R.id.detail_title));
		assertEquals("¥58.0", text(detail, R.id.detail_price));
		assertEquals("多来美发(崇安店)", text(detail, R.id.detail_shop_name));
		assertEquals("Tony  十年经验的造型总监", text(detail, R.id.detail_staff));
		assertEquals("总监手艺很好", text(detail, R.id.detail_review_content));
		// An item with a single validity shows no validity tabs, and buying passes its validity of
		// 4.
		assertEquals(View.GONE, detail.findViewById(R.id.detail_tabs).getVisibility());
		detail.findViewById(R.id.detail_share).performClick();
		Intent order = click(detail, detail.findViewById(R.id.detail_buy));
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(4, order.getIntExtra("Validity", 0));
		assertEquals("101", order.getStringExtra("item_id"));

		// another item of the shop: a time-segmented one, on its validity tabs
		ListView others = (ListView) detail.findViewById(R.id.detail_items);
		// Position 0 of the shop's other items is item 1, which has validity tabs: tab b changes
		// the price from 48 to 58 and the validity sent to the order to 2.
		others.performItemClick(null, 0, 0);
		assertTrue(TestSupport.waitFor(() -> text(detail, R.id.detail_title).equals("精致洗剪吹")
				&& detail.findViewById(R.id.detail_loading).getVisibility() == View.GONE));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_tabs).getVisibility());
		assertEquals("¥48.0", text(detail, R.id.detail_price));
		detail.findViewById(R.id.detail_tab_b).performClick();
		TestSupport.waitFor(() -> text(detail, R.id.detail_price).equals("¥58.0"));
		assertEquals("¥58.0", text(detail, R.id.detail_price));
		order = click(detail, detail.findViewById(R.id.detail_buy));
		assertEquals(2, order.getIntExtra("Validity", 0));
		assertEquals("1", order.getStringExtra("item_id"));
	}

	/**
	 * Buying is refused while a special item's countdown runs and allowed once it reaches zero.
	 */
	@Test
	public void aSpecialItemCanBeBoughtOnlyWhenItsCountdownEnds() throws Exception {
		// the server's clock moved to five seconds before item 102's daily window opens
		long opensIn = new JSONObject(HttpCall.execute("GET", "items/102", null, null).body)
				.getJSONObject("item").getLong("available_in");
		// available_in is in seconds and the shift in milliseconds; for example, an opening in
		// 3600 s shifts the clock by 3,595,000 ms, leaving five seconds until the window opens.
		server.shiftClock((opensIn - 5) * 1000);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("itemID", "102");
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		assertTrue(TestSupport.waitFor(() -> detail.findViewById(R.id.detail_loading).getVisibility() == View.GONE));
		assertEquals("即将开抢", text(detail, R.id.detail_buy_text));
		detail.findViewById(R.id.detail_buy).performClick();
		// While the countdown runs, a click on buy starts no activity.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertTrue(TestSupport.waitFor(() -> text(detail, R.id.detail_countdown).equals("00:00:00")));
		assertEquals("立即抢购", text(detail, R.id.detail_buy_text));
		assertEquals("102", click(detail, detail.findViewById(R.id.detail_buy)).getStringExtra("item_id"));
	}
}
