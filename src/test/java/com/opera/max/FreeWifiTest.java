package com.opera.max;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.drarino.max.R;
import com.opera.max.ui.drarino.DrarinoStartActivity;
import com.opera.max.ui.v5.FreeWifiList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Free Wi-Fi from the home screen's FreeWifi start target (where the floating window's free-Wi-Fi
 * entry leads): a scan with no networks shows the empty state; with two open networks the list
 * shows them, a tap connects through the connector, and the connected network shows so.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeWifiTest {

    private static ScanResult open(String ssid, String bssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = "[ESS]";
        result.level = level;
        result.frequency = 2412;
        return result;
    }

    /** The host's scan: its results, then the broadcast that they are ready. */
    private static void scanResults(List<ScanResult> results) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        StatsScenario.idle();
    }

    /** Opens the free-Wi-Fi target as the floating window's entry does, and returns the list shown. */
    private static FreeWifiList openFreeWifi() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrarinoStartActivity.class);
        intent.putExtra("EXTRA_SHOW_FRAGMENT", "FreeWifi");
        Robolectric.buildActivity(DrarinoStartActivity.class, intent).setup();
        StatsScenario.followStart(RuntimeEnvironment.getApplication());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return find(dialog.getWindow().getDecorView());
    }

    private static FreeWifiList find(View view) {
        if (view instanceof FreeWifiList) {
            return (FreeWifiList) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                FreeWifiList found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listShowsScannedNetworksAndConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.launch();

        FreeWifiList list = openFreeWifi();
        scanResults(Collections.<ScanResult>emptyList());
        ListView view = list.getRefreshableView();
        assertEquals(0, view.getAdapter().getCount());
        assertEquals("附近没有免费 Wi-Fi\n", StatsScenario.text(view.getEmptyView()));

        list = openFreeWifi();
        view = list.getRefreshableView();
        scanResults(Arrays.asList(open("CafeFree", "00:11:22:33:44:55", -50), open("LibraryFree", "00:11:22:33:44:66", -70)));
        assertEquals(Arrays.asList("CafeFree\n无需密码\n", "LibraryFree\n无需密码\n"), StatsScenario.rows(view));

        // a tap on the first row asks the phone to join that network
        View row = view.getAdapter().getView(0, null, view);
        row.findViewById(R.id.frame_manage_wifi_ap).performClick();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        int joined = shadowOf(wifi).getLastEnabledNetwork().first;
        assertEquals("\"CafeFree\"", shadowOf(wifi).getWifiConfiguration(joined).SSID);

        // the host joins it: Wi-Fi connected to CafeFree
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CafeFree");
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected)
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info));
        StatsScenario.idle();
        // the connected network comes first, without a status line
        assertEquals(Arrays.asList("CafeFree\n", "LibraryFree\n无需密码\n"), StatsScenario.rows(view));
    }
}
