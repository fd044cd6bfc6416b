/*
 * Batches uid lists and usage records and reports them in bulk. Adding to an empty queue posts its
 * flush task, and later adds join that batch until a send drains it. Sending copies and clears the
 * queue under its lock, then decodes or dedupes outside the lock, maps uids to package names and
 * reports through VpnInterop. flushAll cancels both tasks and sends at once.
 */
package com.opera.max.core.vpn;

import android.content.Context;

import com.opera.max.core.interop.DataUsageInterop;
import com.opera.max.core.interop.DataUsageInterop.PackageUsageCollection;
import com.opera.max.core.interop.UidTraffic;
import com.opera.max.core.interop.UidTrafficMap;
import com.opera.max.core.interop.vpn.VpnInterop;
import com.opera.max.core.util.DelayedTask;
import com.opera.max.core.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VpnStatsReporter {

	private final List<int[]> uidQueue;
	private final DelayedTask uidFlusher;
	private final List<long[]> usageQueue;
	private final DelayedTask usageFlusher;

	private final UidProcessResolver nameCache;

	public VpnStatsReporter(Context context) {
		this.uidQueue = new ArrayList<>();
		this.uidFlusher = new UidFlushTask(this);
		this.usageQueue = new ArrayList<>();
		this.usageFlusher = new UsageFlushTask(this);
		this.nameCache = new UidProcessResolver(context);
	}

	public final void flushAll() {
		usageFlusher.cancel();
		sendUsage();
		uidFlusher.cancel();
		sendUids();
	}

	public final void addUsage(long[] usage) {
		boolean ok = usage != null && usage.length >= 3;
		assert ok;
		if (ok) {
			synchronized (usageQueue) {
				usageQueue.add(usage);
				// Only the first record posts, since the queue stays non-empty until a send clears
				// it.
				if (usageQueue.size() == 1) {
					usageFlusher.post();
				}
			}
		}
	}

	public final void addUids(int[] list) {
		boolean ok = list != null && list.length > 0;
		assert ok;
		if (ok) {
			synchronized (uidQueue) {
				uidQueue.add(list);
				if (uidQueue.size() == 1) {
					uidFlusher.post();
				}
			}
		}
	}

	final void sendUsage() {
		List<long[]> array = new ArrayList<>();
		synchronized (usageQueue) {
			array.addAll(usageQueue);
			usageQueue.clear();
		}
		UidTrafficMap usageMap = new UidTrafficMap();

		for (long[] list : array) {
			if (list == null || list.length < 3) {
				continue;
			}

			// Each record is a header word followed by values: type 0 carries wifi and cellular,
			// and type 1 carries wifi, gsm and vpn. E.g. header (1 << 32) | 10050 followed by 5,
			// 6, 7 gives uid 10050 with 5, 6 and 7. A bad header or a short record stops the rest
			// of that array.
			for (int c = 0; c < list.length; c++) {
				// each record starts with the type in the high word and the uid in the low word
				int type = (int) ((list[c] >> 32) & 0xFFFFFFFFL);
				int uid = (int) (list[c] & 0xFFFFFFFFL);

				boolean ok = (type == 0 || type == 1) && uid >= 0;
				assert ok;

				if (!ok) break;

				boolean ex = (type & 1) != 0;
				if (ex) {
					assert c + 3 < list.length;
					if (c + 3 >= list.length) break;
					long wifi = list[++c];
					long gsm = list[++c];
					long vpn = list[++c];
					// Uids mapping to the same app uid accumulate into one entry, and a new entry
					// is kept only when its first add returns true.
					int appUid = DataUsageInterop.toAppUid(uid);
					UidTraffic uidUsage = usageMap.byUid.get(appUid);
					if (uidUsage == null) {
						UidTraffic created = new UidTraffic(appUid);
						if (created.extendedUsage.add(wifi, gsm, vpn)) {
							usageMap.byUid.put(appUid, created);
						}
					} else {
						uidUsage.extendedUsage.add(wifi, gsm, vpn);
					}

				} else {
					assert c + 2 < list.length;
					if (c + 2 >= list.length) break;
					long wifi = list[++c];
					long cellular = list[++c];
					int appUid = DataUsageInterop.toAppUid(uid);
					UidTraffic uidUsage = usageMap.byUid.get(appUid);
					if (uidUsage == null) {
						UidTraffic created = new UidTraffic(appUid);
						if (created.usage.add(wifi, cellular)) {
							usageMap.byUid.put(appUid, created);
						}
					} else {
						uidUsage.usage.add(wifi, cellular);
					}
				}
			}
		}

		// Nothing is reported when no entry was kept.
		if (usageMap.byUid.size() == 0) {
			return;
		}

		PackageUsageCollection puc = new PackageUsageCollection();

		int[] uids = usageMap.getUids();
		String[] packages = resolveNames(uids);
		assert uids.length == packages.length;

		for (int c = 0; c < uids.length; c++) {
			UidTraffic uidUsage = usageMap.byUid.get(uids[c]);
			assert uidUsage != null;
			if (uidUsage != null) {
				puc.addUsage(packages[c], uidUsage.usage.getWifi(), uidUsage.usage.getMobile());
				puc.addExtendedUsage(packages[c], uidUsage.extendedUsage.getWifi(), uidUsage.extendedUsage.getCellular(), uidUsage.extendedUsage.getVpn());
			}
		}
		if (!puc.isEmpty()) {
			VpnInterop.reportUsage(puc);
		}
	}

	final void sendUids() {
		// A set merges duplicates across queued lists; its order is arbitrary, but the array and
		// the names stay index-aligned.
		Set<Integer> uids = new HashSet<>();
		synchronized (uidQueue) {
			for (int[] array : uidQueue) {
				for (int u : array) {
					uids.add(u);
				}
			}
			uidQueue.clear();
		}

		if (!uids.isEmpty()) {
			final int[] array = new int[uids.size()];
			int c = 0;
			for (Integer u : uids) {
				array[c++] = u;
			}
			String[] packages = resolveNames(array);
			assert array.length == packages.length;

			VpnInterop.resetPackages(packages);
		}
	}

	/**
	 * Names come from getPackageNames first, then the process-name cache fills what it can, and
	 * any entry still empty falls back to a per-uid lookup.
	 */
	private String[] resolveNames(final int[] uids) {
		String[] packages = VpnInterop.getPackageNames(uids);
		nameCache.fillProcessNames(uids, packages);
		for (int c = 0; c < packages.length; c++) {
			if (StringUtils.isEmpty(packages[c])) {
				packages[c] = VpnInterop.getPackageName(uids[c]);
			}
		}
		return packages;
	}
}
