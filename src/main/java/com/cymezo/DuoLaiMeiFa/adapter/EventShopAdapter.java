/*
 * Lists shops, each row showing the shop's image, name, region, distance, a count and a rating,
 * plus an optional featured item with two prices. getView binds one Session per row: its profile
 * GeoPosition carries the shop fields and its own fields carry the item, with an ID of -1 meaning
 * no item. One listener class serves both click targets: the shop area opens EventInPagerActivity
 * after putting the session in the static Session.instance, and the item area opens DetailActivity
 * with the session ID. Distance uses the user's location in GlobalState and shows as unknown while
 * either coordinate is "999".
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.activity.DetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.EventInPagerActivity;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.GeoPosition;
import com.cymezo.DuoLaiMeiFa.model.Session;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventShopAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Session> items;

	private LayoutInflater inflater;

	public EventShopAdapter(Context context, ArrayList<Session> items) {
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
		// Views are looked up once per inflated row and kept as its tag; recycled rows take them
		// back from the tag.
		if (convertView == null) {
			this.holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.adapter_event_shop,
					null);
			this.holder.root = (RelativeLayout) convertView
					.findViewById(R.id.event_shop_rl_shop);
			this.holder.shopImage = ((ImageView) convertView
					.findViewById(R.id.event_shop_iv_imgs));
			this.holder.shopNameText = ((TextView) convertView
					.findViewById(R.id.event_shop_tv_shopname));
			this.holder.regionText = ((TextView) convertView
					.findViewById(R.id.event_shop_tv_region));
			this.holder.distanceText = ((TextView) convertView
					.findViewById(R.id.event_shop_tv_distance));
			this.holder.barberCountText = ((TextView) convertView
					.findViewById(R.id.event_shop_tv_barber_num));
			this.holder.ratingBar = ((RatingBar) convertView
					.findViewById(R.id.event_shop_rb_start));
			this.holder.itemLayout = ((RelativeLayout) convertView
					.findViewById(R.id.event_shop_item));
			this.holder.itemImage = ((ImageView) convertView
					.findViewById(R.id.event_shop_iv_barimgs));
			this.holder.itemNameText = ((TextView) convertView
					.findViewById(R.id.event_shop_tv_itemName));
			this.holder.barNameText = ((TextView) convertView
					.findViewById(R.id.event_shop_tv_barName));
			this.holder.itemPriceText = ((TextView) convertView
					.findViewById(R.id.event_shop_tv_itemPrice));
			this.holder.memberPriceText = ((TextView) convertView
					.findViewById(R.id.event_shop_tv_MemberPrice));

			convertView.setTag(this.holder);
		} else {
			this.holder = ((ViewHolder) convertView.getTag());
		}
		Session session = this.items.get(position);
		// Shop fields come from this profile: getProvince is the image source, getCity the name,
		// getDistrict an optional suffix and getAddress the key for the region name.
		GeoPosition geo = session.getProfile();
		Picasso.with(this.context).load(geo.getProvince())
				.placeholder(R.drawable.shop).into(this.holder.shopImage);
		String shopName = geo.getCity();
		// A name A with district B shows as A(B); a null or empty district leaves just A.
		if (geo.getDistrict() != null && !geo.getDistrict().isEmpty())
			shopName += "(" + geo.getDistrict() + ")";
		holder.shopNameText.setText(shopName);
		holder.regionText.setText(ImageUtils.lookupRegionName(this.context,
				geo.getAddress()));
		// "999" marks an unknown own location
		String distance;
		if (GlobalState.latitude.equals("999")
				|| GlobalState.longitude.equals("999"))
			distance = "未知距离";
		else
			distance = ImageUtils
					.formatDoubleOneDecimal(Double.valueOf(DistanceUtil
							.getDistance(
									new LatLng(geo.getLongitude(), geo
											.getAltitude()
									), new LatLng(Double.valueOf(GlobalState.latitude), Double
											.valueOf(GlobalState.longitude))) / 1000.0))
					+ "Km";
		// getLongitude is passed as the shop's latitude and getAltitude as its longitude;
		// getDistance returns meters, so e.g. 1500 becomes 1.5 before formatting and the Km
		// suffix.
		holder.distanceText.setText(distance);
		this.holder.barberCountText.setText(String.valueOf(geo.getZoom()));
		// The rating is geo.getAccuracy narrowed to float.
		this.holder.ratingBar.setRating((float) geo.getAccuracy());
		// An ID of -1 marks a shop without a featured item, so the item area is hidden and gets no
		// new listener.
		if (session.getId() == -1) {
			this.holder.itemLayout.setVisibility(View.GONE);
		} else {
			this.holder.itemLayout.setVisibility(View.VISIBLE);
			Picasso.with(this.context).load(session.getRefreshToken())
					.placeholder(R.drawable.logo_human)
					.into(this.holder.itemImage);
			this.holder.itemNameText.setText(session.getName());
			this.holder.barNameText.setText(session.getToken());
			// Both prices pass through Double.valueOf and one-decimal formatting; the member price
			// is then struck through by OR-ing the flag into its paint's existing flags.
			this.holder.itemPriceText.setText("￥"
					+ ImageUtils.formatDoubleOneDecimal(Double.valueOf(session
							.getBalance())));
			this.holder.memberPriceText.setText("￥"
					+ ImageUtils.formatDoubleOneDecimal(Double.valueOf(session
							.getLimit())));
			this.holder.memberPriceText.getPaint().setFlags(
					this.holder.memberPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// Type 2 sends taps on the item area to the item detail page for this row.
			this.holder.itemLayout
					.setOnClickListener(new ItemClickListener(2, position));
		}
		// Type 1 is set on the whole row on every bind, so a recycled row always opens its current
		// shop.
		this.holder.root.setOnClickListener(new ItemClickListener(1, position));
		return convertView;
	}

	/**
	 * Type picks the destination and position picks the session from items.
	 */
	private class ItemClickListener implements View.OnClickListener {
		private int type;
		private int position;

		public ItemClickListener(int type, int position) {
			this.type = type;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The context must be an Activity for this cast to succeed.
			Activity activity = (Activity) context;
			switch (this.type) {
			case 1:
				// 进入店铺详情页面
				Intent inShopIntent = new Intent(EventShopAdapter.this.context,
						EventInPagerActivity.class);
				Bundle bundle = new Bundle();
				// The session reaches the next screen through this static field rather than the
				// intent, so each shop tap overwrites it.
				Session.instance = EventShopAdapter.this.items
						.get(this.position);
				inShopIntent.putExtra("Event_type", 1);
				inShopIntent.putExtras(bundle);
				activity.startActivity(inShopIntent);
				break;
			case 2:
				// 进入项目详情页面
				Intent inItemIntent = new Intent(EventShopAdapter.this.context,
						DetailActivity.class);
				// The item ID sent is the session's getId as a string.
				inItemIntent.putExtra("itemID",
						String.valueOf(EventShopAdapter.this.items
								.get(this.position).getId()));
				activity.startActivity(inItemIntent);
				break;
			}
		}
	}

	public class ViewHolder {
		public RelativeLayout root;
		public ImageView shopImage;
		public TextView shopNameText;
		public TextView regionText;
		public TextView distanceText;
		public TextView barberCountText;
		public RatingBar ratingBar;
		public RelativeLayout itemLayout;
		public ImageView itemImage;
		public TextView itemNameText;
		public TextView barNameText;
		public TextView itemPriceText;
		public TextView memberPriceText;

		public ViewHolder() {
		}
	}

	/**
	 * Row being bound; getView assigns it before filling any view.
	 */
	private ViewHolder holder;
}
