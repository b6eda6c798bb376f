// Stand-in for Umeng feedback (com.umeng.fb.model) Conversation: the user's feedback messages, kept in the app's
// SharedPreferences ("umeng_feedback") so they survive restarts.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private static final String PREFS = "umeng_feedback";
    private final SharedPreferences prefs;
    private final String id;
    private final List<Reply> replies = new ArrayList<Reply>();

    public Conversation(Context context, String id) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.id = id;
        try {
            JSONArray array = new JSONArray(prefs.getString(id, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                replies.add(new Reply(o.getString("content"), o.getString("type"), o.getLong("created_at"), o.getString("status")));
            }
        } catch (JSONException e) {
            replies.clear();
        }
    }

    public synchronized void addUserReply(String content) {
        replies.add(new Reply(content, Reply.TYPE_USER_REPLY, System.currentTimeMillis(), Reply.STATUS_NOT_SENT));
        save();
    }

    public synchronized List<Reply> getReplyList() {
        return new ArrayList<Reply>(replies);
    }

    /** Marks the unsent replies as sent (the feedback service has taken them). */
    public synchronized void markSent() {
        for (Reply reply : replies) {
            reply.status = Reply.STATUS_SENT;
        }
        save();
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : replies) {
                array.put(new JSONObject().put("content", reply.content).put("type", reply.type)
                        .put("created_at", reply.created_at).put("status", reply.status));
            }
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(id, array.toString()).apply();
    }
}
