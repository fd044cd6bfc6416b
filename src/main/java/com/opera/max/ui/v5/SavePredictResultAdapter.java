/*
 * Builds a sorted list of the streaming apps found in SavePredictFragment's cost table, each rated
 * by its primary cost, and binds them to result rows. All list building happens once in the
 * constructor, which also fixes the average rate shown in the fragment header. getView then reads
 * items by position and icons from the shared cache by uid.
 */
package com.opera.max.ui.v5;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.drarino.max.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

final class SavePredictResultAdapter extends ViewBoundAdapter {
    private final List<ScoredApp> items;
    private float averageRate;

    final SavePredictFragment fragment;

    /**
     * Requires the fragment's costTable to be loaded. Apps without a storage key, system apps with
     * children and packages missing from the table are left out.
     */
    public SavePredictResultAdapter(SavePredictFragment fragment, IconTarget iconTarget) {
        super(iconTarget);
        this.fragment = fragment;

        List<ScoredApp> origItems = new ArrayList<ScoredApp>();
        Set<AppRecord> streamingApps = ApplicationManager.getInstance().getStreamingApps();
        float rateSum = 0;
        for (AppRecord app : streamingApps) {
            // Skip app without storage key
            if (!app.hasStorageKey()) {
                continue;
            }
            if (app.hasChildren() && app.isSystem()) {
                continue;
            }
            String pkg = app.getPrimaryPackageName();
            if (fragment.costTable.containsKey(pkg)) {
                ScoredApp scoredApp = new ScoredApp(this, app, fragment.costTable.get(pkg).first);
                origItems.add(scoredApp);
                rateSum += scoredApp.rate;
            }
        }
        // Mean of the listed rates, e.g. 20 and 40 give 30; 0 when no app is listed.
        averageRate = origItems.isEmpty() ? 0 : rateSum / origItems.size();
        // Orders by rate, highest first, then by natural label order: rates 40 "B", 20 "C" and 40
        // "A" give A, B, C.
        Collections.sort(origItems, new Comparator<ScoredApp>() {
            @Override
            public int compare(ScoredApp lhs, ScoredApp rhs) {
                if (lhs.rate == rhs.rate) {
                    return StringUtils.compareNatural(lhs.app.getLabel(), rhs.app.getLabel());
                } else {
                    return lhs.rate < rhs.rate ? 1 : -1;
                }
            }
        });

        this.items = origItems;

    }

    /**
     * Reporting false makes the list ask whether each position is enabled.
     */
    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // A position out of range gives null rather than throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public final float getAverageRate() {
        return averageRate;
    }

    /**
     * Reuses a recycled row's holder, or inflates the layout for the mode and tags it with a new
     * holder, then binds the item at that position.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(ApplicationEnvironment.getAppContext());
            view = inflater.inflate(fragment.userGuide ? R.layout.v5_save_predict_result_list_item_userguide :
                            R.layout.v5_save_predict_result_list_item,
                    parent, false);

            ImageView appIcon = (ImageView) view.findViewById(R.id.app_icon);
            TextView appName = (TextView) view.findViewById(R.id.app_name);
            TextView rate = (TextView) view.findViewById(R.id.text_saving_rate);
            view.setTag(new ResultViewHolder(fragment, appIcon, appName, rate));
        }

        ResultViewHolder holder = (ResultViewHolder) view.getTag();
        ScoredApp scoredApp = (ScoredApp) getItem(position);
        AppRecord app = scoredApp.app;
        // The uid is set first so the fragment's icon callback can find this row when a late icon
        // arrives.
        holder.uid = app.getUid();
        holder.icon.setImageDrawable(SavePredictFragment.getIconCache().getIcon(holder.uid));
        holder.name.setText(app.getLabel());
        // The int cast truncates, so a rate of 37.9 shows as "37%"; the fragment header truncates
        // the average the same way.
        holder.rate.setText((int)scoredApp.rate + "%");
        return view;
    }

    /**
     * Empties the list in place; the fragment's releaseContent calls this.
     */
    public final void clearItems() {
        if (items != null) {
            items.clear();
        }
    }
}
