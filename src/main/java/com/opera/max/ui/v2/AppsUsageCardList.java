/*
 * A ListView that shows traffic buckets through an AppsUsageAdapter and keeps an icon cache holder
 * for the card. updateItems() sizes the icon cache to the item count, then updates the existing
 * adapter in place or creates one on first use. getArrayAdapter() reaches the adapter even when
 * ListView has wrapped it, and clearAdapter() drops it so the next update starts fresh.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.opera.max.core.util.AppNameComparator;
import com.opera.max.core.web.Marker;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.core.web.ViewAction;
import com.opera.max.ui.icons.IconCache;
import com.opera.max.ui.icons.IconCacheHolder;
import com.drarino.max.sdk.R;

import java.util.List;

public class AppsUsageCardList extends ListView implements Marker {
	private static final AppNameComparator sSharedPool = new AppNameComparator();
	final IconCacheHolder iconsCache;
	String othersLabel;
	boolean showDataTypeSaving = true;
	private int bytesSuffixWidth;

	public AppsUsageCardList(Context context) {
		super(context);
		loadResources(context);
		this.iconsCache = new IconCacheHolder(16);
	}

	public AppsUsageCardList(Context context, AttributeSet attr) {
		super(context, attr);
		loadResources(context);
		this.iconsCache = new IconCacheHolder(16);
	}

	public AppsUsageCardList(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
		loadResources(context);
		this.iconsCache = new IconCacheHolder(16);
	}

	private void loadResources(Context context) {
		Resources res = context.getResources();
		// The label and dimension are read once at construction from the view's resources.
		othersLabel = res.getString(R.string.v2_label_app_name_others);
		bytesSuffixWidth = res.getDimensionPixelSize(R.dimen.v2_size_card_apps_usage_bytes_suffix);
	}

	public void setIconsCache(IconCache iconCache) {
		this.iconsCache.setCache(iconCache);
	}

	public final void onCardAction(ViewAction action) {
		switch (action) {
			case REMOVE:
				// Only REMOVE is handled; it releases the held icon cache, and every other action
				// is ignored.
				this.iconsCache.release();
				break;
		}
	}

	public final void updateItems(List<TrafficBucket> timePeriods, boolean forcePartialRefresh, boolean forceFullRebuild, boolean showDataTypeSaving) {
		this.showDataTypeSaving = showDataTypeSaving;
		IconCache iconCache = this.iconsCache.getCache();
		// The cache is resized to the number of buckets, so it can hold one icon per row.
		iconCache.resizeCache(timePeriods.size());
		AppsUsageAdapter adapter = this.getArrayAdapter();
		if (adapter != null) {
			// An existing adapter takes the new list in place, with forcePartialRefresh passed on;
			// otherwise a new adapter is created and attached.
			adapter.updateItems(timePeriods, forcePartialRefresh);
		} else {
			final Context context = getContext();
			adapter = new AppsUsageAdapter(this, context, timePeriods);
			this.setAdapter(adapter);
		}
		// Here a full rebuild only wakes the scroll bars; the row data was already handed over
		// above.
		if (forceFullRebuild) {
			this.awakenScrollBars();
		}
	}

	public AppsUsageAdapter getArrayAdapter() {
		ListAdapter adapter = this.getAdapter();
		if (adapter == null)
			return null;
		if (adapter instanceof AppsUsageAdapter)
			return (AppsUsageAdapter) adapter;
		// Any adapter that is not an AppsUsageAdapter is treated as a WrapperListAdapter, as
		// ListView wraps its adapter when header or footer views are added.
		return (AppsUsageAdapter) ((WrapperListAdapter) adapter).getWrappedAdapter();
	}

	public final void clearAdapter() {
		// With no adapter attached, the next updateItems() builds a new one.
		this.setAdapter(null);
	}
}
