package com.opera.max;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drarino.max.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens' common steps: Settings from the home screen's More menu, a tap that opens
 * another screen, and what the engine stand-in was told.
 */
final class SettingsRoute {
    private SettingsRoute() {
    }

    /** 微信 and 微博 installed, the app started and saving on (so that the engine runs); returns the home screen. */
    static Activity launchTwoAppsWithSavingOn() throws Exception {
        StatsScenario.installApp(StatsScenario.WECHAT, StatsScenario.WECHAT_UID, "微信");
        StatsScenario.installApp(StatsScenario.WEIBO, StatsScenario.WEIBO_UID, "微博");
        return StatsScenario.launchWithSavingOn();
    }

    /** More → Settings, as a user opens it; returns the settings screen. */
    static Activity openSettings(Activity home) throws Exception {
        MenuScenario.choose(home, 0);
        return StatsScenario.followStart(home.getApplication());
    }

    /** A tap on a view that starts another screen; returns that screen. */
    static Activity open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        StatsScenario.idle();
        return StatsScenario.followStart(from.getApplication());
    }

    /** The list's row that shows the app's name. */
    static View row(ListView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.app_name);
            if (name != null && label.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A tap on a drop-down choice (ThmSpinner), then on its entry. */
    static void choose(View spinner, int entry) {
        spinner.performClick();
        PopupWindow popup = shadowOf((Application) spinner.getContext().getApplicationContext()).getLatestPopupWindow();
        ListView entries = (ListView) popup.getContentView().findViewById(R.id.drarino_popup_menu_list);
        entries.performItemClick(entries.getAdapter().getView(entry, null, entries), entry, entry);
        StatsScenario.idle();
    }

    /**
     * Where the engine stand-in keeps the commands that it reads from its pipe (the system property
     * that it looks up when its loop starts); set before saving is turned on.
     */
    static File recordEngineCommands() throws IOException {
        File log = File.createTempFile("engine-commands", ".bin");
        log.deleteOnExit();
        System.setProperty("native_vpn.commands", log.getPath());
        return log;
    }

    /** Waits until the engine has read the command (the app's own encoding of it); false after 5 s. */
    static boolean engineReceived(File log, byte[] command) throws Exception {
        for (int i = 0; i < 50; i++) {
            byte[] read = Files.readAllBytes(log.toPath());
            for (int at = 0; at + command.length <= read.length; at++) {
                int n = 0;
                while (n < command.length && read[at + n] == command[n]) {
                    n++;
                }
                if (n == command.length) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
