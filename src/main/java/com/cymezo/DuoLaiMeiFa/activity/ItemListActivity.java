/*
 * Shows one of two list fragments under a bar of three dropdown filters (region, category, sort),
 * and keeps the chosen filter values in public static fields. onCreate reads intent extras and the
 * stored city code into those statics, builds the option lists and binds the views. It then maps
 * the statics back to list indices and picks a fragment. All three filter labels share one
 * PopupWindow, whose ListView is fed by PullDownAdapter over popupItems, and currentTab records
 * which list is loaded so a clicked position can be turned back into a filter value.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.f.OrientationCallback;
import com.cymezo.DuoLaiMeiFa.ui.ItemListFragment;
import com.cymezo.DuoLaiMeiFa.ui.SegmentFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemListActivity extends android.support.v4.app.FragmentActivity implements View.OnClickListener {
    private RadioButton timeLimitedButton, timeSegmentButton;
	private ImageButton backButton;
    private RadioGroup tabGroup;
    private android.support.v4.app.FragmentManager fragmentManager = null;
    private ItemListFragment timeLimitedFragment;  // 限时抢
    private SegmentFragment timeSegmentFragment;

    private PopupWindow popupWindow;
    private ListView popupListView;
    private PullDownAdapter popupAdapter;
    /**
     * The same list instance is handed to PullDownAdapter, so clearing and refilling it in onClick
     * changes what the popup shows without creating a new adapter.
     */
    private ArrayList<String> popupItems = new ArrayList<String>();
    private DropdownItemClickListener itemClickListener;
    /**
     * Values stored in currentTab and sent as message codes to the handler; 0 means no dropdown
     * has been opened yet.
     */
    static final int TAB_REGION = 1;
    static final int TAB_CATEGORY = 2;
    static final int TAB_SORT = 3;
    private Handler handler = new Handler(new ItemListHandler(this));

    ArrayList<String> categoryNames = new ArrayList<String>();
    ArrayList<String> sortNames = new ArrayList<String>();
    ArrayList<String> regionNames = new ArrayList<String>();
    /**
     * Maps a region's display name to its code, filled in loadOptions; "全城" maps to "wuxi".
     */
    HashMap<String, String> regionCodes = null;
    /**
     * Static, so the values are shared by every instance of this class and outlive a single
     * activity until onDestroy nulls them; a null value means no filter of that kind.
     */
    public static String regionCode = null,
	     category = null,
	     sort = null,
	     shopName = null,
	     itemName = null;

    TextView regionView, categoryView, sortView;
    RelativeLayout coverLayout;
    private TextView shopNameView;
    private int currentTab = 0;
    /**
     * Positions of the current selection in categoryNames, sortNames and regionNames; they start
     * at 0, the first entry of each list.
     */
    int categoryIndex = 0;
    int sortIndex = 0;
    int regionIndex = 0;

	/**
	 * Set only by showFragment; the item click listener calls onOrientationLock on it whenever a
	 * filter selection changes.
	 */
	private OrientationCallback currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        readIntentExtras();
        fragmentManager = this.getSupportFragmentManager();
        loadOptions();
        bindViews();
        restoreSelections();
        // A shop name takes precedence over an item name. Either one hides the tab group and shows
        // the name as the title instead; a shop opens the segment fragment and an item opens the
        // time-limited one.
        if (shopName != null && !shopName.isEmpty()) {
			tabGroup.setVisibility(View.GONE);
			shopNameView.setVisibility(View.VISIBLE);
			shopNameView.setText(shopName);
			showFragment(2);
        } else if (itemName != null && !itemName.isEmpty()) {
			tabGroup.setVisibility(View.GONE);
			shopNameView.setVisibility(View.VISIBLE);
			shopNameView.setText(itemName);
			showFragment(1);
		} else {
            showFragment(1);
		}
    }

	/**
	 * Category, sort, shop and item values are only overwritten when the extra is present, so
	 * leftover static values would survive here if onDestroy did not clear them.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent.hasExtra("Category")) {
            category = intent.getStringExtra("Category");
        }
		if (intent.hasExtra("Sort")) {
            sort = intent.getStringExtra("Sort");
        }
		regionCode = GlobalState.getCityCode();
		// The city code "wuxi" is the one the region list labels "全城", and it is stored as null,
		// the same value setRegion uses for that entry.
		if(regionCode.equals(new String("wuxi"))){
			regionCode = null;
		}
		if (intent.hasExtra("Shop_name")) {
			shopName = intent.getStringExtra("Shop_name");
		}
		if (intent.hasExtra("Item_name")) {
			itemName = intent.getStringExtra("Item_name");
		}
	}

	/**
	 * 根据当前的筛选条件恢复下拉菜单的选中项
	 */
    private void restoreSelections() {
		// Each loop compares every entry, so if several match, the last index wins. A null
		// regionCode matches no code, because equals(null) is false, and regionIndex then stays 0.
		// The messages are queued and handled only after onCreate returns.
		for (int index = 0; index < regionNames.size(); index++)
            if (regionCodes.get(regionNames.get(index)).equals(regionCode)) {
                regionIndex = index;
				handler.obtainMessage(TAB_REGION).sendToTarget();
            }
		for (int index = 0; index < categoryNames.size(); index++)
            if (categoryNames.get(index).equals(category)) {
                categoryIndex = index;
				setCategory(category);
				handler.obtainMessage(TAB_CATEGORY).sendToTarget();
            }
		for (int index = 0; index < sortNames.size(); index++)
            if (sortNames.get(index).equals(sort)) {
                sortIndex = index;
				setSort(sort);
				handler.obtainMessage(TAB_SORT).sendToTarget();
			}
		}

    private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.Item_List_top_back);
		tabGroup = (RadioGroup) findViewById(R.id.Item_List_rg_tab);
		timeLimitedButton = (RadioButton) findViewById(R.id.Item_List_rbtn_time_limited);
		timeSegmentButton = (RadioButton) findViewById(R.id.Item_List_rbtn_time_segment);
		shopNameView = (TextView) findViewById(R.id.Item_List_top_shopname);
		// Hidden by default; onCreate shows it only when a shop or item name was passed in.
		shopNameView.setVisibility(View.GONE);

        regionView = (TextView) findViewById(R.id.Item_List_top_tv_region);
        categoryView = (TextView) findViewById(R.id.Item_List_top_tv_category);
        sortView = (TextView) findViewById(R.id.Item_List_top_tv_sort);
        coverLayout = (RelativeLayout) findViewById(R.id.Item_List_cover_rl);

        itemClickListener = new DropdownItemClickListener();
		backButton.setOnClickListener(this);
		timeLimitedButton.setOnClickListener(this);
		timeSegmentButton.setOnClickListener(this);
        regionView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        sortView.setOnClickListener(this);
        coverLayout.setOnClickListener(this);

        // Must run after itemClickListener is created, because initPopup attaches that listener to
        // the popup list.
        initPopup();
	}

	private void showFragment(int index) {
		// After the activity is recreated, the FragmentManager may already hold fragments with
		// these tags; looking them up first reuses them rather than adding duplicates.
		if (timeLimitedFragment == null)
			timeLimitedFragment = (ItemListFragment) fragmentManager.findFragmentByTag("timeLimited");
		if (timeSegmentFragment == null)
			timeSegmentFragment = (SegmentFragment) fragmentManager.findFragmentByTag("timeSegment");
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Every known fragment is hidden before one is shown, so at most one is visible; an index
		// other than 1 or 2 commits a transaction that only hides.
		hideFragments(transaction);
		switch (index) {
			case 1: // 显示限时抢
				if (timeLimitedFragment == null) {
					timeLimitedFragment = new ItemListFragment();
					transaction.add(R.id.Item_List_frameLayout, timeLimitedFragment, "timeLimited");
					currentFragment = timeLimitedFragment;
				} else {
					transaction.show(timeLimitedFragment);
					currentFragment = timeLimitedFragment;
				}
				break;
			case 2:
				if (timeSegmentFragment == null) {
					timeSegmentFragment = new SegmentFragment();
					transaction.add(R.id.Item_List_frameLayout, timeSegmentFragment, "timeSegment");
					currentFragment = timeSegmentFragment;
				} else {
					transaction.show(timeSegmentFragment);
					currentFragment = timeSegmentFragment;
				}
				break;
		}
		transaction.commit();
	}

	private void hideFragments(android.support.v4.app.FragmentTransaction transaction) {
		if (timeLimitedFragment != null) transaction.hide(timeLimitedFragment);
		if (timeSegmentFragment != null) transaction.hide(timeSegmentFragment);
	}

    @Override
    protected void onResume() {
        super.onResume();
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
		// The popup is closed before the activity goes away, and the cover overlay is hidden with
		// it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
            coverLayout.setVisibility(View.GONE);
			popupWindow = null;
		}
        regionCode = null;
        category = null;
        sort = null;
        shopName = null;
        itemName = null;
	}



    /**
     * The stored string holds entries separated by "%#%", each written as "code-->name", and each
     * entry must contain "-->". For example "a1-->East%#%a2-->West" gives regionNames [全城, East,
     * West] and regionCodes East→a1, West→a2. If the string is null, no region entries are added
     * at all.
     */
    private void loadOptions() {
        String district = getSharedPreferences("region", 0).getString("name_display", GlobalState.defaultRegionDisplay);
        regionCodes = new HashMap<String, String>();
        if (district != null) {
            String[] districts = district.split("%#%");
            regionNames.add("全城");
            regionCodes.put("全城", "wuxi");
            for (String str : districts)
                regionCodes.put(str.split("-->")[1], str.split("-->")[0]);
            for (String str : districts)
                regionNames.add(str.split("-->")[1]);
        }
        // The order of these names fixes the indices stored in categoryIndex and sortIndex, and
        // setCategory/setSort must handle exactly these strings.
        categoryNames.add("全部");
        categoryNames.add("剪发");
        categoryNames.add("烫发");
        categoryNames.add("染发");
        categoryNames.add("护理");

        sortNames.add("智能排序");
        sortNames.add("离我最近");
        sortNames.add("价格最低");
        sortNames.add("销量最好");
        sortNames.add("评价最高");
    }

    /**
     * "全城" clears the region filter; any other name is looked up in regionCodes, which gives null
     * for an unknown name.
     */
    private void setRegion(String regionName) {
        if (regionName.equals("全城"))
            regionCode = null;
        else
            regionCode = regionCodes.get(regionName);
    }

    /**
     * Maps a display name to its category code, with "全部" meaning no filter; a name not listed
     * here leaves category unchanged.
     */
    private void setCategory(String categoryName) {
        switch (categoryName) {
            case "全部":
                category = null;
                break;
            case "剪发":
                category = "cut";
                break;
            case "烫发":
                category = "perm";
                break;
            case "染发":
                category = "dye";
                break;
            case "护理":
                category = "care";
                break;
        }
    }

    /**
     * Every listed name maps to a non-null code, so unlike category the sort filter is never
     * cleared here; unknown names leave sort unchanged.
     */
    private void setSort(String sortName) {
        switch (sortName) {
            case "智能排序":
                sort = "smart";
                break;
            case "离我最近":
                sort = "nearest";
                break;
            case "价格最低":
                sort = "cheapest";
                break;
            case "销量最好":
                sort = "best_selling";
                break;
            case "评价最高":
                sort = "highest_rated";
                break;
        }
    }

	private void initPopup() {
		View popView = getLayoutInflater().inflate(
				R.layout.popup_select_pull_down, null, false);
		// Created focusable and outside-touchable, with a transparent background, so a touch
		// outside the popup dismisses it.
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.Transparent)));
		popupListView = (ListView) popView
				.findViewById(R.id.popup_select_pull_down_listview);
		popupAdapter = new PullDownAdapter(this, popupItems);
		popupListView.setAdapter(popupAdapter);
        popupWindow.setOnDismissListener(new ItemListDismissListener(this));
        popupListView.setOnItemClickListener(itemClickListener);
					}

	@Override
	public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Item_List_top_back:
                onBackPressed();
                break;
			case R.id.Item_List_rbtn_time_limited:// 显示限时抢
				showFragment(1);
				break;
			case R.id.Item_List_rbtn_time_segment:
				showFragment(2);
				break;
            case R.id.Item_List_top_tv_region:
                // equals compares list contents, so this checks whether the visible list is the
                // region list.
                if (popupWindow != null && popupWindow.isShowing() && popupItems.equals(regionNames)) {
					popupWindow.dismiss();
				} else {
                    popupItems.clear();
                    popupItems.addAll(regionNames);
                    currentTab = TAB_REGION;
                    popupAdapter.notifyDataSetChanged();
                    popupAdapter.setSelectedPosition(regionIndex);
                    popupWindow.showAsDropDown(view, 0, 0);
					// The dim cover layout is shown behind the open popup, and tapping it (the
					// Item_List_cover_rl case) dismisses the popup and hides the cover.
					popupWindow.setFocusable(true);
                    coverLayout.setVisibility(View.VISIBLE);
				}
                break;
            case R.id.Item_List_top_tv_category:

                if (popupWindow != null && popupWindow.isShowing() && popupItems.equals(categoryNames)) {
					popupWindow.dismiss();
				} else {
                    popupItems.clear();
                    popupItems.addAll(categoryNames);
                    currentTab = TAB_CATEGORY;
                    popupAdapter.notifyDataSetChanged();
                    popupAdapter.setSelectedPosition(categoryIndex);
                    popupWindow.showAsDropDown(view, 0, 0);
					popupWindow.setFocusable(true);
                    coverLayout.setVisibility(View.VISIBLE);
				}
                  break;
            case R.id.Item_List_top_tv_sort:

                if (popupWindow != null && popupWindow.isShowing() && popupItems.equals(sortNames)) {
					popupWindow.dismiss();
				} else {
                    popupItems.clear();
                    popupItems.addAll(sortNames);
                    currentTab = TAB_SORT;
                    popupAdapter.notifyDataSetChanged();
                    popupAdapter.setSelectedPosition(sortIndex);
                    popupWindow.showAsDropDown(view, 0, 0);
					popupWindow.setFocusable(true);
                    coverLayout.setVisibility(View.VISIBLE);
				}
                break;
			case R.id.Item_List_cover_rl:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
                    coverLayout.setVisibility(View.GONE);
				}
		}
	}

    /**
     * Uses currentTab to decide which list the clicked position indexes. For example, position 2
     * while TAB_CATEGORY is open sets the label to "烫发" and category to "perm".
     */
    class DropdownItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
            if (listview == popupListView)
                switch (currentTab) {
                    case TAB_REGION:
                        regionView.setText(regionNames.get(position));
                        setRegion(regionNames.get(position));
                        // onOrientationLock is called only when the position differs from the
                        // stored index, so picking the already selected entry just closes the
                        // popup.
                        if (regionIndex != position)
                            currentFragment.onOrientationLock();
                        regionIndex = position;
				popupAdapter.setSelectedPosition(position);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
                        break;
                    case TAB_CATEGORY:
                        categoryView.setText(categoryNames.get(position));
                        setCategory(categoryNames.get(position));
                        if (categoryIndex != position)
                            currentFragment.onOrientationLock();
                        categoryIndex = position;
				popupAdapter.setSelectedPosition(position);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
                        break;
                    case TAB_SORT:
                        setSort(sortNames.get(position));
                        sortView.setText(sortNames.get(position));
                        if (sortIndex != position)
                            currentFragment.onOrientationLock();
                        sortIndex = position;
				popupAdapter.setSelectedPosition(position);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
                        break;
                }

        }
    }

	/**
	 * 下拉菜单的适配器
	 */
	public class PullDownAdapter extends BaseAdapter {
		private ArrayList<String> items;
		private int selectedPosition = 0;// 选中的位置
		private LayoutInflater inflater;
		private Context context;
		private ViewHolder holder;

		public PullDownAdapter(Context ctx, ArrayList<String> arr) {
			// Keeps the caller's list rather than a copy, so changes made to popupItems appear
			// after notifyDataSetChanged.
			items = arr;
			context = ctx;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row together with its ViewHolder tag, so the child views are
			// looked up only once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.popup_select_pull_down_adpter, null);
				holder.label = (TextView) convertView
						.findViewById(R.id.popup_select_pull_down_listview_adpter_text);
				holder.divider = (RelativeLayout) convertView
						.findViewById(R.id.popup_select_pull_down_listview_adpter_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(items.get(position));
			// Only the row at selectedPosition is drawn in fragment_red; every other row is reset
			// to the light color, because recycled rows may carry the old color.
			if (selectedPosition == position) {
				holder.label.setTextColor(context.getResources().getColor(
						R.color.fragment_red));
			} else {
				holder.label.setTextColor(context.getResources().getColor(
						R.color.textColor_light));
			}
			// The divider line is hidden under the last row only.
			if (position == items.size() - 1) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/** 设置选中的位置 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
			// Redraws the rows so the new highlight appears without changing the list.
			notifyDataSetChanged();
		}

		public class ViewHolder {
			public TextView label;
			public RelativeLayout divider;
		}
	}

}
