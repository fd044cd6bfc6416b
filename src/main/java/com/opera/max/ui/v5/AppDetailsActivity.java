/*
 * Shows one app's details: a mobile-data firewall toggle, a compression level combo, and its usage
 * over either one day (timeline) or one month (line chart). handleIntent reads the app id, the day
 * or month mode and the span start from the intent. It then calls loadAppState to fill the toggle
 * and combo, and updatePicker, updateChart and updateVisibility to lay out the chosen period. The
 * fields daily, timeSpan, app, compressLevel and firewallOn are shared, read and written by the
 * nested listeners, the event handlers and the chart callbacks. Lifecycle calls pass SHOW, HIDE
 * and REMOVE on to the timeline through dispatchVisibility.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.util.BlockPageSource;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StatisticsPage;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.CompressAppsChangedEvent;
import com.opera.max.core.web.FlagState;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.core.web.PrepareResult;
import com.opera.max.core.web.RestrictionController;
import com.opera.max.core.web.ViewAction;
import com.opera.max.core.web.WebConstants;
import com.opera.max.ui.icons.IconCache;
import com.opera.max.ui.drarino.VpnApproveActivity;
import com.opera.max.ui.drarino.chart.MonthlySavingsLineChart;
import com.opera.max.ui.drarino.chart.ValueListener;
import com.opera.max.ui.v2.DayPicker;
import com.opera.max.ui.v2.MonthPicker;
import com.opera.max.ui.v2.MonthPickerView;
import com.opera.max.ui.v2.OnMonthSelectedListener;
import com.opera.max.ui.v5.theme.OnSelectionListener;
import com.opera.max.ui.v5.theme.ThmCheckBox;
import com.opera.max.ui.v5.theme.ThmSpinner;
import com.opera.max.ui.v5.timeline.AppDailyTimeline;
import com.opera.max.ui.v5.timeline.Refreshable;
import com.drarino.max.sdk.R;

public class AppDetailsActivity extends VpnApproveActivity implements ValueListener, OnMonthSelectedListener, Refreshable {

    @InjectView(R.id.firewall_toggle)
    private ThmCheckBox mFirewallToggle;

    @InjectView(R.id.v5_card_app_daily_timeline)
    private AppDailyTimeline mTimeline;

    @InjectView(R.id.total_usage)
    private TextView mTotalUsage;

    @InjectView(R.id.app_compress_level_combo)
    ComboBox mCompressLevelCombo;

    @InjectView(R.id.picker_type)
    private ThmSpinner mPickerType;

    @InjectView(R.id.v2_day_picker)
    private DayPicker mDayPicker;

    @InjectView(R.id.v2_month_picker)
    private MonthPicker mMonthPicker;

    @InjectView(R.id.line_chart_container)
    private MonthlySavingsLineChart mLineChart;

    private IconCache connectionHelper;
    /**
     * -3 is both the start value and the default handleIntent uses when the intent has no id. The
     * first intent carrying a real id, say 42, differs from it, so the title is set.
     */
    private int appId = -3;

    boolean daily;
    AppRecord app;
    TimeSpan timeSpan;
    int compressLevel;
    boolean firewallOn;

    /**
     * Any WebConstants event reloads the toggle and combo. The two handlers below reload only when
     * their event reports enabled.
     */
    public void onEventMainThread(WebConstants constants) {
        loadAppState();
    }

    public void onEventMainThread(FlagState flags) {
        if (flags.enabled) {
            loadAppState();
        }
    }

    public void onEventMainThread(CompressAppsChangedEvent event) {
        if (event.enabled) {
            loadAppState();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Released and nulled in onDestroy.
        connectionHelper = new IconCache(1);

        setContentView(R.layout.v5_activity_app_details);

        // Has to follow setContentView and come before the listener calls below, which use the
        // injected fields.
        ButterKnife.inject(this);

        mFirewallToggle.setOnCheckedChangeListener(new FirewallToggleListener(this));
        mCompressLevelCombo.setOnSelectionChangedListener(new CompressLevelListener(this));
        mPickerType.setOnItemSelectedListener(new PeriodTypeListener(this));

        mTimeline.setListener(this);
        mLineChart.setListener(this);
        // Placeholder total until refresh (daily) or onValue (monthly) supplies the real figure.
        mTotalUsage.setText(getString(R.string.v5_app_usage_summary, "0B"));

        // Enables the onEventMainThread handlers. onDestroy unregisters first, so no event arrives
        // during teardown.
        EventBus.register(this);

        // Only the launching intent is handled here; later ones come through onNewIntent.
        this.handleIntent(this.getIntent());
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);

        if (connectionHelper != null) {
            connectionHelper.release();
            connectionHelper = null;
        }

        // Listeners are detached so the timeline, chart and pickers no longer call back into a
        // destroyed activity.
        mTimeline.setListener(null);
        mLineChart.setListener(null);

        mMonthPicker.setListener(null);
        mDayPicker.setListener(null);
        // REMOVE always reaches the timeline, whatever the mode.
        this.dispatchVisibility(ViewAction.REMOVE);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // In monthly mode the timeline is already hidden, so dispatchVisibility passes HIDE and
        // SHOW on only when daily is set.
        this.dispatchVisibility(ViewAction.HIDE);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.dispatchVisibility(ViewAction.SHOW);
    }

    @Override
    protected final String getApproveMessage() {
        return getString(R.string.v5_vpn_approve_prompt_for_firewall);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    @Override
    public final void onPrepareResult(PrepareResult result) {
        super.onPrepareResult(result);

        // On ACCEPT the checkbox's current state is applied. Otherwise the checkbox is set back to
        // !firewallOn. firewallOn was never changed, so this restores the state shown before the
        // click.
        if (result == PrepareResult.ACCEPT) {
            toggleFirewall();
        } else {
            mFirewallToggle.setChecked(!firewallOn);
        }
    }

    /**
     * The checkbox shows the inverse of the block: checked means mobile data is allowed. The combo
     * index is the restriction minus one, so restriction 2 gives index 1. For an unknown id the
     * box is unchecked and index 1 is used.
     */
    private void loadAppState() {
        app = ApplicationManager.getInstance().getApp(appId);
        if (app != null) {
            firewallOn = app.isBlockedWithoutCreate(NetworkType2.MOBILE);
            mFirewallToggle.setChecked(!firewallOn);
            compressLevel = RestrictionController.getRestriction(app) - 1;
        } else {
            mFirewallToggle.setChecked(false);
            compressLevel = 1;
        }
        mCompressLevelCombo.setCurrentSelection(compressLevel);
    }

    /**
     * The blocked state is derived from the checkbox, not flipped, so repeated calls agree with
     * the view. It needs app to be loaded.
     */
    final void toggleFirewall() {
        firewallOn = !mFirewallToggle.isChecked();
        app.setBlockedIn(firewallOn, !firewallOn, NetworkType2.MOBILE);
    }

    /**
     * Both pickers get this activity as listener and the same app id, so either one can drive
     * onMonthSelected.
     */
    private void setupPicker(final MonthPickerView picker) {
        picker.setListener(this);
        picker.init(appId);
        picker.setWhere(0);
    }

    /**
     * The usage total comes back asynchronously, through refresh from the timeline or onValue from
     * the line chart.
     */
    final void updateChart() {
        if (daily) {
            mTimeline.setAppId(appId);
            mTimeline.setData(timeSpan, null);
        } else {
            mLineChart.refresh(appId, timeSpan);
        }
    }

    /**
     * Skipped while no span has been chosen yet.
     */
    final void updatePicker() {
        if (timeSpan != null) {
            if (daily) {
                mDayPicker.setSelectedTime(timeSpan.getStart());
            } else {
                mMonthPicker.setSelectedTime(timeSpan.getStart());
            }
        }
    }

    /**
     * Exactly one picker and one chart are visible for each mode. The timeline is also given SHOW
     * or HIDE state, not just visibility.
     */
    final void updateVisibility() {
        mDayPicker.setVisibility(daily ? View.VISIBLE : View.GONE);
        mTimeline.setVisibility(daily ? View.VISIBLE : View.GONE);
        mTimeline.applyState(daily ? ViewAction.SHOW : ViewAction.HIDE);
        mMonthPicker.setVisibility(daily ? View.GONE : View.VISIBLE);
        mLineChart.setVisibility(daily ? View.GONE : View.VISIBLE);
    }

    private void handleIntent(Intent intent) {
        // Extract app ID, if specified
        assert intent != null;
        if (intent != null) {
            int appId = intent.getIntExtra(StatsKey.APP_ID.name(), -3);
            assert appId != -3;
            // The title is rebuilt only when the id changes, so a repeat intent for the same app
            // keeps it.
            if (appId != this.appId) {
                this.appId = appId;

                // Set the title
                ActionBar bar = getCustomActionBar();
                assert bar != null;
                if (bar != null) {
                    bar.setTitle(this.getString(R.string.v2_app_specific_title,
                            ApplicationManager.getInstance().getAppLabel(this.appId)));
                }
            }

            // A missing DAILY extra means day mode, and a missing SPAN_START (-1) keeps the
            // current span or uses the fallback below.
            this.daily = intent.getBooleanExtra(StatsKey.DAILY.name(), true);
            long spanStart = intent.getLongExtra(StatsKey.SPAN_START.name(), -1);
            if (spanStart >= 0) {
                if (daily) {
                    spanStart = TimeSpan.startOfDay(spanStart);
                    // 86400000 ms is 24 hours from local midnight.
                    this.timeSpan = new TimeSpan(spanStart, 86400000L);
                } else {
                    spanStart = TimeSpan.startOfMonth(spanStart);
                    // Month length comes from addMonths, so the span is 28 to 31 days. For
                    // example, a start in mid-February covers February 1 to March 1.
                    long spanEnd = TimeSpan.addMonths(spanStart, 1);
                    this.timeSpan = new TimeSpan(spanStart, spanEnd - spanStart);
                }
            }
        }

        loadAppState();

        // Index 0 is day and 1 is month, matching PeriodTypeListener. If this fires that listener,
        // daily already matches, so nothing is redone.
        mPickerType.setSelection(daily ? 0 : 1);

        if (this.timeSpan == null) {
            this.timeSpan = this.daily ? TimeSpan.today() : TimeSpan.thisMonth();
        }

        // Both pickers are set up whatever the mode, so PeriodTypeListener can switch modes
        // without initialising them again.
        this.setupPicker(mMonthPicker);
        this.setupPicker(mDayPicker);

        // Picker, chart and visibility all read the daily and timeSpan values settled above.
        this.updatePicker();
        this.updateChart();
        this.updateVisibility();
    }

    /**
     * REMOVE always goes through; SHOW and HIDE only in daily mode, the only mode in which
     * updateVisibility shows the timeline.
     */
    private void dispatchVisibility(ViewAction state) {
        if (state == ViewAction.REMOVE || daily) {
            mTimeline.applyState(state);
        }
    }

    @Override
    public final void onMonthSelected(TimeSpan span) {
        this.timeSpan = span;
        updateChart();
    }

    /**
     * Reports the display only when a label is found. The screen always opens in monthly mode, and
     * handleIntent rounds startMs down to the start of its month, so any time in a month selects
     * that whole month.
     */
    public static void launch(Context context, int appId, long startMs, StatisticsPage source) {
        final String label = ApplicationManager.getInstance().getAppLabel(appId);
        if (label != null) {
            StatsReporter.reportAppDetailsDisplayed(label, source);
        }

        Intent intent = new Intent(context, AppDetailsActivity.class);
        intent.putExtra(StatsKey.APP_ID.name(), appId);
        intent.putExtra(StatsKey.DAILY.name(), false);
        intent.putExtra(StatsKey.SPAN_START.name(), startMs);
        context.startActivity(intent);
    }

    @Override
    public final void refresh() {
        if (this.daily) {
            mTotalUsage.setText(getString(R.string.v5_app_usage_summary,
                    DataSizeFormatter.format(mTimeline.getGroupTotalUsed())));
        }
    }

    @Override
    public final void onValue(long value) {
        if (!daily) {
            mTotalUsage.setText(getString(R.string.v5_app_usage_summary, DataSizeFormatter.format(value)));
        }
    }

    /**
     * Checked means allowed, so !flag is the requested blocked state. The guard lets through only
     * a real change, so loadAppState and onPrepareResult can call setChecked(!firewallOn) without
     * reporting or toggling. Without VPN consent firewallOn stays as it was until toggleFirewall
     * runs.
     */
    static final class FirewallToggleListener implements CompoundButton.OnCheckedChangeListener {
        final AppDetailsActivity activity;
        FirewallToggleListener(AppDetailsActivity applicationdetailsactivity) {
            activity = applicationdetailsactivity;
        }
         @Override
         public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
            if (activity.app != null && activity.firewallOn != !flag) {
                activity.app.getLabel();
                StatsReporter.reportAppMobileBlocked(flag, BlockPageSource.APP_DETAILS_PAGE.name());
                // When VPN consent is held the change is applied at once. Otherwise onRefresh is
                // called instead of toggleFirewall.
                if (Ipv6Checks.isPrepared(activity.getApplicationContext())) {
                    activity.toggleFirewall();
                    return;
                }
                activity.onRefresh();
            }
        }
    }

    /**
     * Ignores a level equal to the stored one. It stores the combo selection plus one as the
     * restriction, the inverse of loadAppState: index 1 becomes restriction 2.
     */
    static final class CompressLevelListener implements ProgressCallback {
        final AppDetailsActivity activity;
        CompressLevelListener(AppDetailsActivity  applicationdetailsactivity) {
        super();
        activity = applicationdetailsactivity;
        }
    
        @Override
        public final void onLevelChanged(int i) {
            if (activity.app != null && i != activity.compressLevel) {
                activity.compressLevel = activity.mCompressLevelCombo.getCurrentSelection();
                String s = activity.app.getLabel();
                StatsReporter.reportCompressLevel(activity.compressLevel, s);
                RestrictionController.setRestriction(activity.compressLevel + 1, activity.app);
            }
        }
    }

    /**
     * Index 0 selects day mode. A switch resets the span to today or this month, dropping any date
     * picked before, and then redraws the picker, chart and visibility in that order.
     */
    static final class PeriodTypeListener implements OnSelectionListener {
        final AppDetailsActivity activity;
        PeriodTypeListener(AppDetailsActivity applicationdetailsactivity) {
        super();
        activity = applicationdetailsactivity;
        }

        @Override
        public final void onSelected(int i) {
            boolean flag = i == 0;
            if(activity.daily != flag) {
            	activity.daily = flag;
            	activity.timeSpan = activity.daily?TimeSpan.today():TimeSpan.thisMonth();
            	activity.updatePicker();
            	activity.updateChart();
            	activity.updateVisibility();
            }
        }
    }
}
