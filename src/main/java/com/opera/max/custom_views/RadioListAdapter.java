/*
 * Supplies the rows of a RadioListView, each with an optional icon, a title and a selection
 * indicator, built from parallel icon and title lists. The adapter reads the item layout id, the
 * three child view ids and the selected position from the owning list view. While binding rows it
 * writes each row's indicator view back to that list view. Until setData supplies titles, the
 * count is zero and no rows show.
 */
package com.opera.max.custom_views;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarino.max.sdk.R;

import java.util.List;

final class RadioListAdapter extends BaseAdapter {
    /**
     * Parallel to titles when non-null; a null list hides the icon on every row.
     */
    List<Drawable> icons;
    List<String> titles;
    /**
     * Owning list, which supplies the layout and child view ids and the selected position.
     */
    final RadioListView listView;
    private final LayoutInflater inflater;

    private RadioListAdapter(RadioListView list) {
        this.inflater = (LayoutInflater) (this.listView = list).getContext().getSystemService("layout_inflater");
    }

    /**
     * The byte parameter is ignored; it only forwards to the private constructor.
     */
    RadioListAdapter(RadioListView list, byte unused) {
        this(list);
    }

    /**
     * Rejects an icons list whose size differs from titles, so 3 icons for 4 titles throws, while
     * a null icons list is accepted. When icons is non-null, titles must also be non-null because
     * its size is read. notifyDataSetChanged makes the list query getCount again and rebind its
     * rows.
     */
    static void setData(RadioListAdapter adapter, List<Drawable> icons, List<String> titles) {
        if (icons != null && icons.size() != titles.size()) {
            throw new IllegalArgumentException("icons size must be the same with titles, icons size=" + icons.size()
                    + " titles size=" + titles.size());
        }
        adapter.icons = icons;
        adapter.titles = titles;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.titles == null ? 0 : this.titles.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null when no titles were set, otherwise the title string at that position.
        return this.titles == null ? this.titles : this.titles.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        boolean selected;
        ViewHolder viewHolder;
        // A new row is inflated once and its child views are cached in its tag, and recycled rows
        // reuse that tag. A layout that lacks any of the three ids fails here on first inflation,
        // not on a later bind.
        if (convertView == null) {
            convertView = this.inflater.inflate(this.listView.itemViewId, null);
            viewHolder = new ViewHolder(this, (byte) 0);
            viewHolder.iconView = (ImageView) convertView.findViewById(this.listView.bodyViewId);
            if (viewHolder.iconView == null) {
                throw new IllegalStateException("can not find icon view");
            }
            viewHolder.labelView = (TextView) convertView.findViewById(this.listView.titleViewId);
            if (viewHolder.labelView == null) {
                throw new IllegalStateException("can not find title view");
            }
            viewHolder.arrowView = (ImageView) convertView.findViewById(this.listView.indicatorId);
            if (viewHolder.arrowView == null) {
                throw new IllegalStateException("can not find indicator view");
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (position == this.listView.selectedPosition) {
            selected = true;
        } else {
            selected = false;
        }
        ImageView imageArrow = viewHolder.iconView;
        if (this.icons != null) {
            imageArrow.setVisibility(View.VISIBLE);
            imageArrow.setImageDrawable(this.icons.get(position));
        } else {
            imageArrow.setVisibility(View.GONE);
        }
        // Each bind overwrites the list view's indicatorView with this row's indicator, so
        // afterwards it holds the indicator of the row bound last.
        this.listView.indicatorView = viewHolder.arrowView;
        if (selected) {
            this.listView.indicatorView.setImageResource(R.drawable.v5_radio_list_selected_green);
        } else {
            this.listView.indicatorView.setImageDrawable(null);
        }
        TextView textLable = viewHolder.labelView;
        textLable.setText(this.titles.get(position));
        // Marks the label selected so that state-dependent styling applies only to the chosen row.
        textLable.setSelected(selected);
        return convertView;
    }
}
