/*
 * Stand-in for Conversation of the Umeng feedback SDK, which can't be had here. The replies are
 * kept on the device, in the store FeedbackAgent gives; a sync posts the unsent user replies to the
 * feedback server's stand-in (http://feedback.umeng.example/feedback/sync, reached through the
 * proxy setting), takes the developer replies it holds for this conversation and hands both to the
 * app's SyncListener on the main thread.
 */
package com.umeng.fb.model;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Conversation {

    public interface SyncListener {
        void onSendUserReply(List<Reply> replies);

        void onReceiveDevReply(List<DevReply> replies);
    }

    static final String SYNC_URL = "http://feedback.umeng.example/feedback/sync";

    private final SharedPreferences store;
    private final List<Reply> replies = new ArrayList<Reply>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
     * Sends the unsent user replies and fetches the developer replies that arrived since the last
     * sync. On failure (no network, no server) nothing changes and the listener is not called.
     */
    public void sync(final SyncListener listener) {
        final List<Reply> unsent = new ArrayList<Reply>();
        final JSONObject request = new JSONObject();
        try {
            JSONArray sending = new JSONArray();
            int devSeen = 0;
            for (Reply reply : replies) {
                if (reply instanceof DevReply) {
                    devSeen++;
                } else if (reply.status != Reply.STATUS.SENT) {
                    unsent.add(reply);
                    sending.put(new JSONObject().put("content", reply.content).put("datetime", reply.datetime.getTime()));
                }
            }
            request.put("conversation", conversationId()).put("replies", sending).put("dev_seen", devSeen);
        } catch (JSONException e) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = post(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            onSynced(unsent, answer.optJSONArray("dev_replies"), listener);
                        }
                    }
                });
            }
        }, "feedback-sync").start();
    }

    private void onSynced(List<Reply> sent, JSONArray devReplies, SyncListener listener) {
        for (Reply reply : sent) {
            reply.status = Reply.STATUS.SENT;
        }
        List<DevReply> received = new ArrayList<DevReply>();
        for (int i = 0; devReplies != null && i < devReplies.length(); i++) {
            JSONObject item = devReplies.optJSONObject(i);
            if (item != null) {
                received.add(new DevReply(item.optString("content"), new Date(item.optLong("datetime"))));
            }
        }
        replies.addAll(received);
        save();
        if (listener != null) {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(received);
        }
    }

    private String conversationId() {
        String id = store.getString("conversation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.edit().putString("conversation_id", id).apply();
        }
        return id;
    }

    /**
     * The server's JSON answer, or null when the sync failed.
     */
    private static JSONObject post(JSONObject request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(SYNC_URL).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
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
