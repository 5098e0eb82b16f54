/*
 * Shows one promotional event: the event id comes from the launching intent, the event is fetched,
 * and then, by the event's category, the recommended shops, staff or items are fetched and shown
 * in a list, alongside a banner pager and a web view. Requests run on the shared executor and
 * report back through handler, whose callback is given this activity and uses the static helpers
 * and package-visible methods to parse each response. parseEventJson has to run first, because it
 * sets eventType, builds that mode's maps, list and adapter, and collects the id strings that
 * loadDetails sends. collectItems later joins shop or staff records with their item records once
 * currentUrl and pathDepth show that the needed responses are in. showEvent fills the header,
 * banner and web view, and starts a timer task that repeats every three seconds while the pager is
 * idle.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.EventItemAdapter;
import com.cymezo.DuoLaiMeiFa.adapter.EventShopAdapter;
import com.cymezo.DuoLaiMeiFa.adapter.EventStaffAdapter;
import com.cymezo.DuoLaiMeiFa.adapter.ImagePagerAdapter;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.GeoPosition;
import com.cymezo.DuoLaiMeiFa.model.Product;
import com.cymezo.DuoLaiMeiFa.model.Session;
import com.cymezo.DuoLaiMeiFa.model.Settings;
import com.cymezo.DuoLaiMeiFa.network.EventRequest;
import com.cymezo.DuoLaiMeiFa.network.ItemRequest;
import com.cymezo.DuoLaiMeiFa.network.ShopRequest;
import com.cymezo.DuoLaiMeiFa.network.StaffListRequest;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.view.ListViewForScrollView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

public class EventActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private static final int INITIAL_TYPE = 1;

	private ImageButton backButton;
	private TextView topNameView;
	private TextView titleView;
	private WebView webView;

	private Context context;
	/**
	 * Static, so one value is shared by every instance of this activity; 0 means the intent
	 * carried no usable id.
	 */
	private static int eventId;
	private String eventName = "";
	private String eventTitle = "";
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private String contentUrl = "";
	private String shopIdParam = "";
	private String itemIdParam = "";
	private String staffIdParam = "";

	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private ImagePagerAdapter bannerAdapter;
	ListViewForScrollView listView;
	/**
	 * Static and shared like eventId; parseEventJson sets 1 for shop, 2 for staff, 3 for item and
	 * 0 for any other category, and every switch in this class keys on these numbers.
	 */
	static int eventType;
	/**
	 * collectItems needs pathDepth of at least 2 in shop and staff mode, or 1 in item mode, with
	 * currentUrl holding the matching keywords; currentUrl grows through appendToCurrentUrl.
	 */
	int pathDepth = 0;
	String currentUrl = "";
	/**
	 * A null autoScrollTask marks auto-scroll as stopped; showEvent and onPageScrollStateChanged
	 * test it before building a new Timer and task pair.
	 */
	Timer autoScrollTimer;
	TimerTask autoScrollTask;
	ViewPager imagePager;
	private ArrayList<Integer> shopIds = new ArrayList<Integer>();
	private ArrayList<Integer> staffIds = new ArrayList<Integer>();
	private ArrayList<Integer> itemIds = new ArrayList<Integer>();
	/**
	 * Shop-mode state, created only by setupShopMode and so null in other modes: shop records from
	 * the shop response by shop id, introduction URLs from the recommendations by shop id, and
	 * item records from the item response by shop id.
	 */
	private HashMap<Integer, Session> shopItems;
	private HashMap<Integer, String> shopIntroUrls;
	private HashMap<Integer, Session> shopItemsByShopId;
	/**
	 * Staff-mode counterparts of the shop maps, created only by setupStaffMode and keyed by staff
	 * id.
	 */
	private HashMap<Integer, Product> staffItems;
	private HashMap<Integer, String> staffIntroUrls;
	private HashMap<Integer, Product> staffItemsByStaffId;
	/**
	 * Adapter-backed lists; each setup method hands the same list object to its adapter, and
	 * collectItems or parseItemsJson appends to it.
	 */
	private ArrayList<Session> shopItemList;
	private ArrayList<Product> staffItemList;
	private ArrayList<Settings> itemList;
	private RelativeLayout listTitleLayout;
	private ExecutorService executor = MyApplication.getExecutor();
	/**
	 * Attempt caps: loadEvent stops after 3 event requests, loadDetails after 3 rounds of detail
	 * requests.
	 */
	private int requestCount = 0;
	private int itemRequestCount = 0;
	/**
	 * Built during construction on the main thread, so its messages are handled on the main
	 * thread, where views may be touched.
	 */
	Handler handler = new Handler(new EventMessageCallback(this));

	EventShopAdapter shopAdapter = null;
	EventStaffAdapter staffAdapter = null;
	EventItemAdapter itemAdapter = null;

	// Helpers used by the handler callback to reach private state.
	static String appendToCurrentUrl(EventActivity activity, Object part) {
		// Parts add up, so appending "shop" and then "item" leaves both keywords that collectItems
		// checks in shop mode.
		return activity.currentUrl = activity.currentUrl + part;
	}

	static boolean parseEvent(EventActivity activity, String json) {
		return activity.parseEventJson(json);
	}

	static void parseShops(EventActivity activity, String json) {
		activity.parseShopsJson(json);
	}

	private TimerTask createScrollTask() {
		return new TickTimerTask(this);
	}

	/**
	 * Returns false and leaves the lists untouched until the mode's responses are in, so it can be
	 * called after each response. On success it appends in the order of the recommendation ids, so
	 * duplicate ids add the same record twice. For example, shopIds [5, 7] with only shop 7
	 * present in shopItems appends just shop 7. The lists are never cleared here, so a second
	 * successful call appends everything again.
	 */
	final boolean collectItems() {
		boolean isAllCollect = false;
		switch (eventType) {
		case 1:
			if (pathDepth >= 2 && currentUrl.contains("shop")
					&& currentUrl.contains("item")) {
				Iterator iter = shopIds.iterator();
				while (iter.hasNext()) {
					int shopId = (Integer) iter.next();
					// The shop record can be absent when the shop response left that id out or
					// failed to parse, and then that id is skipped.
					Session shopItem = shopItems.get(shopId);
					if (shopItem == null) {
						continue;
					}
					// If an item record was filed under this shop id, its fields are copied into
					// the shop record first; either way the record gets the introduction URL found
					// by its profile row id and is appended.
					if (this.shopItemsByShopId.containsKey(shopId)) {
						Session shopByShopId = this.shopItemsByShopId
								.get(shopId);
						shopItem = mergeShopItem(shopItem, shopByShopId);
						shopItem.setLocale(shopIntroUrls.get(shopItem
								.getProfile().getRowId()));
						shopItemList.add(shopItem);
					} else {
						shopItem.setLocale(shopIntroUrls.get(shopItem
								.getProfile().getRowId()));
						shopItemList.add(shopItem);
					}
				}
				isAllCollect = true;
			}
			break;
		case 2:
			if (pathDepth >= 2 && currentUrl.contains("staff")
					&& currentUrl.contains("item")) {
				Iterator iter = staffIds.iterator();
				while (iter.hasNext()) {
					int staffId = (Integer) iter.next();
					// Staff missing from the staff response are skipped, as in shop mode.
					Product staffItem = staffItems.get(staffId);
					if (staffItem == null) {
						continue;
					}
					if (this.staffItemsByStaffId.containsKey(staffId)) {
						Product staffByStaffId = this.staffItemsByStaffId
								.get(staffId);
						staffItem = mergeStaffItem(staffItem, staffByStaffId);
						staffItem.setSize(staffIntroUrls.get(staffItem.getId()));
						staffItemList.add(staffItem);
					} else {
						staffItem.setSize(staffIntroUrls.get(staffItem.getId()));
						staffItemList.add(staffItem);
					}
				}
				isAllCollect = true;
			}
			break;
		case 3:
			// Item mode needs only the item response, because parseItemsJson adds items straight
			// to itemList.
			if (pathDepth >= 1 && currentUrl.contains("item")) {
				isAllCollect = true;
			}
			break;
		}
		return isAllCollect;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		context = this;

		readEventId();

		bindViews();
		bindListeners();

		loadEvent();
	}

	private void readEventId() {
		// A missing extra reads as 0, which is rejected with a toast.
		eventId = getIntent().getIntExtra("Event_id", 0);
		if (eventId == 0) {
			ImageUtils.showToast(context, "活动id存在错误");
			finish();
		}
	}

	final void loadEvent() {
		// Each call adds one attempt: the third call raises the count from 2 to 3, and any later
		// call sends nothing.
		if (requestCount < 3) {
			executor.execute(new EventRequest(handler, eventId));
			requestCount = requestCount + 1;
		}
	}

	final void loadDetails() {
		// Sends requests built from the id strings parseEventJson assembled; eventType 0 sends
		// nothing. The two requests in shop and staff mode count as one round against the shared
		// cap of 3.
		switch (eventType) {
		case 1:
			if (itemRequestCount < 3) {
				this.executor.execute(new ShopRequest(this.handler,
						shopIdParam, new String[] { "shop_id", "name",
								"branch", "longitude", "latitude", "region",
								"staff_count", "avatar_url", "review" }));
				this.executor.execute(new ItemRequest(this.handler,
						itemIdParam, "staff,shop", new String[] { "item_id",
								"name", "price_shop_member",
								"price_period_special" }));
				itemRequestCount++;
			}
			break;
		case 2:
			if (itemRequestCount < 3) {
				this.executor.execute(new StaffListRequest(this.handler,
						staffIdParam, "shop", new String[] { "staff_id",
								"name", "description", "avatar_url" }));
				this.executor.execute(new ItemRequest(this.handler,
						itemIdParam, "staff,shop", new String[] { "item_id",
								"name", "price_shop_member",
								"price_period_special" }));
				itemRequestCount++;
			}
			break;
		case 3:
			if (itemRequestCount < 3) {
				// Item mode also asks for available_in and category, which only the item-mode
				// branch of parseItemsJson reads.
				this.executor.execute(new ItemRequest(this.handler,
						itemIdParam, "staff,shop", new String[] { "item_id",
								"name", "price_shop_member",
								"price_period_special", "available_in",
								"category" }));
				itemRequestCount++;
			}
		}
	}

	private void bindViews() {
		backButton = ((ImageButton) findViewById(R.id.Event_top_back));
		topNameView = ((TextView) findViewById(R.id.Event_top_Name));
		titleView = ((TextView) findViewById(R.id.Event_tv_title));

		imagePager = ((ViewPager) findViewById(R.id.Event_vp_imgs));
		webView = ((WebView) findViewById(R.id.Event_WebView));
		listView = (ListViewForScrollView) findViewById(R.id.Event_ListView);
		listTitleLayout = (RelativeLayout) findViewById(R.id.Event_rl_listTitle);
		listTitleLayout.setVisibility(View.GONE);

		// Every startScroll the pager issues then takes 1500 ms, whatever duration the pager asks
		// for.
		ViewPagerScroller viewPagerScroller = new ViewPagerScroller(this);
		viewPagerScroller.setScrollDuration(1500);
		viewPagerScroller.attachToPager(this.imagePager);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		imagePager.setOnPageChangeListener(this);
	}

	/**
	 * Fresh maps and list on each call; the adapter shares shopItemList, so records collectItems
	 * appends are the ones it shows.
	 */
	private void setupShopMode() {
		shopIntroUrls = new HashMap<Integer, String>();
		shopItems = new HashMap<Integer, Session>();
		shopItemsByShopId = new HashMap<Integer, Session>();
		shopItemList = new ArrayList<Session>();
		shopAdapter = new EventShopAdapter(this.context, this.shopItemList);
		listView.setAdapter(shopAdapter);
	}

	private void setupItemMode() {
		// Item mode shows the list title row and removes list dividers, unlike the other modes.
		listTitleLayout.setVisibility(View.VISIBLE);
		itemList = new ArrayList<Settings>();
		itemAdapter = new EventItemAdapter(this.context, this.itemList);
		listView.setDividerHeight(0);
		listView.setAdapter(itemAdapter);
	}

	private void setupStaffMode() {
		staffIntroUrls = new HashMap<Integer, String>();
		staffItems = new HashMap<Integer, Product>();
		staffItemsByStaffId = new HashMap<Integer, Product>();
		staffItemList = new ArrayList<Product>();
		staffAdapter = new EventStaffAdapter(this.context, this.staffItemList);
		listView.setAdapter(staffAdapter);
	}

	/**
	 * Returns false only when the JSON can't be parsed, has no "events" array, or that array is
	 * empty. A JSONException in the second block is logged, and the method still returns true with
	 * the fields filled up to that point.
	 */
	private boolean parseEventJson(String json) {
		boolean result = true;
		JSONArray eventsArr;
		try {
			JSONObject object = new JSONObject(json);
			eventsArr = object.getJSONArray("events");
			if (eventsArr.length() < 1) {
				result = false;
				return result;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		try {
			// Only the first event in the array is used.
			JSONObject event = eventsArr.getJSONObject(0);
			// An unknown category sets no mode and resets eventType to 0, which matches no case
			// below.
			switch (event.getString("category")) {
			case "shop":
				eventType = 1;
				setupShopMode();
				break;
			case "staff":
				eventType = 2;
				setupStaffMode();
				break;
			case "item":
				eventType = 3;
				setupItemMode();
				break;
			default:
				eventType = 0;
			}

			eventName = event.getString("name");
			eventTitle = event.getString("title");

			JSONArray array = event.getJSONArray("image_urls");
			// Cleared so a repeated parse does not double the banner URLs.
			imageUrls.clear();
			for (int i = 0; i < array.length(); i++) {
				imageUrls.add(array.getString(i));
			}

			switch (eventType) {
			case 1:
				this.shopIntroUrls.clear();
				break;
			case 2:
				this.staffIntroUrls.clear();
				break;
			}

			contentUrl = event.getString("content_url");
			JSONArray recommArr = event.getJSONArray("recommendations");
			// With several entries, item ids always end in a comma, while shop and staff ids drop
			// it only when the id sits on the last entry: shop ids 5, 7, 9 give "5,7,9", and item
			// ids 1, 2 give "1,2,".
			if ((recommArr != null) && (recommArr.length() > 1)) {
				for (int i = 0; i < recommArr.length(); i++) {
					JSONObject recomm = recommArr.getJSONObject(i);
					if (!recomm.isNull("item_id")) {
						itemIdParam += recomm.getInt("item_id") + ",";
						this.itemIds.add(Integer.valueOf(recomm
								.getInt("item_id")));
					}
					if (!recomm.isNull("staff_id")) {
						if (i == recommArr.length() - 1) {
							staffIdParam += recomm.getInt("staff_id");
						} else {
							staffIdParam += recomm.getInt("staff_id") + ",";
						}
						this.staffIds.add(Integer.valueOf(recomm
								.getInt("staff_id")));
					}
					if (!recomm.isNull("shop_id")) {
						if (i == recommArr.length() - 1) {
							shopIdParam += recomm.getInt("shop_id");
						} else {
							shopIdParam += recomm.getInt("shop_id") + ",";
						}
						this.shopIds.add(Integer.valueOf(recomm
								.getInt("shop_id")));
					}
					// The URL is keyed by the same entry's shop_id or staff_id; if that id is
					// null, getInt throws and ends parsing as described above.
					if (!recomm.isNull("introduction_url"))
						switch (eventType) {
						case 1:
							this.shopIntroUrls.put(
									recomm.getInt("shop_id"),
									recomm.getString("introduction_url"));
							break;
						case 2:
							this.staffIntroUrls.put(
									recomm.getInt("staff_id"),
									recomm.getString("introduction_url"));
						}
				}
			} else if ((recommArr != null) && (recommArr.length() == 1)) {
				// A single entry yields a two-element list: shop id 5 gives "5,0", and item id 3
				// gives "3,0".
				JSONObject recomm = recommArr.getJSONObject(0);
				if (!recomm.isNull("item_id")) {
					itemIdParam += recomm.getInt("item_id") + ",0";
					this.itemIds.add(Integer.valueOf(recomm
							.getInt("item_id")));
				}
				if (!recomm.isNull("staff_id")) {
					staffIdParam += recomm.getInt("staff_id") + ",0";
					this.staffIds.add(Integer.valueOf(recomm
							.getInt("staff_id")));
				}
				if (!recomm.isNull("shop_id")) {
					shopIdParam += recomm.getInt("shop_id") + ",0";
					this.shopIds.add(Integer.valueOf(recomm
							.getInt("shop_id")));
				}
				if (!recomm.isNull("introduction_url"))
					switch (eventType) {
					case 1:
						this.shopIntroUrls.put(recomm.getInt("shop_id"),
								recomm.getString("introduction_url"));
						break;
					case 2:
						this.staffIntroUrls.put(recomm.getInt("staff_id"),
								recomm.getString("introduction_url"));
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Any missing required field throws, which ends the loop; shops stored before that stay.
	 * branch is optional and defaults to "".
	 */
	private void parseShopsJson(String json) {
		try {
			JSONArray array = new JSONObject(json).getJSONArray("shops");
			if ((array != null) && (array.length() >= 1)) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject data = array.getJSONObject(i);
					int shopId = data.getInt("shop_id");
					String name = data.getString("name");
					double longitude = data.getDouble("longitude");
					double latitude = data.getDouble("latitude");
					int staffCount = data.getInt("staff_count");
					String region = data.getString("region");
					String branch = "";
					if (!data.isNull("branch")) {
						branch = data.getString("branch");
					}
					JSONObject review = data.getJSONObject("review");
					JSONObject rate = review.getJSONObject("rate");
					double comprehensive = rate.getDouble("comprehensive");
					String avatarUrl = data.getString("avatar_url");
					GeoPosition shopInfo = new GeoPosition(shopId, name,
							branch, latitude, longitude, region,
							comprehensive, avatarUrl, staffCount);
					Session shopItem = new Session(shopInfo);
					this.shopItems.put(shopId, shopItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as parseShopsJson: the shop fields nested in each staff entry are read together
	 * with the staff's own fields, and each Product is stored by staff id.
	 */
	final void parseStaffsJson(String json) {
		try {
			JSONArray array = new JSONObject(json).getJSONArray("staffs");
			if ((array != null) && (array.length() >= 1)) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject staff = array.getJSONObject(i);
					int id = staff.getInt("staff_id");
					String name = staff.getString("name");
					String avatarUrl = staff.getString("avatar_url");
					String description = staff.getString("description");
					JSONObject shop = staff.getJSONObject("shop");
					String shopName = shop.getString("name");
					String region = shop.getString("region");
					String branch = "";
					if (!shop.isNull("branch"))
						branch = shop.getString("branch");
					int shopId = shop.getInt("shop_id");
					double latitude = shop.getDouble("longitude");
					double longitude = shop.getDouble("latitude");
					Product staffItem = new Product(id, name,
							avatarUrl, description, region, shopId, shopName,
							branch, latitude, longitude);
					this.staffItems.put(id, staffItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other parsers, it passes JSONException to the caller, so a bad response stops the
	 * item list part-way. Without price_period_special the offer price is -1. Without staff, the
	 * name falls back to the fixed label and the avatar to "logo_human".
	 */
	final void parseItemsJson(String json) throws JSONException {
		switch (eventType) {
		case 1:
			JSONArray array = new JSONObject(json).getJSONArray("items");
			if ((array != null) && (array.length() >= 1)) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					int id = item.getInt("item_id");
					String name = item.getString("name");
					double priceShop = item.getDouble("price_shop_member");
					double priceOffer = -1.0D;
					if (!item.isNull("price_period_special")) {
						priceOffer = item.getDouble("price_period_special");
					}

					String staffName = "";
					String staffAvatarUrl = "";
					int staffId = 0;
					if (!item.isNull("staff")) {
						JSONObject staff = item.getJSONObject("staff");
						staffId = staff.getInt("staff_id");
						staffName = staff.getString("name");
						staffAvatarUrl = staff.getString("avatar_url");
					} else {
						staffName = "通用";
						staffAvatarUrl = "logo_human";
					}

					// Items without a shop go under key 0, and a later item for the same shop
					// replaces an earlier one, so each shop keeps at most one item.
					int shopId = 0;
					if (!item.isNull("shop")) {
						JSONObject shop = item.getJSONObject("shop");
						shopId = shop.getInt("shop_id");
					}

					Session shopItem = new Session(id, name, staffId,
							staffName, staffAvatarUrl, priceOffer,
							priceShop);
					this.shopItemsByShopId.put(shopId, shopItem);
				}
			}
			break;
		case 2:
			JSONArray staffItemArray = new JSONObject(json).getJSONArray("items");
			if ((staffItemArray != null) && (staffItemArray.length() >= 1)) {
				for (int i = 0; i < staffItemArray.length(); i++) {
					JSONObject item = staffItemArray.getJSONObject(i);
					int id = item.getInt("item_id");
					String name = item.getString("name");
					double priceShop = item.getDouble("price_shop_member");
					double priceOffer = -1.0D;
					if (!item.isNull("price_period_special")) {
						priceOffer = item.getDouble("price_period_special");
					}

					int staffId = 0;
					if (!item.isNull("staff")) {
						staffId = item.getJSONObject("staff").getInt("staff_id");
					}

					// Keyed by staff id with the same overwrite rule, and items without staff go
					// under 0.
					Product staffItem = new Product(staffId, id, name,
							priceShop, priceOffer);
					this.staffItemsByStaffId.put(staffId, staffItem);
				}
			}
			break;
		case 3:
			// Item mode appends each item directly; available_in and category are required here,
			// and a missing shop leaves the shop fields empty and the coordinates at 0.
			JSONArray array2 = new JSONObject(json).getJSONArray("items");
			if ((array2 != null) && (array2.length() >= 1)) {
				for (int j = 0; j < array2.length(); j++) {
					JSONObject item = array2.getJSONObject(j);
					int id = item.getInt("item_id");
					String name = item.getString("name");
					double priceShop = item.getDouble("price_shop_member");
					double priceOffer = -1.0D;
					if (!item.isNull("price_period_special")) {
						priceOffer = item.getDouble("price_period_special");
					}

					String staffName = "";
					String staffAvatarUrl = "";
					String staffDescription = "";
					int staffId = 0;
					if (!item.isNull("staff")) {
						JSONObject staff = item.getJSONObject("staff");
						staffId = staff.getInt("staff_id");
						staffName = staff.getString("name");
						staffDescription = staff.getString("description");
						staffAvatarUrl = staff.getString("avatar_url");
					} else {
						staffName = "通用";
						staffDescription = "空闲发型师任你选";
						staffAvatarUrl = "logo_human";
					}
					String shopName = "";
					String shopRegion = "";
					String shopBranch = "";
					int shopId = 0;
					double shopLongitude = 0.0D;
					double shopLatitude = 0.0D;
					if (!item.isNull("shop")) {
						JSONObject shop = item.getJSONObject("shop");
						shopName = shop.getString("name");
						shopId = shop.getInt("shop_id");
						shopRegion = shop.getString("region");
						if (!shop.isNull("branch")) {
							shopBranch = shop.getString("branch");
						}
						shopLatitude = shop.getDouble("latitude");
						shopLongitude = shop.getDouble("longitude");
					} else {
						shopBranch = "";
					}
					double availableIn = item.getDouble("available_in");
					String category = item.getString("category");
					Settings item1 = new Settings(staffId,
							staffName, staffAvatarUrl, staffDescription,
							shopRegion, shopId, shopName, shopBranch, id,
							name, priceShop, priceOffer, shopLatitude,
							shopLongitude, availableIn, category);
					this.itemList.add(item1);
				}
			}
			break;
		}
	}

	/**
	 * Needs parseEventJson to have run, since it reads the name, title, image URLs and content URL
	 * parsed there.
	 */
	final void showEvent() {
		this.topNameView.setText(eventName);
		titleView.setText(eventTitle);
		for (String url : this.imageUrls) {
			this.imageViews.add(createImageView(url));
		}
		// With no image URLs, one view is built from this literal string, so the pager always has
		// at least one page, and the placeholder drawable shows while it loads.
		if (this.imageViews.size() == 0) {
			this.imageViews.add(createImageView("R.drawable.offer_salon"));
		}
		bannerAdapter = new ImagePagerAdapter(this.imageViews);
		imagePager.setAdapter(bannerAdapter);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		// LOAD_NO_CACHE together with clearCache reloads the content on every visit.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setAllowFileAccess(true);

		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.loadUrl(contentUrl);

		// A TimerTask can't be scheduled twice, so any old task is cancelled and a new task and
		// daemon Timer are made; the first run comes after 3 s, then every 3 s.
		if (autoScrollTask != null) {
			autoScrollTask.cancel();
			autoScrollTask = null;
		}
		autoScrollTask = createScrollTask();
		autoScrollTimer = new Timer(true);
		autoScrollTimer.schedule(autoScrollTask, 3000L, 3000L);
	}

	private ImageView createImageView(String url) {
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		imageView.setLayoutParams(mParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		try {
			url = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Keep the scheme, path and query separators and existing escapes readable after encoding
		url = url.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?")
				.replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%");
		Picasso.with(this).load(url).placeholder(R.drawable.offer_salon).into(imageView);
		return imageView;
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Pending Picasso loads are cancelled so they don't land in views of a destroyed activity, and
	 * the timer and its task are cancelled so no tick runs after destruction.
	 */
	protected void onDestroy() {
		super.onDestroy();
		Log.e("event", "destory");
		if ((this.imagePager != null) && (this.imageViews != null)) {
			for (ImageView img : this.imageViews) {
				Picasso.with(this).cancelRequest(img);
			}
			this.imageViews.clear();
			this.imagePager = null;
		}
		if (autoScrollTask != null) {
			autoScrollTask.cancel();
		}
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
		}
		if (this.itemAdapter != null) {
			this.itemAdapter = null;
		}
		if (this.shopAdapter != null) {
			this.shopAdapter = null;
		}
		if (this.staffAdapter != null) {
			this.staffAdapter = null;
		}
		if (this.itemList != null) {
			this.itemList.clear();
			this.itemList = null;
		}
		if (this.shopItemList != null) {
			this.shopItemList.clear();
			this.shopItemList = null;
		}
		if (this.shopItems != null) {
			this.shopItems.clear();
			this.shopItems = null;
		}
		if (this.shopIntroUrls != null) {
			this.shopIntroUrls.clear();
			this.shopIntroUrls = null;
		}
		if (this.shopItemsByShopId != null) {
			this.shopItemsByShopId.clear();
			this.shopItemsByShopId = null;
		}
		if (this.staffItemList != null) {
			this.staffItemList.clear();
			this.staffItemList = null;
		}
		if (this.staffIntroUrls != null) {
			this.staffIntroUrls.clear();
			this.staffIntroUrls = null;
		}
		if (this.staffItemsByStaffId != null) {
			this.staffItemsByStaffId.clear();
			this.staffItemsByStaffId = null;
		}
		if (this.staffItems != null) {
			this.staffItems.clear();
			this.staffItems = null;
		}
		if (this.imageUrls != null) {
			this.imageUrls.clear();
			this.imageUrls = null;
		}
		if (this.listView != null)
			this.listView = null;
	}

	public void onClick(android.view.View v) {
		switch (v.getId()) {
		default:
			break;

		// The back button behaves like the system back key.
		case R.id.Event_top_back: {
			onBackPressed();
		}
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Mutates and returns shopItem: the item fields are copied only when the shop-built record
	 * still has id -1 and the item-built one does not; otherwise shopItem is returned unchanged.
	 */
	private Session mergeShopItem(Session shopItem, Session shopItemByShopId) {
		if ((shopItem.getId() == -1)
				&& (shopItemByShopId.getId() != -1)) {
			shopItem.setId(shopItemByShopId.getId());
			shopItem.setName(shopItemByShopId.getName());
			shopItem.setToken(shopItemByShopId.getToken());
			shopItem.setRefreshToken(shopItemByShopId.getRefreshToken());
			shopItem.setBalance(shopItemByShopId.getBalance());
			shopItem.setLimit(shopItemByShopId.getLimit());
		}
		return shopItem;
	}

	/**
	 * Copies the item fields only when both records carry the same id, and returns the first
	 * record mutated in place.
	 */
	private Product mergeStaffItem(Product staffItem,
			Product staffByStaffId) {
		if (staffItem.getId() == staffByStaffId.getId()) {
			staffItem.setRank(staffByStaffId.getRank());
			staffItem.setHeight(staffByStaffId.getHeight());
			staffItem.setWidth(staffByStaffId.getWidth());
			staffItem.setColor(staffByStaffId.getColor());
		}
		return staffItem;
	}

	// Auto-scroll is paused while the user drags and restarted when idle
	@Override
	public void onPageScrollStateChanged(int state) {
		// ViewPager reports 0 for idle, 1 for dragging and 2 for settling; settling is ignored. A
		// cancelled Timer accepts no new tasks, so each restart builds a new Timer as well as a
		// new task.
		switch (state) {
		case 0:
			if (autoScrollTask == null) {
				autoScrollTask = createScrollTask();
				autoScrollTimer = new Timer(true);
				autoScrollTimer.schedule(autoScrollTask, 3000L, 3000L);
			}
			break;
		case 1:
			if (autoScrollTask != null) {
				autoScrollTask.cancel();
				autoScrollTimer.cancel();
				autoScrollTask = null;
			}
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	/**
	 * Both startScroll overloads ignore the requested duration and use scrollDuration, which is
	 * 2000 ms unless setScrollDuration changes it.
	 */
	public class ViewPagerScroller extends Scroller {
		private int scrollDuration = 2000;

		public ViewPagerScroller(Context context) {
			super(context);
		}

		public ViewPagerScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public ViewPagerScroller(Context context, Interpolator interpolator,
				boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		public void setScrollDuration(int duration) {
			this.scrollDuration = duration;
		}

		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			super.startScroll(startX, startY, dx, dy, this.scrollDuration);
		}

		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, this.scrollDuration);
		}

		// Swaps the pager's internal scroller via reflection
		public void attachToPager(ViewPager viewPager) {
			// On any failure the exception is logged, and the pager keeps its own scroller and
			// durations.
			try {
				Field mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				mScroller.set(viewPager, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
