/*
 * Tracks one package's data allowance as a PackageUsage for the slot given by packageId and
 * persists it in PackageStorage under the keys passed to the constructor. Usage changes in four
 * ways: query results delivered to updateListener after requestUpdate, traffic counted locally and
 * reported to onUsage, values the user enters through setManualUsage or setSingleItem, and the
 * recount in checkDailyReset when a billing cycle boundary has passed. Each of these saves usage,
 * posts a UidPolicy on the EventBus tagged with a RefreshReason, and notifies the
 * PackageItemListener. The constructor calls reload, so the overridable loadUsage and loadFlag run
 * before any subclass constructor body. Subclasses supply the provider queries, the cycle day and
 * the sync state.
 */
package com.opera.max.core.traffic_package.query;

import android.content.Context;
import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.AppSettings;
import com.opera.max.core.UserSettings;
import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.QueryErrorListener;
import com.opera.max.core.traffic_package.PackageQueryCallback;
import com.opera.max.core.traffic_package.PackageQueryResponse;
import com.opera.max.core.traffic_package.PackageQueryType;
import com.opera.max.core.traffic_package.PackageQueryBase;
import com.opera.max.core.traffic_package.PackageQueryTask;
import com.opera.max.core.traffic_package.PackageStorage;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageCallback;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.QueryStateListener;
import com.opera.max.core.traffic_package.china_telecom.ChinaTelecomPackageQuery;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery;
import com.opera.max.core.traffic_package.sms.SmsPackageQuery;
import com.opera.max.core.traffic_package.sms.SmsTrafficPackage;
import com.opera.max.core.util.DailyTime;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.ThreadUtils;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.UidPolicy;
import com.opera.max.core.web.UsageListener;
import com.opera.max.core.web.WebUsageManager;

public abstract class BasePackageQuery implements UsageListener {
    /**
     * Marks usage entered by the user; isValidUuid rejects it case-insensitively, so
     * isUsageQueried returns false for manual data.
     */
    private static String manualUuid = "usage set manually";
    public PackageUsage usage;
    public final PackageQueryBase query;
    protected boolean initialized;
    /**
     * Keeps checkDailyReset to one recount at a time; it is set before the recount thread starts
     * and cleared on the main thread once the reset is applied.
     */
    boolean refreshing;
    /**
     * Bytes below one kilobyte carried between onUsage calls. Example: 1500 bytes count 1 KB and
     * leave 476; a following 600 bytes make 1076, counting 1 KB and leaving 52.
     */
    long pendingBytes = 0L;
    protected final int packageId;
    protected final String usageKey;
    protected final String flagKey;
    final String integerKey;
    final String timeKey;
    private PackageItemListener listener;
    /**
     * Receives query results. The persisted initialized flag is set on the first result, and the
     * response id is stored under integerKey even when the response is not OK.
     */
    private final PackageUsageCallback updateListener = new PackageUsageCallback() {
        @Override
        public final void onUsageChanged(int packageId, PackageUsage usage, PackageQueryResponse response) {
            BasePackageQuery.this.onBeginUpdate();
            if (!BasePackageQuery.this.initialized) {
                BasePackageQuery.this.initialized = true;
                PackageStorage.putBoolean(packageId, BasePackageQuery.this.flagKey, true);
            }

            PackageStorage.putObjectFlags(packageId, BasePackageQuery.this.integerKey, response.getId(), true, false);
            if (response.isOK()) {
                boolean accept = true;
                if (BasePackageQuery.this.hasSummedItem()) {
                    int left = BasePackageQuery.this.usage.getSummedItem().left;
                    // Integer.MIN_VALUE means left is unknown, so a current left of -5 counts as
                    // exhausted but an unknown left does not.
                    boolean hasNoLeft = left != Integer.MIN_VALUE && left <= 0;
                    if (hasNoLeft) {
                        // An exhausted package is only replaced by a result that reports data left
                        PackageUsageItem newSummed = usage.getSummedItem();
                        // The new result is rejected if it has no summed item or its left is 0 or
                        // unknown; the current usage then stays as it is.
                        if (newSummed == null || newSummed.left == 0 || newSummed.left == Integer.MIN_VALUE) {
                            accept = false;
                        }
                    }
                }

                if (accept) {
                    BasePackageQuery.this.onUsageLoaded(usage);
                    // Debug-mode results replace the stored usage with a clone; all others are
                    // merged into the existing usage.
                    if (usage.isDebugMode()) {
                        BasePackageQuery.this.usage = usage.clone();
                    } else {
                        PackageUsage.mergeUsage(BasePackageQuery.this.usage, usage);
                    }

                    BasePackageQuery.this.saveUsage(packageId);
                }

                // The post and the timestamp happen for every OK response, including rejected
                // ones, so getLastTime gives the time of the last successful query.
                EventBus.post(new UidPolicy(packageId, BasePackageQuery.this.usage, BasePackageQuery.this.isSynced(),
                        RefreshReason.PKG_QUERY));
                PackageStorage.putLong(packageId, BasePackageQuery.this.timeKey, System.currentTimeMillis());
                BasePackageQuery.this.onUpdateDone();
            }

            // The listener hears about every response, including failed ones.
            BasePackageQuery.this.notifyListener(response, RefreshReason.PKG_QUERY);
        }
    };

