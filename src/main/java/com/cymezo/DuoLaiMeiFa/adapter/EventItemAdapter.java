/*
 * Shows promoted service items in a list, each row with an image, names, a region, a category
 * icon, the distance from the user, a current and a struck-through price, and a tag shown when the
 * item's step value is positive. getView recycles rows through a holder and fills every view from
 * the Settings entry at that position, reading the user's location from GlobalState. Tapping a row
 * opens DetailActivity with the item's level value as its ID. The context must be an Activity,
 * because the click listener casts it to one.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.activity.DetailActivity;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.Settings;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventItemAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Settings> items;

	private LayoutInflater inflater;
	/**
	 * Row being bound; getView assigns it before touching any of its views.
	 */
	private ViewHolder holder;

	public EventItemAdapter(Context context, ArrayList<Settings> items) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and saved as its tag; recycled rows take them
		// back from the tag.
		if (convertView == null) {
			this.holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.adapter_event_item,
					null);
			this.holder.root = (RelativeLayout) convertView
					.findViewById(R.id.event_item_rl_main);
			this.holder.barImage = ((ImageView) convertView
					.findViewById(R.id.event_item_iv_barimg));
			this.holder.staffName = ((TextView) convertView
					.findViewById(R.id.event_item_tv_staffName));
			this.holder.itemName = ((TextView) convertView
					.findViewById(R.id.event_item_tv_itemName));
			this.holder.distanceText = ((TextView) convertView
					.findViewById(R.id.event_item_tv_distance));
			this.holder.categoryIcon = ((ImageView) convertView
					.findViewById(R.id.event_item_iv_itemCategor));
			this.holder.regionText = ((TextView) convertView
					.findViewById(R.id.event_item_tv_region));
			this.holder.shopNameText = ((TextView) convertView
					.findViewById(R.id.event_item_tv_shopName));
			this.holder.staffDetailText = ((TextView) convertView
					.findViewById(R.id.event_item_tv_staffDetail));
			this.holder.itemPriceText = ((TextView) convertView
					.findViewById(R.id.event_item_tv_itemPrice));
			this.holder.memberPriceText = ((TextView) convertView
					.findViewById(R.id.event_item_tv_memberPrice));
			this.holder.startTag = ((TextView) convertView
					.findViewById(R.id.event_item_tv_start));
			this.holder.line1 = ((RelativeLayout) convertView
					.findViewById(R.id.event_item_rl_line1));
			this.holder.line2 = ((RelativeLayout) convertView
					.findViewById(R.id.event_item_rl_line2));

			convertView.setTag(this.holder);
		} else {
			this.holder = ((ViewHolder) convertView.getTag());
		}
		Settings item = this.items.get(position);
		// Each bind starts a new load into the recycled image view, which replaces any load still
		// pending for the row's previous item.
		Picasso.with(this.context).load(item.getImage())
				.placeholder(R.drawable.logo_human)
				.into(this.holder.barImage);
		holder.staffName.setText(item.getName());
		holder.regionText.setText(ImageUtils.lookupRegionName(this.context,
				item.getRegion()));
		// The shop label is getColor followed by the theme in brackets when one is set, e.g. A and
		// theme B give A(B).
		String shopName = item.getColor();
		if (item.getTheme() != null && !item.getTheme().isEmpty())
			shopName += "(" + item.getTheme() + ")";
		// A switch on a String throws NullPointerException if getUnit returns null. An unknown
		// unit clears the icon.
		switch (item.getUnit()) {
		case "cut":
			holder.categoryIcon.setImageResource(R.drawable.project_cut);
			break;
		case "care":
			holder.categoryIcon.setImageResource(R.drawable.project_care);
			break;
		case "dye":
			holder.categoryIcon.setImageResource(R.drawable.project_dye);
			break;
		case "perm":
			holder.categoryIcon.setImageResource(R.drawable.project_perm);
			break;
		default:
			holder.categoryIcon.setImageDrawable(null);
			break;
		}
		holder.shopNameText.setText(shopName);
		// These two views show getIcon and getNote as plain text.
		holder.staffDetailText.setText(item.getIcon());
		holder.itemName.setText(item.getNote());
		// "999" marks an unknown own location
		String distance;
		// GlobalState.latitude and longitude are parsed as the own location's coordinates. Any
		// value other than "999" must parse as a double.
		if (GlobalState.latitude.equals("999")
				|| GlobalState.longitude.equals("999"))
			distance = "未知距离";
		else
			distance = ImageUtils
					.formatDoubleOneDecimal(Double.valueOf(DistanceUtil
							.getDistance(
									new LatLng(item.getMinValue(),
											item.getMaxValue()),
									new LatLng(Double
											.valueOf(GlobalState.latitude),
											Double
													.valueOf(GlobalState.longitude))) / 1000.0))
					+ "Km";
		// getMinValue is taken as the item's latitude and getMaxValue as its longitude;
		// getDistance returns meters, so e.g. 2350 becomes 2.35 before one-decimal formatting and
		// the Km suffix.
		holder.distanceText.setText(distance);
		// getLng is shown as the item price and getLat as the member price, each as the raw double
		// after a yuan sign, e.g. 88 shows as ￥88.0.
		holder.itemPriceText.setText("￥" + String.valueOf(item.getLng()));
		holder.memberPriceText.setText("￥" + String.valueOf(item.getLat()));
		// Strike-through is added to the existing paint flags.
		holder.memberPriceText.setPaintFlags(holder.memberPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Only a strictly positive step shows the tag; zero or negative hides it, which also
		// clears it on recycled rows.
		if (item.getStep() > 0.0) {
			holder.startTag.setVisibility(View.VISIBLE);
		} else {
			holder.startTag.setVisibility(View.GONE);
		}
		// A new listener per bind captures the current position, so a recycled row never opens its
		// previous item.
		holder.root.setOnClickListener(new ItemClickListener(position));
		// The last row shows line2 instead of line1; both are set every time because a recycled
		// row may move between positions.
		if (position == this.items.size() - 1) {
			holder.line1.setVisibility(View.GONE);
			holder.line2.setVisibility(View.VISIBLE);
		} else {
			holder.line1.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout root;
		public ImageView barImage;
		public TextView staffName;
		public TextView itemName;
		public TextView distanceText;
		public ImageView categoryIcon;
		public TextView regionText;
		public TextView shopNameText;
		public TextView staffDetailText;
		public TextView itemPriceText;
		public TextView memberPriceText;
		public TextView startTag;
		public RelativeLayout line1;
		public RelativeLayout line2;

		public ViewHolder() {
		}
	}

	/**
	 * Opens DetailActivity for the item at the position captured when the row was bound.
	 */
	private class ItemClickListener implements View.OnClickListener {
		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, DetailActivity.class);
			// The ID sent under itemID is the item's getLevel as a string; the Activity cast below
			// throws ClassCastException for any other context.
			intent.putExtra("itemID", String.valueOf(EventItemAdapter.this.items
					.get(this.position).getLevel()));
			((Activity) context).startActivity(intent);
		}
	}
}
