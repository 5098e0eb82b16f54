// Stand-in for Umeng feedback's FeedbackAgent: there is no feedback service, so startFeedbackActivity opens
// the stand-in's own conversation screen (ConversationActivity), which keeps what was sent in this process.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) { this.context = context; }

    public void startFeedbackActivity() {
        context.startActivity(new Intent(context, ConversationActivity.class));
    }
}
