package com.opera.max;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.sms.SmsTrafficPackage;
import com.opera.max.custom_views.ProgressRing;
import com.opera.max.ui.drarino.DrarinoPackageQueryView;
import com.opera.max.ui.v5.MainActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The data-plan card as a user reaches it: the app started from the launcher with SIM cards in,
 * the drawer opened, the card's settings screens and its query, with the phone's part played by
 * PhoneHost and the servers by the stand-in server.
 */
final class DataPlanScenario {
    final MainActivity home;
    private ActivityController<? extends Activity> opened;

    private DataPlanScenario(MainActivity home) {
        this.home = home;
    }

    /** A CMCC SIM whose IMSI names no province, so that the province is set by the user. */
    static final String CMCC_IMSI = "460000129912345";
    /** A CMCC SIM of Guangdong and a CU SIM of Beijing, as their IMSIs tell. */
    static final String GD_CMCC_IMSI = "460000121912345";
    static final String BJ_CU_IMSI = "460011234115678";

    /** Starts the app with these SIMs in slots 0, 1, ... and opens the drawer with the card. */
    static DataPlanScenario start(String... imsis) throws Exception {
        for (int slot = 0; slot < imsis.length; slot++) {
            PhoneHost.insertSim(slot, imsis[slot]);
        }
        MainActivity home = (MainActivity) AppStart.launch();
        // The window manager's part: it tells the home window that it is shown, which the card's
        // WindowAwareFrameLayout waits for before it listens for query results.
        ReflectionHelpers.callInstanceMethod(home.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        home.findViewById(R.id.handle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return new DataPlanScenario(home);
    }

    /** Waits until the slot's SMS query has its province, operator and brand. */
    static void awaitConfigured(int slot) throws InterruptedException {
        PhoneHost.await(() -> ((SmsTrafficPackage) PackageQueryHelper.getInstance().getQuery(slot)).isConfigured());
    }

    /** The card of the slot. */
    DrarinoPackageQueryView card(int slot) {
        return find(home.getWindow().getDecorView(), slot);
    }

    private static DrarinoPackageQueryView find(View view, int slot) {
        if (view instanceof DrarinoPackageQueryView && ((DrarinoPackageQueryView) view).getSlotId() == slot) {
            return (DrarinoPackageQueryView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DrarinoPackageQueryView found = find(group.getChildAt(i), slot);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible text of the card. */
    String cardText(int slot) {
        StringBuilder text = new StringBuilder();
        AppStart.collectText(card(slot), text);
        return text.toString();
    }

    /** The ring of the card's first page: "left unit" as its title shows it, and used % as its arc. */
    String ring(int slot) {
        ProgressRing ring = (ProgressRing) card(slot).findViewById(R.id.package_usage_progress_ring);
        return ReflectionHelpers.getField(ring, "title") + " " + ReflectionHelpers.getField(ring, "subtitle")
                + ", used " + ReflectionHelpers.getField(ring, "progress") + "%";
    }

    /** Taps the card's view and starts the activity that it opens for its result. */
    Activity openFromCard(int slot, int viewId) {
        card(slot).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        opened = Robolectric.buildActivity(startedClass(started), started).setup();
        Activity screen = opened.get();
        screen.getIntent().putExtra("test.requestIntent", started);
        return screen;
    }

    /** Recreates the screen opened last, as the system does on rotation. */
    Activity recreate() {
        return opened.recreate().get();
    }

    private static Class<? extends Activity> startedClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Leaves the screen with back and hands its result to the card, as the framework does. */
    void close(Activity screen) {
        screen.onBackPressed();
        Intent request = screen.getIntent().getParcelableExtra("test.requestIntent");
        shadowOf(home).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a settings row and picks the choice from the dialog that it opens. */
    static void pick(Activity settings, int rowId, String choice) {
        settings.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) settings.getFragmentManager().findFragmentByTag("dialog");
        ListView list = (ListView) dialog.getDialog().findViewById(R.id.drarino_dialog_radio_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (choice.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(choice + " is not offered");
    }

    /** Taps the card's query button and waits for the query SMS. */
    ShadowSmsManager.TextSmsParams query(int slot) throws InterruptedException {
        ShadowSmsManager.TextSmsParams before = PhoneHost.lastSent();
        card(slot).findViewById(R.id.package_manual_query).performClick();
        PhoneHost.await(() -> PhoneHost.lastSent() != before);
        return PhoneHost.lastSent();
    }

    /** The query SMS goes out, the operator's reply comes in, and the query ends. */
    void reply(int slot, ShadowSmsManager.TextSmsParams sms, String body) throws Exception {
        PhoneHost.reportSent(sms);
        PhoneHost.receiveSms(slot, sms.getDestinationAddress(), body);
        awaitDone(slot);
    }

    /** Waits for the slot's query to end and its ring to run to the new usage. */
    void awaitDone(int slot) throws InterruptedException {
        PhoneHost.await(() -> !PackageQueryHelper.getInstance().getQuery(slot).isRunning());
        TrafficHost.idle(2);
    }

    /** Starts the stand-in server (see README, Servers) before a test and stops it after. */
    static final class Server extends ExternalResource {
        StubServer server;

        @Override
        protected void before() throws Exception {
            server = StubServer.start();
        }

        @Override
        protected void after() {
            try {
                server.stop();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    static void assertText(String expected, Activity screen, int viewId) {
        assertEquals(expected, text(screen, viewId));
    }
}
