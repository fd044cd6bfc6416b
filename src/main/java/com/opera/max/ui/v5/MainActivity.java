/*
 * Drives the home screen. onCreate builds the layout, puts a DualSimPackageQueryFragment into the
 * front container, and routes the start intent; later intents go through onNewIntent to the same
 * handleIntent. Each intent can change the drawer state, turn saving on, cancel a notification, or
 * open another screen. The saving state lives in Ipv6Checks: both the save button and the
 * home-center view update their label and indicator and disable themselves before flipping that
 * state. Drawer scroll callbacks drive the handle, the front fragment and the wave view together.
 * EventBus registration in onCreate is paired with unregistration in onDestroy, and a static
 * sInstance exposes the most recently created instance.
 */
package com.opera.max.ui.v5;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.BoostApplication;
import com.opera.max.account.AccountEvent;
import com.opera.max.core.network.StatsCollector;
import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.util.ElapsedTimeSource;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.FileUtils;
import com.opera.max.core.util.IoUtils;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.WidgetPlacement;
import com.opera.max.core.vpn.OnlineConfigUpdatedEvent;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.core.web.SleepModeManager;
import com.opera.max.core.web.TurboChecker;
import com.opera.max.custom_views.SlidingDrawerHandle;
import com.opera.max.logupload.TestingLogUploader;
import com.opera.max.ui.BoostBaseActivity;
import com.opera.max.ui.BoostNotificationManager;
import com.opera.max.ui.StartTarget;
import com.opera.max.ui.feedback.DrarinoConversationActivity;
import com.opera.max.ui.notifier.Notifier;
import com.opera.max.ui.notifier.NotifierManager;
import com.opera.max.ui.drarino.DualSimPackageQueryFragment;
import com.opera.max.ui.drarino.DrarinoPackageUsageDebugDialog;
import com.opera.max.ui.v2.DebugActivity;
import com.opera.max.ui.v2.services.TrafficPackageActivity;
import com.opera.max.ui.v5.drawer.DrawerListener;
import com.opera.max.ui.v5.drawer.SlidingDrawer;
import com.opera.max.wifi.FreeWifiManager;
import com.opera.max.wifi.WifiNetwork;
import com.opera.max.wifi.WifiUtil;
import com.drarino.max.sdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Implements DrawerListener so drawer motion reaches onDrawerScroll and onDrawerClosed, and
 * MenuItemListener so choices in the popup menu reach onItemSelected.
 */
public class MainActivity extends BoostBaseActivity implements DrawerListener, MenuItemListener {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at the instance being
     * destroyed. A newer instance created before an older one is destroyed therefore stays
     * reachable through getInstance, which returns null when no instance is live.
     */
    private static MainActivity sInstance = null;

    /**
     * These injected fields are null until ButterKnife.inject runs in onCreate, after
     * setContentView.
     */
    @InjectView(R.id.v5_home_center)
    private HomeCenterIndicatorView mHomeCenterView;

    @InjectView(R.id.v5_bt_save_operation)
    private SavingOperationButton mSaveOperationBt;
    @InjectView(R.id.handle)
    private SlidingDrawerHandle mHandle;
    @InjectView(R.id.v5_drawer_layout)
    private SlidingDrawer mDrawerView;
    @InjectView(R.id.v5_wave_view)
    private WaveView mWaveView;
    @InjectView(R.id.v5_bt_usercenter)
    private Notifier mUsercenterBt;
    @InjectView(R.id.v5_bt_more)
    private View mPopAnchorView;

    /**
     * Created in onCreate. Its selected slot decides which SIM's package query is refreshed there
     * and read by the SMS-query menu item.
     */
    private DualSimPackageQueryFragment mFrontFragment;
    /**
     * Built on the first tap of the more button, then reused and only shown or hidden.
     */
    private CustomPopupMenu mMoreMenu = null;
    private MenuPopupWindow mDialog = null;
    /**
     * Uptime in milliseconds of the last back press that closed the drawer. It feeds the 500 ms
     * gate in onBackPressed.
     */
    private long mLastBackPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        BoostApplication.getInstance().initServices();
        // setContentView must come before inject, otherwise the injector has no views to find.
        setContentView(R.layout.v5_home);
        ButterKnife.inject(this);
        mFrontFragment = new DualSimPackageQueryFragment();
        getFragmentManager().beginTransaction().replace(R.id.front, mFrontFragment).commit();

