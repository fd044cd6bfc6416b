/*
 * On create, fills four MB boxes and an idle switch from the slot's current package usage. On
 * close, reads the boxes back as KB and compares them with the stored summed and idle items. It
 * writes them through setManualUsage only when something differs. The switch only shows or hides
 * the idle boxes, and its checked state is saved as the idle item's visibility. slotId is used in
 * both steps to pick the same query.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.query.BasePackageQuery;
import com.opera.max.core.util.ToastHelper;
import com.drarino.max.sdk.R;

/**
 * Package traffic of one slot typed in by hand, in MB: total and used, and behind a switch the
 * idle-time total and used. Closing stores changed values as manual usage and returns
 * TRAFFIC_CHANGED.
 */
public class PackageQueryTrafficSettingsActivity extends SlotIdActivity
        implements CompoundButton.OnCheckedChangeListener {
    private EditText mTrafficTotalSetting;
    private EditText mTrafficUsedSetting;
    private View mIdleTrafficContainer;
    CompoundButton mIdleTrafficSettingsSwitch;
    EditText mIdleTrafficTotalSetting;
    EditText mIdleTrafficUsedSetting;
    /**
     * Created with this activity and attached in onCreate to the idle used box only.
     */
    final IdleTrafficTextWatcher idleTrafficUsedWatcher = new IdleTrafficTextWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkg_query_usage_setting);
        mTrafficTotalSetting = (EditText) findViewById(R.id.pkg_query_total_usage_setting);
        mTrafficUsedSetting = (EditText) findViewById(R.id.pkg_query_used_usage_setting);
        mIdleTrafficContainer = findViewById(R.id.pkg_query_traffic_idle_container);
        mIdleTrafficSettingsSwitch = (CompoundButton) findViewById(R.id.pkg_query_traffic_setting_idle);
        mIdleTrafficTotalSetting = (EditText) findViewById(R.id.pkg_query_idle_total_usage_setting);
        mIdleTrafficUsedSetting = (EditText) findViewById(R.id.pkg_query_idle_used_usage_setting);

        // The same query that closeActivity compares against later; the items hold KB while the
        // boxes show MB.
        PackageUsage usage = PackageQueryHelper.getInstance().getQuery(slotId).getUsage();
        PackageUsageItem summed = usage.getSummedItem();
        PackageUsageItem idle = usage.getIdleItem();
        mTrafficTotalSetting.setText(formatTrafficSize(summed.total));
        mTrafficUsedSetting.setText(formatTrafficSize(summed.used));
        mIdleTrafficTotalSetting.setText(formatTrafficSize(idle.total));
        mIdleTrafficUsedSetting.setText(formatTrafficSize(idle.used));
        // The switch is set before its listener is attached, so this initial setChecked does not
        // run onCheckedChanged; the next line sets the container's visibility directly instead.
        mIdleTrafficSettingsSwitch.setChecked(idle.visible);
        mIdleTrafficContainer.setVisibility(idle.visible ? View.VISIBLE : View.GONE);
        mIdleTrafficSettingsSwitch.setOnCheckedChangeListener(this);
        // Added after the boxes are filled, so putting in the stored value does not fire the
        // watcher.
        mIdleTrafficUsedSetting.addTextChangedListener(idleTrafficUsedWatcher);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mIdleTrafficContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * KB as MB text: 1536 gives "1.5". An unknown (negative) amount gives an empty box.
     */
    private static String formatTrafficSize(int kb) {
        if (kb < 0) {
            return "";
        }
        // Whole megabytes print without a decimal point (2048 gives "2"); other amounts use float
        // division (100 gives "0.09765625").
        return kb % 1024 == 0 ? String.valueOf(kb / 1024) : String.valueOf(kb / 1024f);
    }

    /**
     * MB typed in a box; empty or unreadable text gives 0.
     */
    static float parseTrafficSize(String text) {
        try {
            // isEmpty also covers null, on which parseFloat would throw a NullPointerException
            // rather than the caught exception.
            return TextUtils.isEmpty(text) ? 0f : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * The box in KB, or Integer.MIN_VALUE (unknown) when it is empty.
     */
    private static int readTrafficKb(EditText box) {
        String text = box.getText().toString().trim();
        // Float MB times 1024, truncated: "1.5" gives 1536 and "0.001" gives 1 (from 1.024). A
        // blank box gives MIN_VALUE, which formatTrafficSize shows again as empty because it is
        // negative. Unreadable non-blank text gives 0, not MIN_VALUE.
        return TextUtils.isEmpty(text) ? Integer.MIN_VALUE : (int) (parseTrafficSize(text) * 1024);
    }

    /**
     * Uses the application context, so it needs no activity instance and can stay static.
     */
    static void onIdleUsedTrafficExceeded() {
        Context context = ApplicationEnvironment.getAppContext();
        ToastHelper.showToastSimple(context,
                context.getString(R.string.drarino_package_query_idle_toast_warning), Toast.LENGTH_SHORT);
    }

    @Override
    public void closeActivity() {
        BasePackageQuery query = PackageQueryHelper.getInstance().getQuery(slotId);
        PackageUsageItem summed = query.getUsage().getSummedItem();
        PackageUsageItem idle = query.getUsage().getIdleItem();
        // A stored 1536 KB went out as "1.5" and comes back as 1536, so an untouched box normally
        // compares equal.
        int total = readTrafficKb(mTrafficTotalSetting);
        int used = readTrafficKb(mTrafficUsedSetting);
        int idleTotal = readTrafficKb(mIdleTrafficTotalSetting);
        int idleUsed = readTrafficKb(mIdleTrafficUsedSetting);
        boolean idleVisible = mIdleTrafficSettingsSwitch.isChecked();
        // Any single difference counts as a change, even only the switch. The flag is put in the
        // result extra whether it is true or false.
        boolean changed = total != summed.total || used != summed.used || idleTotal != idle.total
                || idleUsed != idle.used || idleVisible != idle.visible;
        if (changed) {
            query.setManualUsage(total, used, idleTotal, idleUsed, idleVisible);
        }
        setResult(RESULT_OK, new Intent().putExtra("TRAFFIC_CHANGED", changed));
        super.closeActivity();
    }
}
