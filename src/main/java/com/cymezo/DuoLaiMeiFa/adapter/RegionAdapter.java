/*
 * Grid adapter for region entries of the form name-->count, showing the selected index in red and
 * every other entry in dark gray. setSelectedIndex redraws the grid at once, while setRegions only
 * swaps the list.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;

import java.util.ArrayList;

public class RegionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> regions;
	private int selectedIndex = 0; // 默认选择第一个

	/**
	 * Reset at the start of each getView call and used only within that call.
	 */
	private RegionViewHolder holder;

	private Context context;

	public RegionAdapter(Context context, ArrayList<String> regions) {
		this.context = context;
		this.regions = regions;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return regions.size();
	}

	/**
	 * Does not call notifyDataSetChanged; the grid shows the new list only after a redraw.
	 */
	public void setRegions(ArrayList<String> regions) {
		this.regions = regions;
	}

	/**
	 * Redraws immediately so the highlight moves, e.g. setSelectedIndex(2) turns the third cell
	 * red and the previously selected cell gray.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return regions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		holder = null;

		if (convertView == null) {
			holder = new RegionViewHolder();
			convertView = inflater.inflate(R.layout.popup_region_grid_adpter,
					null);

			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.popu_region_grid_adpter_main);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.popu_region_grid_adpter_tv1);
			holder.countView = (TextView) convertView
					.findViewById(R.id.popu_region_grid_adpter_tv2);

			convertView.setTag(holder);
		} else {
			holder = (RegionViewHolder) convertView.getTag();
		}

		// Every fourth cell, at positions 3, 7, 11 and so on, gets the type 2 line background; all
		// other cells get type 1.
		if ((position % 4) == 3) {
			holder.layout.setBackgroundResource(R.drawable.region_line_type_2);
		} else {
			holder.layout.setBackgroundResource(R.drawable.region_line_type_1);
		}

		// Each entry must contain "-->"; without it nameAndCount[1] throws, e.g. "A-->12" shows A and
		// 12家沙龙.
		String[] nameAndCount = regions.get(position).split("-->");
		holder.nameView.setText(nameAndCount[0]);
		holder.countView.setText(nameAndCount[1] + "家沙龙");

		// The color is set in both branches, so a recycled cell never keeps the highlight of its
		// previous position.
		if (position == selectedIndex) {
			// 选中的改变颜色
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.fragment_red));
		} else {
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.text_color_grayDark));

		}

		return convertView;
	}

	class RegionViewHolder {
		private LinearLayout layout;
		private TextView nameView;
		private TextView countView;
	}
}
