/*
 * A debug screen that exposes internal settings of the app and its VPN layer as toggles, spinners,
 * text fields and test buttons. Most controls write straight into shared singletons or static
 * flags (UserSettings, AppSettings, ClusterConfig, VpnSettings, FeatureFlags, CTFlags), and many
 * also push the same value into VpnInterop. onCreate wires controls that are set up once, while
 * populateDebugInfo fills the info fields and the latency, spinner, memory-monitor and cluster
 * controls, and reruns when online configuration is toggled. ClusterConfig.init and
 * StatsUploader.addListener in onCreate are paired with ClusterConfig.refresh and removeListener
 * in onDestroy.
 */
package com.opera.max.ui.v2;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.opera.max.core.AppSettings;
import com.opera.max.core.CompressionLevel;
import com.opera.max.core.ImageQuality;
import com.opera.max.core.SettingKey;
import com.opera.max.core.UserSettings;
import com.opera.max.core.interop.vpn.VpnInterop;
import com.opera.max.core.interop.vpn.VpnSetting;
import com.opera.max.core.interop.vpn.VpnSettings;
import com.opera.max.core.config.StatsUploader;
import com.opera.max.core.config.UploadListener;
import com.opera.max.core.stats.UploadResult;
import com.opera.max.core.traffic_package.china_telecom.CTErrorReporter;
import com.opera.max.core.traffic_package.china_telecom.CTFlags;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery;
import com.opera.max.core.traffic_package.sms.SmsWatcher;
import com.opera.max.core.util.FeatureFlags;
import com.opera.max.core.util.FileLogger;
import com.opera.max.core.util.LifecycleActivity;
import com.opera.max.core.util.LogUploader;
import com.opera.max.core.util.MemoryMonitorService;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.ThreadUtils;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.util.TurboServerIpUpdater;
import com.opera.max.core.vpn.ClusterConfig;
import com.opera.max.core.vpn.OnlineConfigManager;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.ui.BoostNotificationManager;
import com.opera.max.ui.feedback.DrarinoContactActivity;
import com.opera.max.ui.feedback.DrarinoConversationActivity;
import com.opera.max.ui.drarino.DualSimPackageQueryFragment;
import com.opera.max.ui.drarino.DrarinoAboutActivity;
import com.opera.max.ui.drarino.DrarinoEULAActivity;
import com.opera.max.ui.drarino.DrarinoFAQActivity;
import com.opera.max.ui.drarino.DrarinoSmsSettingsActivity;
import com.opera.max.ui.v2.services.ContentFetcherCache;
import com.opera.max.ui.v5.AppControlBlockedActivity;
import com.opera.max.ui.v5.AppControlCompressionLevelActivity;
import com.opera.max.ui.v5.AppDetailsActivity;
import com.opera.max.ui.v5.DailyTimelineActivity;
import com.opera.max.ui.v5.ExceptionDiagnoseActivity;
import com.opera.max.ui.v5.MainActivity;
import com.opera.max.ui.v5.NightModSettingsActivity;
import com.opera.max.ui.v5.SavePredictActivity;
import com.opera.max.ui.v5.SavingStatsActivity;
import com.opera.max.ui.v5.SavingsRankingActivity;
import com.opera.max.ui.v5.SettingsActivity;
import com.opera.max.ui.v5.theme.ThemeColor;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.opera.max.swig.java_c_bridge;
import com.drarino.max.sdk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for every plain button registered with setOnClickListener(this) in onCreate, and
 * dispatches them by view id in onClick.
 */
public class DebugActivity extends LifecycleActivity implements View.OnClickListener {

	/**
	 * Static, so the allocated blocks outlive this activity and build up across instances; only
	 * the waste-memory button adds to it.
	 */
	private static final SparseArray<byte[]> memoryHog = new SparseArray<byte[]>();

    /**
     * One listener instance per activity, so the same object can be unregistered in onDestroy.
     */
    private final DmUploadListener dmUploadListener = new DmUploadListener();

    /**
     * Holds the watcher currently attached to the latency field so populateDebugInfo can detach it
     * before it rewrites the field and attaches a new one.
     */
    private TextWatcher latencyWatcher;

