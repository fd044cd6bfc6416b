/*
 * Lists apps with a checkbox that allows or blocks their mobile data, driven by an ExpandState set
 * together with the list in setData. LOADING and EMPTY show a single placeholder row; COLLAPSED
 * and EXPANDED show every app followed by one expand or collapse footer. getItemViewType maps
 * state and position to one of five view types, and getView inflates by type and binds app rows
 * through a cached holder. Toggling a checkbox changes the block, shows a toast and reports the
 * change.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.network.StatsCollector;
import com.opera.max.core.util.BlockPageSource;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.ToastHelper;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.ui.v5.ViewBoundAdapter;
import com.opera.max.ui.v5.theme.ThmCheckBox;
import com.drarino.max.sdk.R;

import java.util.List;

final class BlockedAppsAdapter extends ViewBoundAdapter {

    /**
     * True when assertions are disabled for BlockedAppsListView; each state check below throws
     * only when this is false.
     */
    private static final boolean assertionsDisabled = !BlockedAppsListView.class.desiredAssertionStatus();

    private List<AppRecord> apps;
    /**
     * Starting in LOADING lets the list show its placeholder before setData supplies a list, since
     * that state reads no apps.
     */
    private ExpandState state = ExpandState.LOADING;
    private final LayoutInflater inflater;
    final BlockedAppsListView listView;

    public BlockedAppsAdapter(BlockedAppsListView listView) {
        super(listView);
        inflater = (LayoutInflater) ApplicationEnvironment.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listView = listView;
    }

    public final void setData(List<AppRecord> apps, ExpandState expandState) {
        // The check requires an empty list exactly when the state is EMPTY; with assertions off
        // only an empty list is corrected, to EMPTY.
        if (!assertionsDisabled && !(apps.size() == 0 && expandState == ExpandState.EMPTY || apps.size() > 0 && expandState != ExpandState.EMPTY)) {
            throw new AssertionError();
        }
        if (apps.size() == 0 && expandState != ExpandState.EMPTY) {
            expandState = ExpandState.EMPTY;
        }
        this.apps = apps;
        this.state = expandState;
        notifyDataSetChanged();
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final boolean isEnabled(int i) {
        return true;
    }

    @Override
    public final int getCount() {
        switch (state) {
            case LOADING:
            case EMPTY:
                return 1;
            case COLLAPSED:
            case EXPANDED:
                // The extra row is the expand or collapse footer.
                return 1 + apps.size();
            default:
                return apps.size();
        }
    }

    @Override
    public final Object getItem(int i) {
        // Footer positions lie past the list and yield null.
        if (!assertionsDisabled && i >= this.apps.size()) {
            throw new AssertionError();
        }
        return (i < this.apps.size()) ? this.apps.get(i) : null;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final int getViewTypeCount() {
        // Must match the five types returned by getItemViewType: 0 app, 1 empty, 2 expand, 3
        // collapse, 4 loading.
        return 5;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup viewGroup) {
        final AppRecord item;
        BlockedAppViewHolder blockedAppViewHolder;
        View view = convertView;
        // A recycled view is reused as is; the list recycles only within a view type, so it
        // already has the right layout.
        if (view == null) {
            switch (getItemViewType(position)) {
                case 0:
                    // Each case asserts that the current state matches the layout type being
                    // inflated.
                    if (!assertionsDisabled && this.state == ExpandState.EMPTY) {
                        throw new AssertionError();
                    }
                    view = inflater.inflate(R.layout.v2_blocked_apps_applications_view, viewGroup, false);
                    break;
                case 1:
                    if (!assertionsDisabled && this.state != ExpandState.EMPTY) {
                        throw new AssertionError();
                    }
                    view = inflater.inflate(R.layout.v2_blocked_apps_empty, viewGroup, false);
                    break;
                case 2:
                    if (!assertionsDisabled && this.state != ExpandState.COLLAPSED) {
                        throw new AssertionError();
                    }
                    view = inflater.inflate(R.layout.v2_blocked_apps_expand_apps, viewGroup, false);
                    break;
                case 3:
                    if (!assertionsDisabled && this.state != ExpandState.EXPANDED) {
                        throw new AssertionError();
                    }
                    view = inflater.inflate(R.layout.v2_blocked_apps_collapse_apps, viewGroup, false);
                    break;
                case 4:
                    if (!assertionsDisabled && this.state != ExpandState.LOADING) {
                        throw new AssertionError();
                    }
                    view = inflater.inflate(R.layout.v5_blocked_apps_loading, viewGroup, false);
                    break;
                default:
                    if (!assertionsDisabled) {
                        throw new AssertionError();
                    }
                    break;
            }
        }
        // The app layout comes without a tag, so its holder is built on first bind and cached on
        // the view.
        if (this.getItemViewType(position) == 0) {
            item = (AppRecord) this.getItem(position);
            blockedAppViewHolder = (BlockedAppViewHolder) view.getTag();
            if (blockedAppViewHolder == null) {
                blockedAppViewHolder = new BlockedAppViewHolder();
                blockedAppViewHolder.appName = (TextView) view.findViewById(R.id.app_name);
                blockedAppViewHolder.appUsage = (TextView) view.findViewById(R.id.app_usage);
                blockedAppViewHolder.enabledCheckBox = (ThmCheckBox) view.findViewById(R.id.app_enabled);
                blockedAppViewHolder.appIcon = (ImageView) view.findViewById(R.id.app_icon);
                blockedAppViewHolder.infoFrame = (ViewGroup) view.findViewById(R.id.frame_block_app_info);
                view.setTag(blockedAppViewHolder);
            }
            // Only the mobile block state drives the row; a checked box means the app may use
            // mobile data.
            boolean blocked = item.isBlockedWithoutCreate(NetworkType2.MOBILE);
            TextView textView = blockedAppViewHolder.appName;
            String label = item.getLabel();

            textView.setText(label);
            // Usage labels come as a pair from the list's view state and fill the two placeholders
            // of the usage string.
            Pair usage = listView.viewState.getLabels(item.getUid());
            String used = listView.getContext().getResources().getString(R.string.v2_app_control_list_item_data_usage, usage.first, usage.second);
            blockedAppViewHolder.appUsage.setText(used);
            // The old listener is removed before setChecked so restoring a recycled row's state
            // does not fire the previous item's handler and change its block.
            blockedAppViewHolder.enabledCheckBox.setOnCheckedChangeListener(null);
            blockedAppViewHolder.enabledCheckBox.setChecked(!blocked);
            blockedAppViewHolder.appName.setEnabled(blocked);

            final BlockedAppViewHolder holder = blockedAppViewHolder;
            blockedAppViewHolder.enabledCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                    // The listener is set only on enabledCheckBox, so the type resolves to MOBILE
                    // here.
                    NetworkType2 type = checkBox == holder.enabledCheckBox ? NetworkType2.MOBILE : NetworkType2.WIFI;
                    // Blocked is the inverse of checked.
                    item.setBlockedIn(!isChecked, true, type);
                    boolean isMobile = type == NetworkType2.MOBILE;
                    String showText = listView.getContext().getString(isChecked ? R.string.drarino_toast_enable_network_for_app : R.string.drarino_toast_disable_network_for_app);
                    String strType = listView.getContext().getString(isMobile ? R.string.drarino_text_2g_3g : R.string.drarino_text_wifi);
                    String name = item.getLabel();
                    // Long labels are cut for the toast: a 20-character name keeps its first 16
                    // characters plus "...".
                    if (name.length() > 16) {
                        name = name.substring(0, 16) + "...";
                    }
                    String showContent = String.format(showText, name, strType);
                    ToastHelper.showToast(listView.getContext(), "BlockAppToast", showContent, Toast.LENGTH_SHORT);

                    //Report
                    item.getLabel();
                    BlockPageSource blockPageSource = BlockPageSource.APP_BLOCK_LIST_PAGE;
                    // The report records the new checked state and the app block list page as its
                    // source.
                    StatsReporter.reportAppMobileBlocked(isChecked, blockPageSource.name());

                    StatsCollector.getInstance().reportNetworkAccessToggle();
                }
            });
            // The frame carries its AppRecord so the list's shared click listener can tell which
            // app was tapped.
            blockedAppViewHolder.infoFrame.setTag(item);
            blockedAppViewHolder.infoFrame.setOnClickListener(listView.clickListener);
            // Blocked apps get a gray icon; the uid tag marks which app the icon belongs to.
            Drawable drawable = blocked ? listView.itemCountListener.getAppGrayIcon(item.getUid()) : listView.itemCountListener.getIcon(item.getUid());
            blockedAppViewHolder.appIcon.setImageDrawable(drawable);
            blockedAppViewHolder.appIcon.setTag(Integer.valueOf(item.getUid()));
        }
        return view;
    }

    @Override
    public final int getItemViewType(int position) {
        switch (this.state) {
            case LOADING:
                return 4;
            case EMPTY:
                return 1;
            case COLLAPSED:
                // Positions past the list are the footer: with 3 apps, positions 0 to 2 are app
                // rows and position 3 is the footer, expand when collapsed and collapse when
                // expanded.
                if (position >= this.apps.size()) {
                    return 2;
                }
                return 0;
            case EXPANDED:
                if (position >= this.apps.size()) {
                    return 3;
                }
                return 0;
            default:
                return 0;
        }
    }
}
