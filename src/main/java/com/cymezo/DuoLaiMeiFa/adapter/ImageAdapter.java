/*
 * Shows image paths in rows of match_screen_imgadpter, loading each one with Picasso and a hair
 * placeholder. getView stores the holder it uses in a field, and cancelImages reads that field, so
 * it cancels only the request for the image view bound by the most recent getView call.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cymezo.DuoLaiMeiFa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> imagePaths;
	private LayoutInflater inflater;
	/**
	 * The holder used by the last getView call, and the one whose image cancelImages acts on.
	 */
	private ViewHolder holder;

	public ImageAdapter(Context context, ArrayList<String> imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String imgPath = imagePaths.get(position);
		// Cleared on each call, then set to a new holder or to the one tagged on the recycled
		// view.
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.match_screen_imgadpter,
					null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.Match_Screen_adpter_main);
			holder.image = (ImageView) convertView
					.findViewById(R.id.Match_Screen_adpter_img);
			holder.frame = (FrameLayout) convertView
					.findViewById(R.id.Match_Screen_adpter_fl);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Picasso.with(context).load(imgPath)
				.placeholder(R.drawable.hair)
				.into(holder.image);

		return convertView;
	}

	/**
	 * If getView has never run, holder is null; the NullPointerException is caught and printed,
	 * and nothing is cancelled.
	 */
	public void cancelImages() {
		try {
			Picasso.with(context).cancelRequest(holder.image);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public class ViewHolder {
		public RelativeLayout layout;
		public ImageView image;
		public FrameLayout frame;
	}
}
