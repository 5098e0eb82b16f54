/*
 * Click handler that holds the text to share. It dismisses the activation dialog first, then
 * passes the text to a new ShareHelper built on the match screen.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

import com.cymezo.DuoLaiMeiFa.util.ShareHelper;

class MatchScreenShareListener implements View.OnClickListener {
    final MatchScreenActivity owner;
    final String content;

    MatchScreenShareListener(MatchScreenActivity activity, String content) {
        super();
        this.owner = activity;
        this.content = content;
    }

    @Override
    public void onClick(View view) {
        ShareHelper shareManager = new ShareHelper(owner);
        owner.activationDialog.dismiss();
        shareManager.shareInvitationCode(content);
    }
}
