/*
 * Adapts salon search results to rows showing name, distance and picture; add appends a further
 * page and refreshes the list. The constructor copies the given results into its own list, so
 * later changes to the caller's list do not show here. getView skips the picture download while
 * the PullableListView's measuring flag is set.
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
import com.cymezo.DuoLaiMeiFa.bean.SearchResult;
import com.cymezo.DuoLaiMeiFa.view.PullableListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The salons found by the keyword search. Images are not loaded while the list only measures its
 * rows.
 */
public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SearchResult> results = new ArrayList<>();
	private PullableListView listView;

	public SearchResultAdapter(Context context, ArrayList<SearchResult> results, PullableListView listView) {
		this.context = context;
		this.results.addAll(results);
		this.listView = listView;
	}

	public void add(ArrayList<SearchResult> more) {
		results.addAll(more);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The shop id serves as the row id.
		return results.get(position).getShopId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false);
		}
		// A negative distance, such as -1 for unknown, shows as empty text, and 1.5 shows as
		// "1.5km".
		SearchResult result = results.get(position);
		((TextView) convertView.findViewById(R.id.search_result_name)).setText(result.getName());
		((TextView) convertView.findViewById(R.id.search_result_distance))
				.setText(result.getDistance() < 0 ? "" : result.getDistance() + "km");
		ImageView image = (ImageView) convertView.findViewById(R.id.search_result_img);
		// While the list is measuring, or when there is no URL, any load still pending on this
		// recycled view is cancelled and the image cleared, so a row never shows another result's
		// picture.
		if (!listView.measuring && !result.getImageUrl().isEmpty()) {
			Picasso.with(context).load(result.getImageUrl()).into(image);
		} else {
			Picasso.with(context).cancelRequest(image);
			image.setImageDrawable(null);
		}
		return convertView;
	}
}
