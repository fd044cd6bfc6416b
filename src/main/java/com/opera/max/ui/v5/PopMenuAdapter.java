/*
 * Supplies list rows for a CustomPopupMenu from its menuItems list, using its inflater and
 * menuType. Rows are inflated once and reused through a PopMenuItemHolder stored as the view tag.
 * Each bind fills the title, icon and notifier description from the PopupMenuItem at that
 * position.
 */
package com.opera.max.ui.v5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.ui.notifier.Notifier;
import com.drarino.max.sdk.R;

final class PopMenuAdapter extends BaseAdapter {

    final CustomPopupMenu menu;

    PopMenuAdapter(CustomPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PopMenuItemHolder holder;
        // A recycled convertView already carries its holder tag, so inflation and lookups happen
        // only for new rows.
        if (view == null) {
            view = menu.inflater.inflate(R.layout.v5_popmenu_item, null);
            // Rows are made non-focusable in both touch and non-touch modes.
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            holder = new PopMenuItemHolder();
            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.notifier = (Notifier) view.findViewById(R.id.notifier);
            view.setTag(holder);
        }

        final PopupMenuItem item = (PopupMenuItem) getItem(position);
        holder = (PopMenuItemHolder) view.getTag();

        // A null label clears the text so a recycled row does not show the previous item's title.
        if (item.label != null)
            holder.title.setText(item.label);
        else
            holder.title.setText("");

        // Items without an icon get the default drawable instead of keeping the recycled one.
        if (item.icon != null)
            holder.icon.setImageDrawable(item.icon);
        else
            holder.icon.setImageResource(R.drawable.v2_icon);

        holder.notifier.setDescription(item.description);

        // The icon view is shown only for ImageMenu menus and hidden for TextMenu.
        holder.icon.setVisibility(menu.menuType == MenuStyle.ImageMenu ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public final int getCount() {
        return menu.menuItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return menu.menuItems.get(position);
    }


    @Override
    public final long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }
}
