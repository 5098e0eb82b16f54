/*
 * Removes the tapped photo path from an EvaluationGridAdapter, puts the empty take-photo slot back
 * at index 0 when the new first path is a photo, and refreshes the grid.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.util.Log;
import android.view.View;

class PhotoDeleteListener implements View.OnClickListener {
	final EvaluationGridAdapter adapter;
	final int position;
	
	PhotoDeleteListener(EvaluationGridAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.selectedPosition = this.position;
		adapter.paths.remove(adapter.selectedPosition);
		if(!adapter.paths.get(0).isEmpty())
			adapter.paths.add(0, "");
		adapter.notifyDataSetChanged();
		Log.e("click1", "您点击了第" + adapter.selectedPosition + "个");
	}
}
