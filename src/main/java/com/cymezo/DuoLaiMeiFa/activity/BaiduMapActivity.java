/*
 * Shows shops on a map, either around the user or for a single salon, with a detail panel for the
 * selected one. onCreate builds the collections, reads the intent to pick mode 1 (single salon) or
 * mode 2 (shop list), then sets up the map and a location client. When the map loads, and on the
 * first location fix in mode 2, the screen's corner coordinates go to a MapBoundsTask on the
 * shared executor along with handler. Markers are kept in the markers map keyed by shop row id,
 * and that id is also each marker's title, so a tap can find its shop in shopMap. Selecting a shop
 * swaps its marker label and fills the detail panel.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.GeoPosition;
import com.cymezo.DuoLaiMeiFa.network.MapBoundsTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

public class BaiduMapActivity
extends Activity
implements 	OnClickListener, 
			OnMapLoadedCallback, OnMarkerClickListener
{
	
	private Context context;
	private LayoutInflater inflater;
	
	private ImageButton backButton;
	
	// Top Shop detail
	RelativeLayout shopDetailLayout;
	private ImageView shopImage;
	private TextView shopNameText;
	private TextView distanceText;
	private RatingBar ratingBar;
	
	public LocationReceiver locationListener = new LocationReceiver();
	LocationClient locationClient;		// location service
	BitmapDescriptor locationIcon;		// location icon
	
	// control map
	private MapView mapView = null;	
	BaiduMap baiduMap;
	
	/*
	 * Request Status Code
	 * 1: Single salon customized map
	 * 2: Normal salon map
	 */
	static int mode;
	
	private double salonLatitude = 0;
	private double salonLongitude = 0;
	private String salonName = "";
	/**
	 * Row id of the selected shop. It comes from the intent in mode 1, stays 0 in mode 2 until a
	 * marker is tapped, and is sent on to the detail screen.
	 */
	int shopId;
	
	/**
	 * Only the first fix in mode 2 triggers a bounds request and recenters the map; later fixes
	 * just move the location dot.
	 */
	boolean firstLocate = true;
	int locateCount = 0;
	
	ArrayList<GeoPosition> shops = null;
	
	private MyLocationConfiguration.LocationMode locationMode;
	
	private Marker selectedMarker = null;
	// save all map customs
	HashMap<Integer, GeoPosition> shopMap = null;
	ArrayList<Integer> currentShopIds = null;
	ArrayList<Integer> previousShopIds = null;
	
	/**
	 * Maps each row id to its map overlay. addMarker checks it so a shop is added at most once,
	 * and refreshMarkers removes entries together with their overlays.
	 */
	private HashMap<Integer,Marker> markers = null;
	
	private ArrayList<Marker> staleMarkers = null;
	
	/**
	 * Center point sent with bounds requests. It is seeded from the stored location when one is
	 * known and replaced on every fix; it stays null until either happens.
	 */
	LatLng centerLatLng = null;
	
	ExecutorService executor = MyApplication.getExecutor();
	Handler handler = new Handler(new BaiduMapHandler(this));
	
	BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMapStatusListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		setContentView(R.layout.activity_baidumap);
		inflater = LayoutInflater.from(context);
		
		// initCollections runs first so the maps and lists exist before any map or location
		// callback registered in initViews can use them.
		initCollections();
		readIntentExtras();
		initViews();
		
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		// A missing "single" extra counts as true, so an intent with no extras gives mode 1 at
		// latitude and longitude 0.
		boolean single = intent.getBooleanExtra("single", true);
		if(single) {
			salonLatitude = intent.getDoubleExtra("salonLatitude", 0);
			salonLongitude = intent.getDoubleExtra("salonlongitude", 0);
			salonName = intent.getStringExtra("salonName");
			shopId = intent.getIntExtra("shop_id", 0);
			
			mode = 1;	// Single salon marker
		} else {
			mode = 2;	// normal
		}
		
	}

	// Init views
	private void initViews(){
		backButton = (ImageButton) findViewById(R.id.BaiduMap_top_back);
		backButton.setOnClickListener(this);
			
		shopDetailLayout = (RelativeLayout) findViewById(R.id.BaiduMap_rl_Shop_detail);
		shopImage = (ImageView) findViewById(R.id.BaiduMap_iv_Shop_detail_Img);
		shopNameText = (TextView) findViewById(R.id.BaiduMap_tv_Shop_detail_name);
		distanceText = (TextView) findViewById(R.id.BaiduMap_tv_Shop_detail_distance);
		ratingBar = (RatingBar) findViewById(R.id.BaiduMap_rb_Shop_detail_ratbar);
		// hide on launch
		shopDetailLayout.setVisibility(RelativeLayout.GONE);
		
		shopDetailLayout.setOnClickListener(this);
		// get map position view
		mapView = (MapView) findViewById(R.id.bmapView);
		
		baiduMap = mapView.getMap();
		
		LatLng loc = null;
		// "999" in GlobalState marks an unknown location. Only a known location seeds loc and
		// centerLatLng.
		if((!GlobalState.latitude.equals("999")) && (!GlobalState.longitude.equals("999"))) {
			loc = new LatLng(
					Double.valueOf(GlobalState.getLatitude()), 
					Double.valueOf(GlobalState.getLongitude()));
			centerLatLng = loc;
		}
		
		// Mode 1 always centers on the salon. Mode 2 keeps the stored location and falls back to a
		// fixed point only when there is none.
		switch(mode) {
		case 1:
			loc = new LatLng(salonLatitude, salonLongitude);
			break;
		case 2:
			if(loc == null) loc = new LatLng(31.589720, 120.330917);
			break;
		}
		// set map attributes
		MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(loc, 17.0f);
		baiduMap.setMapStatus(mapStatus);
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		baiduMap.setMyLocationEnabled(true);
		
		// register location service
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms. Each fix arrives in LocationReceiver.onReceiveLocation.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		
		locationClient.start();
		
		baiduMap.setOnMarkerClickListener(this);
		baiduMap.setOnMapLoadedCallback(this);
		baiduMap.setOnMapStatusChangeListener(mapStatusListener);
		
	}
	
	private void initCollections(){
		shops = new ArrayList<GeoPosition>();
		shopMap = new HashMap<Integer, GeoPosition>();
		currentShopIds = new ArrayList<Integer>();
		previousShopIds = new ArrayList<Integer>();
		
		markers = new HashMap<Integer,Marker>();
		
		staleMarkers = new ArrayList<Marker>();
	}
	
	// Calculate the screen coordinates
	final LatLng[] getScreenBounds() {
		// Returns {upper-left, bottom-right}. The upper-left corner is the map view's position on
		// screen, and the bottom-right is the full display size. For a map view at (0, 120) on a
		// 1080x1920 display, the points are (0, 120) and (1080, 1920) before projection.
		LatLng[] bounds = new LatLng[2];
		
		int[] location = new int[2];  
		mapView.getLocationOnScreen(location);
		
		Point upperLeft = new Point(location[0], location[1]);
		
		LatLng upperLeftGeo = 
				baiduMap.getProjection().fromScreenLocation(upperLeft);
		bounds[0] = upperLeftGeo;
		
		WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
		// These are the display's width and height, not the map view's size, so the bottom-right
		// corner is the screen's corner.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		Point bottomRight = new Point(width, height);
		
		LatLng bottomRightGeo = 
				baiduMap.getProjection().fromScreenLocation(bottomRight);
		bounds[1] = bottomRightGeo;
		
		return bounds;
	}
	
	// marker label of the selected shop
	private TextView createSelectedLabel(String shopName){
		// Both label builders inflate the same layout and differ only in background: popup1 for
		// the selected shop and popup2 for the rest.
		View popupView = inflater.inflate(R.layout.baidu_maket_layout, null);
		TextView cityText = (TextView) popupView.findViewById(R.id.Baidu_marker_text);
		
		cityText.setBackgroundResource(R.drawable.popup1);
		cityText.setText(shopName);
		
		return cityText;
	}
	
	// marker label of the other shops
	private TextView createUnselectedLabel(String shopName){
		View popupView = inflater.inflate(R.layout.baidu_maket_layout, null);
		TextView cityText = (TextView) popupView.findViewById(R.id.Baidu_marker_text);
		
		cityText.setBackgroundResource(R.drawable.popup2);
		cityText.setText(shopName);
		
		return cityText;
	}

    public static Bitmap viewToBitmap(View view) {  
    	// UNSPECIFIED specs let the label take its natural size. Measure and layout must run
    	// before the drawing cache is built, because the cache is sized from that layout.
    	view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); 
    	view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());  
        view.buildDrawingCache();  
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;  
    }

	
	// Free Baidu Map source when activity destroyed
	@Override
	protected void onDestroy() {
		// The location client stops before the map is destroyed. mapView is then set to null, so
		// LocationReceiver's null check ignores any fix that still arrives.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		mapView.onResume();
		MobclickAgent.onResume(this);
		super.onResume();

	}
    @Override
    protected void onPause() {
      mapView.onPause();
      MobclickAgent.onPause(this);
      super.onPause();

    }
	
	private HashSet<Integer> diffIds(ArrayList<Integer> list1, ArrayList<Integer> list2){
		// Returns the ids in list1 that are not in list2, since adding list2 and then removing it
		// leaves only list1's own ids. For list1 [1,2,3] and list2 [2,4], the result is {1,3}, and
		// duplicates collapse in the set.
		HashSet<Integer> set = new HashSet<Integer>();
		
		set.addAll(list1);
		set.addAll(list2);
		
		set.removeAll(list2);
		
		return set;
	}
	
	void addMarker(GeoPosition shop){
		// Each marker starts with the unselected label and carries its row id as its title, which
		// onMarkerClick parses back. A shop already in markers is not added again.
		LatLng point = new LatLng(shop.getLongitude(),shop.getAltitude());
		// initialize marker label
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(createUnselectedLabel(shop.getCity())));
		
		// initialize marker
		MarkerOptions options = new  MarkerOptions()
				.position(point)
				.title("" + shop.getRowId())
				.icon(bitmapDescriptor);
		// add to map
		if(!markers.containsKey(shop.getRowId())){
			Marker marker = (Marker)baiduMap.addOverlay(options);
			markers.put(shop.getRowId(), marker);
		}		
	}
	
	private LatLng toBaiduCoord(LatLng pointCA){
		// Converts a GPS-source point into the map's own coordinate system using the map SDK's
		// converter.
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordType.GPS);
		converter.coord(pointCA);
		LatLng baiduPoint = converter.convert();
		
		return baiduPoint;
	}
	
	final void refreshMarkers(){
		// Collects the ids in currentShopIds but not in previousShopIds. forRemove and
		// staleMarkers are filled in the same order, so index i in one matches index i in the
		// other.
		HashSet<Integer> diffIdsSet = diffIds(currentShopIds, previousShopIds);
		Iterator<Integer> iterator = diffIdsSet.iterator();				
		
		// staleMarkers is a reused field, so it is cleared to keep markers from an earlier refresh
		// out of this pass.
		staleMarkers.clear();
		ArrayList<Integer> forRemove = 
				new ArrayList<Integer>();
		
		while(iterator.hasNext()){
			Integer rowID = iterator.next();
			forRemove.add(rowID);
			staleMarkers.add(markers.get(rowID));
		}
		
		// remove the markers of the differing ids
		for(int i = 0; i < staleMarkers.size(); i++){
			Marker marker = staleMarkers.get(i);
			// A null entry means the id has no marker, so neither an overlay nor a map entry is
			// touched for it.
			if(marker != null){
				marker.remove();
				markers.remove(forRemove.get(i));
			}
		}
		// 1: customized salon marker 2: all markers
		switch(mode) {
		case 1: 
			if(markers.containsKey(shopId)) {
				selectedMarker = markers.get(shopId);
				GeoPosition shop = shopMap.get(shopId);
				selectedMarker.setIcon(BitmapDescriptorFactory.
						fromBitmap(viewToBitmap(createSelectedLabel(shop.getCity()))));
				
				showShopDetail(shop);
			}
			break;
		case 2:		
			if(markers.containsKey(shopId)) {
				selectedMarker = markers.get(shopId);
				GeoPosition shop = shopMap.get(shopId);
				selectedMarker.setIcon(BitmapDescriptorFactory.
						fromBitmap(viewToBitmap(createSelectedLabel(shop.getCity()))));
				
				showShopDetail(shop);
			}
			break;
		}
		
	}
	
	private void showShopDetail(GeoPosition shop) {
		// thumbnail URL is kept in Province
		Picasso.with(context).
			load(shop.getProvince()).
			placeholder(R.drawable.shop).
			into(shopImage);
		
		String shopName = shop.getCity();
		// A non-empty district is appended in parentheses, so city A and district B show as A(B).
		// A null or empty district leaves the name unchanged.
		if(!(shop.getDistrict() == null) && !shop.getDistrict().isEmpty()) {
			shopName += "(" + shop.getDistrict() + ")";
		}
		
		shopNameText.setText(shopName);
		
		// The address field is turned into a region name, which is shown before the distance.
		String regionStr = ImageUtils.lookupRegionName(context, shop.getAddress());
		
		// -1.0 marks an unknown distance and shows the unknown-distance text. Any other value is
		// formatted to one decimal and given a km suffix.
		if(shop.getLatitude() != -1.0){
			distanceText.setText(regionStr + "  " 
				+ ImageUtils.formatDoubleOneDecimal(shop.getLatitude()) + "km");
		} else {
			distanceText.setText(regionStr + "  未知距离");
		}
		
		float rating = (float) shop.getAccuracy();
		ratingBar.setRating(rating);
			
		// The panel is hidden in initViews and becomes visible only here.
		shopDetailLayout.setVisibility(RelativeLayout.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.BaiduMap_top_back:
			onBackPressed();
			break;
		case R.id.BaiduMap_rl_Shop_detail:
			Intent intent = new Intent(context, SalonDetailActivity.class);
			// The id is sent as a string under salonID. In mode 2, before any marker tap, it is 0.
			intent.putExtra("salonID", String.valueOf(shopId));
			startActivity(intent);
			break;
		}
	}
	
	final boolean parseShopList(String response){
		// shops is cleared before parsing, so after a failure it holds no shops, or only those
		// read before the error.
		shops.clear();
		JSONObject obj;
		try {
			obj = new JSONObject(response);
			// A missing or null shops key shows a retry toast and returns false. A JSON error
			// elsewhere returns false without a toast.
			if(obj.has("shops") && !obj.isNull("shops")){
				
				JSONArray shopArray = obj.getJSONArray("shops");
				
				for(int i = 0; i < shopArray.length(); i++){
					JSONObject shopObj = shopArray.getJSONObject(i);
					
					int shop_id = shopObj.getInt("shop_id");
					String name = shopObj.getString("name");
					String branch = null;
					// A null distance becomes -1 and a null branch stays null. Every other field
					// is required, and a missing one throws and aborts the rest of the list.
					double distance = -1;
					
					if(!shopObj.isNull("branch")){
						branch = shopObj.getString("branch");
					}
					
					if(!shopObj.isNull("distance")){
						distance = shopObj.getDouble("distance");
					}
					
					double latitude = shopObj.getDouble("latitude");
					double longitude = shopObj.getDouble("longitude");
					
					String address = shopObj.getString("region");
					// The rating is the nested review.rate.comprehensive value.
					double accuracy = shopObj.getJSONObject("review").getJSONObject("rate").getDouble("comprehensive");
					String provinceIconRawUrl = shopObj.getString("thumbnail_url");
					
					GeoPosition shop = new GeoPosition(shop_id, name, 
							branch, distance, 
							latitude, longitude, 
							address, accuracy, 
							provinceIconRawUrl);
					
					shops.add(shop);
				}
				return true;
			} else {
				ImageUtils.showReusableToast(context, "请求失败，请重试！");
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		
		// Change the previous marker
		if(markers.containsKey(shopId)) {
			selectedMarker = markers.get(shopId);
			selectedMarker.setIcon(BitmapDescriptorFactory.
					fromBitmap(viewToBitmap(createUnselectedLabel(
							shopMap.get(shopId).getCity()))));	
		}
		
		// The title holds the row id set in addMarker, so parsing it gives the new selection.
		shopId = Integer.valueOf(marker.getTitle());
		selectedMarker = markers.get(shopId);
		selectedMarker.setIcon(BitmapDescriptorFactory.
				fromBitmap(viewToBitmap(createSelectedLabel(
						shopMap.get(shopId).getCity()))));	
		
		showShopDetail(shopMap.get(shopId));
		
		// Returning true marks the tap as handled by this listener.
		return true;
	}

	@Override
	public void onMapLoaded() {
		// Bounds need a projection, so without one no request is sent.
		if(baiduMap.getProjection() != null){
			LatLng[] bounds = getScreenBounds();
			// centerLatLng may still be null if there is no stored location and no fix yet.
			executor.execute(new MapBoundsTask(
					handler, bounds[0], bounds[1],
					centerLatLng));	
		}		
	}
	
	/**
	 * Receives each fix from the location client, draws the user's position and saves it to
	 * GlobalState.
	 */
	public class LocationReceiver implements BDLocationListener{
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapView is null after onDestroy, so fixes that arrive late are dropped here.
			if(location != null && mapView != null){
				baiduMap.setMyLocationEnabled(true);
				
				MyLocationData data = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(0)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude())
				.build();
				baiduMap.setMyLocationData(data);
				
				locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
				
				MyLocationConfiguration config =
						new MyLocationConfiguration(locationMode,
								true,
								locationIcon);
				baiduMap.setMyLocationConfigeration(config);
				
				LatLng point = new LatLng(location.getLatitude(), 
						location.getLongitude());
				centerLatLng = point;

				// Saved as strings, the same form initViews reads and compares with "999".
				GlobalState.setLatitude(String.valueOf(location.getLatitude()));
				GlobalState.setLongitude(String.valueOf(location.getLongitude()));
				
				// Only the first fix in mode 2 requests the shops in the current view, using the
				// fix as center, and then animates the map to that point.
				if(firstLocate && mode == 2){
					firstLocate = false;
					locateCount = 1;
					if(baiduMap.getProjection() != null){
						LatLng[] bounds = getScreenBounds();
						executor.execute(new MapBoundsTask(
								handler, bounds[0], bounds[1],
								point));	
					}
					
					// updates to center
					MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(point);
					baiduMap.animateMapStatus(status);
					
				}
			}
		}
		
		public void ignoreLocation(BDLocation location) {}
	}
	
}
