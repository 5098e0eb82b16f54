/*
 * Shows image paths in rows of match_screen_imgadpter, with Picasso decoding each image at 240x320
 * px behind a placeholder. getView stores the holder it uses in a field, so cancelImages cancels
 * only the request for the image view of the most recently bound row.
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

public class MatchImageAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<String> paths;
	LayoutInflater inflater;
	
	/**
	 * The holder used by the last getView call, and the one whose image cancelImages acts on.
	 */
	private ViewHolder holder;
	
	public MatchImageAdapter(Context context, ArrayList<String> paths){
		this.context = context;
		this.paths = paths;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String imgPath = paths.get(position);
		holder = null;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.match_screen_imgadpter, null);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.Match_Screen_adpter_main);
			holder.image = (ImageView)convertView.findViewById(R.id.Match_Screen_adpter_img);
			holder.frame = (FrameLayout)convertView.findViewById(R.id.Match_Screen_adpter_fl);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The image is decoded at 240x320 px whatever the view's size, and the placeholder stays
		// until the load completes.
		Picasso.with(context)
		.load(imgPath)
		.resize(240, 320)
		.placeholder(R.drawable.evaluaion_all_zwf)
		.into(holder.image);
		
		return convertView;
	}
	
	/**
	 * If getView has never run, holder is null; the NullPointerException is caught and printed,
	 * and nothing is cancelled.
	 */
	public void cancelImages(){
		try{
			Picasso.with(context).cancelRequest(holder.image);
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	
	static class ViewHolder {
		public RelativeLayout layout;
		public ImageView image;
		public FrameLayout frame;
	}

}
