/*
 * Closes the rule screen by finishing CodeUseRuleActivity when the view this listener is attached
 * to is clicked.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

class CodeUseRuleCloseListener implements View.OnClickListener {
    final CodeUseRuleActivity activity;

    CodeUseRuleCloseListener(final CodeUseRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
