/*
 * Click handler that closes the activity's dialog and then shares the content string fixed at
 * construction, using ShareHelper's invitation-code share. The dialog is closed before sharing
 * starts.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

import com.cymezo.DuoLaiMeiFa.util.ShareHelper;

class MatchShowHairsShareListener implements View.OnClickListener {

    final MatchShowHairsActivity activity;
    final String content;

    MatchShowHairsShareListener(MatchShowHairsActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onClick(View view) {
        ShareHelper shareManager = new ShareHelper(activity);
        activity.dialog.dismiss();
        shareManager.shareInvitationCode(content);
    }
}
