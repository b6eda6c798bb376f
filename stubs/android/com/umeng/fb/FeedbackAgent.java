// Stand-in for Umeng feedback (com.umeng.fb) FeedbackAgent: the device's default feedback conversation; sync()
// hands its unsent messages over (no network here: they are marked sent); startFeedbackActivity() opens the SDK's
// conversation screen (com.umeng.fb.ConversationActivity).
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private static final String DEFAULT_CONVERSATION = "default_conversation";
    private static Conversation defaultConversation;
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public Conversation getDefaultConversation() {
        synchronized (FeedbackAgent.class) {
            if (defaultConversation == null) {
                defaultConversation = new Conversation(context, DEFAULT_CONVERSATION);
            }
            return defaultConversation;
        }
    }

    public void sync() {
        getDefaultConversation().markSent();
    }

    public void startFeedbackActivity() {
        Intent intent = new Intent(context, ConversationActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
