/*
 * Adapter that draws RadioListView rows from a title list and an optional icon list with matching
 * positions. It reads the row layout, the child view ids and the selected position directly from
 * the owning list view. RadioListView.setItems assigns both lists and notifies the adapter.
 * getView then inflates or reuses a row, fills it, and marks only the row at selectedPosition.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarino.max.sdk.R;

import java.util.List;

final class RadioAdapter extends BaseAdapter {

    final RadioListView listView;
    private final LayoutInflater inflater;
    List<Drawable> icons;
    List<String> titles;

    RadioAdapter(RadioListView listView) {
        this.listView = listView;
        inflater = (LayoutInflater) listView.getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // With no titles set the count is 0, so the list never asks getView for a row.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null when no titles are set.
        return titles == null ? titles : titles.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ItemHolder holder;
        if (convertView == null) {
            // Only newly inflated rows look up their child views, and each missing child throws
            // IllegalStateException at once rather than failing on a later bind.
            convertView = inflater.inflate(listView.itemViewId, null);
            holder = new ItemHolder(this);
            holder.icon = (ImageView) convertView.findViewById(listView.iconViewId);
            if (holder.icon == null) {
                throw new IllegalStateException("can not find icon view");
            }
            holder.title = (TextView) convertView.findViewById(listView.titleViewId);
            if (holder.title == null) {
                throw new IllegalStateException("can not find title view");
            }
            holder.indicator = (ImageView) convertView.findViewById(listView.indicatorViewId);
            if (holder.indicator == null) {
                throw new IllegalStateException("can not find indicator view");
            }
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        boolean isSelected = position == listView.selectedPosition;
        ImageView icon = holder.icon;
        // With icons null every row hides its icon; otherwise setItems has ensured that icons has
        // one entry for each title.
        if (this.icons != null) {
            icon.setVisibility(View.VISIBLE);
            Drawable drawable = icons.get(position);
            icon.setImageDrawable(drawable);
        } else {
            icon.setVisibility(View.GONE);
        }
        // Overwritten on each bind, so indicatorView holds the indicator of the row drawn most
        // recently, not necessarily the selected row.
        listView.indicatorView = holder.indicator;
        if (isSelected) {
            listView.indicatorView.setImageResource(R.drawable.v5_radio_list_selected_green);
        } else {
            // Clearing is needed because a reused row may still show the selected drawable; for
            // example, with selectedPosition 2, a row recycled from position 2 to position 7 loses
            // the mark here.
            listView.indicatorView.setImageDrawable(null);
        }
        final TextView title = holder.title;
        title.setText(titles.get(position));
        title.setSelected(isSelected);
        return convertView;
    }

}
