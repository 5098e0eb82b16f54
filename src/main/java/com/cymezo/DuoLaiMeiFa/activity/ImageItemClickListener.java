/*
 * On a tap on a review image, opens SeeImageActivity with every image URL from the current item
 * review joined into one string. It also passes an author-and-date caption and the tapped
 * position, so the viewer can split the URLs and start at that image.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

//点击评论中的图片时，进入图片浏览的页面
class ImageItemClickListener implements AdapterView.OnItemClickListener {
	
	final DetailActivity activity;
	
	ImageItemClickListener(DetailActivity dlmfa) {
		activity = dlmfa;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent showImage = new Intent();
		showImage.setClass(activity, SeeImageActivity.class);
		
		//将图片的url用#%#连接后传递到查看图片的页面
		String url = "";
		// For paths a, b and c this builds "a#%#b#%#c": the separator goes after every path but
		// the last.
		for (int i = 0; i < activity.itemEvaluation.getImagePaths().size(); i++)
			if (i != activity.itemEvaluation.getImagePaths().size() - 1)
				url += activity.itemEvaluation.getImagePaths().get(i) + "#%#";
			else
				url += activity.itemEvaluation.getImagePaths().get(i);
		showImage.putExtra("imgPath", url);
		
		//传递发表评论的用户名和评论的时间
		String time = activity.itemEvaluation.isAnonymous() ? "匿名用户 发表于 " + activity.itemEvaluation.getDate() :
					activity.itemEvaluation.getNickname() + "" + activity.itemEvaluation.getDate();
		// Anonymous reviews show a fixed label before the date instead of the reviewer's nickname.
		showImage.putExtra("info", time);
		
		//传递所点击图片的位置
		showImage.putExtra("position", position);
		// The position of the tapped grid cell is the index the viewer opens at.
		activity.startActivity(showImage);
	}

};