    public abstract boolean isRunning();

    public abstract PackageQueryType getProviderType();

    /**
     * SMS type yields SmsTrafficPackage; every other type yields ChinaTelecomPackageQuery.
     */
    public static BasePackageQuery create(int packageId, PackageQueryType type) {
        return type == PackageQueryType.SMS ? new SmsTrafficPackage(packageId)
                : new ChinaTelecomPackageQuery(packageId);
    }

    public BasePackageQuery(int packageId, String usageKey, String integerKey, String timeKey, String flagKey,
            PackageQueryType type, PackageQueryTask listener) {
        this.packageId = packageId;
        this.usageKey = usageKey;
        this.integerKey = integerKey;
        this.timeKey = timeKey;
        this.flagKey = flagKey;
        // Only CT gets CTPackageQuery; any other type uses SmsPackageQuery.
        this.query = type == PackageQueryType.CT ? new CTPackageQuery(packageId, listener)
                : new SmsPackageQuery(packageId, listener);
        this.reload();
    }

    /**
     * Replaces and persists usage without posting an event or notifying the listener.
     */
    public final void setUsage(PackageUsage usage) {
        this.usage = usage;
        this.saveUsage(this.packageId);
    }

    public final boolean isApiOrderNotSupported() {
        return this.getSummedQuery().isApiOrderNotSupported();
    }

    public final boolean isUsageQueried() {
        PackageUsage current = this.usage;
        return current == null ? false : isValidUuid(current.getId());
    }

    public void setProvince(String province) {
    }

    public void setBrand(String brand) {
    }

    public void setLabel(String label) {
    }

    public void setTrafficRefreshDay(String day) {
    }

    public void setOperatorName(String number) {
    }

    protected final void setOutputListener(QueryStateListener listener) {
        this.query.setOutputListener(listener);
    }

    public String getOperator() {
        return null;
    }

    public String getOperatorBrand() {
        return null;
    }

    public String getInquiryCode() {
        return null;
    }

    public void setInquiryCode(String code) {
    }

    /**
     * Looks up the operator info (brand, SMS number, inquiry codes) for the province and operator;
     * the result goes to the callback. Returns false when no lookup was started.
     */
    public boolean querySubscriberInfo(String province, String operatorName, PackageQueryCallback callback) {
        return false;
    }

    public void checkSupport() {
        assert false;

    }

    public boolean postJson(String code, String json, PackageQueryCallback callback) {
        return false;
    }

    public boolean requiresCode() {
        return false;
    }

    public void correctInquiryCode(String code, QueryErrorListener callback) {
        assert false;

    }

    public void setResultCallback(QueryResultListener callback) {
    }

    public boolean needsVerification() {
        assert false;
        return true;
    }

    /**
     * Any leftover partial kilobyte in pendingBytes is dropped, and the query is started again.
     */
    private void reload() {
        this.usage = this.loadUsage();
        this.initialized = this.loadFlag();
        this.pendingBytes = 0L;
        this.query.start();
    }

    /**
     * A missing stored value gives an empty PackageUsage, so usage is non-null after reload unless
     * an override returns null.
     */
    protected PackageUsage loadUsage() {
        PackageUsage atualUsage = PackageStorage.getUsage(this.packageId, this.usageKey);
        return atualUsage == null ? new PackageUsage() : atualUsage;
    }

    protected boolean loadFlag() {
        return PackageStorage.getBoolean(this.packageId, this.flagKey, false, true);
    }

    public void refresh() {
        // Unlike the other update paths, refresh posts the event but does not notify the listener.
        this.reload();
        EventBus.post(new UidPolicy(this.packageId, this.usage, this.isSynced(), RefreshReason.AUTO_REFRESH));
    }

    protected abstract PackageQueryResponse getQueryItems();

    protected abstract int getCycleDay();

    public abstract void startQuery();

    public abstract String getOperatorName();

    public abstract boolean isQuerying();

    public abstract String getLabel();

    public abstract boolean isSynced();

