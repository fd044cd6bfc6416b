/*
 * Stand-in for FeedbackAgent of the Umeng feedback SDK, which can't be had here. The conversation
 * and the user's contact are kept on the device, in the "umeng_feedback" preferences; the
 * conversation syncs with the feedback server's stand-in (see Conversation).
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {

    private final SharedPreferences store;
    private Conversation conversation;

    public FeedbackAgent(Context context) {
        store = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        if (conversation == null) {
            conversation = new Conversation(store);
        }
        return conversation;
    }

    /**
     * The saved user info, or null when none was ever saved.
     */
    public UserInfo getUserInfo() {
        String json = store.getString("user_info", null);
        if (json == null) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        Map<String, String> contact = new HashMap<String, String>();
        try {
            JSONObject saved = new JSONObject(json);
            for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
                String key = keys.next();
                contact.put(key, saved.getString(key));
            }
        } catch (JSONException e) {
        }
        userInfo.setContact(contact);
        return userInfo;
    }

    /**
     * Saves the user info with the current time as its update time.
     */
    public void setUserInfo(UserInfo userInfo) {
        JSONObject saved = new JSONObject();
        if (userInfo.getContact() != null) {
            try {
                for (Map.Entry<String, String> entry : userInfo.getContact().entrySet()) {
                    saved.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
            }
        }
        store.edit().putString("user_info", saved.toString())
                .putLong("user_info_update_at", System.currentTimeMillis()).apply();
    }

    /**
     * When the user info was last saved, in milliseconds since the epoch; 0 when never.
     */
    public long getUserInfoLastUpdateAt() {
        return store.getLong("user_info_update_at", 0L);
    }
}
