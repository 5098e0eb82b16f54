/*
 * Background job that downloads two bitmaps for the result chosen in the owning thumbnail
 * listener, reads that result's size data, then hands everything to the hair SDK to fill the
 * activity's after bitmap. It shares all its state with the activity through the listener. It
 * reports through the activity's handler: code 2 at start, 1001 when a download fails, and 1 when
 * done.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

class FaceTransplantPrepareTask implements Runnable {
    final FaceTransplantActivity.ThumbClickListener owner;

    @Override
    public void run() {
        // The alive flag lets only one run proceed. It is cleared here, and within this task it is
        // set back only on the failure path.
        if (owner.activity.alive) {
            owner.activity.alive = false;
            owner.activity.handler.obtainMessage(2).sendToTarget();
            owner.activity.spareBitmap = ImageUtils.downloadBitmap(owner.activity.results.get(owner.index).getSpareUrl());
            owner.activity.scratchBitmap = ImageUtils.downloadBitmap(owner.activity.results.get(owner.index).getScratchUrl());
            owner.activity.imageSize = owner.activity.results.get(owner.index).getImageSize();
            // Elements 80 and 81 of the size array become the crop offset, so the array must hold
            // at least 82 entries.
            owner.activity.cropOffset[0] = owner.activity.imageSize[80];
            owner.activity.cropOffset[1] = owner.activity.imageSize[81];
            if (owner.activity.spareBitmap != null && owner.activity.scratchBitmap != null) {
                owner.activity.bitmapWidth = owner.activity.spareBitmap.getWidth();
                owner.activity.bitmapHeight = owner.activity.spareBitmap.getHeight();
            } else {
                // Either download failing re-arms the alive flag and stops before any SDK call, so
                // the user can pick again.
                owner.activity.alive = true;
                owner.activity.handler.obtainMessage(1001).sendToTarget();
                return;
            }
            // afterBitmap must exist before it is passed to the SDK call below.
            owner.activity.createAfterBitmap();
            if (owner.activity.spareBitmap != null && owner.activity.scratchBitmap != null) {
                MyApplication.hairSdk.JY_GetNewPic(owner.activity.spareBitmap, owner.activity.scratchBitmap, owner.activity.imageSize, owner.activity.afterBitmap);
                owner.activity.afterReady = true;
            }
            owner.activity.handler.obtainMessage(1).sendToTarget();
        }
    }

    FaceTransplantPrepareTask(FaceTransplantActivity.ThumbClickListener listener) {
        super();
        this.owner = listener;
    }
}
