/*
 * A cancelable dialog that lists the phone numbers of one ContactInfo. The constructor builds the
 * adapter once from the given context and options.phones. onCreateView only inflates the layout
 * and attaches that adapter to its list.
 */
package com.opera.max.ui.v5.trafficsell;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drarino.max.sdk.R;

public final class ContactChoiceDialog extends SellDialogFragment {

    final ContactInfo options;
    private final ContactChoiceAdapter contactAdapter;

    public ContactChoiceDialog(Context context, ContactInfo options) {
        this.options = options;
        contactAdapter = new ContactChoiceAdapter(this, context, options.phones);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Set in onStart so the back key can cancel the dialog.
        this.setCancelable(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.v5_sell_choice_contact_dialog, container);
        ((ListView) view.findViewById(R.id.v5_sell_listview)).setAdapter(contactAdapter);
        return view;
    }

}
