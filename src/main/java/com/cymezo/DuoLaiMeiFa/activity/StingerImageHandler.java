package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * MSG_RENDER_DONE means rendering has finished; the framed result is only built after
 * renderDone is set.
 */
class StingerImageHandler implements Handler.Callback {

    final StingerOfGayFriendsActivity activity;

    StingerImageHandler(StingerOfGayFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case StingerOfGayFriendsActivity.MSG_RENDER_DONE:
            // A render that ends after onDestroy finds the bitmap gone and is dropped.
            if (activity.bitmap == null)
                break;
            activity.photoView.setImageBitmap(activity.bitmap);
            activity.loadingLayout.setVisibility(View.GONE);
            activity.renderDone = true;
            activity.resultBitmap = activity.composeFrameBitmap();
            break;
        default:
            break;
        }
        return false;
    }
}
