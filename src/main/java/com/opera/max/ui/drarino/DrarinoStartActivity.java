/*
 * Entry activity that marks the first-run experience as shown, forwards its intent to MainActivity
 * and finishes, and may start locating the province. markFirstRunShown writes the same true
 * setting each time, so the calls before and after super.onCreate and in setTheme only rewrite it.
 * Its false return value is ignored.
 */
package com.opera.max.ui.drarino;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.order.TrafficGuard;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.GeoLocator;
import com.opera.max.core.util.VendorPermissions;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.ui.v2.BaseWebActivity;
import com.opera.max.ui.v5.MainActivity;
import com.opera.max.ui.v5.SavingOption;

public class DrarinoStartActivity extends BaseWebActivity {
    private boolean enableSaving;

    private static boolean markFirstRunShown() {
        AppSettings.getInstance().setSetting(SettingKey.FIRST_RUN_EXPERIENCE_SHOWN, true);
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        markFirstRunShown();
        super.onCreate(savedInstanceState);

        markFirstRunShown();

        // launchMainActivity calls finish, but that does not end this method, so the location
        // check below still runs.
        launchMainActivity();
        // Locate the province while it is unknown; without a connection, wait for the network first.
        if ((!VendorPermissions.isMiui() || !TrafficGuard.isMiuiTrafficCtr(this))
                && TextUtils.isEmpty(GeoLocator.getInstance().province)) {
            // Only the in-memory result is cleared. A new location attempt starts now, or once the
            // network listener fires.
            GeoLocator geoLocator = GeoLocator.getInstance();
            geoLocator.province = null;
            if (!DeviceInfo.isNetworkAvailable()) {
                NetworkMonitor.getInstance().addListener(geoLocator.networkListener);
            } else {
                geoLocator.start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity.
        this.moveTaskToBack(true);
    }

    @Override
    public void setTheme(int resid) {
        markFirstRunShown();
        super.setTheme(resid);
    }

    public final void launchMainActivity() {
        Intent startMainActivityIntent = new Intent(this, MainActivity.class);
        if (getIntent() != null) {
            // The incoming extras are copied first and ENABLE_SAVING is added afterwards, so it
            // replaces any extra of the same name. Both steps are skipped when there is no intent.
            startMainActivityIntent.putExtras(getIntent());
            startMainActivityIntent.putExtra(SavingOption.ENABLE_SAVING.name(), enableSaving);
        }

        startActivity(startMainActivityIntent);

        // Replaces the default transition with fades; it takes effect because it follows the
        // startActivity call directly.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        finish();
    }
}
