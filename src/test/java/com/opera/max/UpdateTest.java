/*
 * Drives the menu's update entry against a stubbed publish URL. First the posted versionCode
 * equals the installed one, and the prompt must say there is no update. A newer post must then
 * open UpdateDialog with the posted title and description. Its OK button downloads the file and
 * starts a VIEW intent for an APK whose bytes match what was posted. Finally the update
 * notification's two actions must each start the install again, and afterwards the notification
 * must be gone.
 */
package com.opera.max;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.ui.BoostNotificationManager.NotificationBroadcastReceiver;
import com.opera.max.ui.NotificationAction;
import com.opera.max.ui.v5.UpdateDialog;
import com.opera.max.ui.v5.UpdateRelatedDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Each post below puts the update's versionCode, title and optional description into this
     * URL's query.
     */
    private static final String PUBLISH = "http://config.vendor.example/MaxUpdate/publish";
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    @Test
    public void menuUpdateSaysNoUpdateForTheSameVersionAndInstallsANewerOne() throws Exception {
        // The installed version is the manifest's versionCode 1.
        MenuScenario.post(PUBLISH + "?versionCode=1&title=v1", "apk 1".getBytes(StandardCharsets.UTF_8));
        Activity home = AppStart.launch();

        MenuScenario.choose(home, 1);
        // The prompt appears only after the fetch finishes, so the test polls for the tag instead
        // of checking at once.
        PhoneHost.await(() -> home.getFragmentManager().findFragmentByTag("PROMPT_DIALOG") != null);
        Fragment prompt = home.getFragmentManager().findFragmentByTag("PROMPT_DIALOG");
        assertTrue(prompt instanceof UpdateRelatedDialog);
        assertEquals(home.getString(R.string.drarino_upgrade_no_update),
                ((TextView) prompt.getView().findViewById(R.id.message)).getText().toString());
        prompt.getView().findViewById(R.id.ok).performClick();

        byte[] apk = "a newer apk".getBytes(StandardCharsets.UTF_8);
        MenuScenario.post(PUBLISH + "?versionCode=2&title=New&description=Faster", apk);
        MenuScenario.choose(home, 1);
        // The tag is shared with the earlier no-update prompt, so the wait is on the type, not
        // just on the tag being present.
        PhoneHost.await(() -> home.getFragmentManager().findFragmentByTag("PROMPT_DIALOG") instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) home.getFragmentManager().findFragmentByTag("PROMPT_DIALOG");
        assertEquals("New", ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("Faster", ((TextView) dialog.getView().findViewById(R.id.umeng_update_content)).getText().toString());
        dialog.getView().findViewById(R.id.ok).performClick();

        // The one-element array lets the lambda hand the matched intent out of the wait.
        Intent[] install = new Intent[1];
        // Started activities that are not VIEW intents are drained and skipped until the install
        // intent shows up.
        PhoneHost.await(() -> (install[0] = shadowOf(home.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file the install intent points at must hold exactly the posted bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));

        // The update notification's button and the install action reach the manifest's receiver;
        // both install the downloaded file, and the install action clears the notification.
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(notifications).getNotification(13));
        for (NotificationAction action : new NotificationAction[]{NotificationAction.UPGRADE_DOWNLOAD, NotificationAction.UPGRADE_INSTALL}) {
            // Each action's broadcast must lead to its own new VIEW start before the next action
            // is sent.
            NotificationBroadcastReceiver.getBroadcastIntent(home, action).send();
            PhoneHost.await(() -> (install[0] = shadowOf(home.getApplication()).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()));
        }
        // Notification 13 was present before the loop; one of the actions has cleared it.
        assertNull(shadowOf(notifications).getNotification(13));
    }
}
