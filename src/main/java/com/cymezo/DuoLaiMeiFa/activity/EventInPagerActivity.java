/*
 * Shows one event page for either a shop (type 1) or a stylist (type 2), with a WebView above and,
 * below it, a summary card and an optional featured service. onCreate reads the event type and its
 * data from the launching Intent, looks up every view and hides each event section, then queues a
 * load message to the handler. The event type and the matching data object (a Session or a
 * Product) are kept in fields that bindData and onClick both read. bindData shows only the
 * sections for the current type, fills them and sets their click listeners. onClick then opens the
 * detail screen for whichever card was tapped.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.GeoPosition;
import com.cymezo.DuoLaiMeiFa.model.Product;
import com.cymezo.DuoLaiMeiFa.model.Session;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

public class EventInPagerActivity extends Activity implements OnClickListener {

	/**
	 * The message what-value that onCreate sends once to start loading.
	 */
	static final int MSG_LOAD_EVENT = 1;
	
	/**
	 * Static, so every instance of this activity shares it, and each readIntent call overwrites
	 * it. 1 means shop event and 2 means stylist event. 0 is the default when the extra is missing
	 * and is rejected.
	 */
	private static int eventType = 0;
	/**
	 * Set only for type 1, from the shared Session instance, and read by bindData and by the shop
	 * cases in onClick.
	 */
	private Session item;
	/**
	 * Set only for type 2, from the "staff_item" parcelable extra.
	 */
	private Product staffItem;
	private WebView webView;
	private ImageButton backButton;
	private TextView topTitleText;
	private TextView itemTitleText;
	private LinearLayout shopItemLayout;
	private LinearLayout bottomStaffLayout;
	private RelativeLayout shopLayout;
	private RelativeLayout staffItemLayout;
	private ImageView shopImage;
	private TextView shopNameText;
	private TextView shopRegionText;
	private TextView shopDistanceText;
	private TextView barberNumText;
	private RatingBar shopRatingBar;
	private RelativeLayout shopItemRoot;
	private ImageView barImage;
	private TextView itemNameText;
	private TextView barNameText;
	private TextView itemPriceText;
	private TextView memberPriceText;
	private LinearLayout staffLayout;
	private ImageView staffImage;
	private TextView staffBarNameTopText;
	private TextView staffRegionText;
	private TextView staffShopNameText;
	private TextView staffItemNameText;
	private TextView staffBarNameText;
	private TextView staffItemPriceText;
	private TextView staffMemberPriceText;
	private TextView staffDetailText;
	
	private Context context;
	
	/**
	 * Created during field initialisation with no explicit Looper, so it uses the looper of the
	 * thread that creates the activity, which is the main thread.
	 */
	Handler handler = new Handler(new EventInPagerHandler(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_inpager);

		// Must be set before readIntent, which passes it to the error toast.
		context = this;

		// readIntent fills eventType and the matching data field, which bindData needs to pick its
		// branch and read its values.
		readIntent();
		initViews();

		// The message is queued rather than handled here, so it runs after onCreate returns and
		// after initViews has looked up every view.
		handler.obtainMessage(MSG_LOAD_EVENT).sendToTarget();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// 当前Webview
		webView = (WebView) findViewById(R.id.EventInPager_webView);

		// 初始化顶部功能区控件和点击事件
		backButton = (ImageButton) findViewById(R.id.EventInPager_top_back);
		topTitleText = (TextView) findViewById(R.id.EventInPager_top_Name);

		// 底部商品Title
		itemTitleText = (TextView) findViewById(R.id.EventInPager_tv_itemtitle);
		// 底部店铺布局对象
		shopItemLayout = (LinearLayout) findViewById(R.id.EventInPager_bottom_shop_item);
		// 底部美发师布局对象
		bottomStaffLayout = (LinearLayout) findViewById(R.id.EventInPager_bottom_staff_item);

		// 店铺详细信息头部
		// 店铺布局对象
		shopLayout = (RelativeLayout) findViewById(R.id.EventInPager_shop_rl_shop);
		// 店铺图片
		shopImage = (ImageView) findViewById(R.id.EventInPager_shop_iv_imgs);
		// 店铺名字
		shopNameText = (TextView) findViewById(R.id.EventInPager_shop_tv_shopname);
		// 店铺区域
		shopRegionText = (TextView) findViewById(R.id.EventInPager_shop_tv_region);
		// 距离
		shopDistanceText = (TextView) findViewById(R.id.EventInPager_shop_tv_distance);
		// 造型师数
		barberNumText = (TextView) findViewById(R.id.EventInPager_shop_tv_barber_num);
		// 评分
		shopRatingBar = (RatingBar) findViewById(R.id.EventInPager_shop_rb_start);

		// 产品小布局项
		shopItemRoot = (RelativeLayout) findViewById(R.id.EventInPager_shop_item);
		// 美发师图片
		barImage = (ImageView) findViewById(R.id.EventInPager_shop_iv_barimgs);
		// 项目名
		itemNameText = (TextView) findViewById(R.id.EventInPager_shop_tv_itemName);
		// 造型项目标签
		barNameText = (TextView) findViewById(R.id.EventInPager_shop_tv_barName);
		// 普通价
		itemPriceText = (TextView) findViewById(R.id.EventInPager_shop_tv_itemPrice);
		// 会员价
		memberPriceText = (TextView) findViewById(R.id.EventInPager_shop_tv_MemberPrice);

		// 发型师信息底部
		staffLayout = (LinearLayout) findViewById(R.id.EventInPager_staff_ll_main);
		// 发型师头像
		staffImage = (ImageView) findViewById(R.id.EventInPager_staff_iv_barimgs);
		// 顶部发型师姓名
		staffBarNameTopText = (TextView) findViewById(R.id.EventInPager_staff_tv_barName_top);
		// 美发师地区
		staffRegionText = (TextView) findViewById(R.id.EventInPager_staff_tv_region);
		// 所属店铺
		staffShopNameText = (TextView) findViewById(R.id.EventInPager_staff_tv_shop_name);
		// 美发师数字简单介绍栏
		staffDetailText = (TextView) findViewById(R.id.EventInPager_staff_tv_staff_detail);

		staffItemLayout = (RelativeLayout) findViewById(R.id.EventInPager_staff_item);
		// 美发师Item名
		staffItemNameText = (TextView) findViewById(R.id.EventInPager_staff_tv_itemName);
		// 美发师标签名称
		staffBarNameText = (TextView) findViewById(R.id.EventInPager_staff_tv_barName);
		// 普通价显示
		staffItemPriceText = (TextView) findViewById(R.id.EventInPager_staff_tv_itemPrice);
		// 会员价
		staffMemberPriceText = (TextView) findViewById(R.id.EventInPager_staff_tv_MemberPrice);

		// 初始化底部显示数据
		shopItemLayout.setVisibility(View.GONE);
		// Every event section starts hidden, and bindData later shows only those for the current
		// type, so the other type's sections stay GONE.
		bottomStaffLayout.setVisibility(View.GONE);
		shopLayout.setVisibility(View.GONE);
		shopItemRoot.setVisibility(View.GONE);

		staffItemLayout.setVisibility(View.GONE);
		staffLayout.setVisibility(View.GONE);

		// Only the back button gets a listener here. The card and item listeners are set in
		// bindData, so the other onClick cases can fire only after data has been bound.
		backButton.setOnClickListener(this);
	}

	/**
	 * 读取intent 
	 */
	private void readIntent() {
		Intent intent = getIntent();
		// 0 serves both as the missing-extra default and as the error value, so any launch without
		// "Event_type" takes the error branch.
		eventType = intent.getIntExtra("Event_type", 0);

		if (eventType == 0) {
			ImageUtils.showToast(context, "活动类型或者id存在错误");
			// finish() does not return from this method or from onCreate, so initViews and the
			// load message still run afterwards.
			EventInPagerActivity.this.finish();
		} else {
			switch (eventType) {
			case 1: // 店铺活动
				item = Session.getInstance();
				break;
			case 2: // 发型师活动
				staffItem = intent.getParcelableExtra("staff_item");
				break;
			// A non-zero type other than 1 or 2 leaves both item and staffItem null, and
			// bindData's default branch then changes no view.
			default:
				break;
			}
		}
	}

	/**
	 * Fills the visible sections from item (type 1) or staffItem (type 2). Both branches repeat
	 * the same WebView setup and then load a page address taken from the data object.
	 */
	final void bindData() {
		GeoPosition data = null;
		switch (eventType) {
		case 1: // 店铺活动
			shopItemLayout.setVisibility(View.VISIBLE);
			shopLayout.setVisibility(View.VISIBLE);
			
		    topTitleText.setText(item.getProfile().getCity());
			data = item.getProfile();
			// 设置图片文本框图片
			Picasso.with(context).load(data.getProvince()).placeholder(R.drawable.shop).into(shopImage);
			// 设置名字
			String shopName = data.getCity();
			// The district is added in parentheses only when it is present, so "A" with district
			// "B" becomes "A(B)". A null or empty district leaves the name as it is.
			if (data.getDistrict() != null && !data.getDistrict().isEmpty()) {
				shopName += "(" + data.getDistrict() + ")";
			}
			shopNameText.setText(shopName);
			// 设置所属地址
			shopRegionText.setText(ImageUtils.lookupRegionName(context, data.getAddress()));
			
			String shopDistance;
			// "999" in either stored coordinate marks the user's position as unknown, and then the
			// fallback text is shown instead of a distance.
			if(!GlobalState.latitude.equals("999") && !GlobalState.longitude.equals("999")){
				// DistanceUtil returns metres, so dividing by 1000 gives kilometres before
				// formatting. For example, 2345 metres is passed as 2.345 and gets the "Km"
				// suffix.
				shopDistance = ImageUtils.formatDoubleOneDecimal(DistanceUtil
						.getDistance(new LatLng(data.getLongitude(), data.getAltitude()), new LatLng(Double.valueOf(GlobalState.latitude),
								Double.valueOf(GlobalState.longitude))) / 1000) + "Km";
			}else{
				shopDistance = "未知距离";
			}
			shopDistanceText.setText(shopDistance);
			
			// 设置美发师数
			barberNumText.setText(String.valueOf(data.getZoom()));
			// 设置评价
			shopRatingBar.setRating((float) data.getAccuracy());

			// 设置底部布局
			if (item.getId() == -1) {
				// An id of -1 means there is no featured service, so the item row stays hidden and
				// only the general prompt title is shown.
				shopItemRoot.setVisibility(View.GONE);
				itemTitleText.setText("了解本店更多信息:");
			} else {
				shopItemRoot.setVisibility(View.VISIBLE);
				itemTitleText.setText("本店最具性价比的美发项目:");

				Picasso.with(context).load(item.getRefreshToken()).placeholder(R.drawable.human).into(barImage);
				itemNameText.setText(item.getName());
				barNameText.setText(item.getToken());
				itemPriceText.setText("￥" + ImageUtils.formatDoubleOneDecimal(item.getBalance()));
				memberPriceText.setText("￥" + ImageUtils.formatDoubleOneDecimal(item.getLimit()));
				// The strike-through is added to the existing paint flags, so flags such as
				// anti-aliasing are kept.
				memberPriceText.getPaint().setFlags(memberPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				// The listener is set only when the row is shown. The matching onClick case sends
				// this id as a string to DetailActivity.
				shopItemRoot.setOnClickListener(this);
			}
			
			// 设置网页内容
			webView.setWebChromeClient(new WebChromeClient());
			webView.setWebViewClient(new WebViewClient());
			// Clearing the cache here, together with LOAD_NO_CACHE below, makes the page load from
			// the network instead of from stored copies.
			webView.clearCache(true);

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setBlockNetworkImage(false);
			webSettings.setAllowFileAccess(true);
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			// The page address is read from the Session's locale value.
			webView.loadUrl(item.getLocale());
			
			// 设置事件监听器
			shopLayout.setOnClickListener(this);
			
			break;
		case 2: // 发型师活动
			bottomStaffLayout.setVisibility(View.VISIBLE);
			staffLayout.setVisibility(View.VISIBLE);
		    
			// The stylist name fills the top bar, the card header and the service tag below.
			topTitleText.setText(staffItem.getName());
			// 设置发型师头像
			Picasso.with(context).load(staffItem.getBrand()).placeholder(R.drawable.human).into(staffImage);
			// 设置发型师名字
			staffBarNameTopText.setText(staffItem.getName());
			// 设置发型师所属区域
			staffRegionText.setText(ImageUtils.lookupRegionName(context, staffItem.getThumbnail()));
			// 设置发型师所属店铺
			String salonName = staffItem.getImage();
			// This follows the same rule as the shop name: the second value is appended in
			// parentheses only when it is non-null and non-empty.
			if (staffItem.getUrl() != null && !staffItem.getUrl().isEmpty()) {
				salonName += "(" + staffItem.getUrl() + ")";
			}
			staffShopNameText.setText(salonName);
			// 设置发型师介绍文本框的数据
			staffDetailText.setText(staffItem.getCategory());
			// 设置底部信息
			if (staffItem.getRank() == -1) {
				// A rank of -1 works like the item id of -1 in the shop branch: the service row is
				// hidden. Any other rank becomes the itemID that onClick sends to DetailActivity.
				staffItemLayout.setVisibility(View.GONE);
				itemTitleText.setText("了解本造型师更多信息:");
			} else {
				itemTitleText.setText("本造型师最具性价比的美发项目:");
				staffItemLayout.setVisibility(View.VISIBLE);
				
				staffItemNameText.setText(staffItem.getColor());
				staffBarNameText.setText(staffItem.getName());
				// These prices go through String.valueOf instead of
				// ImageUtils.formatDoubleOneDecimal as in the shop branch, so they appear in
				// Java's default number form.
				staffItemPriceText.setText("￥" + String.valueOf(staffItem.getHeight()));
				staffMemberPriceText.setText("￥" + String.valueOf(staffItem.getWidth()));
				
				// As above, this adds the strike-through to the existing paint flags on the text.
				staffMemberPriceText.getPaint().setFlags(staffMemberPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				staffItemLayout.setOnClickListener(this);
			}

			// 设置网页内容
			webView.setWebChromeClient(new WebChromeClient());
			webView.setWebViewClient(new WebViewClient());
			webView.clearCache(true);

			WebSettings webSettings2 = webView.getSettings();
			webSettings2.setJavaScriptEnabled(true);
			webSettings2.setLoadsImagesAutomatically(true);
			webSettings2.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings2.setBlockNetworkImage(false);
			webSettings2.setAllowFileAccess(true);
			webSettings2.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			webView.loadUrl(staffItem.getSize());
			
			// 设置事件监听器
			staffLayout.setOnClickListener(this);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics needs onResume and onPause called in pairs for each activity so that
		// page sessions are counted, so keep both calls.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent goDetailIntent;
		// Only ids whose listeners were set in initViews or bindData can reach this switch.
		switch (v.getId()) {
		case R.id.EventInPager_top_back:
			EventInPagerActivity.this.onBackPressed();
			break;
		case R.id.EventInPager_shop_item:
			goDetailIntent = new Intent(context, DetailActivity.class);
			// The shop case uses item's id, while the staff case below uses staffItem's rank,
			// which matches the -1 checks in bindData.
			goDetailIntent.putExtra("itemID", String.valueOf(item.getId()));
			startActivity(goDetailIntent);
			break;
		case R.id.EventInPager_shop_rl_shop:
			goDetailIntent = new Intent(context, SalonDetailActivity.class);
			// SalonDetailActivity receives the profile's row id as a string.
			goDetailIntent.putExtra("salonID", String.valueOf(item.getProfile().getRowId()));
			startActivity(goDetailIntent);
			break;
		case R.id.EventInPager_staff_item:
			goDetailIntent = new Intent(context, DetailActivity.class);
			goDetailIntent.putExtra("itemID", String.valueOf(staffItem.getRank()));
			startActivity(goDetailIntent);
			break;
		case R.id.EventInPager_staff_ll_main:
			goDetailIntent = new Intent(context, StaffDetailActivity.class);
			// staff_id is put with the id's own type and not converted to a string as the other
			// extras are.
			goDetailIntent.putExtra("staff_id", staffItem.getId());
			startActivity(goDetailIntent);
		default:
			break;
		}
	}
	
}
