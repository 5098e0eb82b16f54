/*
 * Shows a list of image URLs as square thumbnails in a grid, each loaded with Picasso. The
 * constructor works out a cell size from the display width once. getView applies that size, with
 * 5dp margins, to each newly inflated cell, and recycled cells keep the size they were given when
 * first inflated.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridImageAdapter extends BaseAdapter {

	private ArrayList<String> urls;
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private int itemSize;
	private int screenHeight;

	public GridImageAdapter(Context context, ArrayList<String> urls) {
		this.context = context;
		this.urls = urls;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The cell side is the display width minus 70dp, divided four ways: with a width of 1080
		// px and 70dp equal to 210 px, itemSize is (1080 - 210) / 4 = 217, because integer
		// division drops the remainder.
		itemSize = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		itemSize -= ImageUtils.dpToPx(context, 70.0f);
		itemSize /= 4;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.haircounpondetail_rate_gridview_adapter, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.HairCoupons_LL_rates_gridview_adpter);
			holder.image = (ImageView) convertView
					.findViewById(R.id.HairCoupons_LL_rates_gridview_adpter_img);

			// These layout params are set only when a cell is inflated, so a change to itemSize
			// after that wouldn't reach recycled cells.
			int margin = ImageUtils.dpToPx(context, 5f);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					itemSize, itemSize);
			imageParams.setMargins(margin, margin, margin, margin);
			holder.image.setLayoutParams(imageParams);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Picasso decodes each image center-cropped to 150x150 px whatever itemSize is, and shows
		// the placeholder until the load finishes.
		Picasso.with(context).load(urls.get(position))
				.centerCrop()
				.resize(150, 150)
				.placeholder(R.drawable.evaluaion_all_zwf).into(holder.image);


		return convertView;
	}

	class ViewHolder {
		public RelativeLayout layout;
		public ImageView image;
	}
}
