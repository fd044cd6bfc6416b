/*
 * Holds the icon, name and rate views of one result row, plus the uid of the app bound to it, so
 * icons that arrive late can find their row.
 */
package com.opera.max.ui.v5;

import android.widget.ImageView;
import android.widget.TextView;

final class ResultViewHolder {
    final SavePredictFragment fragment;
    public final ImageView icon;
    public final TextView name;
    public final TextView rate;
    public int uid;


    public ResultViewHolder(SavePredictFragment fragment, ImageView icon, TextView name, TextView rate) {
        this.fragment = fragment;
        this.icon = icon;
        this.name = name;
        this.rate = rate;
    }
}
