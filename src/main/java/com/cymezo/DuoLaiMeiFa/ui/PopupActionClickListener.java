/*
 * Dismisses the owner's activationDialog, then shares the keyword given at construction as an
 * invitation code through a ShareHelper built on the owner's activity.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.view.View;

import com.cymezo.DuoLaiMeiFa.util.ShareHelper;

class PopupActionClickListener implements View.OnClickListener {
    final SalonFragment owner;
    final String keyword;

    /**
     * @param owner SalonFragment
     */
    PopupActionClickListener(SalonFragment owner, String keyword) {
        this.owner = owner;
        this.keyword = keyword;
    }
    @Override
    public void onClick(View v) {
        ShareHelper shareManager = new ShareHelper(owner.getActivity());
        owner.activationDialog.dismiss();
        shareManager.shareInvitationCode(keyword);
    }
}
