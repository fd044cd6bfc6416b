/*
 * Turns usage ranges keyed by timestamp and a list of network-state records into an ordered list
 * of timeline items. buildSegments sorts the records and, for each one, gathers the usage whose
 * key lies between that record and the earlier kept record. It then hands this usage to a
 * strategy: AppStrategy uses buildAppItems, and WebStrategy uses buildSimpleTimeline. The
 * per-record results are grouped into SegmentAccumulator objects alongside state changes, then
 * drained into one list. A single pending list is passed to every strategy call in a build;
 * buildAppItems folds its items into unknown-app spans and removes the ones it places.
 */
package com.opera.max.ui.v5.timeline;

import android.util.SparseArray;

import com.opera.max.core.AppSettings;
import com.opera.max.core.util.RecordComparator;
import com.opera.max.core.util.RecordOrder;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.NetworkState;
import com.opera.max.core.web.UsageRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TimelineBuilder2 {

	/**
	 * Read by buildAppItems when AppSettings.showAllUsage is set, to skip tracked uids.
	 */
	static boolean sFilterApps = false;

	static final TimelineComparator sByStartComparator = new TimelineComparator(TimelineSortOrder.BY_START);
	static final TimelineComparator sByEndComparator = new TimelineComparator(TimelineSortOrder.BY_END);
	static final RecordComparator sRecordComparator = new RecordComparator();
	private static boolean sSkipFiltered = false;
	private static final TimelineBuilder sAppStrategy = new AppStrategy();
	private static final TimelineBuilder sWebStrategy = new WebStrategy();

	public static List<TimelineItem> buildTimeline(Map<Long, List<UsageRange>> usage, List<NetworkState> stateRecords,
	                                               boolean showAllUsage) {
		return buildSegments(sAppStrategy, usage, stateRecords, showAllUsage);
	}

	public static List<TimelineItem> buildWebTimeline(Map<Long, List<UsageRange>> usage,
	                                                  List<NetworkState> stateRecords, boolean allowFiltered) {
		return buildSegments(sWebStrategy, usage, stateRecords, allowFiltered);
	}

	private static List<TimelineItem> buildSegments(TimelineBuilder builder, Map<Long, List<UsageRange>> usage,
	                                                List<NetworkState> stateRecords, boolean includeFiltered) {
		// Records are walked from the last index down, and the results are reversed so that
		// allSegments.get(i) belongs to stateRecords.get(i).
		Collections.sort(stateRecords, new RecordOrder());

		List<List<TimelineItem>> allSegments = new ArrayList<>();
		List<TimelineItemApp2> pending = new ArrayList<>();
		for (int i = stateRecords.size() - 1; i >= 0; i--) {
			NetworkState nextState = stateRecords.get(i);
			List<TimelineItem> segments;
			// With filtered records excluded, non-cellular records produce no items. The previous
			// record is then the nearest earlier cellular one.
			if (!includeFiltered && !nextState.carrier.isCellular()) {
				segments = null;
			} else {
				NetworkState prevState = null;
				if (i > 0) {
					if (!includeFiltered) {
						for (int j = i - 1; j >= 0; j--) {
							NetworkState record = stateRecords.get(j);
							if (record.carrier.isCellular()) {
								prevState = record;
								break;
							}
						}
					} else {
						prevState = stateRecords.get(i - 1);
					}
				}
				// end is -1 when no previous record exists, which collectSegments treats as
				// unbounded. For example, next 1000 and prev 5000 select keys from 1000 to 4999.
				segments = collectSegments(builder, usage, nextState.timestamp, prevState != null ? prevState.timestamp
						: -1, nextState, prevState, pending);
				if (segments.isEmpty()) {
					segments = null;
				}
			}
			allSegments.add(segments);
		}
		Collections.reverse(allSegments);

		assert pending.isEmpty();

		// A record with items closes the current group if it already has content. Every adjacent
		// record pair then updates whichever group is current.
		List<SegmentAccumulator> groups = new ArrayList<>();
		SegmentAccumulator group = new SegmentAccumulator();
		for (int i = 0; i < stateRecords.size(); i++) {
			List<TimelineItem> segments = allSegments.get(i);
			if (segments != null) {
				if (group.hasContent()) {
					groups.add(group);
					group = new SegmentAccumulator();
				}
				group.addSegments(segments);
			}
			if (i + 1 < stateRecords.size()) {
				NetworkState currState = stateRecords.get(i);
				NetworkState nextState = stateRecords.get(i + 1);
				group.update(currState, nextState, includeFiltered);
			}
		}

		List<TimelineItem> items = new ArrayList<>();
		for (SegmentAccumulator g : groups) {
			g.drainTo(items, false);
		}
		// The last group is drained with padding disabled, so it never emits a Wi-Fi item.
		group.drainTo(items, true);
		return items;
	}

	private static List<TimelineItem> collectSegments(TimelineBuilder builder,
	                                                  Map<Long, List<UsageRange>> usage, long start, long end,
	                                                  NetworkState nextState, NetworkState prevState,
	                                                  List<TimelineItemApp2> pending) {
		List<UsageRange> usageRanges = new ArrayList<>();
		for (Long ts : usage.keySet()) {
			if (start <= ts && (end < 0 || ts < end)) {
				usageRanges.addAll(usage.get(ts));
			}
		}
		return builder.buildItems(usageRanges, nextState, prevState, pending);
	}

	/**
	 * Both consistency flags are false when prevState is null, because each requires a previous
	 * record.
	 */
	static List buildAppItems(List<UsageRange> records, NetworkState nextState, NetworkState prevState,
	                                   List<TimelineItemApp2> pending) {
		assert nextState != null;
		boolean consistentRoaming = (prevState != null) && nextState.roaming.isAbroad() == prevState.roaming
				.isAbroad();
		boolean consistentTethering = prevState != null && (nextState.vpnActive == prevState.vpnActive);

		boolean consistentState = consistentRoaming && consistentTethering;

		SparseArray<List<UsageRange>> usages = new SparseArray<>();
		for (UsageRange record : records) {
			int uid = record.extent.getBucketId();
			// With show-all usage on, tracked uids are skipped only when sFilterApps is set.
			// Otherwise special uids are skipped.
			if (AppSettings.showAllUsage ? sFilterApps && ApplicationManager.isTrackedUid(uid) :
					ApplicationManager.isSpecialUid(uid)) {
				continue;
			}

			List<UsageRange> usage = usages.get(uid);
			if (usage == null) {
				usages.put(uid, usage = new ArrayList<>());
			}
			usage.add(record);
		}

		List<TimelineItemApp2> items = new ArrayList<>();
		for (int i = 0; i < usages.size(); i++) {
			List<UsageRange> usageList = usages.valueAt(i);
			if (!usageList.isEmpty()) {
				// After sorting, each uid's ranges are merged while the start is within maxGap of
				// the accumulated display end. maxGap is 300000 ms after a limited extent and
				// 60000 ms otherwise. For example, display end 100000 and start 150000 merge
				// because 50000 < 60000.
				Collections.sort(usageList, sRecordComparator);
				TimelineItemApp2 accumulated = TimelineItemApp2.create(usageList.get(0), nextState.vpnActive,
						nextState.roaming.isAbroad());
				boolean longInterval = usageList.get(0).extent.isLimited();
				for (int idx = 1; idx < usageList.size(); idx++) {
					UsageRange range = usageList.get(idx);
					UsageRange prevRange = usageList.get(idx - 1);

					long maxGap = prevRange.extent.isLimited() ? 60000 * 5 : 60000;
					boolean merge = false;
					int uid = range.extent.getBucketId();
					// Special uids other than -1 always start a new item
					if (!(ApplicationManager.isSpecialUid(uid) && uid != -1)
							&& range.start - accumulated.getDisplayEnd() < maxGap) {
						merge = true;
					}
					if (merge) {
						longInterval |= range.extent.isLimited();
						accumulated.update(range);
					} else {
						// A finished run is kept only if its total reaches thresholdFor and either
						// no-saving apps are shown or its free usage exceeds 1024.
						long thresholdShortInterval = thresholdFor(longInterval);
						if (accumulated.getUsage().getTotal() >= thresholdShortInterval && (AppSettings.getInstance()
								.isShowNoSavingApp() || accumulated
								.getUsage().getFree() > 1024)
								) {
							items.add(accumulated);
						}
						accumulated = TimelineItemApp2.create(range, nextState.vpnActive,
								nextState.roaming.isAbroad());
						longInterval = range.extent.isLimited();
					}
				}

				// The loop flushes only on a break, so the last run of each uid is checked here.
				long thresholdShortInterval = thresholdFor(longInterval);
				if (accumulated.getUsage().getTotal() >= thresholdShortInterval && (AppSettings.getInstance()
						.isShowNoSavingApp() || accumulated
						.getUsage().getFree() > 1024)
						) {
					items.add(accumulated);
				}
			}
		}

		List<AppItemGroup> groups = new ArrayList<>();
		if (!items.isEmpty()) {
			// Items sorted by start join the latest group when their display range overlaps it.
			// The group range widens, and every member of a multi-item group is marked
			// APP_STACKED.
			Collections.sort(items, sByStartComparator);
			AppItemGroup accumulated = new AppItemGroup(items.get(0));
			groups.add(accumulated);
			for (int i = 1; i < items.size(); i++) {
				TimelineItemApp2 item = items.get(i);
				accumulated = groups.get(groups.size() - 1);
				boolean groupItem = false;
				if (accumulated.members.isEmpty()) {
					accumulated.range = new TimeSpan(item.getDisplayStart(), item.getDuration());
					accumulated.members.add(item);
					groupItem = true;
				} else {
					long accStart = accumulated.range.getStart();
					long accEnd = accumulated.range.getEnd();
					if ((item.getDisplayEnd() > accStart && item.getDisplayStart() < accEnd)) {
						long rangeStart = Math.min(accumulated.range.getStart(), item.getDisplayStart());
						long rangeEnd = Math.max(accumulated.range.getEnd(), item.getDisplayEnd());
						accumulated.range = new TimeSpan(rangeStart, rangeEnd - rangeStart);
						if (accumulated.members.size() == 1) {
							accumulated.members.get(0).type = TimelineItemType.APP_STACKED;
						}
						item.type = TimelineItemType.APP_STACKED;
						accumulated.members.add(item);
						groupItem = true;
					}
				}
				if (!groupItem) {
					groups.add(new AppItemGroup(item));
				}
			}
		}

		// A connectivity gap item is queued when this group and the next are at least 60000 ms
		// apart in either direction. For example, a range ending at 100000 and a next one starting
		// at 160000 give a gap from 100000 to 160000.
		List<TimelineItem> mergedItems = new ArrayList<>();
		for (int i = 0; i < groups.size(); i++) {
			AppItemGroup group = groups.get(i);
			TimelineItem connectivityGap = null;
			if (i + 1 < groups.size()) {
				AppItemGroup nextGroup = groups.get(i + 1);
				if (!group.members.isEmpty()) {
					long gapThreshold = 60000;
					if (nextGroup.range.getEnd() + gapThreshold <= group.range.getStart()) {
						connectivityGap = new TimelineItem(nextGroup.range.getEnd(), group.range.getStart());
					} else if (group.range.getEnd() + gapThreshold <= nextGroup.range.getStart()) {
						connectivityGap = new TimelineItem(group.range.getEnd(), nextGroup.range.getStart());
					}
				}
			}
			Collections.sort(group.members, sByEndComparator);

			TimelineItem lastMerged = null;
			if (!mergedItems.isEmpty()) {
				lastMerged = mergedItems.get(mergedItems.size() - 1);
			}
			// A stacked group following a short gap that ended 0 to 59999 ms before it converts
			// that gap to stacked. Otherwise the first member is stretched back to the group
			// start. The last member always reaches the group end.
			if (group.members.size() > 1) {
				boolean removeGap = false;
				if (lastMerged != null && lastMerged.isShortGap()) {
					long leadGap = group.range.getStart() - lastMerged.getDisplayEnd();
					if (leadGap >= 0 && leadGap < 60000) {
						removeGap = true;
					}
				}
				if (removeGap) {
					lastMerged.type = TimelineItemType.APP_STACKED;
				} else {
					group.members.get(0).setStart(group.range.getStart());
				}
				group.members.get(group.members.size() - 1).setEnd(group.range.getEnd());
			} else if (group.members.size() == 1) {
				boolean removeGap = false;
				TimelineItemApp2 item = group.members.get(0);

				// A lone short-gap item directly after a short gap or stacked item is stacked
				// together with it, and the earlier item's end is pinned to its display end.
				if (lastMerged != null && item.isShortGap() && (lastMerged.isShortGap() || lastMerged.isAppStacked())) {
					long leadGap = group.range.getStart() - lastMerged.getEnd();
					if (leadGap >= 0 && leadGap < 60000) {
						removeGap = true;
					}
				}
				if (removeGap) {
					lastMerged.type = TimelineItemType.APP_STACKED;
					lastMerged.setEnd(lastMerged.getDisplayEnd());
					item.type = TimelineItemType.APP_STACKED;
				}
			}

			mergedItems.addAll(group.members);
			// The members are already copied into mergedItems, so the group is emptied.
			group.range = null;
			group.members.clear();
			if (connectivityGap != null) {
				mergedItems.add(connectivityGap);
			}
		}

		if (!pending.isEmpty()) {
			// Sorting by end lets indexAfter advance monotonically through pending.
			Collections.sort(pending, sByEndComparator);

			if (mergedItems.isEmpty()) {
				long totalUsage = 0;
				for (TimelineItemApp2 item : pending) {
					totalUsage += item.getUsage().getTotal();
				}
				// Leftover usage becomes a span when the state changed and either there is no
				// previous record or the total reaches 51200 (roaming unchanged) or 15360, or when
				// the total reaches 256000. The span bound is capped at prevState.timestamp.
				boolean stateInterruption =
						(!consistentState && (prevState == null || totalUsage >= (consistentRoaming ? 51200L : 15360L)));
				boolean thresholdLongInterval = totalUsage >= 256000L;
				if (stateInterruption || thresholdLongInterval) {
					long minGap = pending.get(pending.size() - 1).getDisplayEnd();
					long maxGap = Math.max(minGap, nextState.timestamp);
					maxGap = prevState != null ? Math.min(maxGap, prevState.timestamp) : maxGap;
					mergedItems.add(createMergedSpan(pending, true, maxGap, nextState));
					pending.clear();
				}
			} else {
				// values holds running totals. Totals 1000, 2000 and 500 give 1000, 3000 and 3500,
				// so sumRange(values, 1, 3) is 2500.
				long[] values = new long[pending.size()];
				long total = 0;
				for (int i = 0; i < values.length; i++) {
					total += pending.get(i).getUsage().getTotal();
					values[i] = total;
				}

				int pos = 0;
				int startIndex = 0;
				// Pending items that end before the first merged item form a leading span. This
				// happens when they are all the pending items and there is no prevState, or when
				// they sum to 256000 or more. startIndex then skips the span and any gap added
				// after it.
				long endTs = mergedItems.get(0).getStart() - 1;
				// Index of the first pending item not yet scanned; may run ahead of pos
				int scanIndex = indexAfter(pending, 0, endTs);
				if (scanIndex > 0) {
					if (scanIndex == pending.size() && prevState == null
							|| sumRange(values, 0, scanIndex) >= 256000L) {
						long minGap = pending.get(scanIndex - 1).getDisplayEnd();
						long maxGap = Math.max(minGap, nextState.timestamp);
						mergedItems.add(0, createMergedSpan(pending.subList(0, scanIndex), true, maxGap, nextState));
						startIndex++;
						if (appendGap(mergedItems.subList(0, 1), mergedItems.get(1).getDisplayStart())) {
							startIndex++;
						}
						pos = scanIndex;
					}
				}

				if (pos < pending.size()) {
					for (int idx = startIndex; idx < mergedItems.size(); idx++) {
						TimelineItem item = mergedItems.get(idx);
						// With no prevState, a standalone app absorbs the pending items only if
						// they all end by its display end, plus 60000 when it is the last item.
						// The span is inserted before it and the item becomes stacked.
						if (prevState == null && item.isAppStandalone()) {
							endTs = item.getDisplayEnd() + (idx + 1 == mergedItems.size() ? 60000 : 0);
							scanIndex = indexAfter(pending, scanIndex, endTs);
							if (scanIndex == pending.size()) {
								TimelineItemUnknownApp span = createMergedSpan(pending.subList(pos, scanIndex), false,
										item.getStart(), nextState);
								mergedItems.add(idx, span);
								idx++;
								item.type = TimelineItemType.APP_STACKED;
								item.setEnd(Math.max(pending.get(scanIndex - 1).getDisplayEnd(), item.getEnd()));
								pos = scanIndex;
							}
						} else if (item.isGap()) {
							endTs = item.getDisplayEnd();
							scanIndex = indexAfter(pending, scanIndex, endTs);
							if (scanIndex > pos
									&& (scanIndex == pending.size() && prevState == null
									|| sumRange(values, pos, scanIndex) >= 256000L)) {
								mergedItems.remove(idx);
								idx--;
								long minGap = Math.max(pending.get(scanIndex - 1).getDisplayEnd(), item.getDisplayStart());
								TimelineItemUnknownApp span = createMergedSpan(pending.subList(pos, scanIndex), true, minGap, nextState);
								List<TimelineItem> range = mergedItems.subList(0, idx + 1);
								if (appendGap(range, span.getDisplayStart())) {
									idx++;
								}
								range.add(span);
								idx++;
								if (appendGap(range, item.getDisplayEnd())) {
									idx++;
								}
								pos = scanIndex;
							}
						} else if (item.isAppStacked() && (idx == 0 || !mergedItems.get(idx - 1).isAppStacked())) {
							int lastIndex = idx + 1;
							while (lastIndex < mergedItems.size() && mergedItems.get(lastIndex).isAppStacked()) {
								lastIndex++;
							}
							TimelineItem lastItem = mergedItems.get(lastIndex - 1);
							endTs = lastItem.getEnd() + (lastIndex == mergedItems.size() && prevState == null ? 60000 : 0);
							scanIndex = indexAfter(pending, scanIndex, endTs);
							if (scanIndex > pos
									&& (scanIndex == pending.size() && prevState == null
									|| sumRange(values, pos, scanIndex) >= 256000L)) {
								long minGap = pending.get(scanIndex - 1).getDisplayEnd();
								minGap = Math.max(minGap, lastItem.getEnd());
								TimelineItemUnknownApp span = createMergedSpan(pending.subList(pos, scanIndex), false, item.getStart(), nextState);
								mergedItems.add(idx, span);
								lastItem.setEnd(minGap);
								pos = scanIndex;
								lastIndex++;
							}
							idx = lastIndex - 1;
						}
						if (pos == pending.size()) {
							break;
						}
					}

					// Pending items still left are appended after a gap under the same thresholds
					// used when there were no merged items.
					if (pos < pending.size()) {
						int endIndex = pending.size();
						long usage = sumRange(values, pos, endIndex);
						boolean stateInterruption =
								(!consistentState && (prevState == null || usage >= (consistentRoaming ? 51200L : 15360L)));
						boolean thresholdLongInterval = usage >= 256000L;
						if (stateInterruption || thresholdLongInterval) {
							long minGap = pending.get(endIndex - 1).getDisplayEnd();
							minGap = Math.max(minGap, mergedItems.get(mergedItems.size() - 1).getEnd());
							minGap = prevState != null ? Math.min(minGap, prevState.timestamp) : minGap;
							TimelineItemUnknownApp span = createMergedSpan(pending.subList(pos, endIndex), true,
									minGap,
									nextState);
							appendGap(mergedItems, span.getDisplayStart());
							mergedItems.add(span);
							pos = endIndex;
						}
					}
				}

				// Consumed items leave the shared list, and unconsumed ones stay for the next
				// call.
				if (pos == pending.size()) {
					pending.clear();
				} else {
					pending.subList(0, pos).clear();
				}
			}
		}

		Collections.reverse(mergedItems);

		return mergedItems;
	}

	/**
	 * For example, a last item starting at 200000 with ts 100000 gets a gap item from 100000 to
	 * 200000. An empty list, or a last item that is Wi-Fi or a connection status, gets nothing.
	 */
	static void fillGapTo(List<TimelineItem> items, long ts) {
		if (!items.isEmpty()) {
			TimelineItem last = items.get(items.size() - 1);
			if (!last.isWifiUsage() && !last.isConnectionStatus()) {
				long startTs = last.getDisplayStart();
				if (startTs >= ts + 60000) {
					items.add(new TimelineItem(ts, startTs));
				}
			}
		}
	}

	/**
	 * Minimum run totals: 2048 or 5120 with show-all usage, otherwise 15360 or 102400, where the
	 * first value of each pair is for runs containing a limited extent.
	 */
	static long thresholdFor(boolean longInterval) {
		return longInterval ? (AppSettings.getInstance().isShowAllUsage() ? 2048 : 15360)
				: (AppSettings.getInstance().isShowAllUsage() ? 5120 : 102400);
	}

	/**
	 * Counts forward from pos over items ending at or before endTs. This assumes pending is sorted
	 * by end.
	 */
	private static int indexAfter(List<TimelineItemApp2> pending, int pos, long endTs) {
		while (pos < pending.size() && pending.get(pos).getDisplayEnd() <= endTs) {
			pos++;
		}
		return pos;
	}

	/**
	 * Difference of running totals, giving the sum of entries start to end-1. An empty range gives
	 * 0.
	 */
	private static long sumRange(long[] values, int start, int end) {
		assert start >= 0 && start <= end && end <= values.length;
		long usage = 0;
		if (start < end) {
			usage = values[end - 1] - (start > 0 ? values[start - 1] : 0);
		}
		return usage;
	}

	/**
	 * The first item seeds the span and the rest are absorbed. Every call here passes a non-empty
	 * list, so null is never returned to them.
	 */
	private static TimelineItemUnknownApp createMergedSpan(List<TimelineItemApp2> items, boolean shortInterval,
	                                                       long minGap,
	                                                       NetworkState nextState) {
		TimelineItemUnknownApp span = null;
		for (TimelineItemApp2 item : items) {
			if (span == null) {
				span = new TimelineItemUnknownApp(shortInterval, minGap, item.getUsage(), nextState.vpnActive,
						nextState.roaming.isAbroad());
			} else {
				span.absorb(item.getUsage());
			}
		}
		return span;
	}

	/**
	 * Returns whether a gap was added, so callers can shift their indexes. Sublists write through
	 * to the backing list.
	 */
	static boolean appendGap(List<TimelineItem> items, long maxEnd) {
		if (!items.isEmpty()) {
			long minStart = items.get(items.size() - 1).getDisplayEnd();
			if (maxEnd >= minStart + 60000) {
				items.add(new TimelineItem(minStart, maxEnd));
				return true;
			}
		}
		return false;
	}

	/**
	 * Compacts the list in place, with pos as the write index. Each item merges into merged[pos]
	 * when it starts within maxGap of that item's display end, where maxGap comes from the
	 * preceding record in sorted order. Slots past pos are then trimmed, a gap item of any length
	 * is put between neighbours, and the result is reversed.
	 */
	public static List<TimelineItem> buildSimpleTimeline(List<UsageRange> usageRecords, NetworkState nextState) {
		assert nextState != null;
		Collections.sort(usageRecords, sRecordComparator);

		final List<TimelineItemApp2> merged = new ArrayList<>();
		for (UsageRange item : usageRecords) {
			TimelineItemApp2 timelineItem = TimelineItemApp2.create(item, nextState.vpnActive, nextState.roaming.isAbroad());
			merged.add(timelineItem);
		}

		int pos = 0;
		if (!merged.isEmpty()) {
			for (int i = 1; i < merged.size(); i++) {
				TimelineItemApp2 tnext = merged.get(i);
				TimelineItemApp2 tcurr = merged.get(pos);
				UsageRange uprev = usageRecords.get(i - 1);
				long maxGap = uprev.extent.isLimited() ? (60000 * 5) : 60000;
				maxGap = Math.max(maxGap, 60000);
				if (tnext.getDisplayStart() < tcurr.getDisplayEnd() + maxGap) {
					tcurr.mergeFrom(tnext);
				} else {
					merged.set(++pos, tnext);
				}
			}
			pos++;
			if (pos < merged.size()) {
				merged.subList(pos, merged.size()).clear();
			}
		}

		final List<TimelineItem> items = new ArrayList<>();
		for (int i = 0; i < merged.size(); i++) {
			TimelineItem item = merged.get(i);
			if (i > 0) {
				TimelineItem lastItem = merged.get(i - 1);
				items.add(new TimelineItem(lastItem.getDisplayEnd(), item.getDisplayStart()));
			}
			items.add(item);
		}

		Collections.reverse(items);

		return items;
	}

	static final class AppStrategy implements TimelineBuilder {
		@Override
		public final List<TimelineItem> buildItems(List<UsageRange> usageRanges, NetworkState nextState,
		                                           NetworkState prevState,
		                                           List<TimelineItemApp2> pending) {
			return TimelineBuilder2.buildAppItems(usageRanges, nextState, prevState, pending);
		}
	}

	/**
	 * Ignores prevState and pending, so web timelines never produce unknown-app spans.
	 */
	static final class WebStrategy implements TimelineBuilder {
		@Override
		public final List<TimelineItem> buildItems(List<UsageRange> usageRanges, NetworkState nextState,
		                                           NetworkState prevState,
		                                           List<TimelineItemApp2> pending) {
			return TimelineBuilder2.buildSimpleTimeline(usageRanges, nextState);
		}
	}
}
