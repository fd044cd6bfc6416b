package com.opera.max;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AbsListView;

import com.drarino.max.R;
import com.opera.max.core.AppSettings;
import com.opera.max.core.database.TrafficDatabase;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.vpn.NativeVPN;
import com.opera.max.core.vpn.NativeVPNService;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.NetworkState;
import com.opera.max.core.web.NetworkStateTracker;
import com.opera.max.core.web.TrafficRecord;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.UsageRange;
import com.opera.max.core.web.WebUsageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The statistics screens' common scenario: two installed apps that are in the bundled cost table,
 * saving turned on from the home screen, usage of both apps today from the engine's Java entry
 * (NativeVPN.updateDataUsage, as the native loop reports it) and usage of both on another day of
 * this month written by the statistics store (TrafficDatabase.recordTraffic, as WebUsageTracker's
 * flush writes its 15-minute windows; no entry takes a time, and the host clock can't be moved for
 * the app's own code).
 */
final class StatsScenario {
    static final String WECHAT = "com.tencent.mm";
    static final String WEIBO = "com.sina.weibo";
    static final int WECHAT_UID = 10101;
    static final int WEIBO_UID = 10102;
    static final long KB = 1024;

    private StatsScenario() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** An app as the package manager reports it; the app keeps only those that ask for INTERNET. */
    static void installApp(String pkg, int uid, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Launches the app, turns saving on (consent already given) and starts the VPN service it asks for. */
    static Activity launchWithSavingOn() throws Exception {
        Activity home = AppStart.launch();
        ShadowVpnService.setPrepareResult(null);
        savingOn(home);
        return home;
    }

    /** The saving button turns saving on (consent held); the system starts the VPN service that it asks for. */
    static ServiceController<NativeVPNService> savingOn(Activity home) {
        home.findViewById(R.id.v5_bt_save_operation).performClick();
        idle();
        ServiceController<NativeVPNService> vpn = Robolectric.buildService(NativeVPNService.class,
                nextVpnStart(home.getApplication())).create().startCommand(0, 1);
        idle();
        return vpn;
    }

    /** The next service that the app asked the system to start, if it is the VPN service. */
    static Intent nextVpnStart(Application app) {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(NativeVPNService.class.getName()));
        return started;
    }

    /** The engine reports per-uid counters (record type 1: received, original, sent). */
    static void engineUsage(int uid, long received, long original, long sent) {
        NativeVPN.updateDataUsage(new long[]{(1L << 32) | uid, received, original, sent});
        idle();
        awaitStore();
    }

    /**
     * Two apps with usage on two days of this month, saving on; a tap on the centre indicator then
     * opens the statistics, which this returns.
     */
    static Activity openSavingStats() throws Exception {
        installApp(WECHAT, WECHAT_UID, "微信");
        installApp(WEIBO, WEIBO_UID, "微博");
        Activity home = launchWithSavingOn();
        long otherDay = otherDayStart();
        storedUsage(otherDay, WECHAT, 200 * KB, 1200 * KB, 40 * KB);
        storedUsage(otherDay, WEIBO, 300 * KB, 500 * KB, 30 * KB);
        engineUsage(WECHAT_UID, 100 * KB, 600 * KB, 20 * KB);
        engineUsage(WEIBO_UID, 50 * KB, 200 * KB, 10 * KB);
        home.findViewById(R.id.frame_home_center_on).performClick();
        idle();
        return followStart(home.getApplication());
    }

    /** A day of this month other than today: yesterday, or tomorrow on the first of the month. */
    static long otherDayStart() {
        long today = TimeSpan.startOfDay(TimeSpan.currentTimeMillis());
        long yesterday = TimeSpan.addDays(today, -1);
        return TimeSpan.thisMonth().contains(yesterday) ? yesterday : TimeSpan.addDays(today, 1);
    }

    /** One 15-minute window of an app's compressed usage at 10:00 on the given day, as the store's flush writes it, with the network state then. */
    static void storedUsage(long dayStart, String pkg, long received, long original, long sent) {
        int appId = ApplicationManager.getInstance().findApp(pkg, 0).getUid();
        NetworkState state = NetworkStateTracker.getInstance().getState();
        long window = dayStart + 10 * 3600000L;
        awaitStore();
        TrafficDatabase database = new TrafficDatabase(RuntimeEnvironment.getApplication());
        database.open();
        // the network state in force then (saving on), as the store's snapshots record it
        database.insertState(new NetworkState(window, state.carrier, state.roaming, true, state.limited));
        // flags 3: saving on and compressed, as the engine's records are
        database.recordTraffic(window, new UsageRange(window, window + 600000L,
                new TrafficRecord(appId, state.carrier, state.roaming, false, 3, received, original, sent), false));
        awaitStore();
    }

    /** Blocks until the store's worker has run everything submitted before (its queries run in order). */
    static void awaitStore() {
        WebUsageManager.getDefaultInstance().getTotals(TimeSpan.thisMonth(),
                TrafficRule.forHosts(AppSettings.getInstance(RuntimeEnvironment.getApplication()).getCarrierTypes()));
    }

    /** Builds the activity that the app asked the system to start last, and lets its loaders deliver. */
    static Activity followStart(Application app) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        awaitStore();
        idle();
        return activity;
    }

    /** A tap on a statistics card's header (the first child that CardLayout adds). */
    static Activity openCard(Activity stats, int cardId) throws Exception {
        ((ViewGroup) stats.findViewById(cardId)).getChildAt(0).performClick();
        idle();
        return followStart(stats.getApplication());
    }

    static String text(View view) {
        StringBuilder out = new StringBuilder();
        AppStart.collectText(view, out);
        return out.toString();
    }

    static List<String> rows(AbsListView list) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(text(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** A look at the screen: target/screens/<name>.png (the test class runs in native graphics mode). */
    static void screenshot(Activity activity, String name) throws Exception {
        screenshot(activity.getWindow().getDecorView(), name);
    }

    /** A look at a window (the app's own, or one that it put in the window manager). */
    static void screenshot(View window, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
