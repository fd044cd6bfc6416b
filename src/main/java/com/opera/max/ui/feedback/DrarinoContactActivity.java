/*
 * Lets the user view and edit one free-text contact string for feedback. On creation it fills the
 * input from FeedbackManager.getPlainContact and shows when the user info was last updated. The
 * action-bar save button writes the text back into the feedback agent's user info under the
 * "plain" key, the same key getPlainContact reads, and then closes the screen.
 */
package com.opera.max.ui.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.opera.max.core.util.SoftInputUtils;
import com.opera.max.ui.v5.ActionBar;
import com.opera.max.ui.v5.ActionBarHostActivity;
import com.drarino.max.sdk.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DrarinoContactActivity extends ActionBarHostActivity {

    /**
     * Shared agent from the FeedbackManager singleton; if it is still null,
     * getUserInfoLastUpdateAt throws and the NullPointerException catch skips the rest of the
     * setup.
     */
    FeedbackAgent feedbackAgent;
    EditText contactInput;
    private TextView updateAtView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_fb_activity_contact);
        feedbackAgent = FeedbackManager.getInstance().feedbackAgent;

        contactInput = (EditText) findViewById(R.id.umeng_fb_contact_info);
        updateAtView = (TextView) findViewById(R.id.umeng_fb_contact_update_at);

        // Set saved user info
        try {
            String contact = FeedbackManager.getInstance().getPlainContact();
            contactInput.setText(contact);
            long lastUpdateAt = feedbackAgent.getUserInfoLastUpdateAt();
            // A timestamp of zero or less counts as never updated, so the label is hidden instead
            // of showing the epoch.
            if (lastUpdateAt > 0L) {
                Date updateAt = new Date(lastUpdateAt);
                String updateAtTitle = getResources().getString(R.string.umeng_fb_contact_update_at);
                updateAtView.setText(updateAtTitle + SimpleDateFormat.getDateTimeInstance().format(updateAt));
                updateAtView.setVisibility(View.VISIBLE);
            } else {
                updateAtView.setVisibility(View.GONE);
            }
            // An empty or null contact gets focus and a forced keyboard; otherwise the caret goes
            // after the last character, e.g. index 5 for a five-character contact.
            if (TextUtils.isEmpty(contact)) {
                contactInput.requestFocus();
                InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMgr != null) {
                    inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            } else {
                contactInput.setSelection(contact.length());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard that onCreate may have forced open, so it does not stay up after
        // leaving.
        SoftInputUtils.hideSoftInput(contactInput);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ActionBar actionBar = getCustomActionBar();
        actionBar.inflateFeedbackContactMenu();

        View saveView = actionBar.getSaveView();
        saveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                try {
                    UserInfo userInfo = feedbackAgent.getUserInfo();
                    // A missing user info or contact map is created fresh, so saving works the
                    // first time, and other entries already in the map are kept.
                    if (userInfo == null) {
                        userInfo = new UserInfo();
                    }

                    Map<String, String> contact = userInfo.getContact();
                    if (contact == null) {
                        contact = new HashMap<String, String>();
                    }

                    contact.put("plain", contactInput.getEditableText().toString());
                    userInfo.setContact(contact);
                    feedbackAgent.setUserInfo(userInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when saving fails, so a tap on save always closes the screen.
                finish();
            }
        });
    }
}
