/*
 * Base presenter that ties one slot's package query, kept by the shared PackageQueryHelper, to a
 * query view reached through QueryViewProxy. register subscribes the listener for the slot. The
 * listener toasts error text when the subclass allows it, then passes every update to
 * onQueryResult. unregister removes the listener and drops the view, so no view call may follow
 * it. refresh reloads the query and redraws the report, progress, hint and query-date parts, while
 * button clicks are dispatched by view id.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.network.StatsCollector;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageQueryResponse;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageListener;
import com.opera.max.core.traffic_package.query.BasePackageQuery;
import com.opera.max.core.traffic_package.query.RefreshReason;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.ToastHelper;
import com.opera.max.ui.v5.trafficsell.SellMainActivity;
import com.drarino.max.sdk.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class PackageQueryPresenter {
    protected final int slotId;

    /**
     * Set to null by unregister, so any method that touches the view must not run after that.
     */
    protected QueryViewProxy view;
    protected PackageUsage queryResult;

    private final String todayText;
    private final String statusFormat;
    /**
     * A single listener instance, so the object removed from PackageQueryHelper is the same one
     * that was added.
     */
    final PackageUsageListener listener = new PackageUsageListener() {
        @Override
        public final void onPackageUsageUpdated(int slotId, PackageUsage usage, PackageQueryResponse error, RefreshReason reason) {
            // A toast appears only when the subclass allows it for this response and reason and
            // the message is not empty; the update is forwarded either way.
            if (shouldNotify(error, reason)) {
                Context ctx = ApplicationEnvironment.getAppContext();
                String msg = getErrorMessage(error);
                if (!TextUtils.isEmpty(msg)) {
                    ToastHelper.showToastSimple(ctx, msg, Toast.LENGTH_LONG);
                }
            }
            onQueryResult(slotId, usage, error, reason);
        }
    };

    public PackageQueryPresenter(int slotId, QueryViewProxy view) {
        this.slotId = slotId;

        this.view = view;

        // Both strings are read once here, so the proxy's view must already be set when the
        // presenter is constructed.
        statusFormat = view.view.getContext().getResources().getString(R.string.drarino_package_query_status);
        todayText = view.view.getContext().getResources().getString(R.string.drarino_package_query_date_today);
    }

    protected abstract boolean shouldNotify(PackageQueryResponse error, RefreshReason reason);

    protected abstract String getErrorMessage(PackageQueryResponse error);

    protected abstract void onQueryResult(int slotId, PackageUsage usage, PackageQueryResponse error, RefreshReason reason);

    protected abstract void onInfoLoaded(BasePackageQuery query);

    protected abstract boolean shouldShowProgress();

    public abstract String getTitle();

    protected abstract boolean isQueryEnabled();

    protected abstract String getHintText();

    protected abstract void onReportClicked();

    protected abstract void onQueryCancelled();

    protected abstract void onQueryStart();

    public final void refresh() {
        BasePackageQuery query = getPackageInfo();
        query.refresh();

        // The subclass hook runs after the query refreshes and before the view reads its usage.
        onInfoLoaded(query);

        // Whether summed items exist decides below whether the query-date slot is visible.
        boolean valid = query.hasSummedItem();

        view.showReport();

        boolean enabled = isReportEnabled();
        // INVISIBLE, rather than GONE, keeps the slot's layout space.
        view.updateSlot(R.id.package_usage_report, enabled ? View.VISIBLE : View.INVISIBLE);

        boolean queryEnabled = isQueryEnabled();
        view.view.setEnabledForView(queryEnabled);

        queryResult = query.getUsage();
        view.view.onQueryProgress(queryResult, RefreshReason.INITIALIZE);

        String hint = getHintText();
        view.view.setPackageQueryHint(hint);

        view.updateSlot(R.id.package_usage_query_date, valid ? View.VISIBLE : View.INVISIBLE);
        view.view.refreshOperatorProvince();

        // The result is null when no query time is recorded; the previously shown date text is
        // then left in place.
        String queryDateText = getQueryDateText();
        if (queryDateText != null) {
            view.view.setQueryDate(queryDateText);
        }
    }

    public boolean isReportEnabled() {
        return getPackageInfo().isUsageQueried();
    }

    public final void register() {
        BasePackageQuery summedQuery = getPackageInfo();
        PackageQueryHelper.getInstance().addListener(slotId, listener);
        // A failed summed query marks the view as failed at once, and a query still running shows
        // the in-progress state.
        if (!summedQuery.getSummedQuery().isOK()) {
            view.view.setQueryFailed();
        }

        if (summedQuery.isRunning()) {
            view.clearResult();
        }
    }

    public final void unregister() {
        PackageQueryHelper.getInstance().removeListener(slotId, listener);
        view = null;
    }

    protected final void queryPackage(final boolean hasOptimizeTips) {
        // With no network, only a no-network toast appears. Otherwise the view switches to
        // in-progress and auto-query is turned off for this slot.
        runIfNetworkAvailable(new Runnable() {
            @Override
            public final void run() {
                view.clearResult();

                if (hasOptimizeTips) {
                    Context ctx = ApplicationEnvironment.getAppContext();
                    Resources res = ctx.getResources();
                    ToastHelper.showToastSimple(ctx, res.getString(R.string.drarino_package_query_tips_query_in_progress), Toast.LENGTH_SHORT);
                }
                PackageQueryHelper.getInstance().setAutoQuery(slotId, false);
            }
        });
    }

    public final void onButtonClick(int id) {
        switch (id) {
            case R.id.package_manual_query:
                onManualQuery();
                break;
            case R.id.package_buy:
                StatsCollector.getInstance().reportTrafficBuy();
                // Opens the sell activity using the view's context.
                SellMainActivity.start(view.view.getContext());
                break;
            case R.id.package_usage_report:
                onReportClicked();
                break;
            case R.id.operator_province_view:
                onProvinceClick();
                break;
            case R.id.package_usage_total:
                StatsReporter.reportPackageUsageTotal();
                view.view.startTrafficSettings();
                break;
            case R.id.package_usage_progress_ring:
                StatsReporter.reportPackageUsageRingClick();
                view.view.refreshPages();
                break;
        }
    }

    protected void onProvinceClick() {
        StatsReporter.reportOperatorClick();
    }

    protected void onManualQuery() {
        StatsCollector.getInstance().reportTrafficQuery();
    }

    public final String getQueryDateText() {
        long timestamp = getPackageInfo().getLastTime();
        // -1 means no query time is recorded, which gives null; a negative day count also falls
        // through to null.
        if (timestamp != -1) {
            long diffMillis = System.currentTimeMillis() - timestamp;
            long days = diffMillis / (24 * 60 * 60 * 1000);
            // Three or more whole 24-hour periods are capped at 3.
            if (days >= 3) {
                return String.format(statusFormat, 3);
            } else if (days >= 0) {
                Calendar calendar = GregorianCalendar.getInstance();
                int today = calendar.get(Calendar.DAY_OF_YEAR);
                int yearNow = calendar.get(Calendar.YEAR);
                calendar.setTimeInMillis(timestamp);
                // Adding days+1 calendar days to the query time tests whether an extra midnight
                // lies inside the elapsed time. For example, a query at 23:00 on day 98 checked at
                // 01:00 on day 100 gives days 1; day 98 plus 2 is day 100, which is today, so the
                // text shows 2. A query at 08:00 on day 99 gives day 101, which is not today, so
                // the text shows 1. On the same day the result is todayText.
                calendar.add(Calendar.DAY_OF_YEAR, (int) (days + 1));
                int queryDay = calendar.get(Calendar.DAY_OF_YEAR);
                int queryYear = calendar.get(Calendar.YEAR);

                if (queryDay == today && queryYear == yearNow) {
                    return String.format(statusFormat, (int) days + 1);
                } else if (days > 0) {
                    return String.format(statusFormat, (int) days);
                } else {
                    return todayText;
                }
            }
        }
        return null;
    }


    protected final BasePackageQuery getPackageInfo() {
        // Looked up on every call, so it reflects the query the helper currently holds for the
        // slot.
        return PackageQueryHelper.getInstance().getQuery(slotId);
    }

    /**
     * Runs the task synchronously on the calling thread when the network is available; otherwise
     * it shows only a short no-network toast.
     */
    static void runIfNetworkAvailable(Runnable runnable) {
        Context ctx = ApplicationEnvironment.getAppContext();
        if (DeviceInfo.isNetworkAvailable()) {
            runnable.run();
        } else {
            Resources res = ctx.getResources();
            ToastHelper.showToastSimple(ctx, res.getString(R.string.drarino_package_query_tips_no_network), Toast.LENGTH_SHORT);
        }
    }

    protected abstract void setCallback(PackageQueryErrorCallback mErrorCallback);
}
