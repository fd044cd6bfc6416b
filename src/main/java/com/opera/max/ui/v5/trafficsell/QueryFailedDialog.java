/*
 * A dialog that PaymentFragment shows when the order query or package lookup fails, with one
 * confirm button that dismisses it.
 */
package com.opera.max.ui.v5.trafficsell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.drarino.max.sdk.R;

public final class QueryFailedDialog extends SellDialogFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Requested before inflating, since window features must be set before the dialog's
        // content is added.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.v5_sell_query_failed_dialog, container);
        view.findViewById(R.id.v5_sell_confrim).setOnClickListener(new QueryFailedDialogClickListener(this));
        return view;
    }
}
