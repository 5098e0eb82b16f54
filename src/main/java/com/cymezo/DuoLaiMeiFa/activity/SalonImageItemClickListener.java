/*
 * Opens SeeImageActivity for the tapped image of the activity's current evaluation, passing all
 * its image paths, a caption and the tapped position, and waits for a result with request code 1.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SalonImageItemClickListener implements AdapterView.OnItemClickListener {
    final SalonDetailActivity activity;

    SalonImageItemClickListener(SalonDetailActivity salonDetailActivity) {
        this.activity = salonDetailActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this.activity, SeeImageActivity.class);
        // Paths are joined with "#%#" and no trailing separator, e.g. [a, b, c] gives "a#%#b#%#c";
        // an empty list gives "".
        String imgPath = "";
        for (int i = 0; i < this.activity.evaluation.getImages().size(); i++) {
            if (i != this.activity.evaluation.getImages().size() - 1) {
                imgPath += this.activity.evaluation.getImages().get(i) + "#%#";
            } else {
                imgPath += this.activity.evaluation.getImages().get(i);
            }
        }
        intent.putExtra("imgPath", imgPath);
        // For anonymous evaluations a fixed anonymous label replaces the nickname before the date.
        String info = this.activity.evaluation.isAnonymous() ? "匿名用户 发表于 " + this.activity.evaluation.getDate() : this.activity.evaluation.getNickname() + " 发表于 " + this.activity.evaluation.getDate();
        intent.putExtra("info", info);
        intent.putExtra("position", position);
        this.activity.startActivityForResult(intent, 1);
    }
}
