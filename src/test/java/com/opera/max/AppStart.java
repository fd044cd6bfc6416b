/*
 * launch resolves the package's launch intent and works through a loop. Each pass builds and sets
 * up the activity class named by the current intent, drains the main looper, then takes the next
 * intent the application recorded as started. The loop stops when no intent is left. start takes
 * the final activity, walks its decor view depth-first for visible text, and draws the decor into
 * a bitmap. The bitmap is saved as a PNG at the path in the start.screenshot system property.
 */
package com.opera.max;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the app as the launcher would, under Robolectric, follows
 * the activities that it starts, prints the text that the last screen shows and writes a
 * screenshot to target/start-screen.png. Run only by name (mvn test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Launches the manifest's MAIN/LAUNCHER activity and follows what it starts; returns the last. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            // Only explicit intents work here, since getComponent must be set. asSubclass throws
            // ClassCastException if the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Idling first lets posted work run, so any activity it starts is recorded before the
            // next check.
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }

    static void collectText(View view, StringBuilder out) {
        // An invisible or gone view skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        View decor = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(decor, text);
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.print(text);
        // Width and height come from the laid-out decor; createBitmap throws if either is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Without the property, the path is target/start-screen.png, relative to the working
        // directory.
        File png = new File(System.getProperty("start.screenshot", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
