/*
 * ListView adapter over the owning TrafficListFragment's items that maps visible rows to item
 * indexes, inserting section header rows when the fragment asks for them. rebuildPositions filters
 * items through includeItem and records header markers. getView then renders headers itself from
 * the following item's group and delegates item rows to the fragment. Positions are rebuilt on
 * construction and on every notifyDataSetChanged, so the fragment must call that method after
 * replacing its items.
 */
package com.opera.max.ui.v2.services;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarino.max.sdk.R;

import java.util.ArrayList;
import java.util.List;

public final class TrafficListAdapter extends BaseAdapter {
    final TrafficListFragment owner;

    public TrafficListAdapter(TrafficListFragment owner) {
        this.owner = owner;
        rebuildPositions();
    }

    // Item indexes of the visible rows; -1 marks a section header row
    private final List<Integer> positions = new ArrayList<Integer>();

    private void rebuildPositions() {
        this.positions.clear();
        String group = "";
        int subTitles = 0;
        int index = 0;
        boolean hasHeaders = this.owner.hasSectionHeaders();
        for (Object itemObj : this.owner.items) {
            ListItem item = (ListItem) itemObj;
            if (this.owner.includeItem(item)) {
                // A header is emitted whenever an included item's group differs from the previous
                // included item's group. For example, included groups A, A, B give positions [-1,
                // 0, 1, -1, 2] with subTitles 2, while groups A, B, A give three headers.
                if (hasHeaders && !group.equals(item.group)) {
                    this.positions.add(-1);
                    group = item.group;
                    subTitles++;
                }
                this.positions.add(index);
            }
            // index counts every item, whether included or not, so the stored values index
            // owner.items directly.
            ++index;
        }

        // A single section needs no header
        if (subTitles == 1) {
            // With exactly one header, that header entry is dropped wherever it sits.
            this.positions.remove(Integer.valueOf(-1));
        }
    }

    @Override
    public final void notifyDataSetChanged() {
        rebuildPositions();
        // Positions must be rebuilt before the base call, so the ListView queries counts and view
        // types from the new mapping.
        super.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.positions.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every row, header or item, is disabled, so the list itself never reports row clicks;
        // package rows handle taps through their own action button.
        return false;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 1 marks header rows and type 0 marks item rows, matching the two types reported
        // below, so recycled convertViews never mix the two layouts.
        return this.positions.get(position) < 0 ? 1 : 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = this.owner.getActivity()
                        .getLayoutInflater()
                        .inflate(R.layout.traffic_event_sub_title, parent, false);
            }
            assert (position + 1 < getCount());
            // A header's title comes from the item in the next row. That row exists because a
            // header is added only immediately before an included item.
            int index = this.positions.get(position + 1);
            ListItem item = (ListItem)this.owner.items.get(index);
            TrafficListFragment.setText2(convertView, R.id.title, item.group);
        } else {
            // Passes the item index into owner.items, not the row position.
            convertView = this.owner.getItemView(this.positions.get(position), convertView, parent);
        }
        return convertView;
    }
}
