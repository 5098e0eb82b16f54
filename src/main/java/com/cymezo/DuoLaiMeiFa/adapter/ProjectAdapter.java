/*
 * List adapter that shows OtherItem projects with a type icon and one of three price fields chosen
 * by mode. getView inflates or reuses a row and stores its views in the shared holder field.
 * bindView then fills those views for that position, so the two must run in that order.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.OtherItem;

import java.util.ArrayList;

public class ProjectAdapter extends BaseAdapter {

	/**
	 * Held by reference to the caller's list.
	 */
	private ArrayList<OtherItem> projects;
	private ProjectViewHolder holder = new ProjectViewHolder();
	private LayoutInflater inflater;

	/** 显示哪一种项目价格 */
	private int mode;
	/**
	 * Mode values: 1 shows getPrice(), 2 shows getDiscountPrice(), and 3 shows getFinalPrice().
	 * Any other mode sets no price text.
	 */
	private static final int MODE_PRICE = 1;
	private static final int MODE_DISCOUNT_PRICE = 2;
	private static final int MODE_FINAL_PRICE = 3;

	public ProjectAdapter(Context context, ArrayList<OtherItem> projects,
			int mode, String path) {
		inflater = LayoutInflater.from(context);
		this.projects = new ArrayList<OtherItem>();
		this.projects = projects;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers read the projects list themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ProjectViewHolder {
		public ImageView imageView;
		public TextView nameView;
		public TextView priceView;

		public int projectId;

		public String type;

		public String priceText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows inflate a layout and cache their views in the tag; recycled rows get their
		// holder back from the tag. Both kinds of row are rebound below.
		if (convertView == null) {
			holder = new ProjectViewHolder();
			convertView = inflater.inflate(R.layout.other_project_item_layout,
					null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tvName_other_Project);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.other_ProjectImage);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.tv_other_Project_Price);
			convertView.setTag(holder);
		} else {
			holder = (ProjectViewHolder) convertView.getTag();
		}

		bindView(position);
		return convertView;
	}

	/**
	 * Writes through the holder field, so getView must first point it at this row's holder.
	 */
	private void bindView(int position) {
		// 绑定id
		holder.projectId = projects.get(position).getId();
		// 绑定项目名
		holder.nameView.setText(projects.get(position).getName());
		// 绑定图标
		holder.type = projects.get(position).getType();

		// An unrecognised type sets no icon, and a null type throws because switching on a String
		// dereferences it.
		switch (holder.type) {
		case "cut":
			holder.imageView.setImageResource(R.drawable.project_cut);
			break;
		case "dye":
			holder.imageView.setImageResource(R.drawable.project_dye);
			break;
		case "perm":
			holder.imageView.setImageResource(R.drawable.project_perm);
			break;
		case "care":
			holder.imageView.setImageResource(R.drawable.project_care);
			break;
		default:
			break;
		}

		switch (mode) {
		case MODE_PRICE:
			holder.priceView.setText(projects.get(position).getPrice());
			break;
		case MODE_DISCOUNT_PRICE:
			holder.priceView.setText(projects.get(position).getDiscountPrice());
			break;
		case MODE_FINAL_PRICE:
			holder.priceView.setText(projects.get(position).getFinalPrice());
			break;
		default:
			break;
		}

	}

}