    /**
     * Receives StatsUploader completion callbacks and turns them into the result line, a
     * re-enabled upload button and a refreshed last-upload time.
     */
    private class DmUploadListener implements UploadListener {
        @Override
        public void onUploadFinished(boolean success, UploadResult result, Throwable error) {
            setUploadButtonState(true);
            // result.items is read only when success is true; for example, a success with 3 items
            // shows "Successfully uploaded 3 item(s).", and an empty list shows the
            // nothing-to-upload text.
            setTextViewText(R.id.debug_dm_upload_result,
                    !success ? "Failed to upload, error: " + error
                    : result.items.size() == 0 ? "Nothing to upload.."
                    : "Successfully uploaded " + result.items.size() + " item(s).");

            updateDmLastUploadTime();
        }
    }

    /**
     * Also serves as a busy indicator: false disables the button and relabels it "Uploading...",
     * and true restores the upload label.
     */
    @SuppressLint("SetTextI18n")
    final void setUploadButtonState(boolean enabled) {
        Button button = (Button)findViewById(R.id.debug_dm_upload);
        button.setEnabled(enabled);
        button.setText(enabled ? "Upload DM data" : "Uploading...");
    }

    /**
     * Shows when StatsUploader last uploaded, using 0 as the marker for no upload so far.
     */
    @SuppressLint("SetTextI18n")
    final void updateDmLastUploadTime() {
        String uploadTime;
        long time = StatsUploader.getLastUploadTime();
        if (time == 0) {
            uploadTime = "Invalid time(never uploaded data?)";
        } else {
            // Non-zero values are epoch milliseconds, formatted in the device's default time zone
            // with millisecond precision.
            Date date = new Date(time);
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            uploadTime = sdf.format(date);
        }
        setTextViewText(R.id.debug_dm_last_upload_time, "Last DM upload time: " + uploadTime);
    }

