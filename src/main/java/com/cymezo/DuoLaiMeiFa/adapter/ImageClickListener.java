/*
 * Opens SeeImageActivity for a tapped evaluation thumbnail, passing the joined image paths, a
 * caption of author or anonymous label plus date, and the tapped image's slot.
 * EvaluationAllAdapter supplies the row as index and the slot as position.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Intent;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.activity.SeeImageActivity;

class ImageClickListener implements View.OnClickListener{
	final EvaluationAllAdapter adapter;
	final String imgPath;
	final int index;
	final int position;
	
	ImageClickListener(EvaluationAllAdapter adapter,String imgPath,int index,int position){
		this.adapter=adapter;
		this.imgPath=imgPath;
		this.index=index;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		intent.setClass(adapter.context, SeeImageActivity.class);
		intent.putExtra("imgPath", imgPath);
		// index selects the evaluation row whose author and date form the caption.
		intent.putExtra("info", ((adapter.items.get(index).isAnonymous()) ? "匿名用户":adapter.items.get(index).getNickname())+" 发表于 "+adapter.items.get(index).getDate());
		intent.putExtra("position", position);
		adapter.context.startActivity(intent);
	}
	
}
