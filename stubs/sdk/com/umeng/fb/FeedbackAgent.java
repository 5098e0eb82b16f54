// Stand-in for Umeng feedback's FeedbackAgent: there is no feedback service, so nothing opens.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {}

    public void startFeedbackActivity() {}
}
