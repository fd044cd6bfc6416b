/*
 * Adapts the China Telecom package query to the shared BasePackageQuery framework. The constructor
 * passes fixed preference keys, the CT query type and a task that completes only on the
 * CHECK_NEED_CONFIRM message. It then keeps the base query as a ProvinceStringProvider for labels
 * and loads the cached package list from storage. The enabled flag backs both isRunning and
 * isQuerying: onPrepare sets it, onBeginUpdate clears it, and each posts a VpnEvent carrying the
 * new value. refresh reloads the cache after the base refresh.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.traffic_package.PackageCompletionCallback;
import com.opera.max.core.traffic_package.PackageMessage;
import com.opera.max.core.traffic_package.PackageQueryResponse;
import com.opera.max.core.traffic_package.PackageQueryTask;
import com.opera.max.core.traffic_package.PackageQueryType;
import com.opera.max.core.traffic_package.PackageStorage;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.QueryStateListener;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryError;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryState;
import com.opera.max.core.traffic_package.query.BasePackageQuery;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.vpn.OnlineConfigManager;
import com.opera.max.core.web.VpnEvent;

public class ChinaTelecomPackageQuery extends BasePackageQuery {
    /**
     * Captures the class's assertion status once, at class load.
     */
    static final boolean $assertionsDisabled$ = !ChinaTelecomPackageQuery.class.desiredAssertionStatus();
    private final ProvinceStringProvider provider;
    private PackageCache cache;
    private boolean enabled;
    private int errorCode = -1;

    @Override
    public final PackageQueryResponse getSummedQuery() {
        // The stored value is an ordinal into CTQueryError; when nothing is stored the result is
        // NO_ERROR. For example, a stored 0 maps to the first CTQueryError constant.
        Integer integer = loadInteger();
        return integer == null ? CTQueryError.NO_ERROR : CTQueryError.values()[integer.intValue()];
    }

    public ChinaTelecomPackageQuery(int packageId) {
        super(packageId, "CT_PU_KEY", "CT_USAGE_ERROR", "CT_TS", "CT_HQ", PackageQueryType.CT,
                new PackageQueryTask() {
                    @Override
                    protected final void execute(PackageMessage message, PackageCompletionCallback completionCallback) {
                        // Any other message never completes the task, so its completion callback
                        // stays pending.
                        if (message == CTQueryState.CHECK_NEED_CONFIRM) {
                            completionCallback.onComplete();
                        }
                    }
                });
        setOutputListener((QueryStateListener) null);
        // The cast requires the base query object to be a ProvinceStringProvider; otherwise
        // construction fails with a ClassCastException.
        this.provider = (ProvinceStringProvider) query;
        cache = PackageStorage.getPreference(this.packageId, "CT_PKG_KEY");
    }

    @Override
    protected final int getCycleDay() {
        return 1;
    }

    @Override
    protected final PackageQueryResponse getQueryItems() {
        return CTQueryError.NO_ERROR;
    }

    @Override
    public final void startQuery() {
        if (!$assertionsDisabled$) {
            throw new AssertionError();
        }
    }

    @Override
    public final boolean isRunning() {
        return this.enabled;
    }

    @Override
    protected final void onPrepare() {
        this.enabled = true;
        // Each change of the flag is announced through the event bus, so listeners see the same
        // value isRunning returns.
        EventBus.post(new VpnEvent(this.enabled));

    }

    @Override
    protected final void onUpdateDone() {
        StatsReporter.reportCtUsageQuerySucceeded();
    }

    @Override
    protected final void onBeginUpdate() {
        this.enabled = false;
        EventBus.post(new VpnEvent(this.enabled));
    }

    @Override
    protected final void onUsageLoaded(PackageUsage usage) {
        // Every loaded usage gets the same fixed UUID text.
        usage.setUUID("queried from server");
    }

    @Override
    public final boolean isQuerying() {
        return this.enabled;
    }

    @Override
    public final String getLabel() {
        // The label text comes from the provider, keyed by this package's id.
        return this.provider.getString(this.packageId);
    }

    @Override
    public final void refresh() {
        super.refresh();
        // Re-read after the base refresh, so the cache matches the stored preference.
        this.cache = PackageStorage.getPreference(packageId, "CT_PKG_KEY");
    }

    @Override
    public final boolean isSynced() {
        // Follows the CT package-buy flag in the online config profile.
        return OnlineConfigManager.getInstance().getProfile().isCtPackageBuy();
    }

    @Override
    public final PackageQueryType getProviderType() {
        return PackageQueryType.CT;
    }

    @Override
    public final PackageQueryResponse getIdleQuery() {
        // The idle state is reported as SIM_NOT_READY.
        return CTQueryError.SIM_NOT_READY;
    }

    @Override
    public final String getOperatorName() {
        return "中国电信";
    }
}
