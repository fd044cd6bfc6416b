/*
 * Shows one row per phone number of a single contact, each labelled with the contact name from the
 * owning dialog's options. The dialog supplies the name and is dismissed on selection. The list
 * supplies the numbers. A tap posts the chosen name and number on the EventBus, so whichever
 * listener handles NamePhonePair receives the choice.
 */
package com.opera.max.ui.v5.trafficsell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarino.max.sdk.R;
import com.opera.max.core.util.EventBus;

import java.util.List;

/**
 * Lists the contact's name paired with each of its phone numbers. Tapping a row posts the pair and
 * closes the dialog.
 */
public final class ContactChoiceAdapter extends BaseAdapter {
    /**
     * Phone numbers only, one per row; the name is not stored per item but read from the dialog at
     * bind time.
     */
    private final List<String> contacts;
    private final LayoutInflater inflater;
    final ContactChoiceDialog dialog;

    public ContactChoiceAdapter(ContactChoiceDialog contactChoiceDialog, Context context,
            List contacts) {
        this.dialog = contactChoiceDialog;
        this.contacts = contacts;
        this.inflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    public final int getCount() {
        return this.contacts.size();
    }

    /**
     * Returns the position boxed, not the number; callers wanting the number must index contacts
     * themselves.
     */
    public final Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    @SuppressLint("InflateParams")
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.v5_sell_choice_contact_item_view, null);
        }
        TextView textView = (TextView)view.findViewById(R.id.v5_sell_phone);
        // Two spaces separate name and number, e.g. name "Ann" with "555-0100" renders "Ann
        // (555-0100)".
        final String text = String.format("%s  (%s)",
                new Object[] {
                        this.dialog.options.name, this.contacts.get(i)
                });
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Posts the raw name and number, not the formatted label, so receivers get the two
                // values separately.
                EventBus.post(new NamePhonePair(dialog.options.name, contacts.get(i)));
                ContactChoiceAdapter.this.dialog.dismiss();
            }
        });
        return view;
    }
}
