/*
 * Sets compression levels for two apps on the per-app compression screen reached from settings. It
 * checks that they are stored as restriction values, sent to the engine as an encoded uid map, and
 * shown again when the screen reopens. The header's dialog then sets the global level, which
 * replaces the per-app value and goes to the engine as a single integer command. Engine commands
 * are recorded to a file set up before the launch, and that file is searched for the encoded
 * bytes.
 */
package com.opera.max;

import android.app.Activity;
import android.app.DialogFragment;
import android.util.SparseArray;
import android.widget.ListView;
import android.widget.SeekBar;

import com.drarino.max.R;
import com.opera.max.core.UserSettings;
import com.opera.max.core.vpn.NativeVPN;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.RestrictionController;
import com.opera.max.ui.v5.AppControlCompressionLevelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressionSettingsTest {

    /**
     * Asserting the activity type keeps the ids and casts used on the result tied to the right
     * screen.
     */
    private static Activity openCompression(Activity home) throws Exception {
        Activity compression = SettingsRoute.open(SettingsRoute.openSettings(home), R.id.app_control_compress_level);
        assertTrue(compression instanceof AppControlCompressionLevelActivity);
        return compression;
    }

    @Test
    public void levelsChosenForTwoAppsAndTheGlobalLevelAreStoredShownAgainAndSentToTheEngine() throws Exception {
        // Called before the launch, and engineReceived later searches the returned file.
        File engine = SettingsRoute.recordEngineCommands();
        Activity home = SettingsRoute.launchTwoAppsWithSavingOn();
        Activity compression = openCompression(home);
        ListView list = (ListView) compression.findViewById(R.id.apps_list);
        StatsScenario.screenshot(compression, "compression");
        // entries: low, middle, high compression, none; the stored level is the entry + 1
        SettingsRoute.choose(SettingsRoute.row(list, "微信").findViewById(R.id.set_compression_level), 2);
        // Entry 0 is low compression, stored as 0 + 1 = 1.
        SettingsRoute.choose(SettingsRoute.row(list, "微博").findViewById(R.id.set_compression_level), 0);

        ApplicationManager apps = ApplicationManager.getInstance();
        AppRecord wechat = apps.findApp(StatsScenario.WECHAT, 0);
        AppRecord weibo = apps.findApp(StatsScenario.WEIBO, 0);
        assertEquals(3, RestrictionController.getRestriction(wechat));
        assertEquals(1, RestrictionController.getRestriction(weibo));
        // Keyed by each record's storage key, and encodeUidMap of this map must match bytes the
        // engine received.
        SparseArray<Integer> levels = new SparseArray<>();
        levels.put(wechat.getStorageKey(), 3);
        levels.put(weibo.getStorageKey(), 1);
        assertTrue(SettingsRoute.engineReceived(engine, NativeVPN.encodeUidMap(levels)));

        compression.finish();
        // A new activity instance, so the labels it shows come from the stored levels.
        Activity again = openCompression(home);
        ListView shown = (ListView) again.findViewById(R.id.apps_list);
        assertEquals("高压缩", StatsScenario.text(SettingsRoute.row(shown, "微信").findViewById(R.id.set_compression_level)).trim());
        assertEquals("低压缩", StatsScenario.text(SettingsRoute.row(shown, "微博").findViewById(R.id.set_compression_level)).trim());

        // the global level, from the list's header, goes to the engine and to every app
        again.findViewById(R.id.apps_header_compress_level).performClick();
        StatsScenario.idle();
        DialogFragment dialog = (DialogFragment) again.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        // the slider's last position: high compression
        ((SeekBar) dialog.getView().findViewById(R.id.seekbar)).setProgress(100);
        dialog.getView().findViewById(R.id.ok).performClick();
        StatsScenario.idle();

        assertEquals(3, UserSettings.getInstance().getImageQuality());
        // The app that was set to 1 now reads 3, so the global level overrides per-app choices.
        assertEquals(3, RestrictionController.getRestriction(weibo));
        // The global level goes out as one integer command, not as a uid map.
        assertTrue(SettingsRoute.engineReceived(engine, NativeVPN.encodeIntCommand(3)));
    }
}
