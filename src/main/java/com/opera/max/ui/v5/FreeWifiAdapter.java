/*
 * Binds a list of WifiNetwork entries to rows of a list view. The owning FreeWifiList supplies
 * resources and the two shared click listeners. setApList swaps in a new list and triggers a
 * redraw. getView then builds each row from the network at that position: a status line, the SSID,
 * and a layered signal icon tinted by lock state. Views are reused through a FreeWifiViewHolder
 * stored as the row's tag.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.opera.max.wifi.WifiNetwork;
import com.opera.max.wifi.WifiUtil;
import com.drarino.max.sdk.R;

import java.util.List;

final class FreeWifiAdapter extends BaseAdapter {
    final FreeWifiList freeWifiList;
    private final LayoutInflater inflater;
    private List<WifiNetwork> apList;

    public FreeWifiAdapter(FreeWifiList freeWifiList, Context context) {
        this.freeWifiList = freeWifiList;
        inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    /**
     * The adapter keeps the given list reference itself, and notifyDataSetChanged makes the view
     * re-query getCount and getView.
     */
    final void setApList(List<WifiNetwork> apList) {
        this.apList = apList;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the list view shows no rows before setApList is first
        // called.
        if (apList == null) {
            return 0;
        } else {
            return apList.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        if (apList == null) {
            return apList;
        } else {
            return apList.get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FreeWifiViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wifi_ap_info, parent, false);
            // Child views are looked up once per inflated row and kept in the holder, so recycled
            // rows skip findViewById.
            holder = new FreeWifiViewHolder(this);
            holder.apContainer = convertView.findViewById(R.id.wifi_ap_container);
            holder.manageFrame = convertView.findViewById(R.id.frame_manage_wifi_ap);
            holder.wifiIcon = (ImageView)convertView.findViewById(R.id.wifi_icon);
            holder.wifiName = (TextView)convertView.findViewById(R.id.wifi_name);
            holder.statusText = (TextView)convertView.findViewById(R.id.wifi_status);
            holder.controlIcon = (ImageView)convertView.findViewById(R.id.wifi_ap_control);
            convertView.setTag(holder);
        } else {
            holder = (FreeWifiViewHolder)convertView.getTag();
        }

        final Object item = getItem(position);
        // The network is stored as the tag of both clickable views, so the shared listeners from
        // FreeWifiList can tell which network was tapped. Tags and listeners are set on every bind
        // because a recycled row may still hold a different network.
        holder.manageFrame.setTag(item);
        holder.manageFrame.setOnClickListener(this.freeWifiList.listItemOnClickListener);

        holder.controlIcon.setTag(item);
        holder.controlIcon.setOnClickListener(this.freeWifiList.menuItemOnClickListener);

        WifiNetwork network = apList.get(position);
        String statusText;
        Resources res = this.freeWifiList.getResources();
        // The first matching branch wins. For example, an open network that also has a saved
        // password shows the no-password text. A connected network gets empty text, and its status
        // view is hidden further down.
        if (network.connected) {
            statusText = "";
        } else if (network.keyType.isOpen()) {
            statusText = res.getString(R.string.drarino_free_wifi_status_no_password);
        } else if (network.passwordState.isQueried() || network.passwordState.isGuessed()) {
            statusText = res.getString(R.string.drarino_free_wifi_status_queried_password);
        } else if (network.passwordState.isSaved()) {
            statusText = res.getString(R.string.drarino_free_wifi_status_saved_password);
        } else if (network.passwordState.isInputted()) {
            statusText = res.getString(R.string.drarino_free_wifi_status_saved_password);
        } else {
            statusText = res.getString(R.string.drarino_free_wifi_status_need_password);
        }

        holder.wifiName.setText(network.ssid);
        Drawable drawable;
        ImageView imageView = holder.wifiIcon;
        if (network.connected) {
            drawable = this.freeWifiList.getResources().getDrawable(R.drawable.wifi_connected);
            drawable.setColorFilter(getSignalColorFilter(network.isLocked()));
        } else {
            int level = WifiUtil.signalLevel(network.level);

            // Layer 0 is the lock badge, or a transparent PaintDrawable for open networks, and
            // layers 1 to 4 are the signal bars. mutate() gives each layer its own state, so
            // tinting it here does not change the same drawable used in other rows.
            Drawable[] drawables = new Drawable[5];
            drawables[0] = network.keyType.isOpen()
                    ? new PaintDrawable(0)
                    : this.freeWifiList.getResources().getDrawable(R.drawable.wifi_signal_lock).mutate();

            Resources res2 = this.freeWifiList.getResources();
            drawables[1] = res2.getDrawable(R.drawable.wifi_signal_level_0).mutate();
            drawables[2] = res2.getDrawable(R.drawable.wifi_signal_level_1).mutate();
            drawables[3] = res2.getDrawable(R.drawable.wifi_signal_level_2).mutate();
            drawables[4] = res2.getDrawable(R.drawable.wifi_signal_level_3).mutate();
            drawable = new LayerDrawable(drawables);

            ColorFilter filter = getSignalColorFilter(network.isLocked());
            // Layers 0 through level+1 are tinted, capped at the last index 4; the rest keep their
            // own colours. For example, if signalLevel returns 1, the limit is 2 and the lock plus
            // the level 0 and level 1 bars are tinted. A result of 3 or more tints all five
            // layers.
            for (int l = 0, limit = Math.min(level + 1, drawables.length - 1); l <= limit; ++l) {
                drawables[l].setColorFilter(filter);
            }
        }
        imageView.setImageDrawable(drawable);
        // Marking the container selected lets its background show the connected row differently
        // from the rest.
        holder.apContainer.setSelected(network.connected);
        holder.statusText.setText(statusText);
        holder.statusText.setVisibility(network.connected ? View.GONE : View.VISIBLE);

        return convertView;
    }

    private ColorFilter getSignalColorFilter(boolean locked) {
        // An unlocked network gets a SRC_IN filter that paints every opaque pixel in the
        // password-not-ready colour. A locked one gets the ThemeManager filter at index 1.
        if (!locked) {
            return new PorterDuffColorFilter(this.freeWifiList.getResources().getColor(R.color.password_not_ready_wifi_signal), PorterDuff.Mode.SRC_IN);
        } else {
            Context context = ApplicationEnvironment.getAppContext();
            return ThemeManager.getInstance(context).getColorFilter(1);
        }
    }
}
