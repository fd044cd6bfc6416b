/*
 * Goes through the feedback conversation opened from menu entry 3. A message is posted to the stub
 * server's feedback sync path, and a contact saved on the contact screen shows on the
 * conversation. A reply placed on the server is picked up at the next home start. The test calls
 * the conversation controller's pause, resume and destroy itself, in the order the system would
 * use around the contact screen.
 */
package com.opera.max;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.ui.feedback.DrarinoContactActivity;
import com.opera.max.ui.feedback.DrarinoConversationActivity;
import com.opera.max.ui.notifier.NotifierManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    private static ActivityController<DrarinoConversationActivity> openConversation(Activity home) {
        MenuScenario.choose(home, 3);
        Intent intent = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(DrarinoConversationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DrarinoConversationActivity.class, intent).setup();
    }

    /**
     * Each call builds a new row view from the adapter, so it reflects the item's current state
     * rather than a view on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void messageIsSentAndTheDevelopersReplyIsFetchedShownAndNotified() throws Exception {
        Activity home = AppStart.launch();
        ActivityController<DrarinoConversationActivity> controller = openConversation(home);
        Activity conversation = controller.get();
        ListView list = (ListView) conversation.findViewById(R.id.umeng_fb_reply_list);
        EditText input = (EditText) conversation.findViewById(R.id.umeng_fb_reply_content);

        // Blank input is refused and left in the field.
        input.setText("   ");
        conversation.findViewById(R.id.umeng_fb_send).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("   ", input.getText().toString());

        input.setText("夜间模式没有生效");
        conversation.findViewById(R.id.umeng_fb_send).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("夜间模式没有生效", ((TextView) row(list, 0).findViewById(R.id.umeng_fb_reply_cus)).getText().toString());
        // The sending tip shows while the upload is under way. Waiting for it to turn GONE lets
        // the server check below see the message.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.umeng_fb_sending_tips).getVisibility());
        PhoneHost.await(() -> row(list, 0).findViewById(R.id.umeng_fb_sending_tips).getVisibility() == View.GONE);
        assertTrue(stub.server.received("feedback.umeng.example", "/feedback/sync").stream()
                .anyMatch(r -> r.text().contains("夜间模式没有生效")));

        // A contact left on the contact screen shows on the conversation's entry.
        conversation.findViewById(R.id.umeng_fb_conversation_contact_entry).performClick();
        Intent contactIntent = shadowOf(home.getApplication()).getNextStartedActivity();
        // The conversation is paused before the contact screen is built and resumed after that
        // screen finishes. The contact text is read only after the resume.
        controller.pause();
        Activity contact = Robolectric.buildActivity(DrarinoContactActivity.class, contactIntent).setup().get();
        ((EditText) contact.findViewById(R.id.umeng_fb_contact_info)).setText("qq 12345");
        contact.findViewById(R.id.save).performClick();
        assertTrue(contact.isFinishing());
        controller.resume();
        assertEquals(conversation.getString(R.string.drarino_feedback_user_contact_info, "qq 12345"),
                ((TextView) conversation.findViewById(R.id.drarino_feedback_contact_info)).getText().toString());
        // The conversation is destroyed before the reply is posted, so the later checks read a
        // newly opened conversation.
        controller.pause().stop().destroy();

        // The developer answers; the next start of the home screen fetches it and lights the
        // menu's feedback notifier, and the conversation shows it.
        MenuScenario.post("http://feedback.umeng.example/feedback/reply", "已修复，请更新".getBytes(StandardCharsets.UTF_8));
        // The notifier is off before the second launch, so its turning on shows that the fetch on
        // that launch found the reply.
        assertFalse(NotifierManager.getInstance().isEnabled("feedback"));
        Activity home2 = AppStart.launch();
        PhoneHost.await(() -> NotifierManager.getInstance().isEnabled("feedback"));
        ListView reopened = (ListView) openConversation(home2).get().findViewById(R.id.umeng_fb_reply_list);
        // Two rows are expected: the user's message at position 0 and the developer's reply at 1,
        // shown in the developer's text view.
        assertEquals(2, reopened.getAdapter().getCount());
        TextView reply = (TextView) row(reopened, 1).findViewById(R.id.umeng_fb_reply_dev);
        assertEquals(View.VISIBLE, reply.getVisibility());
        assertEquals("已修复，请更新", reply.getText().toString());
    }
}