    /**
     * Sets up the controls that are wired once. Each control is first set from its stored state
     * and then given its listener, so loading the initial value does not write anything back.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
        assert actionBar != null;
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

		// Runs before any listener or populateDebugInfo reads ClusterConfig.getInstance() fields
		// such as pendingSave, ready, timestamp and tunnel.
		ClusterConfig.init(this);

		setContentView(R.layout.debug_view);

        ToggleButton toggle_http_dns = (ToggleButton) findViewById(R.id.http_dns_toggle);
        toggle_http_dns.setChecked(UserSettings.getInstance().isIpUpdateEnabled());
        // Only the updater is switched here. The toggle also gets unchecked from the cluster
        // spinner whenever a named cluster is picked, and that change runs this listener.
        toggle_http_dns.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TurboServerIpUpdater updater = TurboServerIpUpdater.getInstance();
                updater.setEnabled(isChecked);
            }
        });

        ((ToggleButton)findViewById(R.id.pcap_record_toggle)).setChecked(ClusterConfig.getInstance().pendingSave);
        ((ToggleButton)findViewById(R.id.pcap_record_toggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag in ClusterConfig and the VPN paused state are kept in step, so the
                // toggle shows the right value when the screen reopens.
                ClusterConfig.getInstance().pendingSave = isChecked;
                VpnInterop.setPaused(isChecked);
            }
        });

        ((ToggleButton)findViewById(R.id.direct_mode_toggle)).setChecked(VpnInterop.isVpnDirectMode(this));
        ((ToggleButton)findViewById(R.id.direct_mode_toggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance(buttonView.getContext()).setSetting(SettingKey.VPN_DIRECT_MODE, isChecked);
            }
        });

        ((ToggleButton)findViewById(R.id.direct_on_free_network_toggle)).setChecked(
                VpnSettings.getInstance(this).isEnabled(VpnSetting.DIRECT_ON_FREE_NETWORK));
        ((ToggleButton)findViewById(R.id.direct_on_free_network_toggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // After the free-network setting changes, IPv6 checks are refreshed, but only if
                // they have not been prepared yet.
                VpnSettings.getInstance(buttonView.getContext()).setEnabled(VpnSetting.DIRECT_ON_FREE_NETWORK, isChecked);
                if(!Ipv6Checks.isPrepared(getApplicationContext())) {
                    Ipv6Checks.refresh(getApplicationContext());
                }
            }
        });

        ((ToggleButton)findViewById(R.id.include_wifi_traffic_toggle)).setChecked(
                AppSettings.getInstance(this).getSetting(SettingKey.SHOW_WIFI_TRAFFIC));
        ((ToggleButton)findViewById(R.id.include_wifi_traffic_toggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance(buttonView.getContext()).setSetting(SettingKey.SHOW_WIFI_TRAFFIC, isChecked);
            }
        });

        ((ToggleButton)findViewById(R.id.sms_query_use_test_server_toggle)).setChecked(FeatureFlags.enabled);
        ((ToggleButton)findViewById(R.id.sms_query_use_test_server_toggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A static flag, so the value lasts only as long as the process does.
                FeatureFlags.enabled = isChecked;
            }
        });

        ((ToggleButton)findViewById(R.id.spdy_mode_toggle)).setChecked(ClusterConfig.getInstance().ready);
        ((ToggleButton)findViewById(R.id.spdy_mode_toggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as the record toggle: the ClusterConfig field holds the state for
                // the UI and VpnInterop receives it.
                ClusterConfig.getInstance().ready = isChecked;
                VpnInterop.setDataSavingEnabled(isChecked);
            }
        });

        ToggleButton toggle_onlineConfig = (ToggleButton)findViewById(R.id.toggle_online_configuration);
        // Creates the manager before its static isEnabled is read.
        OnlineConfigManager.getInstance();
        toggle_onlineConfig.setChecked(OnlineConfigManager.isEnabled());
        toggle_onlineConfig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OnlineConfigManager manager = OnlineConfigManager.getInstance();
                // The setting is written and applied only when the state really changes.
                // populateDebugInfo then runs in every case so the direct apps and hosts shown
                // match the new profile.
                if(OnlineConfigManager.isEnabled() != isChecked) {
                    UserSettings.getInstance().setBoolean("ONLINE_CONFIGURATION_ENABLED", isChecked);
                    manager.apply();
                }
                populateDebugInfo();
            }
        });

        ((CheckBox)findViewById(R.id.debug_enable_ct_test)).setOnCheckedChangeListener(
                new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        CTFlags.enabled = isChecked;
                    }
                }
        );

        CheckBox turboProfileEnabled = (CheckBox)findViewById(R.id.debug_enable_turbo_profile);
        turboProfileEnabled.setChecked(UserSettings.getInstance().getBoolean("PROFILE_TURBO_TIME"));
        turboProfileEnabled.setOnCheckedChangeListener(
                new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The choice is persisted in UserSettings and also passed to the native
                        // side through java_c_bridge.
                        UserSettings.getInstance().setBoolean("PROFILE_TURBO_TIME", isChecked);
                        java_c_bridge.enableTurboProfile(isChecked);
                    }
                }
        );

        CheckBox idleTrafficTestEnabled = (CheckBox)findViewById(R.id.debug_enable_idle_traffic_test);
        EditText idleTrafficPhoneNumberEdit = (EditText)findViewById(R.id.idle_traffic_edit);
        idleTrafficPhoneNumberEdit.setText(SmsWatcher.getPendingNumber());
        // This listener is attached before setChecked below. If SmsWatcher is enabled, the change
        // from unchecked to checked runs it, which calls setEnabled(true) and shows the number
        // field.
        idleTrafficTestEnabled.setOnCheckedChangeListener(
                new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SmsWatcher.setEnabled(isChecked);
                        // Looks the field up again rather than capturing the outer local, giving
                        // the same view.
                        EditText idleTrafficPhoneNumberEdit = (EditText)findViewById(R.id.idle_traffic_edit);
                        idleTrafficPhoneNumberEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }
                }
        );
        idleTrafficTestEnabled.setChecked(SmsWatcher.isEnabled());

    	// Spinner positions map to themes as 0 BLACK, 1 GREEN, 2 BLUE, 3 RED, both in this initial
    	// selection and in the listener below.
    	Spinner sp_theme_style = (Spinner)findViewById(R.id.debug_sp_theme_style);
        switch (ThemeManager.getInstance(DebugActivity.this).getTheme()) {
        case GREEN:
            sp_theme_style.setSelection(1);
            break;
        case BLUE:
            sp_theme_style.setSelection(2);
            break;
        case RED:
            sp_theme_style.setSelection(3);
            break;
        case BLACK:
            sp_theme_style.setSelection(0);
        default:
            break;
        }
		sp_theme_style.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Any other position leaves the theme unchanged.
				switch (position) {
                    case 0:
                        ThemeManager.getInstance(DebugActivity.this).setTheme(ThemeColor.BLACK);
                        break;
					case 1:
						ThemeManager.getInstance(DebugActivity.this).setTheme(ThemeColor.GREEN);
						break;
					case 2:
						ThemeManager.getInstance(DebugActivity.this).setTheme(ThemeColor.BLUE);
						break;
					case 3:
						ThemeManager.getInstance(DebugActivity.this).setTheme(ThemeColor.RED);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		findViewById(R.id.debug_memdump_button).setOnClickListener(new HeapDumpClickListener(this, (byte) 0));

        // The direct-hosts and traffic-packages buttons share one handler in onClick.
        findViewById(R.id.debug_force_update_direct_hosts).setOnClickListener(this);
        findViewById(R.id.debug_force_update_traffic_packages).setOnClickListener(this);

        findViewById(R.id.debug_show_free_wifi_notification).setOnClickListener(this);
        findViewById(R.id.debug_show_upgrade_notification).setOnClickListener(this);
        findViewById(R.id.debug_show_sleep_mode_off_notification).setOnClickListener(this);

        findViewById(R.id.debug_loguploader_add_log).setOnClickListener(this);

		findViewById(R.id.debug_make_crash).setOnClickListener(this);
		findViewById(R.id.debug_waste_cpu).setOnClickListener(this);
		findViewById(R.id.debug_waste_mem).setOnClickListener(this);
		findViewById(R.id.debug_test_activity).setOnClickListener(this);
        findViewById(R.id.debug_log_file_flush).setOnClickListener(this);

        findViewById(R.id.debug_dm_upload).setOnClickListener(this);
        findViewById(R.id.debug_report_ct_error_test).setOnClickListener(this);

        // Registered before the button state is read, so a running upload that finishes afterwards
        // still re-enables the button. Starting from !isRunning() keeps the button disabled if an
        // upload from an earlier visit is still running.
        StatsUploader.addListener(dmUploadListener);
        setUploadButtonState(!StatsUploader.isRunning());
        updateDmLastUploadTime();

		populateDebugInfo();

		((TextView)findViewById(R.id.debug_use_oem_upgrade_des)).setText("\u516C\u7248");
		((TextView)findViewById(R.id.debug_oem_upgrade_des)).setText("\u5173\u95ED");

    }

    @SuppressLint("InflateParams")
    @Override
	public void onClick(View v) {
		// The first two ids share one case: both refresh every cached content fetch and force an
		// online configuration update check.
		switch (v.getId()) {
		case R.id.debug_force_update_direct_hosts:
        case R.id.debug_force_update_traffic_packages:
            ContentFetcherCache.getInstance(this).refreshAll();
            OnlineConfigManager.getInstance().fetcher.checkUpdate(true);
			break;
        case R.id.debug_show_sleep_mode_off_notification:
            // Each of these three buttons calls a single BoostNotificationManager disable method
            // and does nothing else.
            BoostNotificationManager.disableSavingReminder();
            break;
        case R.id.debug_show_free_wifi_notification:
            BoostNotificationManager.disableDailyReminder();
            break;
        case R.id.debug_show_upgrade_notification:
            BoostNotificationManager.disableLowMemoryReminder();
            break;
        case R.id.debug_loguploader_add_log:
        {
            // Two test entries are logged: first under TEST_LOG_UPLOADER with the map still empty,
            // then under TEST_LOG_UPLOADER_PARAMS after p1 and p2 are added to the same map.
            Map<String, String> params = new HashMap<String, String>();
            LogUploader.getInstance().addLog("TEST_LOG_UPLOADER",
                    params
            );

            params.put("p1", "0");
            params.put("p2", "x");

            LogUploader.getInstance().addLog("TEST_LOG_UPLOADER_PARAMS",
                    params
            );
        }
        break;
		case R.id.debug_make_crash :
        {
            // The posted runnable calls performClick on a null reference, so it throws
            // NullPointerException on the main thread after this click returns.
            final View f = null;
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    f.performClick();
                }
            });
        }
			break;
		case R.id.debug_waste_cpu :
        {
            // Each click starts another thread that never ends. It busy-spins for about 90 ms and
            // sleeps 10 ms in a loop, roughly 90 percent of one core, and it ignores interrupts.
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        long v = System.currentTimeMillis();
                        while ((System.currentTimeMillis() - v) <= 90) {

                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {

                        }
                    }
                }
            }).start();
        }
			break;
		case R.id.debug_waste_mem :
            // The key is the current size, so keys run 0, 1, 2 and on; each click keeps another 10
            // * 1024 * 1024 = 10485760 bytes reachable.
            memoryHog.put(memoryHog.size(), new byte[10 * 1024 * 1024]);
			break;
		case R.id.debug_test_activity:
        {
            // This screen is finished first, and after a 1000 ms delay the 17 activity classes
            // listed below are passed with this activity to ActivityCycler on the main thread.
            finish();
            List<Class<?>> cls = new ArrayList<Class<?>>();
            cls.add(AppDetailsActivity.class);
            cls.add(ExceptionDiagnoseActivity.class);
            cls.add(DrarinoSmsSettingsActivity.class);
            cls.add(DailyTimelineActivity.class);
            cls.add(SavingsRankingActivity.class);
            cls.add(SettingsActivity.class);
            cls.add(NightModSettingsActivity.class);
            cls.add(AppControlBlockedActivity.class);
            cls.add(AppControlCompressionLevelActivity.class);
            cls.add(DrarinoEULAActivity.class);
            cls.add(DrarinoFAQActivity.class);
            cls.add(IPv6DialogActivity.class);
            cls.add(DrarinoConversationActivity.class);
            cls.add(DrarinoContactActivity.class);
            cls.add(SavingStatsActivity.class);
            cls.add(SavePredictActivity.class);
            cls.add(DrarinoAboutActivity.class);
            ThreadUtils.postToMainThreadDelayed(new ActivityCycler(this, cls), 1000);
        }
			break;
        case R.id.debug_log_file_flush:
            FileLogger.flush();
            break;
        case R.id.debug_dm_upload: {
            // The button stays disabled until DmUploadListener gets onUploadFinished, and the old
            // result text is cleared.
            setUploadButtonState(false);
            setTextViewText(R.id.debug_dm_upload_result, "");

            CheckBox wriTo = (CheckBox)findViewById(R.id.debug_dm_write_to_pref);
            // Uploads the window from the last upload time to now. The checkbox value becomes the
            // third argument, and the fourth is always false.
            StatsUploader.startUpload(StatsUploader.getLastUploadTime(),
                    TimeSpan.currentTimeMillis(), wriTo.isChecked(), false);
            break;
        }
        case R.id.debug_report_ct_error_test:
        {
            // Runs only when MainActivity has a front DualSimPackageQueryFragment, and uses that
            // fragment's selected SIM slot.
            MainActivity mainActivity = MainActivity.getInstance();
            DualSimPackageQueryFragment queryFragment = mainActivity.getFrontFragment();
            if (queryFragment != null) {
                final int simSlot = queryFragment.getSelectedSlot();
                CTErrorReporter errorRpt = new CTErrorReporter(simSlot);
                errorRpt.setCredentials(simSlot, "江苏", "浙江", true);

                // After 5000 ms a fresh reporter for the same slot adds an UNKNOWN_ERROR at
                // SUB_PACKAGE_QUERY with fixed test content.
                ThreadUtils.postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CTErrorReporter errorRpt = new CTErrorReporter(simSlot);
                        errorRpt.addError(CTPackageQuery.CTQueryError.UNKNOWN_ERROR,
                                CTPackageQuery.CTReportState.SUB_PACKAGE_QUERY, "test error content", true);
                    }
                }, 5000);
            }
            break;
        }
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches ClusterConfig.init in onCreate, and unregisters the upload listener added there.
		ClusterConfig.refresh(this);
        StatsUploader.removeListener(dmUploadListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home arrow enabled in onCreate closes the screen through finish, which
		// plays the slide animation.
		if (item != null && item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Lists the profile's direct packages, using each app's label where ApplicationManager finds
	 * the app and the package name otherwise. Every entry ends with ", ", for example "Maps,
	 * com.example.x, ", and an empty list gives "".
	 */
	private static String buildDirectAppsText() {
	    StringBuilder text = new StringBuilder();
		ApplicationManager manager = ApplicationManager.getInstance();

		for(String pkg : OnlineConfigManager.getInstance().getProfile().getDirectedApps()) {
            String appName = pkg;

			AppRecord record = manager.findApp(pkg, 3);
			if(record != null) {
                appName = record.getLabel();
            }
            text.append(appName).append(", ");
		}

		return text.toString();
	}

