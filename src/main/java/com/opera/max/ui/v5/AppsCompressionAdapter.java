/*
 * Adapter for an app list whose rows show a label, data usage, icon and a compression-level
 * spinner. The ListState decides both the row count and which of five view types each row uses.
 * LOADING and EMPTY show a single placeholder row, COLLAPSED and EXPANDED add a trailing expand or
 * collapse row after the apps, and any other state shows only apps. updateItems swaps data and
 * state together, then notifies the list. Usage labels come from owner.cache, icons from
 * owner.countListener, and spinner choices are written through AppsCompressionLevelListView's
 * static methods.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.web.AppRecord;
import com.opera.max.ui.v5.theme.OnSelectionListener;
import com.opera.max.ui.v5.theme.ThmSpinner;
import com.drarino.max.sdk.R;

import java.util.List;

final class AppsCompressionAdapter extends ViewBoundAdapter {
	private List<AppRecord> items;
	/**
	 * Starts as LOADING, so getCount and getItemViewType never touch items while it is still null.
	 */
	private ListState state = ListState.LOADING;
	private final LayoutInflater inflater;
	final AppsCompressionLevelListView owner;

	public AppsCompressionAdapter(AppsCompressionLevelListView owner) {
		super(owner);
		this.owner = owner;
		inflater = (LayoutInflater) ApplicationEnvironment.getAppContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public final void updateItems(List<AppRecord> records, ListState listState) {
		assert records.size() == 0 && listState == ListState.EMPTY
				|| records.size() > 0 && listState != ListState.EMPTY;

		// An empty list always becomes EMPTY. For example, no records with COLLAPSED still yields
		// one empty-placeholder row.
		if (records.size() == 0 && listState != ListState.EMPTY) {
			listState = ListState.EMPTY;
		}

		this.items = records;
		this.state = listState;
		notifyDataSetChanged();
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public final boolean isEnabled(int position) {
		return true;
	}

	@Override
	public final int getCount() {
		// For example, 3 apps in COLLAPSED give 4 rows: positions 0 to 2 are apps and 3 is the
		// expand row.
		switch (state) {
		case LOADING:
		case EMPTY:
			return 1;

		case COLLAPSED:
		case EXPANDED:
			return items.size() + 1;

		default:
			return items.size();
		}
	}

	@Override
	public final Object getItem(int pos) {
		assert pos < items.size();
		// A position past the apps, such as the expand row, returns null instead of throwing.
		return pos < items.size() ? items.get(pos) : null;
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled view. Recycled views match the type because the
		// adapter reports types through getItemViewType and getViewTypeCount.
		if (null == convertView) {
			switch (getItemViewType(pos)) {
			case ViewTypeApp:
				assert state != ListState.EMPTY;
				convertView = inflater.inflate(R.layout.v5_app_compression_level_view, parent, false);
				break;
			case ViewTypeEmpty:
				assert state == ListState.EMPTY;
				convertView = inflater.inflate(R.layout.v2_blocked_apps_empty, parent, false);
				break;
			case ViewTypeExpand:
				assert state == ListState.COLLAPSED;
				convertView = inflater.inflate(R.layout.v2_blocked_apps_expand_apps, parent, false);
				break;
			case ViewTypeCollapse:
				assert state == ListState.EXPANDED;
				convertView = inflater.inflate(R.layout.v2_blocked_apps_collapse_apps, parent, false);
				break;
			case ViewTypeLoading:
				assert state == ListState.LOADING;
				convertView = inflater.inflate(R.layout.v5_blocked_apps_loading, parent, false);
				break;
			default:
				assert false;
				break;
			}
		}

		if (getItemViewType(pos) == ViewTypeApp) {
			final AppRecord item2 = (AppRecord) getItem(pos);
			// The holder is created on first bind and then kept in the view's tag.
			AppViewHolder holder = (AppViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new AppViewHolder();
				holder.appName = (TextView) convertView.findViewById(R.id.app_name);
				holder.appUsage = (TextView) convertView.findViewById(R.id.app_usage);
				holder.compressionSpinner = (ThmSpinner) convertView.findViewById(R.id.set_compression_level);
				holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
				holder.infoFrame = (ViewGroup) convertView.findViewById(R.id.frame_compress_app_info);
				convertView.setTag(holder);
			}

			holder.appName.setText(item2.getLabel());
			Pair<String, String> pair = owner.cache.getLabels(item2.getUid());
			String detail = owner.getContext().getResources().getString(R.string.v2_app_control_list_item_data_usage,
					pair.first, pair.second);
			holder.appUsage.setText(detail);
			holder.appIcon.setImageDrawable(owner.countListener.getIcon(item2.getUid()));
			// Each bind installs a new listener bound to this row's record, so a recycled spinner
			// writes to the app it now shows.
			holder.compressionSpinner.setOnItemSelectedListener(new OnSelectionListener() {

				@Override
				public void onSelected(int level) {
					AppsCompressionLevelListView.setCompressionLevel(item2,level);
				}
			});
			holder.compressionSpinner.setSelection(AppsCompressionLevelListView.getCompressionLevel(item2));
		}

		return convertView;
	}

	/**
	 * The type values must stay within 0 to getViewTypeCount() minus 1.
	 */
	private final static int ViewTypeApp = 0;
	private final static int ViewTypeEmpty = 1;
	private final static int ViewTypeExpand = 2;
	private final static int ViewTypeCollapse = 3;
	private final static int ViewTypeLoading = 4;

	@Override
	public final int getItemViewType(int pos) {
		switch (state) {
		case LOADING:
			return ViewTypeLoading;
		case EMPTY:
			return ViewTypeEmpty;

		case COLLAPSED:
			// Position items.size() is the extra last row.
			return pos < items.size() ? ViewTypeApp : ViewTypeExpand;

		case EXPANDED:
			return pos < items.size() ? ViewTypeApp : ViewTypeCollapse;

		default:
			return ViewTypeApp;
		}
	}

	@Override
	public final int getViewTypeCount() {
		// Matches the five type constants above.
		return 5;
	}
}
