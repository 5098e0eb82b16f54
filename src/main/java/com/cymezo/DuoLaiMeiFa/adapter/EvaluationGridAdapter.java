/*
 * Backs a photo grid for a new evaluation, where each cell is either a local photo with a delete
 * button or the take-photo slot, stored as an empty string at the front of the list. getView
 * inflates or recycles a cell into the shared holder and bindView fills it. addPhotos and
 * PhotoDeleteListener put the empty slot back at index 0, and PhotoDeleteListener edits paths and
 * selectedPosition directly, which is why those fields are package-visible.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cymezo.DuoLaiMeiFa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EvaluationGridAdapter extends BaseAdapter {
	private Context context;
	ArrayList<String> paths;
	/**
	 * Position whose delete button was last tapped, written by PhotoDeleteListener.
	 */
	int selectedPosition;

	private LayoutInflater inflater;
	/**
	 * Cell being bound; getView assigns it right before bindView reads it.
	 */
	private ViewHolder holder;

	public EvaluationGridAdapter(Context context, ArrayList<String> paths) {

		this.context = context;
		this.paths = paths;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {

		return this.paths.size();
	}

	@Override
	public Object getItem(int position) {
		return this.paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			this.holder = new ViewHolder();
			convertView = this.inflater.inflate(
					R.layout.evaluation_gridview_adpter, null);
			this.holder.root = ((RelativeLayout) convertView
					.findViewById(R.id.evaluation_gridview_adapter_main));
			this.holder.photoView = ((ImageView) convertView
					.findViewById(R.id.evaluation_gridview_adapter_main_img));
			this.holder.photoFrame = ((FrameLayout) convertView
					.findViewById(R.id.evaluation_gridview_adapter_main_fl));
			this.holder.deleteButton = ((ImageButton) convertView
					.findViewById(R.id.evaluation_gridview_adapter_main_btn_cancle));
			convertView.setTag(this.holder);

		} else {
			this.holder = ((ViewHolder) convertView.getTag());
		}
		bindView(position);

		return convertView;
	}

	private void bindView(final int position) {
		String path = this.paths.get(position);
		// an empty path is the take-photo slot
		if (path.isEmpty()) {
			this.holder.photoFrame.setVisibility(View.GONE);
			this.holder.photoView.setImageResource(R.drawable.tackphoto);
		}
		else {
			this.holder.photoFrame.setVisibility(View.VISIBLE);
			// Paths are local file paths, so the file scheme is prefixed for Picasso.
			String imgPath = "file://" + path;
			Picasso.with(this.context)
					.load(imgPath)
					.centerCrop()
					.resize(110, 110)
					.placeholder(R.drawable.evaluaion_all_zwf)
					.into(this.holder.photoView);
			// The listener captures this cell's position and removes whatever path sits there when
			// tapped.
			this.holder.deleteButton
					.setOnClickListener(new PhotoDeleteListener(this, position));
		}
	}

	class ViewHolder {
		public RelativeLayout root;
		public ImageView photoView;
		public ImageButton deleteButton;
		public FrameLayout photoFrame;

		ViewHolder() {
		}
	}

	public void addPhotos(ArrayList<String> paths) {
		// The size test reads the argument while the slot goes into this adapter's own list: given
		// three paths, an empty take-photo slot is inserted at index 0; with four or more only a
		// refresh happens.
		if (paths.size() < 4) {
			this.paths.add(0, "");
			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}

}
