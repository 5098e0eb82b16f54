/*
 * Applies background results to the invitation-code screen. The failure codes 1001 and 1002, and
 * any unknown code, show the retry layout, set retryPending and stop the loading animation, each
 * behind a null check on loadingLayout. A 1037 result hides the loading layout. On success it
 * appends the activation codes from GlobalState to the screen's list. It then shows either the
 * zero-codes tip or the refreshed list. Every path returns false, so the Handler also runs its own
 * handleMessage.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;

class MyInvitationCodeHandler implements Handler.Callback {

    final MyInvitationCodeActivity activity;

    MyInvitationCodeHandler(MyInvitationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1001:
                // The null check keeps this path from touching views that are not set.
                if (activity.loadingLayout != null) {
                    activity.loadingLayout.setVisibility(View.VISIBLE);
                    activity.loadingText.setText(R.string.my_request_rong_tips_1);
                    activity.retryPending = true;
                    activity.loadingAnimation.stop();
                }
                break;
            case 1002:
                if (activity.loadingLayout != null) {
                    activity.loadingLayout.setVisibility(View.VISIBLE);
                    activity.loadingText.setText(R.string.my_request_rong_tips_1);
                    activity.retryPending = true;
                    activity.loadingAnimation.stop();
                }
                break;
            case 1037:
                // A null codes list drops the result without touching any view.
                if (activity.codes != null) {

                    boolean isSuccessful = (Boolean) msg.obj;

                    activity.loadingLayout.setVisibility(View.GONE);

                    if (isSuccessful) {

                        // The codes are appended to the entries the list already holds, not
                        // swapped in; with 3 held and 2 fetched, the list holds 5.
                        activity.codes.addAll(GlobalState.getActivationCodes());

                        // The tip shows only when the list is still empty after the append.
                        if (activity.codes.size() == 0) {

                            activity.tipsFrame.setVisibility(View.VISIBLE);
                            activity.tipsText.setText(R.string.my_invitation_0_tips);
                        } else {

                            activity.adapter.notifyDataSetChanged();
                            activity.tipsFrame.setVisibility(View.GONE);
                        }
                    } else {
                        if (activity.loadingLayout != null || activity.loadingText != null) {
                            activity.loadingLayout.setVisibility(View.VISIBLE);
                            activity.loadingText.setText(R.string.my_request_rong_tips_1);
                            activity.retryPending = true;
                            activity.loadingAnimation.stop();
                        }
                    }
                }

                break;
            default:
                if (activity.loadingLayout != null) {
                    activity.loadingLayout.setVisibility(View.VISIBLE);
                    activity.loadingText.setText(R.string.my_request_rong_tips_1);
                    activity.retryPending = true;
                    activity.loadingAnimation.stop();
                }
                break;
        }
        return false;
    }
}
