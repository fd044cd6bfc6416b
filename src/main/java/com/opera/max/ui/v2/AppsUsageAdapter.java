/*
 * Lists per-app traffic buckets as card rows, each with a formatted amount and a strip chart
 * scaled against the largest value in the list. Whether rows show used or saved (free) data
 * follows cardList.showDataTypeSaving, which both binding and the maximum computation read. A
 * bucket with id -3 becomes a plain "more apps" row. updateItems either rewrites the existing
 * buckets and rebinds only visible rows, or replaces the whole list when its shape changed.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.ui.icons.IconCache;
import com.opera.max.ui.v5.DataUsageStripChart;
import com.drarino.max.sdk.R;

import java.util.List;

final class AppsUsageAdapter extends ArrayAdapter<TrafficBucket> {

    /**
     * True when assertions are disabled for AppsUsageCardList; every assertion check below throws
     * only when this is false.
     */
    private static final boolean assertionsDisabled = !AppsUsageCardList.class.desiredAssertionStatus();

    private final ApplicationManager appManager;
    final AppsUsageCardList cardList;
    /**
     * Largest used or saved value in the current list; bindStrips pads each chart by the
     * difference to it.
     */
    private long maxValue;
    /**
     * Size of the list last given to the adapter, used by updateItems to detect a change of shape.
     */
    private int itemCount;
    private final LayoutInflater inflater;

    private final String usedEnding;
    private final String usedWithDividerEnding;
    private final String freeEnding;

    public AppsUsageAdapter(AppsUsageCardList cardList, Context context, List<TrafficBucket> bucketList) {
        super(context, R.layout.v2_card_apps_usage_item, bucketList);
        this.appManager = ApplicationManager.getInstance();
        this.inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // cardList must be set before updateMaxValue below, which reads its showDataTypeSaving
        // flag.
        this.cardList = cardList;
        usedEnding = getContext().getString(R.string.v2_ending_used);
        usedWithDividerEnding = getContext().getString(R.string.v2_ending_used_with_divider);
        freeEnding = getContext().getString(R.string.v2_ending_free);
        itemCount = bucketList.size();
        updateMaxValue(bucketList);
    }

    @Override
    public final int getItemViewType(int position) {
        TrafficBucket bucket = getItem(position);
        // bucket id -3 marks the "more apps" entry
        return bucket.getBucketId() == -3 ? 1 : 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final boolean isEnabled(int position) {
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AppsUsageViewHolder holder;
        TrafficBucket bucket = getItem(position);
        // The more-apps row is inflated once and reused as is; it has no holder and nothing is
        // bound to it.
        if (bucket.getBucketId() == -3) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.v2_card_apps_usage_item_more_apps, parent, false);
            }
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.v2_card_apps_usage_item, parent, false);
                holder = new AppsUsageViewHolder(this);
                holder.details = (TextView) convertView.findViewById(R.id.v2_card_apps_usage_item_details);
                holder.strips = (DataUsageStripChart) convertView.findViewById(R.id.v2_card_apps_usage_item_strips);
                holder.noDataView = convertView.findViewById(R.id.v2_card_apps_usage_item_no_data_used);
                holder.icon = (ImageView) convertView.findViewById(R.id.v2_card_apps_usage_item_image);
                holder.name = (TextView) convertView.findViewById(R.id.v2_card_apps_usage_item_name);
                convertView.setTag(holder);
            } else {
                holder = (AppsUsageViewHolder) convertView.getTag();
            }
            bindDetails(holder, bucket);
            bindStrips(holder, bucket);

            int uid = bucket.getBucketId();
            // Special uids have no app record, so they show the default icon; -4 uses the card's
            // "others" label and any other special uid the label for its type.
            if (ApplicationManager.isSpecialUid(uid)) {
                cardList.iconsCache.getCache();
                holder.icon.setImageDrawable(IconCache.getDefaultIcon());
                if (uid == -4) {
                    holder.name.setText(cardList.othersLabel);
                } else {
                    holder.name.setText(ApplicationManager.getInstance().getLabelForType(uid));
                }
            } else {
                AppRecord appRecord = appManager.getApp(uid);
                if (!assertionsDisabled && appRecord == null) {
                    throw new AssertionError();
                }
                if (appRecord != null) {
                    holder.icon.setImageDrawable(cardList.iconsCache.getCache().getIcon(appRecord.getUid()));
                    holder.name.setText(appRecord.getLabel());
                }
            }
        }
        return convertView;
    }

    private void bindDetails(AppsUsageViewHolder holder, TrafficBucket bucket) {
        // Empty buckets get blank details text; others format the saved or used byte count into
        // the matching ranking string.
        if (bucket.isEmpty()) {
            holder.details.setText("");
        } else {
            String prettySizeString;
            String result;
            if (cardList.showDataTypeSaving) {
                prettySizeString = DataSizeFormatter.format(bucket.getFree());
                result = cardList.getResources().getString(R.string.v5_save_ranking_value_type_save, prettySizeString);
            } else {
                prettySizeString = DataSizeFormatter.format(bucket.getUsed());
                result = cardList.getResources().getString(R.string.v5_save_ranking_value_type_used, prettySizeString);
            }
            holder.details.setText(result);
        }
    }

    private void bindStrips(AppsUsageViewHolder holder, TrafficBucket bucket) {
        holder.strips.setVisibility(bucket.isEmpty() ? View.GONE : View.VISIBLE);
        holder.noDataView.setVisibility(bucket.isEmpty() ? View.VISIBLE : View.GONE);

        long usedOrSaved;
        // Only the series being shown gets a value; the other is zeroed so a recycled chart keeps
        // no stale bar.
        if (cardList.showDataTypeSaving) {
            usedOrSaved = bucket.getFree();
            holder.strips.setSaved(usedOrSaved);
            holder.strips.setUsed(0.0F, false);
        } else {
            usedOrSaved = bucket.getUsed();
            holder.strips.setUsed(usedOrSaved, false);
            holder.strips.setSaved(0.0F);
        }
        // Padding fills the rest of the bar up to the list maximum, so all bars share one scale:
        // with maxValue 500 and 200 used, padding is 300.
        holder.strips.setPadding(maxValue - usedOrSaved);
    }

    /**
     * In-place update needs forced false, an unchanged size and the same bucket ids in the same
     * order; otherwise the list is replaced.
     */
    public final void updateItems(List<TrafficBucket> newList, boolean forced) {
        boolean useOldItems = true;
        // Runs first so rebinding below uses the new maximum; a changed maximum rescales every
        // visible row even if its own values did not change.
        boolean sizeChanged = updateMaxValue(newList);
        if (forced || newList.size() != itemCount) useOldItems = false;

        if (useOldItems) {
            for (int i = 0; i < itemCount; ++i) {
                if (newList.get(i).getBucketId() != getItem(i).getBucketId()) {
                    useOldItems = false;
                    break;
                }
            }
        }

        if (useOldItems) {
            // Converts the list's first visible position to an adapter index by removing header
            // rows: first visible 5 with 1 header gives 4, so item 6 is child 2.
            int firstVisiblePosition = cardList.getFirstVisiblePosition() - cardList.getHeaderViewsCount();
            int visibleCount = cardList.getChildCount();
            for (int i = 0; i < itemCount; ++i) {
                TrafficBucket bucket = getItem(i);
                TrafficBucket newBucket = newList.get(i);

                if (i >= firstVisiblePosition && i < firstVisiblePosition + visibleCount) {
                    // Only on-screen rows are rebound, and only when their values or the shared
                    // maximum changed.
                    if (sizeChanged || bucket.getUsed() != newBucket.getUsed() || bucket.getFree() != newBucket.getFree()) {
                        View view = cardList.getChildAt(i - firstVisiblePosition);
                        if (!assertionsDisabled && view == null) {
                            throw new AssertionError();
                        }
                        if (view != null && view.getTag() != null) {
                            bindDetails((AppsUsageViewHolder) view.getTag(), newBucket);
                            bindStrips((AppsUsageViewHolder) view.getTag(), newBucket);
                        }
                    }
                }

                // Every bucket, visible or not, takes the new values so rows scrolled into view
                // later bind current data.
                bucket.set(newBucket.getReceived(), newBucket.getQuota(), newBucket.getSent());
            }
        } else {
            // Notify-on-change is off so clear and addAll do not each trigger a refresh; the
            // single notifyDataSetChanged also turns the flag back on.
            setNotifyOnChange(false);
            clear();
            addAll(newList);
            itemCount = newList.size();
            notifyDataSetChanged();
        }
    }

    /**
     * Recomputes the maximum of saved or used values, 0 for an empty list, and reports whether it
     * changed: old 500 with values 100 and 300 gives 300 and true.
     */
    private boolean updateMaxValue(List<TrafficBucket> newList) {
        long tMax = maxValue;
        maxValue = 0;
        for (TrafficBucket bucket : newList) {
            if (cardList.showDataTypeSaving) {
                maxValue = Math.max(bucket.getFree(), maxValue);
            } else {
                maxValue = Math.max(bucket.getUsed(), maxValue);
            }
        }
        return maxValue != tMax;
    }

}
