/*
 * Reads the device contacts off the main thread through ContactUtils.loadContacts, then hands a
 * non-empty result to the owner's adapter as history items.
 */
package com.opera.max.ui.v5.trafficsell;

import android.os.AsyncTask;

import java.util.List;

final class LoadContactsTask extends AsyncTask {
    final SellPhoneAutoFillView owner;

    LoadContactsTask(SellPhoneAutoFillView owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is not used. This only forwards to the constructor above.
     */
    LoadContactsTask(SellPhoneAutoFillView owner, byte b) {
        this(owner);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return ContactUtils.loadContacts(owner.getContext());
    }

    @Override
    protected final void onPostExecute(Object result) {
        // An empty or null list leaves the adapter's current items in place.
        List<SellHistoryRecord> contactList = (List<SellHistoryRecord>) result;
        if (contactList != null && contactList.size() > 0) {
            owner.adapter.setHistoryItems(contactList);
        }
    }
}
