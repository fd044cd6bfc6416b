/*
 * Tracks one slot's data-package usage: the last QueryResult, whether a query was reported and
 * whether the first-result notification went out, each persisted in QueryStorage under keys the
 * subclass supplies. Construction loads that state and starts the SMS query. queryUsage either
 * feeds the subclass's getResult straight into queryCallback or hands the callback to the SMS
 * query. The callback persists state, posts TrafficSnapshot events, informs the single
 * QueryListener and reports stats. setUserUsage and setUsageInput write figures entered by hand,
 * tagged so that hasValidUsage does not count them.
 */
package com.opera.max.core.traffic_package.usage;

import android.text.TextUtils;

import com.opera.max.core.telephony.CoreConfig;
import com.opera.max.core.traffic_package.BaseQuery;
import com.opera.max.core.traffic_package.ItemType;
import com.opera.max.core.traffic_package.QueryItem;
import com.opera.max.core.traffic_package.QueryResponse;
import com.opera.max.core.traffic_package.QueryResult;
import com.opera.max.core.traffic_package.QueryStorage;
import com.opera.max.core.traffic_package.QueryType;
import com.opera.max.core.traffic_package.ResponseHandler;
import com.opera.max.core.traffic_package.ResultCallback;
import com.opera.max.core.traffic_package.SlotListener;
import com.opera.max.core.traffic_package.sms.SmsPackage;
import com.opera.max.core.traffic_package.sms.SmsPackageQuery;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.web.TrafficSnapshot;
import com.opera.max.core.web.WebPlaceholder;

public abstract class PackageQuery {
	public final int slotId;
	protected final String usageKey, reportedKey, notifiedKey;
	/**
	 * sumKey holds the latest response id and timeKey the wall-clock time of the latest stored
	 * usage, both saved as strings.
	 */
	final String sumKey, timeKey;
	QueryResult usage;
	protected boolean reported, notified;
	private long lastUpdate;
	public final BaseQuery smsQuery;
	private QueryListener listener;

	public static PackageQuery create(int slotId) {
		// Every slot gets an SmsPackage; no other subclass is chosen here.
		return new SmsPackage(slotId);
	}

	public PackageQuery(int slotId, String usageKey, String sumKey, String timeKey, String reportedKey, String notifiedKey) {
		this.lastUpdate = 0;
		this.slotId = slotId;
		this.usageKey = usageKey;
		this.sumKey = sumKey;
		this.timeKey = timeKey;
		this.reportedKey = reportedKey;
		this.notifiedKey = notifiedKey;
		this.smsQuery = new SmsPackageQuery(slotId);
		// smsQuery has to be assigned before this call because loadState starts it; running inside
		// the superclass constructor, any overridden load method sees the subclass's own fields
		// still uninitialised.
		loadState();
	}

	protected abstract QueryResponse getQueryResult();
	public abstract boolean isAvailable();
	public abstract String getSmsKey();
	public abstract String getSmsCode();
	public abstract QueryResponse getLastResult();
	public abstract QueryResponse getResult();
	public abstract QueryType getUsageState();

	public void onProvinceChanged(String province) {
	}

	public void onOperatorChanged(String operator) {
	}

	public void onBrandChanged(String brand) {
	}

	public String getSmsNumber() {
		return null;
	}

	public void onInquiryCodeChanged(String inquiryCode) {
	}

	public void onPhoneNumber(String phoneNumber) {
	}

	public void onUsageUpdated(UsageListener usageListener) {
	}

	public boolean isReady() {
		assert false;

		return true;
	}

	private void loadState() {
		usage = loadUsage();
		reported = loadReportedFlag();
		notified = loadNotifiedFlag();
		lastUpdate = 0;
		
		// refresh() also comes through here, so start() runs again on each refresh.
		smsQuery.start();
		
		sumTotalUsage = QueryStorage.loadInt(slotId, "USER_INPUT_SUM_TOTAL_USAGE");
		idleTotalUsage = QueryStorage.loadInt(slotId, "USER_INPUT_IDLE_TOTAL_USAGE");
	}

	protected QueryResult loadUsage() {
		QueryResult usage = QueryStorage.loadResult(slotId, usageKey);

		// Falls back to an empty result, so usage is never null after loading.
		return usage != null ? usage : new QueryResult();
	}

	protected boolean loadReportedFlag() {
		// Both flags default to false when nothing is stored.
		return QueryStorage.loadBoolean(slotId, reportedKey, false, true);
	}

	protected boolean loadNotifiedFlag() {
		return QueryStorage.loadBoolean(slotId, notifiedKey, false, true);
	}

