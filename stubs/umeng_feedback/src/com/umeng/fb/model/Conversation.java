/*
 * Stand-in for Conversation of the Umeng feedback SDK, which can't be had here. It reaches no
 * feedback server: the replies are kept on the device, in the store FeedbackAgent gives, and a
 * sync hands its outcome to the app's SyncListener.
 */
package com.umeng.fb.model;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Conversation {

    public interface SyncListener {
        void onSendUserReply(List<Reply> replies);

        void onReceiveDevReply(List<DevReply> replies);
    }

    private final SharedPreferences store;
    private final List<Reply> replies = new ArrayList<Reply>();

    /**
     * Loads the saved replies, oldest first.
     */
    public Conversation(SharedPreferences store) {
        this.store = store;
        try {
            JSONArray saved = new JSONArray(store.getString("conversation", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject item = saved.getJSONObject(i);
                Date datetime = new Date(item.getLong("datetime"));
                if (item.getBoolean("dev")) {
                    replies.add(new DevReply(item.getString("content"), datetime));
                } else {
                    replies.add(new Reply(item.getString("content"), datetime, Reply.STATUS.valueOf(item.getString("status"))));
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            replies.clear();
        }
    }

    /**
     * The conversation's own list, oldest first.
     */
    public List<Reply> getReplyList() {
        return replies;
    }

    /**
     * Appends a user reply, not yet sent, and saves the conversation.
     */
    public void addUserReply(String content) {
        replies.add(new Reply(content, new Date(), Reply.STATUS.NOT_SENT));
        save();
    }

    /**
     * With no feedback server, the device's copy is the whole conversation: the unsent user
     * replies become sent and go to onSendUserReply, and no developer reply arrives.
     */
    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<Reply>();
        for (Reply reply : replies) {
            if (reply.status != Reply.STATUS.SENT) {
                reply.status = Reply.STATUS.SENT;
                sent.add(reply);
            }
        }
        save();
        if (listener != null) {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(new ArrayList<DevReply>());
        }
    }

    private void save() {
        JSONArray saved = new JSONArray();
        try {
            for (Reply reply : replies) {
                saved.put(new JSONObject().put("content", reply.content).put("datetime", reply.datetime.getTime())
                        .put("status", reply.status.name()).put("dev", reply instanceof DevReply));
            }
        } catch (JSONException e) {
        }
        store.edit().putString("conversation", saved.toString()).apply();
    }
}
