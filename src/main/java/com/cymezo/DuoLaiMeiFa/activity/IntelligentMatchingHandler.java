/*
 * Main-thread callback for the matching screen. Code 0 re-runs its layout. Code 1 shows the string
 * resource id carried in obj as the hint text; IntelligentMatchingTimerTask posts these.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;

class IntelligentMatchingHandler implements Handler.Callback {
    final IntelligentMatchingActivity owner;

    @Override
    public boolean handleMessage(Message message) {
        boolean result = false;
        switch (message.what) {
            default:
                break;
            case 0:
                owner.adjustLayout();
                break;
            case 1:
                int i = ((Integer) message.obj).intValue();
                // setText(int) treats i as a string resource id, not a number to print.
                owner.hintText.setText(i);
                break;
        }
        return result;
    }

    IntelligentMatchingHandler(IntelligentMatchingActivity activity) {
        super();
        this.owner = activity;
    }
}
