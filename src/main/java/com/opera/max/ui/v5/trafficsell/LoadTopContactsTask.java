/*
 * Loads the stored sell history into SellHistoryStore's shared cache if the cache is still null.
 * It then sorts that cache in place with SellRecordTimeComparator and gives at most its first
 * three records to the owner's adapter as recent items.
 */
package com.opera.max.ui.v5.trafficsell;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Collections;
import java.util.List;

final class LoadTopContactsTask extends AsyncTask {
    final SellPhoneAutoFillView owner;

    LoadTopContactsTask(SellPhoneAutoFillView owner) {
        this.owner = owner;
    }

    LoadTopContactsTask(SellPhoneAutoFillView owner, byte b) {
        this(owner);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Context context = owner.getContext();
        if (SellHistoryStore.cachedRecords == null) {
            SellHistoryStore.cachedRecords = SellHistoryStore.loadRecords(context);
        }

        // Sorting in place reorders the shared cache for every other reader of cachedRecords.
        Collections.sort(SellHistoryStore.cachedRecords, new SellRecordTimeComparator());

        // at most the first three records
        return SellHistoryStore.cachedRecords.size() < 3
                ? SellHistoryStore.cachedRecords
                : SellHistoryStore.cachedRecords.subList(0, 3);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // With three or more records this is a subList view into the shared cache, not a copy. An
        // empty list leaves the adapter unchanged.
        List<SellHistoryRecord> topRecords = (List<SellHistoryRecord>) result;
        if (topRecords != null && topRecords.size() > 0) {
            owner.adapter.setRecentItems(topRecords);
        }
    }
}
