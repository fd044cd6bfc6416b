/*
 * Header view for the blocked-apps screen. It shows how many apps ApplicationManager holds, one
 * switch each for the mobile and Wi-Fi access of all apps, and a sort spinner. Each switch status
 * comes from the apps' current blocked flags plus a status saved in UserSettings, and is
 * recomputed whenever the manager notifies this view. A user toggle blocks or unblocks every app
 * on one network and saves the chosen status. onFinishInflate registers both listeners,
 * onViewAction(REMOVE) unregisters them, and the sort position is saved and passed on to the
 * Refreshable given to setSortModeChangeListener.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.max.core.UserSettings;
import com.opera.max.core.interop.Notifier2;
import com.opera.max.core.network.StatsCollector;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.ToastController;
import com.opera.max.core.web.AppManagerObserver;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.Marker;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.core.web.ViewAction;
import com.opera.max.ui.v5.MultiStatusSwitch;
import com.opera.max.ui.v5.SwitchStatusListener;
import com.opera.max.ui.v5.theme.OnSelectionListener;
import com.opera.max.ui.v5.theme.ThmBgRelativeLayout;
import com.opera.max.ui.v5.theme.ThmSpinner;
import com.drarino.max.sdk.R;

import java.util.Collection;

public class BlockedAppsHeader extends ThmBgRelativeLayout
        implements Notifier2, SwitchStatusListener, Marker{

    private MultiStatusSwitch wifiSwitch;
    private MultiStatusSwitch mobileSwitch;

    private ApplicationManager appManager;
    private AppManagerObserver appListener;

    private Toast toast;

    /**
     * True only while onStatusChanged runs setBlocked, so onNotify skips refreshSwitches for
     * notifications caused by this view's own toggle.
     */
    private boolean switchUpdating;

    /**
     * UserSettings keys holding the last status of each switch; computeSwitchStatus reads them to
     * choose between HALF_OPEN and HALF_CLOSED when the apps are mixed.
     */
    private static String wifiStatusKey = "wifi_apps_blocked_connected_status";
    private static String mobileStatusKey = "mobile_apps_blocked_connected_status";

    /**
     * UserSettings key for the saved sort position; it is read on inflation and written on every
     * spinner selection.
     */
    static String sortByKey = "AppsBlockedSortBy";


    int sortField;
    /**
     * Optional callback run after the sort selection changes; it stays null until
     * setSortModeChangeListener is called.
     */
    Refreshable notifierManager;

    public BlockedAppsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Layout editor previews skip this block, so a preview never touches ApplicationManager or
        // UserSettings.
        if (!isInEditMode()) {


            appManager = ApplicationManager.getInstance();

            ViewGroup header = (ViewGroup) BlockedAppsHeader.this.findViewById(R.id.blocked_apps_header);
            mobileSwitch = (MultiStatusSwitch) header.findViewById(R.id.app_enabled);
            wifiSwitch = (MultiStatusSwitch) header.findViewById(R.id.app_wifi_enabled);
            final TextView title = (TextView) header.findViewById(R.id.blocked_apps_header_title);



            Collection<AppRecord> allApps = appManager.getAllApps();
            title.setText(getContext().getResources().getString(R.string.drarino_blocked_apps_header_title, allApps.size()));

            getContext();
            // Each time the observer is bound to a manager, it recomputes both switches and the
            // title count from that manager's app list.
            appListener = new AppManagerObserver() {
                @Override
                public void bindManager(ApplicationManager am) {
                    refreshSwitches();
                    title.setText(getContext().getResources().getString(R.string.drarino_blocked_apps_header_title, am.getAllApps().size()));
                }
            };
            appListener.startListening();
            // Registers for onNotify callbacks; these and the observer stay registered until
            // onViewAction receives REMOVE.
            appManager.addListener(this);

            refreshSwitches();

            final ThmSpinner sortSpinner = (ThmSpinner) BlockedAppsHeader.this.findViewById(R.id.blocked_apps_header_sort_by);
            sortField = UserSettings.getInstance().getInt(sortByKey);
            // A saved value outside the spinner's range, for example 5 with three items, falls
            // back to position 0.
            if (sortField < 0 || sortField >= sortSpinner.getCount()){
                sortField = 0;
            }
            sortSpinner.setSelection(sortField);
            sortSpinner.setOnItemSelectedListener(new OnSelectionListener() {
                @Override
                public void onSelected(int pos) {
                    // The field changes before performAction, so a Refreshable that calls
                    // getCurrentSortField sees the new position; the setting is saved afterwards.
                    sortField = pos;
                    if (notifierManager != null){
                        notifierManager.performAction();
                    }

                    UserSettings.getInstance().setInt(sortByKey, sortField);
                }
            });

        }
    }

    public final void onViewAction(ViewAction action) {
        // Only REMOVE has an effect: it stops the observer and removes this listener from
        // ApplicationManager, so the header receives no further updates.
        switch (action){
            case REMOVE:
                appListener.stopListening();
                appManager.removeListener(this);
                break;

        }
    }

    public void setSortModeChangeListener(Refreshable refreshable){
        notifierManager = refreshable;
    }

    public int getCurrentSortField(){
        return sortField;
    }



    final void refreshSwitches() {
        Collection<AppRecord> allApps = appManager.getAllApps();

        // The switches' listener is cleared while the statuses are set and reattached at the end,
        // so these programmatic setStatus calls are not handled as user toggles by
        // onStatusChanged.
        mobileSwitch.setSwitchStatusInterop(null);
        wifiSwitch.setSwitchStatusInterop(null);

        // The saved status is passed in as the fallback for the mixed case and the result is saved
        // straight back, so the next refresh leans the same way.
        int mobileStatus = computeSwitchStatus(allApps, true, UserSettings.getInstance().getInt(mobileStatusKey));
        UserSettings.getInstance().setInt(mobileStatusKey, mobileStatus);
        mobileSwitch.setStatus(mobileStatus);
        int wifiStatus = computeSwitchStatus(allApps, false, UserSettings.getInstance().getInt(wifiStatusKey));
        UserSettings.getInstance().setInt(wifiStatusKey, wifiStatus);
        wifiSwitch.setStatus(wifiStatus);

        mobileSwitch.setSwitchStatusInterop(this);
        wifiSwitch.setSwitchStatusInterop(this);
    }

    /**
     * Returns true when every app's blocked flag on the chosen network equals !blocked. Passing
     * false therefore asks whether all apps are blocked, and passing true asks whether none are.
     * An empty collection returns true.
     */
    private static boolean allAppsMatch(Collection<AppRecord> allApps, boolean mobile, boolean blocked) {
        for (AppRecord ar : allApps) {
            if (ar.isBlockedWithoutCreate(mobile ? NetworkType2.MOBILE : NetworkType2.WIFI) != !blocked) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the apps' state to a PanelState ordinal: all blocked gives ALL_CLOSED and none blocked
     * gives ALL_OPEN. In the mixed case, a saved ALL_OPEN or HALF_OPEN gives HALF_OPEN, a saved
     * HALF_CLOSED or ALL_CLOSED gives HALF_CLOSED, and any other saved value gives HALF_OPEN.
     * Example: three apps with one blocked and a saved ALL_CLOSED yield HALF_CLOSED.
     */
    private static int computeSwitchStatus(Collection<AppRecord> apps, boolean mobile, int defStatus) {
        // With no apps this first test already passes, so an empty list shows ALL_CLOSED.
        if (allAppsMatch(apps, mobile, false)) {    // all disabled
            return PanelState.ALL_CLOSED.ordinal();
        } else if (allAppsMatch(apps, mobile, true)) {    // all enabled
            return PanelState.ALL_OPEN.ordinal();
        }
        // part enabled, part disabled
        if (defStatus == PanelState.ALL_OPEN.ordinal()) {
            return PanelState.HALF_OPEN.ordinal();
        } else if (defStatus == PanelState.HALF_OPEN.ordinal()) {
            return PanelState.HALF_OPEN.ordinal();
        } else if (defStatus == PanelState.HALF_CLOSED.ordinal()) {
            return PanelState.HALF_CLOSED.ordinal();
        } else if (defStatus == PanelState.ALL_CLOSED.ordinal()) {
            return PanelState.HALF_CLOSED.ordinal();
        } else {
            return PanelState.HALF_OPEN.ordinal();
        }
    }



    /**
     * called by MultiStatusSwitch
     * @param panel    The panel custom view
     * @param status   The target member status
     */
    @Override
    public final void onStatusChanged(MultiStatusSwitch panel, int status) {
        // The mobile switch is recognised by its view id; any other panel is treated as Wi-Fi.
        boolean isMobile = ((panel.getId() == R.id.app_enabled) ? true : false);

        // Only ALL_CLOSED blocks; every other status, the half states included, unblocks all apps
        // on that network.
        boolean block = status == PanelState.ALL_CLOSED.ordinal();

        StatsReporter.reportBlockedPageAction(isMobile, block);
        StatsCollector.getInstance().reportNetworkAccessToggle();

        // Raised around setBlocked so that any onNotify arriving during the call skips
        // refreshSwitches and does not recompute or save statuses mid-update.
        switchUpdating = true;
        appManager.setBlocked(appManager.getAllApps(), block, isMobile ? NetworkType2.MOBILE : NetworkType2.WIFI, false);
        switchUpdating = false;

        // The requested status itself is saved, not one recomputed from the apps.
        UserSettings.getInstance().setInt((isMobile ? mobileStatusKey : wifiStatusKey), status);

        boolean allowNet = status == PanelState.ALL_OPEN.ordinal();

        String s = String.format(getContext().getString((allowNet ? R.string.drarino_toast_enable_network_for_all
                                                    : R.string.drarino_toast_disable_network_for_all)),
                getContext().getString(isMobile ? R.string.drarino_text_2g_3g
                        : R.string.drarino_text_wifi));

        // One Toast is reused, so repeated toggles update its text instead of creating a new toast
        // each time.
        if (toast != null) {
            toast.setText(s);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(getContext(), s, Toast.LENGTH_SHORT);
        }
        ToastController.showToast(toast);
    }

    @Override
    public final void onNotify() {
        // Notifications caused by this view's own setBlocked call are ignored.
        if (!switchUpdating) {
            refreshSwitches();
        }
    }

    /**
     * Maps a status to the full status it leads to: ALL_OPEN and HALF_CLOSED go to ALL_CLOSED,
     * HALF_OPEN and ALL_CLOSED go to ALL_OPEN, and any unknown value gives -1.
     */
    @Override
    public final int getStatus(int status) {
        if (status == PanelState.ALL_OPEN.ordinal()) {
            return PanelState.ALL_CLOSED.ordinal();
        } else if (status == PanelState.HALF_OPEN.ordinal()) {
            return PanelState.ALL_OPEN.ordinal();
        } else if (status == PanelState.HALF_CLOSED.ordinal()) {
            return PanelState.ALL_CLOSED.ordinal();
        } else if (status == PanelState.ALL_CLOSED.ordinal()) {
            return PanelState.ALL_OPEN.ordinal();
        } else {
            return -1;
        }
    }

}
