/*
 * Presenter for the CT carrier's package query on one slot. The report slot is hidden and the
 * query view is disabled. Updates reach onQueryResult through the listener inherited from
 * PackageQueryPresenter, and error codes are mapped to localized toast text. A manual query
 * records statistics, then starts a network-guarded query that shows the in-progress toast. When a
 * response says the API order is unsupported, the registered error callback is told and this
 * presenter stops listening for the slot.
 */
package com.opera.max.ui.drarino;

import android.content.res.Resources;
import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageQueryResponse;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryError;
import com.opera.max.core.traffic_package.query.BasePackageQuery;
import com.opera.max.core.traffic_package.query.RefreshReason;
import com.opera.max.core.util.MobileCarrierArea;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.ui.icons.ApnUtil;
import com.drarino.max.sdk.R;

public class CtPackageQueryController extends PackageQueryPresenter {
    /**
     * Set through setCallback and null until then; while it is null, unsupported-order results are
     * not forwarded.
     */
    private PackageQueryErrorCallback callback;

    @Override
    protected final void setCallback(PackageQueryErrorCallback callback) {
        this.callback = callback;
    }

    public CtPackageQueryController(int slotId, QueryViewProxy view) {
        super(slotId, view);
    }

    @Override
    public final String getTitle() {
        // A missing label falls back to the province read from the slot's SIM; null is returned when either that
        // or the APN is empty.
        String title = getPackageInfo().getLabel();
        if (TextUtils.isEmpty(title)) {
            title = MobileCarrierArea.getProvince(slotId);
        }

        String apn = ApnUtil.getCarrierApn(null);
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(apn)) {
            return null;
        }

        // The APN's first two characters are dropped before it is appended to the label or
        // province.
        return title + apn.substring(2);
    }

    @Override
    public final boolean isReportEnabled() {
        // Always false, so refresh hides the report slot whatever the query's usage state is.
        return false;
    }

    @Override
    protected final String getHintText() {
        return view.view.getContext().getString(R.string.drarino_package_query_ct_tips);
    }

    @Override
    protected final boolean isQueryEnabled() {
        // False makes refresh disable the query view through setEnabledForView.
        return false;
    }

    @Override
    protected final boolean shouldShowProgress() {
        assert (false);
        return false;
    }

    @Override
    protected final String getErrorMessage(PackageQueryResponse response) {
        // Every response given to this presenter is cast to CTQueryError. A case left unmapped
        // keeps the empty string, which makes the listener skip the toast.
        CTQueryError error = (CTQueryError) response;
        Resources resources = ApplicationEnvironment.getAppContext().getResources();
        String msg = "";
        switch (error) {
            case NO_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_success);
                break;
            case WRONG_PARAMETER_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_wrong_parameter_error);
                break;
            case NETWORK_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_network_error);
                break;
            case SEND_SMS_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_send_sms_error);
                break;
            case TIME_OUT_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_time_out_error);
                break;
            case FAIL_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_fail_error);
                break;
            case CONTENT_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_content_error);
                break;
            case VERIFY_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_ct_verify_error);
                break;
            case SERVER_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_ct_server_error);
                break;
            case NO_RECORD_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_no_record_error);
                break;
            case SIM_NOT_READY:
                msg = resources.getString(R.string.drarino_package_query_tips_sim_not_ready);
                break;
            case UNKNOWN_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_unknown_error);
                break;
            default:
                break;
        }
        return msg;
    }

    @Override
    protected final void onQueryStart() {
        StatsReporter.reportCtResultSetPackage();
    }

    @Override
    protected final void onManualQuery() {
        super.onManualQuery();
        StatsReporter.reportCtResultManualQuery();
        // True requests the in-progress toast; with no network, only the no-network toast appears.
        queryPackage(true);
    }

    @Override
    protected final void onQueryCancelled() {
        assert (false);
    }

    @Override
    protected final void onReportClicked() {
    }

    @Override
    protected final boolean shouldNotify(PackageQueryResponse response, RefreshReason reason) {
        // Only updates caused by a package query may toast; updates with other refresh reasons
        // change the view silently.
        return reason.isPkgQuery();
    }

    @Override
    public final void onQueryResult(int id, PackageUsage usage,
            PackageQueryResponse response, RefreshReason reason) {
        // A successful result goes to the view, and any failure other than an unsupported order
        // marks the view as failed.
        if (response.isOK()) {
            view.showResult(usage, reason);
        } else if (response.isApiOrderNotSupported()) {
            if (callback != null) {
                callback.onQueryError(response);
            }
            // The listener is removed by the id of the reporting slot, so this presenter gets no
            // further updates until register is called again.
            PackageQueryHelper.getInstance().removeListener(id, listener);
        } else {
            view.view.setQueryFailed();
        }
    }

    @Override
    protected final void onInfoLoaded(BasePackageQuery query) {
    }
}
