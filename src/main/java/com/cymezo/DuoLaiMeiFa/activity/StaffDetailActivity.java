/*
 * Shows a swipeable pager of stylists, the Staff list held in GlobalState, with the works list of
 * the stylist on screen below it, plus share, favorite and works-search actions. It opens either
 * at a "position" in the existing GlobalState list or, given a "staff_id" extra, replaces that
 * list with one placeholder entry and fetches its details. Each network request runs on the
 * app-wide executor and is given this activity's Handler. The package-private handle and parse
 * methods fold responses into GlobalState, the per-staff works cache and the adapters. The field
 * position is the shared index of the page on screen, and most methods read staffs.get(position),
 * so the list must hold at least position+1 entries.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.StaffDetailAdapter;
import com.cymezo.DuoLaiMeiFa.adapter.StaffPagerAdapter;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.ServiceItem;
import com.cymezo.DuoLaiMeiFa.model.Staff;
import com.cymezo.DuoLaiMeiFa.network.FavoriteAddRequest;
import com.cymezo.DuoLaiMeiFa.network.FavoriteRemoveRequest;
import com.cymezo.DuoLaiMeiFa.network.ItemsRequest;
import com.cymezo.DuoLaiMeiFa.network.StaffListRequest;
import com.cymezo.DuoLaiMeiFa.network.StaffRequest;
import com.cymezo.DuoLaiMeiFa.network.StaffWithTokenRequest;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.ShareHelper;
import com.cymezo.DuoLaiMeiFa.view.ListViewForScrollView;
import com.cymezo.DuoLaiMeiFa.view.WrapContentHeightViewPager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class StaffDetailActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Index of the page on screen, shared by every click, load and parse method. It must stay a
	 * valid index into staffs.
	 */
	int position = 0;
	private ImageButton backButton;
	private ImageButton shareButton;
	ImageButton collectButton;
	WrapContentHeightViewPager viewPager;
	private ListViewForScrollView worksListView;
	private StaffDetailAdapter worksAdapter;
	private StaffPagerAdapter staffAdapter;
	private ArrayList<ServiceItem> items;
	ArrayList<Staff> staffs;
	private HashMap<Integer, ArrayList<ServiceItem>> itemsByStaff;
	Context context;
	/**
	 * -1 means list mode over the existing GlobalState staffs. Any other value is single-staff
	 * mode from the "staff_id" extra, which loadStaffs and loadCurrentWorks use directly instead
	 * of the page's staff.
	 */
	int staffId;
	private ShareHelper shareHelper;
	private String shareImageUrl = "";
	private String shareName = "";
	private String token;
	private boolean needReload = false;
	/**
	 * Requests run here. Each is handed the handler below, built around StaffDetailHandler.
	 */
	private ExecutorService executor = MyApplication.getExecutor();
	private Handler handler = new Handler(new StaffDetailHandler(this));
	ProgressDialog progressDialog;
	/**
	 * Favorite state per staff id. initViews seeds it with false for each staff then in the list,
	 * and ids missing from it leave the collect icon and collect click untouched.
	 */
	HashMap<Integer, Boolean> collectedMap;
	/**
	 * Rebuilt by each showCollectDialog call. Its right button confirms adding pendingCollectId as
	 * a favorite.
	 */
	private Dialog collectDialog;
	private Button dialogOkButton;
	private Button dialogShareButton;
	private TextView dialogText;
	private RelativeLayout worksLayout;
	private TextView worksCountText;
	/**
	 * Staff id captured at the collect click, so that the dialog's confirm button, handled later
	 * in onClick, adds the same stylist even if the page has changed.
	 */
	private int pendingCollectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staffdetail);
		context = this;
		shareHelper = new ShareHelper(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		Intent intent = getIntent();
		int startPosition = intent.getIntExtra("position", 0);
		staffId = intent.getIntExtra("staff_id", -1);
		// Single-staff mode: the list is reset to one placeholder with empty strings, follower
		// count -1 and work count 0. Pages and clicks can then index it before StaffRequest
		// returns the real data.
		if (staffId != -1) {
			GlobalState.clearStaffs();
			GlobalState.addStaff(new Staff("", "", "", "", "", "",
					staffId, -1, 0));
			executor.execute(new StaffRequest(handler, String.valueOf(staffId)));
		}
		position = startPosition;
		initViews();
		viewPager.setCurrentItem(position);
		// setCurrentItem(0) on a pager already at page 0 does not fire onPageSelected, so page 0
		// is loaded here by hand. Other start positions are left to onPageSelected.
		if (position == 0) {
			loadStaffDetail(staffs.get(position).getStaffId());
			loadCurrentWorks();
			updateWorksCount(position);
		}
		// Left unset here and set in onPause so onResume does not repeat the requests fired during
		// onCreate on the very first resume.
		needReload = false;
	}

	/**
	 * Must run before anything reads staffs, viewPager or worksAdapter. The staffs list becomes
	 * the same list GlobalState returns, so the pager adapter and this activity see one list.
	 */
	private void initViews() {
		items = new ArrayList<ServiceItem>();
		staffs = new ArrayList<Staff>();
		itemsByStaff = new HashMap<Integer, ArrayList<ServiceItem>>();
		collectedMap = new HashMap<Integer, Boolean>();
		staffs = GlobalState.getStaffs();
		for (int i = 0; i < staffs.size(); i++) {
			collectedMap.put(staffs.get(i).getStaffId(), false);
		}
		backButton = (ImageButton) findViewById(R.id.staff_detail_top_back);
		shareButton = (ImageButton) findViewById(R.id.staff_detail_top_share);
		collectButton = (ImageButton) findViewById(R.id.staff_detail_top_collect);
		worksLayout = (RelativeLayout) findViewById(R.id.rl_staff_works);
		worksCountText = (TextView) findViewById(R.id.tv_staff_works_num);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		worksLayout.setOnClickListener(this);
		viewPager = (WrapContentHeightViewPager) findViewById(R.id.staff_detail_center_viewpage);
		viewPager.setOffscreenPageLimit(3);
		staffAdapter = new StaffPagerAdapter(context, staffs);
		viewPager.setAdapter(staffAdapter);
		viewPager.setOnPageChangeListener(this);
		worksListView = (ListViewForScrollView) findViewById(R.id.staff_detail_bottom_listview);
		worksAdapter = new StaffDetailAdapter(context, items);
		worksListView.setAdapter(worksAdapter);
		worksListView.setOnItemClickListener(this);
	}

	/**
	 * Builds a comma-separated id list, e.g. staffs 5, 8 and 12 give "5,8,12" and go to
	 * StaffListRequest asking only for staff_id and follower_count. A single id, or an empty list
	 * giving "", has no comma and goes to StaffRequest.
	 */
	final void loadStaffs() {
		String staffIds = "";
		if (staffId != -1) {
			staffIds = String.valueOf(staffId);
		} else {
			for (int i = 0; i < GlobalState.getStaffs().size(); i++) {
				staffIds += GlobalState.getStaffs().get(i).getStaffId();
				if (i < GlobalState.getStaffs().size() - 1) {
					staffIds += ",";
				}
			}
		}
		String[] include = { "staff_id", "follower_count" };
		if (staffIds.contains(",")) {
			executor.execute(new StaffListRequest(handler, staffIds, null,
					include));
		} else {
			executor.execute(new StaffRequest(handler, staffIds));
		}
	}

	/**
	 * Besides answering, it caches the stored token in the token field. Callers that send
	 * authenticated requests rely on calling this first so that token is current.
	 */
	private boolean isLoggedIn() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"UserToken", Activity.MODE_PRIVATE);
		token = sharedPreferences.getString("token", null);
		if (token != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Silently does nothing when no token is stored, so logged-out users only get the public data.
	 */
	private void loadStaffDetail(int staffId) {
		if (isLoggedIn()) {
			executor.execute(new StaffWithTokenRequest(handler, token, String
					.valueOf(staffId)));
		}
	}

	/**
	 * Absent or null fields fall back to "" for text, -1 for staff id and follower count, and 0
	 * for work count. The parsed staff is appended to GlobalState rather than replacing an entry.
	 */
	void handleStaffResponse(String response) {
		try {
			JSONObject object = new JSONObject(response);
			if (object.has("staff")) {
				JSONObject staffObject = object.getJSONObject("staff");
				String name = "";
				if (staffObject.has("name") && !staffObject.isNull("name")) {
					name = staffObject.getString("name");
				}
				String category = "";
				if (staffObject.has("category")
						&& !staffObject.isNull("category")) {
					category = staffObject.getString("category");
				}
				String avatarUrl = "";
				if (staffObject.has("avatar_url")
						&& !staffObject.isNull("avatar_url")) {
					avatarUrl = staffObject.getString("avatar_url");
				}
				String skills = "";
				if (staffObject.has("skills")
						&& !staffObject.isNull("skills")) {
					skills = staffObject.getString("skills");
				}
				String staffNo = "";
				if (staffObject.has("staff_no")
						&& !staffObject.isNull("staff_no")) {
					staffNo = staffObject.getString("staff_no");
				}
				String description = "";
				if (staffObject.has("description")
						&& !staffObject.isNull("description")) {
					description = staffObject.getString("description");
				}

				int staffId = -1;
				if (staffObject.has("staff_id")
						&& !staffObject.isNull("staff_id")) {
					staffId = staffObject.getInt("staff_id");
				}
				int followerCount = -1;
				if (staffObject.has("follower_count")
						&& !staffObject.isNull("follower_count")) {
					followerCount = staffObject.getInt("follower_count");
				}
				int workCount = 0;
				if (staffObject.has("work_count")
						&& !staffObject.isNull("work_count")) {
					workCount = staffObject.getInt("work_count");
				}
				GlobalState.addStaff(new Staff(name, category, staffNo,
						skills, avatarUrl, description, staffId, followerCount,
						workCount));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a JSONException, so the works count and pager are refreshed with
		// whatever GlobalState holds.
		staffs = GlobalState.getStaffs();
		updateWorksCount(position);
		staffAdapter.notifyDataSetChanged();
	}

	/**
	 * Accepts both reply shapes loadStaffs can trigger: a "staffs" array from StaffListRequest or
	 * a single "staff" object from StaffRequest. Only follower counts are taken from either.
	 */
	void handleStaffsResponse(String response) {
		try {
			JSONObject object = new JSONObject(response);
			if (object.has("staffs")) {
				JSONArray array = object.getJSONArray("staffs");
				for (int i = 0; i < array.length(); i++) {
					updateFollowerCount(array.getJSONObject(i));
				}
			} else if (object.has("staff")) {
				updateFollowerCount(object.getJSONObject("staff"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		staffs = GlobalState.getStaffs();
		staffAdapter.notifyDataSetChanged();
	}

	/**
	 * Updates every GlobalState staff whose id matches, duplicates included. A missing
	 * follower_count writes -1, and a missing staff_id matches only entries whose id is -1.
	 */
	private void updateFollowerCount(JSONObject object) {
		try {
			int id = -1;
			if (object.has("staff_id") && !object.isNull("staff_id")) {
				id = object.getInt("staff_id");
			}
			int followerCount = -1;
			if (object.has("follower_count") && !object.isNull("follower_count")) {
				followerCount = object.getInt("follower_count");
			}
			for (int i = 0; i < GlobalState.getStaffs().size(); i++) {
				if (GlobalState.getStaffs().get(i).getStaffId() == id) {
					GlobalState.getStaffs().get(i)
							.setFollowerCount(followerCount);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Only true after an onPause, so returning to this screen refetches the current staff's
		// detail (when logged in) and the follower counts of all staffs.
		if (needReload) {
			loadStaffDetail(staffs.get(position).getStaffId());
			loadStaffs();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		needReload = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewPager = null;
		// items may be the same list instance cached in itemsByStaff, so both are emptied here.
		items.clear();
		itemsByStaff.clear();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Only changes the icon when staffId is the stylist on screen, so replies for neighbouring
	 * pages leave it alone. The id must be present in collectedMap, since the Boolean is unboxed.
	 */
	final void updateCollectIcon(int staffId) {
		int id = staffs.get(position).getStaffId();
		if (id == staffId) {
			if (collectedMap.get(id)) {
				collectButton.setImageResource(R.drawable.collect);
			} else {
				collectButton
						.setImageResource(R.drawable.no_collect);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The parameter shadows the field; after this assignment both hold the new page index.
		this.position = position;
		int staffId = staffs.get(this.position).getStaffId();
		updateWorksCount(this.position);
		loadStaffDetail(staffId);
		if (collectedMap.containsKey(staffId)) {
			if (collectedMap.get(staffId)) {
				collectButton.setImageResource(R.drawable.collect);
			} else {
				collectButton
						.setImageResource(R.drawable.no_collect);
			}
		}
		// Cached works are shown at once; if the works are not cached, the list is emptied and the
		// works are requested.
		if (itemsByStaff.containsKey(staffId)) {
			this.items = itemsByStaff.get(staffId);
			worksAdapter.setItems(this.items);
		} else {
			this.items = new ArrayList<ServiceItem>();
			worksAdapter.setItems(this.items);
			executor.execute(new ItemsRequest(handler, String.valueOf(staffId)));
		}

		// 加载item前后２个
		if (position - 1 >= 0) {
			int staffId2 = staffs.get(position - 1).getStaffId();
			if (!itemsByStaff.containsKey(staffId2)) {
				executor.execute(new ItemsRequest(handler, String
						.valueOf(staffId2)));
			}
		}
		// The next page exists when count - position is at least 2. For example, with 5 staffs
		// page 3 gives 2 and prefetches page 4, while page 4 gives 1 and prefetches nothing.
		if (this.staffAdapter.getCount() - position >= 2) {
			int staffId2 = staffs.get(position + 1).getStaffId();
			if (!itemsByStaff.containsKey(staffId2)) {
				executor.execute(new ItemsRequest(handler, String
						.valueOf(staffId2)));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A staff with no works has a cached list holding a single null (see parseWorks), so
		// tapping that row does nothing.
		ServiceItem item = items.get(position);
		if (item != null) {
			Intent intent = new Intent(context, DetailActivity.class);
			intent.putExtra("itemID", String.valueOf(item.getItemId()));
			intent.putExtra("Validity", "sp");
			// Request code 2. onActivityResult switches on the result code, and a result of 2 from
			// here closes this screen too.
			startActivityForResult(intent, 2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.staff_detail_top_back:
			finish();
			break;
		case R.id.staff_detail_top_share:
			shareImageUrl = staffs.get(position).getAvatarUrl();
			shareName = staffs.get(position).getName();
			// A placeholder staff has an empty name, so sharing stays disabled until the real
			// detail has been parsed.
			if (!shareName.isEmpty()) {
				String content = getResources().getString(
						R.string.umshare_hairs_content_1)
						+ shareName
						+ getResources().getString(
								R.string.umshare_hairs_content_2);
				shareHelper.shareTextWithImage("多来美发签约发型师", content,
						shareImageUrl);
			}
			break;
		case R.id.staff_detail_top_collect:
			int staffId = staffs.get(position).getStaffId();
			pendingCollectId = staffId;
			if (isLoggedIn()) {
				// Already favorited means remove. Otherwise the "firstCollect" preferences choose
				// the route: "collect" (default true) shows the first-time dialog, "loved" shows
				// the replace-favorite dialog, and neither adds the favorite at once.
				if (collectedMap.containsKey(staffId)) {
					if (collectedMap.get(staffId)) {
						progressDialog.show();
						executor.execute(new FavoriteRemoveRequest(handler,
								token, String.valueOf(staffId)));
					} else {
						SharedPreferences preferences = getSharedPreferences(
								"firstCollect", Context.MODE_PRIVATE);
						boolean isFirstCollect = preferences.getBoolean(
								"collect", true);
						boolean isLoved = preferences.getBoolean("loved", false);
						if (isFirstCollect) {
							showCollectDialog("爱是唯一的，不要随便爱哦~", "不❤了",
									"继续❤");
							collectDialog.show();
						} else if (isLoved) {
							showCollectDialog(
									"继续选择爱这个发型师，之前爱了的发型师将自动取消，确定移爱吗？",
									"算了", "确定移爱");
							collectDialog.show();
						} else {
							progressDialog.show();
							executor.execute(new FavoriteAddRequest(handler,
									token, String.valueOf(staffId)));
						}
					}
				}
			} else {
				ImageUtils.showToast(context, "您还没有登录");
				Intent intent = new Intent(context, LoginActivity.class);
				// Request code 3. onActivityResult acts on result code 3 by refetching the current
				// staff with the new token.
				startActivityForResult(intent, 3);
			}
			break;
		case R.id.rl_staff_works:
			// A work count of 0 or less, including the placeholder's 0, keeps the works search
			// from opening.
			if (staffs.get(position).getWorkCount() > 0) {
				Intent intent = new Intent(this, SearchWorkActivity.class);
				intent.putExtra("work_id", -1);
				intent.putExtra("staff_id", staffs.get(position).getStaffId());
				startActivity(intent);
			}
			break;
		case R.id.dialog_button_ok:
			collectDialog.dismiss();
			break;
		case R.id.dialog_button_share:
			// Confirm button of either collect dialog: adds the staff stored at the collect click,
			// not necessarily the one now on screen.
			progressDialog.show();
			executor.execute(new FavoriteAddRequest(handler, token, String
					.valueOf(pendingCollectId)));
			collectDialog.dismiss();
			break;
		}
	}

	/**
	 * The staff id comes from the top-level "staff_id". Every item must carry all six fields, and
	 * any missing one throws, so nothing is cached for that reply because the put runs after the
	 * loop.
	 */
	void parseWorks(String response) {
		ArrayList<ServiceItem> items = new ArrayList<ServiceItem>();
		int staffId;
		try {
			JSONObject object = new JSONObject(response);
			if (object.has("items") && !object.isNull("items")) {
				JSONArray array = object.getJSONArray("items");
				staffId = object.getInt("staff_id");
				for (int i = 0; i < array.length(); i++) {
					JSONObject itemJson = array.getJSONObject(i);
					String category = itemJson.getString("category");
					String name = itemJson.getString("name");
					int id = itemJson.getInt("item_id");
					String period_special = itemJson.getString("period_special");
					double price = itemJson.getDouble("price_period_special");
					int quantityAvailable = itemJson.getInt("quantity_available");
					ServiceItem item = new ServiceItem(name, category, id,
							period_special, price, quantityAvailable, staffId);
					items.add(item);
				}
				// An empty result is cached as a single null entry. The staff then counts as
				// loaded and is not re-requested by onPageSelected or loadCurrentWorks.
				if (items.size() == 0) {
					items.add(null);
				}
				itemsByStaff.put(staffId, items);
				// The works of the stylist on screen are shown as soon as they arrive.
				if (staffId == staffs.get(position).getStaffId()) {
					loadCurrentWorks();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A cache miss only fires a request. When the reply reaches parseWorks for the staff on
	 * screen, parseWorks calls this again and the cache hit fills the adapter.
	 */
	final void loadCurrentWorks() {
		int currentStaffId;
		if (staffId == -1) {
			currentStaffId = staffs.get(position).getStaffId();
		} else {
			currentStaffId = staffId;
		}
		if (itemsByStaff.containsKey(currentStaffId)) {
			this.items = itemsByStaff.get(currentStaffId);
			worksAdapter.setItems(this.items);
		} else {
			executor.execute(new ItemsRequest(handler, String.valueOf(currentStaffId)));
		}
	}

	/**
	 * For example, a work count of 7 shows "7个作品". A count of 0 or below shows "没有作品". position
	 * must index staffs.
	 */
	private void updateWorksCount(int position) {
		if (this.staffs.get(position).getWorkCount() > 0) {
			worksCountText.setText(this.staffs.get(position).getWorkCount() + "个作品");
		} else {
			worksCountText.setText("没有作品");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode, so the login screen must return result 3
		// and DetailActivity result 2 for these branches to run.
		switch (resultCode) {
		case 3:
			if (isLoggedIn()) {
				int staffId = this.staffs.get(position).getStaffId();
				executor.execute(new StaffWithTokenRequest(handler, token, String
						.valueOf(staffId)));
			}
			break;
		case 2:
			setResult(2, new Intent());
			finish();
			break;
		}
	}

	/**
	 * Only builds and wires the dialog; callers call show(). Both buttons route to this activity's
	 * onClick through their ids dialog_button_ok and dialog_button_share.
	 */
	private void showCollectDialog(String text, String leftButtonMessage,
			String rightButtonMessage) {
		collectDialog = new Dialog(StaffDetailActivity.this,
				R.style.GetActivationCodeDialog);
		collectDialog.setContentView(R.layout.dialog_get_activation_code);
		dialogOkButton = (Button) collectDialog
				.findViewById(R.id.dialog_button_ok);
		dialogShareButton = (Button) collectDialog
				.findViewById(R.id.dialog_button_share);
		dialogText = (TextView) collectDialog.findViewById(R.id.tv_dialog);
		dialogText.setText(text);
		dialogOkButton.setText(leftButtonMessage);
		dialogShareButton.setText(rightButtonMessage);
		dialogOkButton.setOnClickListener(this);
		dialogShareButton.setOnClickListener(this);
	}
}
