/*
 * Shows the default feedback conversation as a list and lets the user post replies to it. The
 * activity owns the conversation and the set of replies it has sent but not yet seen confirmed,
 * and ReplyAdapter reads both directly when drawing rows. Each sync passes syncListener, whose
 * callbacks clear confirmed replies from that set and refresh the list. Syncs run on creation,
 * after each send and whenever the network reports a connection, and the network listener is
 * registered only between onResume and onPause.
 */
package com.opera.max.ui.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opera.max.core.util.SoftInputUtils;
import com.opera.max.core.web.NetworkChangeListener;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.ui.BoostNotificationManager;
import com.opera.max.ui.notifier.NotifierManager;
import com.opera.max.ui.v5.ActionBarHostActivity;
import com.drarino.max.sdk.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.HashSet;
import java.util.List;

public class DrarinoConversationActivity extends ActionBarHostActivity implements NetworkChangeListener {

    RelativeLayout conversationEntry;
    ListView replyListView;
    EditText replyEditText;

    Conversation conversation;
    ReplyAdapter adapter;

    /**
     * User replies added from this screen and awaiting confirmation; ReplyAdapter shows a sending
     * tip for a reply only while it is here and its status is not SENT.
     */
    final HashSet<Reply> sendingReplies = new HashSet<Reply>();
    final Conversation.SyncListener syncListener = new Conversation.SyncListener() {
        @Override
        public final void onSendUserReply(List<Reply> replies) {
            // Receives the replies the sync delivered, so removing them hides their sending tips
            // on the refresh below.
            sendingReplies.removeAll(replies);
            adapter.notifyDataSetChanged();
        }

        @Override
        public final void onReceiveDevReply(List<DevReply> replies) {
            adapter.notifyDataSetChanged();
            // Scrolls to the newest row so incoming developer replies are visible.
            replyListView.setSelection(adapter.getCount() - 1);
        }
    };

    private FeedbackAgent feedbackAgent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_fb_activity_conversation);

        // Any failure while wiring the screen finishes the activity rather than leaving it half
        // set up.
        try {
            feedbackAgent = FeedbackManager.getInstance().feedbackAgent;
            conversation = feedbackAgent.getDefaultConversation();
            replyListView = (ListView) findViewById(R.id.umeng_fb_reply_list);
            conversationEntry = (RelativeLayout) findViewById(R.id.umeng_fb_conversation_contact_entry);
            adapter = new ReplyAdapter(this, this);
            replyListView.setAdapter(adapter);
            // Starts a sync as soon as the screen opens; its results arrive through syncListener.
            syncConversation();
            BoostNotificationManager.cancelNotification(getApplicationContext(), 12);
            replyListView.setSelection(adapter.getCount() - 1);

            findViewById(R.id.umeng_fb_conversation_contact_entry).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public final void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(DrarinoConversationActivity.this, DrarinoContactActivity.class);
                    startActivity(intent);
                }
            });

            replyEditText = (EditText) findViewById(R.id.umeng_fb_reply_content);
            replyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's send action posts; other editor actions return false so
                    // default handling still applies.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        sendReply();
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            findViewById(R.id.umeng_fb_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    sendReply();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This refreshes on every resume, so a contact edited in DrarinoContactActivity shows on
        // return.
        String plainContact = FeedbackManager.getInstance().getPlainContact();

        TextView textView = (TextView) findViewById(R.id.drarino_feedback_contact_info);
        if (!TextUtils.isEmpty(plainContact)) {
            textView.setText(getString(R.string.drarino_feedback_user_contact_info, plainContact));
        } else {
            textView.setText(getString(R.string.drarino_feedback_contact_info));
        }

        // Registered here and removed in onPause, so network changes trigger syncs only while the
        // screen is in front.
        NetworkMonitor.getInstance().addListener(this);
        NotifierManager.getInstance().disable("feedback");
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkMonitor.getInstance().removeListener(this);
        // Hides the keyboard so it does not stay open over the next screen.
        SoftInputUtils.hideSoftInput(replyEditText);
    }

    /**
     * Trims the input and ignores it when nothing is left, so "  hi  " posts "hi" while "   " does
     * nothing.
     */
    final void sendReply() {
        String content = replyEditText.getEditableText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            conversation.addUserReply(content);
            List<Reply> replies = conversation.getReplyList();
            // Takes the last entry of the reply list as the reply just added and marks it as
            // sending before the sync starts, so its tip appears on the refresh.
            sendingReplies.add(replies.get(replies.size() - 1));
            adapter.notifyDataSetChanged();
            replyListView.setSelection(adapter.getCount() - 1);
            syncConversation();
            // Clears the box only after the reply is stored, then hides the keyboard.
            replyEditText.getEditableText().clear();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
            }
        }
    }

    private void syncConversation() {
        conversation.sync(syncListener);
    }

    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
        // A null info or a disconnected state is ignored; a regained connection runs the sync
        // again so unsent replies can go out.
        if (networkInfo != null && networkInfo.isConnected()) {
            syncConversation();
        }
    }

}