	/**
	 * Safe to call again: it removes the old latency watcher before rewriting that field. On a
	 * rerun it attaches fresh listeners and adapters to the same views.
	 */
	final void populateDebugInfo () {
		String OBFUSCATED = Boolean.toString(false);
		String versionName = "0.1.0";

		// If the package lookup fails, the version shown stays at the "0.1.0" default.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

        setTextViewText(R.id.debug_version_number, versionName);
		setTextViewText(R.id.debug_branch_name, "");
		setTextViewText(R.id.debug_is_obfuscated, OBFUSCATED);
		setTextViewText(R.id.debug_log_level, "");
		// Without this removal, the setText below would fire the old watcher and send the value
		// back into ClusterConfig and VpnInterop, and each rerun would stack another watcher.
		if (latencyWatcher != null) {
			((EditText)findViewById(R.id.debug_artificial_latency)).removeTextChangedListener(latencyWatcher);
		}
		// The field shows ClusterConfig.timestamp, the same value the watcher below writes.
		setTextViewText(R.id.debug_artificial_latency, Long.toString(ClusterConfig.getInstance().timestamp));

		ApplicationManager am = ApplicationManager.getInstance();
		StringBuilder sb = new StringBuilder();
		// Each permanently blocked uid is shown by label, or by its number when no label is known,
		// with a trailing ", " after each.
		for (Integer uid : am.getCurrentMonitor().getForeverBlockedIds()) {
			Object data = am.getAppLabel(uid);
			if (data == null)
				data = uid;

			sb.append(data).append(", ");
		}
		setTextViewText(R.id.debug_forever_blocked_apps, sb.toString());
		setTextViewText(R.id.debug_direct_apps, buildDirectAppsText());
		setTextViewText(R.id.debug_direct_hosts, StringUtils.join(OnlineConfigManager.getInstance().getProfile().getHosts(), ","));

		EditText time_limit = (EditText)findViewById(R.id.debug_artificial_latency);
		// Every edit of the latency field parses the whole text as a long; empty or non-numeric
		// text gives 0. For example, "250" sets timestamp to 250 and calls setDataLimit(250).
		latencyWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				long time = 0;
				try {
					time = Long.parseLong(s.toString());
				} catch (NumberFormatException e) {
				}
				ClusterConfig.getInstance().timestamp = time;
                // The long is narrowed to int for VpnInterop.setDataLimit.
                VpnInterop.setDataLimit((int)time);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Empty
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty
			}
		};
		// Attached only after the field's text is set, so loading the current value does not count
		// as an edit.
		time_limit.addTextChangedListener(latencyWatcher);

        setupCompressLevelSpinner();
        setupVideoQualitySpinner();

        setupClusterSpinner();

        Switch memoryMonitorSwitch = (Switch)findViewById(R.id.debug_memory_monitor_tbtn);
        memoryMonitorSwitch.setChecked(MemoryMonitorService.isAlarmSet(this));
        // Every change of this switch, on or off, calls startMonitoring.
        memoryMonitorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MemoryMonitorService.startMonitoring(getApplicationContext());
            }
        });

        final EditText text = (EditText) findViewById(R.id.turbo_node_name_edit);
        text.setText(ClusterConfig.getInstance().customCluster);
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions are ignored. Empty input clears customCluster and skips the
                // package removal and the text rewrite.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String customCluster = text.getText().toString();
                    if (!StringUtils.isEmpty(customCluster)) {
                        // A colon missing or in first position gets ":12419" appended; for example
                        // "node1" becomes "node1:12419", "node1:80" is kept, and ":80" becomes
                        // ":80:12419".
                        if (customCluster.indexOf(":") <= 0) {
                            customCluster += ":12419";
                        }
                        
                        // The completed value, not the raw input, is passed to
                        // VpnInterop.removePackage and then written back to the field and to
                        // ClusterConfig.
                        VpnInterop.removePackage(customCluster);
                        
                        text.setText(customCluster);
                        ClusterConfig.getInstance().customCluster = customCluster;

                        // Focus is cleared in a posted runnable so it happens after the current
                        // editor-action handling.
                        text.post(new Runnable() {
                            @Override
                            public void run() {
                                text.clearFocus();
                            }
                        });
                    } else {
                        ClusterConfig.getInstance().customCluster = "";
                    }
                }
                // Returns false so the action is not consumed and the default handling for the
                // done action still runs.
                return false;
            }
        });
	}

    /**
     * Fills the spinner with CompressionLevel names in declaration order, so a spinner position is
     * also the enum ordinal.
     */
    private void setupCompressLevelSpinner() {
        // tv image quality mode spinner init
        Spinner tv_image_quality_list = (Spinner) findViewById(R.id.debug_compress_level_list);
        ArrayAdapter<String> imageQualityAdapter = new ArrayAdapter<String>(
                DebugActivity.this, R.layout.billing_day_spinner_item);

        for (CompressionLevel quality : CompressionLevel.values()) {
            imageQualityAdapter.add(quality.name());
        }
        tv_image_quality_list.setAdapter(imageQualityAdapter);

        tv_image_quality_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against positions beyond the enum. A level is turned into an image
                // quality index through UserSettings.imageQualityForLevel, and that index is both
                // stored and sent to VpnInterop.setMode.
                if (position >= 0 && position < CompressionLevel.values().length) {
                    CompressionLevel quality = CompressionLevel.values()[position];
                    int imageQualityIndex = UserSettings.imageQualityForLevel(quality.ordinal());
                    UserSettings.getInstance().setImageQuality(imageQualityIndex);
                    VpnInterop.setMode(imageQualityIndex);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The initial selection uses the stored image quality index as a spinner position.
        int setIndex = UserSettings.getInstance().getImageQuality();
        tv_image_quality_list.setSelection(setIndex, true);
    }

    /**
     * Lists ImageQuality names; here the spinner position itself is the stored video quality.
     */
    private void setupVideoQualitySpinner() {
        // tv video quality mode spinner init
        Spinner tv_video_quality_list = (Spinner) findViewById(R.id.debug_video_quality_list);
        ArrayAdapter<String> videoQualityAdapter = new ArrayAdapter<String>(
                DebugActivity.this, R.layout.billing_day_spinner_item);

        for (ImageQuality quality : ImageQuality.values()) {
            videoQualityAdapter.add(quality.name());
        }
        tv_video_quality_list.setAdapter(videoQualityAdapter);

        tv_video_quality_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < ImageQuality.values().length) {
                    // The same position goes to UserSettings.setVideoQuality and
                    // VpnInterop.setUidState.
                    UserSettings.getInstance().setVideoQuality(position);
                    VpnInterop.setUidState(position);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The stored video quality is used directly as the position to select.
        int setIndex = UserSettings.getInstance().getVideoQuality();
        tv_video_quality_list.setSelection(setIndex, true);
    }

    /**
     * The spinner lists the tunnel's named clusters followed by one custom entry, and the last
     * position always means custom. The edit field below it sets the custom cluster address.
     */
    @SuppressLint("SetTextI18n")
    private void setupClusterSpinner() {
        Spinner clustersSpinner = (Spinner) findViewById(R.id.debug_clusters_name);
        final EditText text_edit = (EditText) findViewById(R.id.cluster_name_edit);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                R.layout.billing_day_spinner_item);

        String[] hosts = ClusterConfig.getInstance().tunnel.getClusterNames();

        for (String cluster : hosts) {
            spinnerArrayAdapter.add(cluster);
        }
        // The custom label is appended last; the item listener depends on this when it compares
        // position with getCount() - 1.
        String custom = getResources().getString(R.string.debug_custom_cluster);
        spinnerArrayAdapter.add(custom);

        spinnerArrayAdapter.setDropDownViewResource(R.layout.billing_day_spinner_item);
        clustersSpinner.setAdapter(spinnerArrayAdapter);
        // The field starts with the tunnel's current custom value.
        text_edit.setText(ClusterConfig.getInstance().tunnel.getCustom());

        text_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Non-empty text becomes the custom cluster, and the tunnel's selection then goes
                // to VpnInterop.addPackage; empty text changes nothing.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String customCluster = text_edit.getText().toString();
                    if (!StringUtils.isEmpty(customCluster)) {
                        ClusterConfig.getInstance().tunnel.setCustom(customCluster);
                        VpnInterop.addPackage(ClusterConfig.getInstance().tunnel.getSelected());
                        text_edit.post(new Runnable() {
                            @Override
                            public void run() {
                                text_edit.clearFocus();
                            }
                        });
                    }
                }
                return false;
            }
        });

        clustersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking custom shows the cluster layout. An empty field is filled with the
                // current selection, while existing text is stored as the custom cluster.
                if (position == (parent.getCount() - 1)) {
                    String customCluster = text_edit.getText().toString();
                    findViewById(R.id.cluster_layout).setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(customCluster)) {
                        String selected = ClusterConfig.getInstance().tunnel.getSelected();
                        text_edit.setText(selected);
                    } else {
                        ClusterConfig.getInstance().tunnel.setCustom(customCluster);
                    }
                } else {
                    // Picking a named cluster unchecks the HTTP DNS toggle, which, if it was on,
                    // runs its listener and disables TurboServerIpUpdater. It then hides the
                    // custom layout and selects that index.
                    ToggleButton toggle_http_dns = (ToggleButton) findViewById(R.id.http_dns_toggle);
                    toggle_http_dns.setChecked(false);

                    findViewById(R.id.cluster_layout).setVisibility(View.GONE);
                    ClusterConfig.getInstance().tunnel.setSelectedIndex(position);
                }

                // Either branch ends by sending the tunnel's selected cluster to VpnInterop.
                VpnInterop.addPackage(ClusterConfig.getInstance().tunnel.getSelected());
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Restoring the saved index also runs the listener above once its value differs from the
        // current selection.
        clustersSpinner.setSelection(ClusterConfig.getInstance().tunnel.getSelectedIndex(), true);
    }

	/**
	 * Helper that casts; the id must refer to a TextView or subclass, such as the EditText fields
	 * used here.
	 */
	final void setTextViewText(int id, String text) {
		((TextView)findViewById(id)).setText(text);
	}
	
    /**
     * Every way of closing this screen that goes through finish, including the home button and the
     * test-activity button, gets the left-to-right slide animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left_to_right, R.anim.slide_out_left_to_right);
    }
    
    /**
     * When the idle-traffic test is checked, the typed phone number is saved to SmsWatcher so
     * onCreate can prefill it next time; if the box is unchecked, the stored number is kept.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(((CheckBox)findViewById(R.id.debug_enable_idle_traffic_test)).isChecked()) {
            String number = ((TextView)findViewById(R.id.idle_traffic_edit)).getText().toString();
            if(number == null) {
                number = "";
            }

            SmsWatcher.setPendingNumber(number);
        }
    }
}
