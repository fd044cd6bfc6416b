/*
 * Holds the feedback agent and context shared by the feedback screens as one lazily created
 * instance. Both fields are public and set from outside; getPlainContact and syncListener read
 * them, and the contact and conversation screens take feedbackAgent from here when they open.
 */
package com.opera.max.ui.feedback;

import android.content.Context;

import com.opera.max.ui.BoostNotificationManager;
import com.opera.max.ui.notifier.NotifierManager;
import com.drarino.max.sdk.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.List;
import java.util.Locale;

public final class FeedbackManager {

    private static FeedbackManager instance;

    public Context context;
    public FeedbackAgent feedbackAgent;

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    /**
     * Returns "" when the agent, its user info or the contact map is missing, and null when the
     * map has no "plain" entry, so callers test the result with TextUtils.isEmpty.
     */
    public final String getPlainContact() {
        String plainContact = "";
        if (feedbackAgent != null) {
            UserInfo userInfo = feedbackAgent.getUserInfo();
            if (userInfo != null && userInfo.getContact() != null) {
                plainContact = userInfo.getContact().get("plain");
            }
        }
        return plainContact;
    }

    public final Conversation.SyncListener syncListener = new Conversation.SyncListener() {
        @Override
        public final void onSendUserReply(List<Reply> replyList) {
        }

        @Override
        public final void onReceiveDevReply(List<DevReply> replyList) {
            if (replyList != null && replyList.size() > 0) {
                String msg;
                // One reply formats its text into the single-message string; several format the
                // count instead, e.g. three replies give 3.
                if (replyList.size() == 1) {
                    msg = context.getString(R.string.umeng_fb_notification_content_formatter_single_msg);
                    msg = String.format(Locale.US, msg, replyList.get(0).getContent());
                } else {
                    msg = context.getString(R.string.umeng_fb_notification_content_formatter_multiple_msg);
                    msg = String.format(Locale.US, msg, replyList.size());
                }
                // Failures in these two calls are swallowed so they do not escape the sync
                // callback.
                try {
                    // Re-enables the "feedback" notifier that DrarinoConversationActivity disables
                    // while it is showing.
                    BoostNotificationManager.disableUpgradeReminder();
                    NotifierManager.getInstance().enable("feedback");
                } catch (Exception ex) {
                }
            }
        }
    };

}
