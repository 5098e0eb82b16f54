/*
 * Binds a list of Product entries to rows of adapter_event_staff, each row showing a picture, a
 * name, a region, an address, a detail text and an optional priced item block. getView reuses row
 * views through ViewHolder tags, fills them from the product at that position, and attaches
 * ItemClickListener instances that remember the position. A tap on the row opens
 * EventInPagerActivity with the product itself, and a tap on the item block opens DetailActivity
 * with the product's rank as the item id. On a click the constructor's context is cast to
 * Activity, so it must be one.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.activity.DetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.EventInPagerActivity;
import com.cymezo.DuoLaiMeiFa.model.Product;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventStaffAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Product> events;
	/**
	 * The holder last created or fetched by getView; every call overwrites it, so it only
	 * describes the row being bound in the current call.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;

	public EventStaffAdapter(Context context, ArrayList<Product> events) {
		this.events = events;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its child lookups are cached in a tag, while a recycled row
		// gives back that tag and skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_event_staff, null);
			holder.mainLayout = (LinearLayout) convertView
					.findViewById(R.id.event_staff_ll_main);
			holder.barImage = (ImageView) convertView
					.findViewById(R.id.event_staff_iv_barimgs);
			holder.barNameTop = (TextView) convertView
					.findViewById(R.id.event_staff_tv_barName_top);
			holder.region = (TextView) convertView
					.findViewById(R.id.event_staff_tv_region);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.event_staff_tv_shop_name);
			holder.staffDetail = (TextView) convertView
					.findViewById(R.id.event_staff_tv_staff_detail);

			// 项目信息
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.event_staff_item);
			holder.itemName = (TextView) convertView
					.findViewById(R.id.event_staff_tv_itemName);
			holder.barName = (TextView) convertView
					.findViewById(R.id.event_staff_tv_barName);
			holder.itemPrice = (TextView) convertView
					.findViewById(R.id.event_staff_tv_itemPrice);
			holder.memberPrice = (TextView) convertView
					.findViewById(R.id.event_staff_tv_MemberPrice);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Product staff = events.get(position);

		// The picture URL comes from getBrand(), with the human drawable shown until Picasso
		// finishes loading.
		Picasso.with(context).load(staff.getBrand())
				.placeholder(R.drawable.human)
				.into(holder.barImage);
		holder.barNameTop.setText(staff.getName());
		// The region text is looked up through ImageUtils from the product's thumbnail value.
		holder.region.setText(ImageUtils.lookupRegionName(context,
				staff.getThumbnail()));
		String address = staff.getImage();
		// A URL that is non-null and non-empty is appended in parentheses, so image "A" with url
		// "B" shows "A(B)"; otherwise only the image string is shown.
		if (staff.getUrl() != null && !staff.getUrl().isEmpty()) {
			address += "(" + staff.getUrl() + ")";
		}
		holder.shopName.setText(address);
		holder.staffDetail.setText(staff.getCategory());

		// A rank of -1 hides the whole item block; any other rank shows it and is also the item id
		// that the click handler sends to DetailActivity.
		if (staff.getRank() == -1) {
			// 没有项目信息
			holder.itemLayout.setVisibility(View.GONE);
		} else {
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.itemName.setText(staff.getColor());
			holder.barName.setText(staff.getName());
			// Both prices get a yuan sign prefix: height is shown as the item price and width as
			// the second price.
			holder.itemPrice.setText("￥" + String.valueOf(staff.getHeight()));
			holder.memberPrice.setText("￥" + String.valueOf(staff.getWidth()));
			// The strike-through is added to the existing paint flags, so this price is drawn struck
			// out.
			holder.memberPrice.getPaint().setFlags(
					holder.memberPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// A hidden (GONE) block can't be tapped, so this listener only matters on rows whose
			// rank isn't -1.
			holder.itemLayout
					.setOnClickListener(new ItemClickListener(2, position));
		}

		holder.mainLayout.setOnClickListener(new ItemClickListener(1, position));

		return convertView;
	}

	public class ViewHolder {
		public LinearLayout mainLayout;
		public ImageView barImage;
		public TextView barNameTop;
		public TextView region;
		public TextView shopName;
		public TextView staffDetail;

		// 项目信息
		public RelativeLayout itemLayout;
		public TextView itemName;
		public TextView barName;
		public TextView itemPrice;
		public TextView memberPrice;
	}

	/**
	 * Holds a type code (1 for the whole row, 2 for the item block) and the list position it was
	 * bound for; any other type does nothing on click.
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
			// This cast throws ClassCastException unless the adapter was built with an Activity as
			// its context.
			Activity activity = (Activity) context;
			Intent intent;

			switch (type) {
			case 1:
				//点击'staff'详情
				intent = new Intent(context, EventInPagerActivity.class);
				intent.putExtra("Event_type", 2);
				// The product is cast to Parcelable so it can go into the intent, and the cast
				// throws if Product isn't Parcelable.
				intent.putExtra("staff_item", (Parcelable) events.get(position));
				activity.startActivity(intent);
				break;
			case 2:
				//点击项目详情
				intent = new Intent(context,DetailActivity.class);
				// The rank is sent as a string under "itemID", e.g. rank 42 becomes "42".
				intent.putExtra("itemID", String.valueOf(events.get(position).getRank()));				
				activity.startActivity(intent);
				break;
			default:
				break;
			}

		}

	}
}
