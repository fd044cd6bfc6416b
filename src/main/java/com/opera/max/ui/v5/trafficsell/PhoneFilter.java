/*
 * Filters the autocomplete adapter's records by typed prefix. performFiltering builds the result
 * from the adapter's lists, and publishResults installs it as filteredItems and notifies the
 * adapter. Empty input shows recent items plus a clear-history row; otherwise up to three history
 * records whose phone starts with the input.
 */
package com.opera.max.ui.v5.trafficsell;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class PhoneFilter extends Filter {
    final PhoneAutoFillAdapter adapter;

    private PhoneFilter(PhoneAutoFillAdapter phoneAutoFillAdapter) {
        this.adapter = phoneAutoFillAdapter;
    }

    protected final FilterResults performFiltering(CharSequence charSequence) {
        String prefix = charSequence.toString();
        FilterResults filterResults = new FilterResults();
        List list;
        if (TextUtils.isEmpty(prefix)) {
            list = new ArrayList(this.adapter.recentItems);
            // The clear-history entry is only appended when there is something recent, so an empty
            // history yields an empty list.
            if (list.size() > 0) {
                // Trailing entry that offers to clear the history
                SellHistoryRecord clearHistoryItem = new SellHistoryRecord("", "");
                clearHistoryItem.selected = true;
                list.add(clearHistoryItem);
            }
            filterResults.values = list;
            filterResults.count = list.size();
        } else {
            List matches = new ArrayList();
            int i = 0;
            // Matches in history order; e.g. prefix "139" over numbers 1390001, 1380002, 1390003,
            // 1390004, 1390005 keeps 1390001, 1390003 and 1390004 then stops.
            for (SellHistoryRecord sellHistoryRecord : this.adapter.historyItems) {
                if (sellHistoryRecord.phone.startsWith(prefix)) {
                    matches.add(sellHistoryRecord);
                    i++;
                }
                // Checked after each record, so the loop ends once the third match is added.
                if (i == 3) {
                    break;
                }
            }
            list = matches;
            filterResults.values = matches;
            filterResults.count = list.size();
        }
        return filterResults;
    }

    protected final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        if (filterResults.count > 0) {
            this.adapter.filteredItems = (List) filterResults.values;
        } else {
            // No results empties the current list in place rather than replacing it, so the
            // dropdown shows nothing.
            this.adapter.filteredItems.clear();
        }
        this.adapter.notifyDataSetChanged();
    }

    PhoneFilter(PhoneAutoFillAdapter phoneAutoFillAdapter, byte b) {
        this(phoneAutoFillAdapter);
    }
}