	private void saveUsage(int slot) {
		// Persists the whole current usage as JSON under usageKey.
		QueryStorage.saveStringWithFlags(slot, usageKey, usage.toJson().toString(), true, false);
	}

	public final boolean hasValidUsage() {
		QueryResult usage = this.usage;
		// Valid means a non-empty query id other than the manual tag, so usage entered by hand
		// never counts.
		return usage == null ? false : isUsageValid(usage.getQueryId());
	}

	public void reset() {
		assert false;
	}

	public boolean parseSms(String smsNumber, String smsMessage, ResultCallback callback) {
		return false;
	}

	public boolean isQueryNeeded() {
		return false;
	}

	public void onSmsResult(String smsResultNumber, ResponseHandler handler) {
		assert false;
	}

	private final SlotListener queryCallback = new SlotListener() {
		@Override
		public final void onQueryResult(int slotId, QueryResult prev,
				QueryResponse result) {
			onQueryStart();
			if (!reported) {
				reported = true;
				QueryStorage.saveBoolean(slotId, reportedKey, reported);
			}

			QueryStorage.saveStringWithFlags(slotId, sumKey, String.valueOf(result.getId()), true, false);

			if (result.isOK()) {
				// Keep a stored usage with nothing left unless the new result has a usable left value
				boolean needSave = prev != null;
				if (needSave && isUsageComplete()) {
					QueryItem sumItem = usage.getSumItem();
					// With a current sum left that is set and at most 0, the save goes ahead only
					// if prev's sum left is set and non-zero; for example current 0 with prev 200
					// saves, while prev MIN_VALUE keeps the stored usage.
					if (sumItem != null && 
							sumItem.left != Integer.MIN_VALUE && sumItem.left <= 0) {
						
						sumItem = prev.getSumItem();
						if (sumItem == null || sumItem.left == 0 || sumItem.left == Integer.MIN_VALUE)
							needSave = false;
					}
				}
				
				if (needSave) {
					onQueryPrepare();
					// usage becomes a copy of prev and is written under usageKey.
					usage = prev.copy();
					saveUsage(slotId);
				}

				// WebPlaceholder is posted only on the first OK result, and the persisted flag
				// keeps it from being posted again.
				if (!notified) {
					EventBus.post(new WebPlaceholder());
					notified = true;

					QueryStorage.saveBoolean(slotId, notifiedKey, notified);
				}

				// Posted on every OK result, carrying usage as it stands after any save.
				EventBus.post(new TrafficSnapshot(slotId, usage, isAvailable(), QueryReason.PKG_QUERY));
				QueryStorage.saveLong(slotId, timeKey, System.currentTimeMillis());

				onQueryDone();
			}

			// The listener hears about both OK and failed responses.
			notifyListener(result, QueryReason.PKG_QUERY);

			if (result.isOK()) {
				// Classifies prev's sum item in the order left, total, used, and then falls back
				// to the idle item; for example an unset left with total 1024 gives
				// TOTAL_USAGE_ONLY, and a null prev stays NO_USAGE_FOUND.
				UsageType usageType = UsageType.NO_USAGE_FOUND;
				if (prev != null && prev.getSumItem() != null) {
					QueryItem sumItem = prev.getSumItem();
					if (QueryResult.isSet(sumItem.left)) {
						usageType = UsageType.LEFT_USAGE_FOUND;
					} else if (QueryResult.isPositive(sumItem.total)) {
						usageType = UsageType.TOTAL_USAGE_ONLY;
					} else if (QueryResult.isNotNegative(sumItem.used)) {
						usageType = UsageType.USED_USAGE_ONLY;
					} else if (prev.getIdleItem() != null) {
						QueryItem idleItem = prev.getIdleItem();
						if (QueryResult.isPositive(idleItem.total) || QueryResult.isNotNegative(idleItem.used) || QueryResult.isSet(idleItem.left)) {
							usageType = UsageType.IDEL_USAGE_ONLY;
						}
					}
				}

				StatsReporter.reportPackageQueryOk(usageType.name());
			} else {
				StatsReporter.reportPackageQueryErr(result.getErrorMessage());
			}
		}
	};

	private void notifyListener(QueryResponse result, QueryReason reason) {
		if (listener != null) {
			listener.onQueryResult(slotId, usage, result, reason);
		}
	}

	public void refresh() {
		// Reloads from storage so in-memory usage matches the last save, then posts with
		// availability forced to true.
		loadState();
		EventBus.post(new TrafficSnapshot(slotId, usage, true, QueryReason.AUTO_REFRESH));
	}

	public final void setListener(QueryListener listener) {
		this.listener = listener;
	}

