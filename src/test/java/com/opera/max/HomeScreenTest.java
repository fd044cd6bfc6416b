/*
 * Launches the app to its main screen and checks it through its views. One test reads the save
 * button's off label, lists the more menu's entries, follows the first entry to settings and opens
 * the sliding drawer by its handle. The other takes a wave view off its parent and puts it back,
 * then checks where its slide restarts and that a narrower slot limits how far it slides.
 */
package com.opera.max;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.ui.v5.MainActivity;
import com.opera.max.ui.v5.SettingsActivity;
import com.opera.max.ui.v5.drawer.SlidingDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void launcherOpensHomeWithSavingButtonMoreMenuAndDrawer() throws Exception {
        Activity activity = AppStart.launch();
        assertTrue(activity instanceof MainActivity);

        TextView save = (TextView) activity.findViewById(R.id.v5_bt_save_operation);
        // After a plain launch saving is off, so the button carries the off title.
        assertEquals(activity.getString(R.string.title_bt_main_save_off), save.getText().toString());

        activity.findViewById(R.id.v5_bt_more).performClick();
        // The popup shown by the more button is taken as the latest popup window the application
        // shadow knows of.
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView list = (ListView) menu.getContentView().findViewById(R.id.drarino_popup_menu_list);
        StringBuilder items = new StringBuilder();
        // Each row is rendered through getView without a recycled view, and its text is appended,
        // one line per text, so the whole menu compares as a single string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            AppStart.collectText(list.getAdapter().getView(i, null, list), items);
        }
        assertEquals("设置\n检查更新\n异常诊断\n意见反馈\n退出\n", items.toString());
        // The first entry opens the settings screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // getNextStartedActivity takes the intent off the queue; building SettingsActivity from it
        // checks that the started screen sets up.
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        menu.dismiss();

        SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.v5_drawer_layout);
        assertTrue(drawer.isClosed());
        activity.findViewById(R.id.handle).performClick();
        // The drawer opens with an animation, so two seconds of main-looper time pass before it is
        // checked as open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(drawer.isClosed());
    }

    @Test
    public void aWaveTakenOffAndPutBackResizesAndMovesAgain() throws Exception {
        Activity activity = AppStart.launch();
        ViewGroup waves = (ViewGroup) activity.findViewById(R.id.v5_wave_view);
        View wave = waves.getChildAt(0);
        // Under Robolectric the endless animator has ended by now; putting the wave back once
        // starts it again, and the running wave is then taken off and put back.
        for (int i = 0; i < 2; i++) {
            waves.removeView(wave);
            waves.addView(wave);
        }
        // After the second put-back the restarted wave is expected at a translation of -320.
        assertEquals(-320f, wave.getTranslationX(), 0f);
        // A 100-pixel slot makes the wave 200 wide; it slides by up to half of that.
        wave.getLayoutParams().width = 100;
        wave.requestLayout();
        // Ten seconds of looper time let the new layout and the animation run; the slide must then
        // lie between -100 and 0, half of the 200-pixel width.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(wave.getTranslationX() < 0 && wave.getTranslationX() >= -100);
    }
}