    @Override
    public final void onUsage(final long bytes) {
        // The work runs on the main thread, where usage and pendingBytes are also changed by the
        // other update paths.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                // If neither item holds valid data, the bytes are dropped and are not added to
                // pendingBytes.
                if (BasePackageQuery.this.hasSummedItem() || BasePackageQuery.this.hasIdleItem()) {
                    long total = bytes + BasePackageQuery.this.pendingBytes;
                    long deltaKb = total / 1024L;
                    BasePackageQuery.this.pendingBytes = total % 1024L;
                    UserSettings settings = UserSettings.getInstance();
                    // Inside the idle window from UserSettings, the idle allowance is used first.
                    // Example: with idle left 100 and delta 30, left becomes 70 and nothing
                    // remains. With idle left 20 and delta 30, idle left becomes 0, used is set to
                    // total, and 10 KB fall through to the summed item.
                    if (BasePackageQuery.this.hasIdleItem() &&
                            DailyTime.isCurrentlyWithin(settings.getTrafficIdleStart(),
                                    settings.getTrafficIdleEnd())) {
                        PackageUsageItem idleItem = BasePackageQuery.this.usage.getIdleItem();
                        // A negative left, including the unknown marker, skips the idle item, so
                        // the whole delta goes to the summed item.
                        if (idleItem.left >= 0) {
                            if (idleItem.left >= deltaKb) {
                                idleItem.left -= (int) deltaKb;
                                idleItem.used += (int) deltaKb;
                                deltaKb = 0L;
                            } else {
                                deltaKb -= (long) idleItem.left;
                                idleItem.left = 0;
                                idleItem.used = idleItem.total;
                            }
                        }
                    }

                    if (deltaKb > 0L && BasePackageQuery.this.usage.getSummedItem() != null) {
                        PackageUsageItem summedItem = BasePackageQuery.this.usage.getSummedItem();
                        // An invalid (negative) used value and an unknown left are left untouched;
                        // a known left can go below zero.
                        if (summedItem.used >= 0) {
                            summedItem.used = (int) ((long) summedItem.used + deltaKb);
                        }

                        if (summedItem.left != Integer.MIN_VALUE) {
                            summedItem.left = (int) ((long) summedItem.left - deltaKb);
                        }
                    }

                    BasePackageQuery.this.saveUsage(BasePackageQuery.this.packageId);
                    EventBus.post(
                            new UidPolicy(BasePackageQuery.this.packageId, BasePackageQuery.this.usage, BasePackageQuery.this.isSynced(),
                                    RefreshReason.BG_UPDATE));
                    BasePackageQuery.this.notifyListener(BasePackageQuery.this.getQueryItems(), RefreshReason.BG_UPDATE);
                }
            }
        });
    }

    public final void setListener(PackageItemListener listener) {
        this.listener = listener;
    }

    public abstract PackageQueryResponse getSummedQuery();

    public abstract PackageQueryResponse getIdleQuery();

    public final void checkDailyReset() {
        // lastTime is -1 until a successful query or a manual entry stores a time, so a package
        // that was never queried is not reset.
        long lastTime = this.getLastTime();

        boolean needsReset = false;
        if (lastTime != -1L) {
            int refreshDay = this.getCycleDay();
            // A reset is needed when the time of the last update and now fall in different cycles,
            // with cycle starts computed from getCycleDay.
            if (OperatorUtils.getCycleStart(lastTime, refreshDay).getTimeInMillis() != OperatorUtils.getCycleStart(
                    System.currentTimeMillis(), refreshDay).getTimeInMillis()) {
                needsReset = true;
            }
        }

        boolean hasSummedTotal = this.usage != null && this.usage.getSummedItem() != null
                && this.usage.getSummedItem().total != Integer.MIN_VALUE;
        // The recount only runs when the summed total is known.
        if (needsReset && hasSummedTotal && !this.refreshing) {
            this.refreshing = true;
            (new Thread(new Runnable() {
                @Override
                public final void run() {
                    ThreadUtils.lowerThreadPriority();
                    long currentTime = System.currentTimeMillis();
                    long startTime = OperatorUtils.getCycleStart(currentTime,
                            BasePackageQuery.this.getCycleDay()).getTimeInMillis();
                    TimeSpan alignedCycle = TimeSpan.between(startTime, currentTime);
                    Context context = ApplicationEnvironment.getAppContext();
                    AppSettings settings = AppSettings.getInstance(context);
                    TrafficRule rule = TrafficRule.forHosts(settings.getCarrierTypes());
                    final long totalBytes = WebUsageManager.getDefaultInstance()
                            .getFilteredUsage(alignedCycle, rule, null).readUsage().getUsed();
                    ThreadUtils.postToMainThread(new Runnable() {
                        @Override
                        public final void run() {
                            assert ThreadUtils.isMainThread();
                            // Bytes become kilobytes by integer division, for example 5,000,000
                            // bytes give 4882 KB.
                            BasePackageQuery.this.usage.resetUsage((int) (totalBytes / 1024L));
                            BasePackageQuery.this.saveUsage(BasePackageQuery.this.packageId);
                            EventBus.post(
                                    new UidPolicy(BasePackageQuery.this.packageId, BasePackageQuery.this.usage,
                                            BasePackageQuery.this.isSynced(), RefreshReason.AUTO_REFRESH));
                            BasePackageQuery.this.notifyListener(BasePackageQuery.this.getQueryItems(),
                                    RefreshReason.AUTO_REFRESH);
                            BasePackageQuery.this.refreshing = false;
                        }
                    });
                }
            })).start();
        }
    }

    public final void requestUpdate() {
        // Calls made while a query is already running are ignored.
        if (!this.isQuerying()) {
            this.onPrepare();
            // With no SIM in the slot, the listener is called at once with null usage and the idle
            // query response; otherwise updateListener is registered with the query object to
            // receive its result.
            if (SimManager.isSimAbsent(SimManager.getInstance().getSimStateFor(this.packageId))) {
                this.updateListener.onUsageChanged(this.packageId, null, this.getIdleQuery());
            } else {
                this.query.setCallback(this.updateListener);
            }

        }
    }

    protected static boolean isValidUuid(String uuid) {
        return !TextUtils.isEmpty(uuid) && !uuid.equalsIgnoreCase(manualUuid);
    }

    protected void onPrepare() {
    }

    protected void onUpdateDone() {
    }

    protected void onBeginUpdate() {
    }

    protected void onUsageLoaded(PackageUsage usage) {
    }

    protected final Integer loadInteger() {
        return PackageStorage.getValue(this.packageId, this.integerKey, Integer.class, true);
    }

    private void saveUsage(int packageId) {
        PackageStorage.putObjectFlags(packageId, this.usageKey, this.usage, true, false);
    }

    public final long getLastTime() {
        return PackageStorage.getLong(this.packageId, this.timeKey, -1L);
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final PackageUsage getUsage() {
        return this.usage;
    }

    /**
     * An item counts only if at least one of total, used or left is valid.
     */
    public final boolean hasSummedItem() {
        if (this.usage != null) {
            PackageUsageItem item = this.usage.getSummedItem();
            return item != null && (item.isTotalValid() || item.isUsedValid() || item.isLeftValid());
        } else {
            return false;
        }
    }

    /**
     * Like hasSummedItem, but the idle item must also be visible.
     */
    public final boolean hasIdleItem() {
        if (this.usage != null) {
            PackageUsageItem item = this.usage.getIdleItem();
            return item != null && item.visible && (item.isTotalValid() || item.isUsedValid() || item.isLeftValid());
        } else {
            return false;
        }
    }

    /**
     * Example: total 1000 and used 300 give 700; if either is invalid the result is the unknown
     * marker.
     */
    private static int computeLeft(int total, int used) {
        return PackageUsage.isTotalValid(total) && PackageUsage.isUsedValid(used) ? total - used : Integer.MIN_VALUE;
    }

    /**
     * Replaces both items with user values and marks usage as manual. The summed item is always
     * visible, and storing the time makes checkDailyReset measure the cycle from this entry.
     */
    public final PackageUsage setManualUsage(int totalSummed, int usedSummed, int totalIdle, int usedIdle, boolean idleVisible) {
        this.usage.setUUID(manualUuid);
        int leftSummed = computeLeft(totalSummed, usedSummed);
        this.usage.addItem(new PackageUsageItem("", totalSummed, usedSummed, leftSummed, 0, PackageUsageType.SUM, true, null));
        int leftIdle = computeLeft(totalIdle, usedIdle);
        this.usage.addItem(new PackageUsageItem("", totalIdle, usedIdle, leftIdle, 0, PackageUsageType.IDLE, idleVisible, null));
        this.saveUsage(this.packageId);
        EventBus.post(new UidPolicy(this.packageId, this.usage, this.isSynced(), RefreshReason.USER_INPUT));
        PackageStorage.putLong(this.packageId, this.timeKey, System.currentTimeMillis());
        this.notifyListener(this.getQueryItems(), RefreshReason.USER_INPUT);
        return this.usage;
    }

    private void notifyListener(PackageQueryResponse items, RefreshReason reason) {
        if (this.listener != null) {
            this.listener.onItemUpdated(this.packageId, this.usage, items, reason);
        }

    }

    /**
     * Unlike setManualUsage, this does not store the update time, so checkDailyReset still uses
     * the previous one.
     */
    public final PackageUsage setSingleItem(PackageUsageType type, int total, int used, int left) {
        this.usage.setUUID(manualUuid);
        this.usage.addItem(new PackageUsageItem("", total, used, left, 0, type, true, null));
        this.saveUsage(this.packageId);
        EventBus.post(new UidPolicy(this.packageId, this.usage, this.isSynced(), RefreshReason.USER_INPUT));
        this.notifyListener(this.getQueryItems(), RefreshReason.USER_INPUT);
        return this.usage;
    }
}
