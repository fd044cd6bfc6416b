/*
 * Backs a phone-number autocomplete with two lists of SellHistoryRecord: recent items shown when
 * the field is empty and history items searched by prefix. PhoneFilter fills filteredItems, which
 * getCount and getView read. Flagged records render as a "clear history" row whose tap wipes the
 * recent list, the shown list, SellHistoryStore's cache and the stored preferences. Other rows
 * call back into the owning SellPhoneAutoFillView with the chosen name and number.
 */
package com.opera.max.ui.v5.trafficsell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.opera.max.core.ApplicationEnvironment;
import com.drarino.max.sdk.R;

import java.util.ArrayList;
import java.util.List;

final class PhoneAutoFillAdapter extends BaseAdapter implements Filterable {
    private PhoneFilter filter;
    private final LayoutInflater inflater;
    /**
     * Replaced or cleared by PhoneFilter.publishResults; it is what the dropdown shows.
     */
    List<SellHistoryRecord> filteredItems;
    List<SellHistoryRecord> historyItems;
    List<SellHistoryRecord> recentItems;
    final SellPhoneAutoFillView view;

    public PhoneAutoFillAdapter(SellPhoneAutoFillView sellPhoneAutoFillView) {
        this.view = sellPhoneAutoFillView;
        this.inflater = LayoutInflater.from(this.view.getContext());
        this.recentItems = new ArrayList();
        this.historyItems = new ArrayList();
        this.filteredItems = new ArrayList();
    }

    /**
     * Linear scan for the first history record with an equal phone; with no match the localized
     * "not in contact" text is returned, never null.
     */
    public final String findNameByPhone(String phone) {
        for (SellHistoryRecord sellHistoryRecord : this.historyItems) {
            if (sellHistoryRecord.phone.equals(phone)) {
                return sellHistoryRecord.name;
            }
        }
        return this.view.getResources().getString(R.string.v5_sell_not_in_contact);
    }

    /**
     * Copies the list, so later changes to the caller's list do not show here; null or empty input
     * leaves the previous items untouched.
     */
    public final void setRecentItems(List<SellHistoryRecord> list) {
        if (list != null && list.size() > 0) {
            this.recentItems = new ArrayList(list);
        }
    }

    /**
     * Keeps the caller's list itself, unlike setRecentItems; null or empty input is ignored, so
     * history can't be emptied this way.
     */
    public final void setHistoryItems(List<SellHistoryRecord> list) {
        if (list != null && list.size() > 0) {
            this.historyItems = list;
        }
    }

    /**
     * Null when there are no recent items, otherwise the first one.
     */
    public final SellHistoryRecord getTopRecent() {
        if (ContactUtils.isListEmpty(this.recentItems)) {
            return null;
        }
        return this.recentItems.get(0);
    }

    public final int getCount() {
        return this.filteredItems.size();
    }

    public final Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    @SuppressLint("InflateParams")
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View itemView;
        final SellHistoryRecord record = this.filteredItems.get(i);
        ViewHolder viewHolder;
        // A flagged record is the trailing "clear history" entry
        if (record.selected) {
            TextView textView;
            // A recycled view lacking the clear-history tag is a contact row, so a fresh hint view
            // is inflated rather than reused.
            if (view == null || view.getTag(R.id.v5_sell_tag_clear_history_view) == null) {
                itemView = this.inflater.inflate(R.layout.v5_sell_auto_complete_hint, null);
                textView = (TextView) itemView;
                textView.setTag(R.id.v5_sell_tag_clear_history_view, Integer.valueOf(0));
            } else {
                TextView recycledText = (TextView) view;
                itemView = view;
                textView = recycledText;
            }
            textView.setText(this.view.getResources().getString(R.string.v5_sell_clear_history));
            textView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    clearHistory();
                }
            });
            viewHolder = null;
        } else {
            // Likewise a recycled clear-history view has no holder tag, so a contact row is
            // inflated with a new ViewHolder.
            if (view == null || view.getTag(R.id.v5_sell_tag_display_history_view) == null) {
                itemView = this.inflater.inflate(R.layout.v5_sell_phone_autofill_item, null);
                viewHolder = new ViewHolder(this, (byte) 0);
                viewHolder.nameView = (TextView) itemView.findViewById(R.id.v5_sell_auto_fill_name);
                viewHolder.phoneView = (TextView) itemView.findViewById(R.id.v5_sell_auto_fill_phone);
                itemView.setTag(R.id.v5_sell_tag_display_history_view, viewHolder);
            } else {
                ViewHolder recycledHolder = (ViewHolder) view.getTag(R.id.v5_sell_tag_display_history_view);
                itemView = view;
                viewHolder = recycledHolder;
            }
            // Listener is reset on every bind so a recycled row reports the record now at this
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    PhoneAutoFillAdapter.this.view.showContact(record.name, record.phone);
                }
            });

            viewHolder.nameView.setText(record.name);
            viewHolder.phoneView.setText(record.phone);
        }
        return itemView;
    }

    public final Filter getFilter() {
        if (this.filter == null) {
            this.filter = new PhoneFilter(this, (byte) 0);
        }
        return this.filter;
    }

    /**
     * Clears recent and shown items, the shared cached records and the whole PREF_SELL_HISTORY
     * file; apply writes asynchronously, then the dropdown refreshes.
     */
    public final void clearHistory() {
        this.recentItems.clear();
        this.filteredItems.clear();
        SellHistoryStore.cachedRecords.clear();
        SharedPreferences.Editor edit = ApplicationEnvironment
                .getAppContext()
                .getSharedPreferences("PREF_SELL_HISTORY", Context.MODE_PRIVATE)
                .edit();
        edit.clear();
        edit.apply();
        notifyDataSetChanged();
    }
}