        // The selected slot's package query is refreshed only when ElapsedTimeSource allows the
        // "PackageUsage.check" key.
        if (ElapsedTimeSource.getInstance().allow("PackageUsage.check", 2)) {
            int slotId = mFrontFragment.getSelectedSlot();
            PackageQueryHelper.getInstance().getQuery(slotId).refresh();
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Runs the committed replace now, so findFragmentById(R.id.front) in handleIntent
            // returns the fragment rather than null.
            getFragmentManager().executePendingTransactions();
            handleIntent(intent);
        }
        syncFeedback();

        mDrawerView.setDrawerListener(this);
        mHomeCenterView.setOnCenterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHomeCenter(v);
            }
        });

        hideUserCenterButton();

        StatsCollector.getInstance().reportUiLaunch();
        // Routes OnlineConfigUpdatedEvent and AccountEvent to the onEventMainThread methods until
        // onDestroy unregisters this instance.
        EventBus.register(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds a fixed key/value pair before the superclass writes its own state, so the saved
        // bundle always holds at least one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides a more menu left open, then refreshes the center indicator and the button label
        // from the current state.
        if (mMoreMenu != null && mMoreMenu.isShowing()) {
            mMoreMenu.dismiss();
        }
        mHomeCenterView.refreshState();
        mSaveOperationBt.updateLabel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public final SlidingDrawer getDrawerView() {
        return mDrawerView;
    }

    /**
     * The injector binds this to the user-center button, but the body does nothing, and
     * hideUserCenterButton keeps that button GONE.
     */
    @OnClick(R.id.v5_bt_usercenter)
    public void onClickUserCenter(View vie) {

    }

    @OnClick(R.id.v5_bt_more)
    public void onClickMore(View view) {
        if (mMoreMenu == null) {
            mMoreMenu = new CustomPopupMenu(this, MenuStyle.ImageMenu);
            mMoreMenu.setSelectionListener(this);
            WifiUtil.isWifiDisabled();
            // A throwaway PopupMenu's Menu serves only as a target for inflating R.menu.v5_menu so
            // its items can be read.
            Menu menuXML = new PopupMenu(this, mPopAnchorView).getMenu();
            getMenuInflater().inflate(R.menu.v5_menu, menuXML);
            MenuItem menuItem;
            for (int i = 0; i < menuXML.size(); i++) {
                menuItem = menuXML.getItem(i);
                menuItem.getItemId();
                // Copies the id, title, icon and condensed title into a PopupMenuItem. The titles
                // are cast to String, so a title that is another CharSequence type would throw
                // ClassCastException here.
                mMoreMenu.addItem(
                        new PopupMenuItem(menuItem.getItemId(),
                                (String) menuItem.getTitle(), menuItem
                                .getIcon(),
                                (String) menuItem.getTitleCondensed()));

            }
            Resources res = getResources();
            // The exit item is appended after the inflated items, and onItemSelected matches it
            // through R.string.v5_menu_exit.
            mMoreMenu.addItem(
                    new PopupMenuItem(res.getString(R.string.v5_menu_exit),
                            res
                                    .getDrawable(R.drawable.v5_menu_exit)));
        }
        // A tap on the more button toggles the menu, showing it anchored below the tapped view.
        if (mMoreMenu.isShowing()) {
            mMoreMenu.dismiss();
        } else {
            mMoreMenu.showAsDropDown(view);
        }
    }

    public final DualSimPackageQueryFragment getFrontFragment() {
        return mFrontFragment;
    }

    public void onClickHomeCenter(View v) {
        // There are three cases. While sleep mode is on, the tap opens the night-mode settings.
        // While saving is on, it reports the tap and opens the stats screen. Otherwise it turns
        // saving on, with the same disable-then-flip order as the save button. The sleep check
        // comes first, which is why the last branch can set ON without checking sleep.
        if (SleepModeManager.getInstance().isSleeping()) {
            launchActivity(NightModSettingsActivity.class);
        } else if (Ipv6Checks.isEnabled(this)) {
            StatsCollector.getInstance().reportSavingStat();
            launchActivity(SavingStatsActivity.class);
            StatsReporter.reportTrafficStat();
        } else {
            StatsReporter.reportSavingButtonToggle(true, WidgetPlacement.ON_HOME_CENTER);
            mSaveOperationBt.setEnabled(false);
            mHomeCenterView.setEnabled(false);
            mSaveOperationBt.setText(R.string.title_bt_main_save_on);
            mHomeCenterView.setIndicatorState(DisplayMode.ON);
            Ipv6Checks.setEnabled(this, true);
        }
    }

    @OnClick(R.id.v5_bt_save_operation)
    public void onClickSaveOnOffButton(View v) {
        // The state is read once, and every label, indicator and report below follows from that
        // value before it is inverted. Example: isOn false while sleeping gives the "save on"
        // label, the NIGHT_MODE indicator and setEnabled(true). isOn true gives the "save off"
        // label, OFF, and setEnabled(false).
        boolean isOn = Ipv6Checks.isEnabled(this);
        mSaveOperationBt.setEnabled(false);
        mHomeCenterView.setEnabled(false);
        if (!isOn) {
            mSaveOperationBt.setText(R.string.title_bt_main_save_on);
            StatsReporter.reportSavingButtonToggle(true, WidgetPlacement.ON_HOME_TOP_LEFT);
        } else {
            mSaveOperationBt.setText(R.string.title_bt_main_save_off);
            StatsReporter.reportSavingButtonToggle(false, WidgetPlacement.ON_HOME_TOP_LEFT);
        }
        if (isOn) {
            mHomeCenterView.setIndicatorState(DisplayMode.OFF);
        } else if (SleepModeManager.getInstance().isSleeping()) {
            mHomeCenterView.setIndicatorState(DisplayMode.NIGHT_MODE);
        } else {
            mHomeCenterView.setIndicatorState(DisplayMode.ON);
        }
        Ipv6Checks.setEnabled(this, !isOn);
    }


    @Override
    public void onBackPressed() {
        // While the drawer is not closed, back closes it instead of leaving. Presses within 500 ms
        // of the last press that closed it are ignored. Example: a press at 1000 closes the
        // drawer, and a press at 1300 does nothing, even as a request to exit.
        if (!mDrawerView.isClosed()) {
            long currentTimeStamp = SystemClock.uptimeMillis();
            if ((currentTimeStamp - mLastBackPressTime) > 500) {
                mLastBackPressTime = currentTimeStamp;
                mDrawerView.close();
            }

        } else {
            super.onBackPressed();
        }
    }

    public static MainActivity getInstance() {
        return sInstance;
    }

    @Override
    public void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        // Detaches the listeners and stops the animations before the superclass teardown, so the
        // drawer and the center view stop calling back into this activity.
        mDrawerView.setDrawerListener(null);
        mDrawerView.cancelAnimation();
        mHomeCenterView.setOnCenterClickListener(null);
        mHomeCenterView.cancelCenterAnimation();
        EventBus.unregister(this);
        super.onDestroy();
    }

    private void handleIntent(Intent intent) {
        // EXTRA_SHOW_FRAGMENT is compared with StartTarget enum names, so a missing or unknown
        // value matches no branch. The notification, saving and dialog steps after the branches
        // still run for every intent, except a PackageUsage intent whose EXTRA_BUY_TRAFFIC is
        // false.
        String startTarget = intent.getStringExtra("EXTRA_SHOW_FRAGMENT");
        if (StartTarget.PackageUsage.name().equals(startTarget)) {
            if (mDrawerView.isClosed()) {
                mDrawerView.openImmediately();
            }
            // EXTRA_BUY_TRAFFIC defaults to true. Passing false only opens the drawer and returns
            // early, skipping everything after the branches.
            boolean ifBuy = intent.getBooleanExtra("EXTRA_BUY_TRAFFIC", true);
            if (!ifBuy) {
                return;
            }
            // SLOT_ID defaults to SimManager.FIRST_SLOT. The fragment is looked up from the front
            // container rather than taken from mFrontFragment.
            int slotId = intent.getIntExtra("SLOT_ID", SimManager.FIRST_SLOT);
            DualSimPackageQueryFragment fragment = (DualSimPackageQueryFragment) getFragmentManager()
                    .findFragmentById(R.id.front);
            fragment.requestPackageBuy(slotId);
        } else if (StartTarget.EnableSaving.name().equals(startTarget)) {
            if (!mDrawerView.isClosed()) {
                mDrawerView.closeImmediately();
            }
            if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 15) {
                // Collapse the status bar on API levels 14 and 15
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
            Ipv6Checks.setEnabled(this, true);
        } else if (StartTarget.HomePage.name().equals(startTarget)) {
            if (!mDrawerView.isClosed()) {
                mDrawerView.closeImmediately();
            }
        } else if (StartTarget.HomePagePackageMgr.name().equals(startTarget)) {
            // Unlike the PackageUsage branch, this one opens the drawer without first checking
            // whether it is closed.
            mDrawerView.openImmediately();
        } else if (StartTarget.FreeWifi.name().equals(startTarget)) {
            showFreeWifiList();
        } else if (StartTarget.UpgradeFailed.name().equals(startTarget)) {
            if (!mDrawerView.isClosed()) {
                mDrawerView.closeImmediately();
            }
        } else if (StartTarget.DailyTimeline.name().equals(startTarget)) {
            launchActivity(DailyTimelineActivity.class);
        } else if (StartTarget.UserCenter.name().equals(startTarget)) {
        } else if (StartTarget.DrarinoConversationActivity.name().equals(startTarget)) {
            launchActivity(DrarinoConversationActivity.class);
        } else if (StartTarget.SettingsActivity.name().equals(startTarget)) {
            launchActivity(SettingsActivity.class);
        }

        // A value of 0, which is also the default, means no notification is cancelled.
        int notificationId = intent.getIntExtra("CANCLE_NOTIFICATION_ID", 0);
        if (notificationId != 0) {
            BoostNotificationManager.cancelNotification(this, notificationId);
        }

        // The extra's key is the enum name of SavingOption.ENABLE_SAVING. When it is true, saving
        // is turned on only if it is currently off.
        if (intent.getBooleanExtra(SavingOption.ENABLE_SAVING.name(), false)) {
            if (!Ipv6Checks.isEnabled(this)) {
                Ipv6Checks.setEnabled(this, true);
            }
        }

        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * The free Wi-Fi networks of a new scan in a dialog; a tap on one connects to it.
     */
    private void showFreeWifiList() {
        FreeWifiList list = new FreeWifiList(this);
        list.setWifiHeader(null);
        list.setListItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each list item must carry its WifiNetwork as its view tag, because the click
                // handler casts the tag to connect to that network.
                FreeWifiManager.getInstance().connect((WifiNetwork) v.getTag());
            }
        });
        new AlertDialog.Builder(this).setView(list).show();
        // The dialog is shown first and the scan is scheduled afterwards.
        FreeWifiManager.getInstance().scheduleScan();
    }

    /**
     * An ActivityNotFoundException is swallowed, so a target that cannot be started turns the call
     * into a silent no-op.
     */
    private void launchActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        // Matches titleResId against both R.string and R.id constants. Ids with no case fall
        // through to the description check below.
        switch (item.titleResId) {
            case R.string.v5_menu_exit:
                // When isFinishOnExit is true, the activity finishes directly; otherwise an
                // ExitDialog asks first.
                if (Ipv6Checks.isFinishOnExit()) {
                    finish();
                } else {
                    showDialog(new ExitDialog());
                }
                break;

            case R.id.v5_menu_setting:
                launchActivity(SettingsActivity.class);
                break;
            case R.id.v5_menu_update:
                StatsReporter.reportManualUpgradeClicked();
                upgradeHook.onStart();
                break;
            case R.id.v5_menu_dignose:
                launchActivity(ExceptionDiagnoseActivity.class);
                break;
            case R.id.v5_menu_feed_back:
                launchActivity(DrarinoConversationActivity.class);
                break;
            case R.string.v2_title_debug:
                launchActivity(DebugActivity.class);
                break;
            case R.string.drarino_menu_net_check:
                TurboChecker.getInstance().startCheck(true);
                break;
            case R.string.drarino_menu_sms_query:
                // Each value stays an empty string when no usage exists or when its field equals
                // Integer.MIN_VALUE. total is divided by 1024 using integer division, while used
                // and left keep two decimals in the default locale. Example: total 2047 gives "1"
                // and used 1536 gives "1.50".
                String total = "";
                String used = "";
                String left = "";
                PackageUsage usage = PackageQueryHelper.getInstance().getQuery(mFrontFragment.getSelectedSlot()).getUsage();
                if (usage != null) {
                    PackageUsageItem item1 = usage.getSummedItem();
                    if (item1.total != Integer.MIN_VALUE) {
                        total = "" + item1.total / 1024;
                    }
                    if (item1.used != Integer.MIN_VALUE) {
                        used = String.format("%.2f", item1.used / 1024.0);
                    }
                    if (item1.left != Integer.MIN_VALUE) {
                        left = String.format("%.2f", item1.left / 1024.0);
                    }
                }
                showDialog(DrarinoPackageUsageDebugDialog.newInstance(mFrontFragment.getSelectedSlot(), total, used, left));
                break;
            case R.string.drarino_traffic_package_title:
                launchActivity(TrafficPackageActivity.class);
                break;
            case R.string.drarino_upload_testing_log:
                TestingLogUploader.getInstance().upload(this);
                break;
            case R.string.drarino_menu_copy_db:
                FileOutputStream os = null;
                FileInputStream is = null;
                try {
                    // Copies the app database file to /sdcard/boost.db, but only if the source
                    // file exists. Any exception is printed, and both streams are closed in
                    // finally whether or not the copy happened.
                    File f = new File("/data/data/com.drarino.max/databases/boost.db");
                    if (f.exists()) {
                        is = new FileInputStream(f);
                        os = new FileOutputStream("/sdcard/boost.db");
                        FileUtils.copyStream(is, os);
                        os.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(is);
                    IoUtils.closeQuietly(os);
                }
                break;
        }
        // Runs after every selection, matched or not. It passes any non-empty description other
        // than "upgrade" to NotifierManager.disable.
        if (!TextUtils.isEmpty(item.description) && !item.description.equals("upgrade")) {
            NotifierManager.getInstance().disable(item.description);
        }
    }

    private void showDialog(DialogFragment df) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Removes any fragment already tagged "dialog" in the same transaction that shows the new
        // one, so only one fragment holds that tag at a time.
        Fragment prev = fragmentManager.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        df.show(ft, "dialog");
    }

    @Override
    public final void onDrawerClosed() {
        // When the drawer closes, the wave is drawn fully filled.
        mWaveView.setFullFilled(true);
    }

    @Override
    public final void onDrawerScroll(float scrollPercent) {
        // The handle must take the new percent first, because the front fragment is translated by
        // the handle's translationY read right after. The wave gets the inverse of the scroll
        // percent: 0.25 gives 0.75.
        mHandle.setPercent(scrollPercent);
        mFrontFragment.animateTranslation(mHandle.getTranslationY(), scrollPercent);
        mWaveView.setFullFilled(false);
        mWaveView.setPercent(1 - scrollPercent);
    }

    public void onEventMainThread(OnlineConfigUpdatedEvent evt) {
        hideUserCenterButton();
    }

    public void onEventMainThread(AccountEvent event) {
        hideUserCenterButton();
    }

    private void hideUserCenterButton() {
        // Runs on create and on each config or account event, so the user-center button stays
        // GONE.
        mUsercenterBt.setVisibility(View.GONE);
    }
}