	public final void queryUsage() {
		// Skipped entirely while the subclass reports a query in progress.
		if (!this.isQueryInProgress()) {
			// Either take the result directly or query it by SMS
			if (CoreConfig.isDirectQuery(CoreConfig.getInstance().getSlotConfig(this.slotId))) {
				// The direct path passes null as prev, so the callback never replaces the stored
				// usage.
				queryCallback.onQueryResult(this.slotId, null, this.getResult());
			} else {
				smsQuery.onResult(queryCallback);
			}
		}
	}

	protected abstract boolean isQueryInProgress();

	protected static boolean isUsageValid(String id) {
		return !TextUtils.isEmpty(id) && !id.equalsIgnoreCase(MANUAL_USAGE_TAG);
	}

	protected static void onQueryDone() {
	}

	protected static void onQueryStart() {
	}

	protected static void onQueryPrepare() {
	}

	public abstract boolean isEnabled();

	protected final Integer getSumTotal() {
		String storedBoolean = QueryStorage.loadStoredBoolean(slotId, sumKey, true);
		// Reads back the id saved under sumKey; it is null when absent and is otherwise parsed as
		// an int.
		return storedBoolean == null ? null : Integer.parseInt(storedBoolean);
	}

	public final long getLastQueryTime() {
		String storedBoolean = QueryStorage.loadStoredBoolean(slotId, timeKey, true);
		// Returns -1 when no time has been stored.
		return storedBoolean == null ? -1 : Long.parseLong(storedBoolean);
	}

	public final boolean isReported() {
		return reported;
	}

	public final QueryResult getUsage() {
		return usage;
	}

	/**
	 * Returns the last positive total the user entered for the sum or idle item, and MIN_VALUE for
	 * any other item type.
	 */
	public final int getTotalUsage(ItemType idle) {
		if (idle.isSum()) {
			return sumTotalUsage;
		}
		else if (idle.isIdle()) {
			return idleTotalUsage;
		}

		return Integer.MIN_VALUE;
	}

	public final boolean isUsageComplete() {
		boolean complete = false;
		if (usage != null) {
			QueryItem sumItem = usage.getSumItem();
			if (sumItem != null) {
				// Complete when the sum item exists and has data, a non-negative used value or a
				// set left value.
				complete = sumItem.hasData() ||
						QueryResult.isNotNegative(sumItem.used) || QueryResult.isSet(sumItem.left);
			}
		}

		return complete;
	}

	private static String MANUAL_USAGE_TAG = "usage set manually";
	private int sumTotalUsage;
	private int idleTotalUsage;

	public final QueryResult setUserUsage(int sumTotal, int sumUsed, int sumLeft, int idleTotal, int idleUsed, int idleLeft, boolean idleVisible) {
		// hasValidUsage returns false for as long as this tag stays on the usage.
		usage.setQueryId(MANUAL_USAGE_TAG);
		usage.putItem(new QueryItem("", sumTotal, sumUsed, sumLeft, 0, ItemType.SUM, true, null));
		usage.putItem(new QueryItem("", idleTotal, idleUsed, idleLeft, 0, ItemType.IDLE, idleVisible, null));
		saveUsage(slotId);

		// Only positive totals are remembered, so entering 0 keeps the earlier value for
		// getTotalUsage.
		if (QueryResult.isPositive(sumTotal)) {
			sumTotalUsage = sumTotal;
			QueryStorage.saveInt(slotId, "USER_INPUT_SUM_TOTAL_USAGE", sumTotalUsage);
		}

		if (QueryResult.isPositive(idleTotal)) {
			idleTotalUsage = idleTotal;
			QueryStorage.saveInt(slotId, "USER_INPUT_IDLE_TOTAL_USAGE", idleTotalUsage);
		}

		EventBus.post(new TrafficSnapshot(slotId, usage, true, QueryReason.USER_INPUT));
		QueryStorage.saveLong(slotId, timeKey, System.currentTimeMillis());
		// Notifies with the subclass's getQueryResult rather than a fresh response.
		notifyListener(getQueryResult(), QueryReason.USER_INPUT);
		return usage;
	}

	public final QueryResult setUsageInput(ItemType itemType, int total, int used,
			int left) {
		// Unlike setUserUsage, this replaces a single item, leaves the remembered totals alone and
		// does not save timeKey.
		usage.setQueryId(MANUAL_USAGE_TAG);
		usage.putItem(
				new QueryItem("", total, used, left, 0, itemType, true, null));
		saveUsage(slotId);

		EventBus.post(new TrafficSnapshot(slotId, usage, true, QueryReason.USER_INPUT));
		notifyListener(getQueryResult(), QueryReason.USER_INPUT);
		return usage;
	}
}
