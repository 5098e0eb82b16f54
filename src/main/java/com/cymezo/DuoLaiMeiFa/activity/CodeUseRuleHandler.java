/*
 * Each of the two rule messages reads a text asset through the activity and loads it into
 * ruleWebView as UTF-8 HTML, then makes the view visible. Any other message is ignored, and false
 * is returned so the Handler's own handleMessage still runs.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Shows one asset HTML file by message code: TYPE_INVITATION for invitation rules,
 * TYPE_CASH_COUPON for cash coupon rules.
 */
class CodeUseRuleHandler implements Handler.Callback {

    final CodeUseRuleActivity activity;

    CodeUseRuleHandler(CodeUseRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case CodeUseRuleActivity.TYPE_INVITATION:
            String data = activity.readAssetText("invitationRule.txt");
            // With a null base URL, relative links in the asset text have no base to resolve
            // against.
            activity.ruleWebView.loadDataWithBaseURL(null, data, "text/html",
                    "utf-8", null);
            activity.ruleWebView.getSettings().setLoadWithOverviewMode(true);
            // The web view stays hidden until content has been handed to it.
            activity.ruleWebView.setVisibility(View.VISIBLE);
            break;
        case CodeUseRuleActivity.TYPE_CASH_COUPON:
            // Same steps as the invitation case, using the cash coupon asset instead.
            String data2 = activity.readAssetText("cashCouponRule.txt");
            activity.ruleWebView.loadDataWithBaseURL(null, data2, "text/html",
                    "utf-8", null);
            activity.ruleWebView.getSettings().setLoadWithOverviewMode(true);
            activity.ruleWebView.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
        return false;
    }
}
