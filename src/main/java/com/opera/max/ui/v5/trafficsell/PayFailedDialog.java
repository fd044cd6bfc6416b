/*
 * Failure notice whose confirm button dismisses it, but only while the fragment is attached and
 * not being removed, so late taps do nothing.
 */
package com.opera.max.ui.v5.trafficsell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarino.max.sdk.R;

public final class PayFailedDialog extends SellDialogFragment {

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View root = layoutInflater.inflate(R.layout.v5_sell_pay_failed_dialog, viewGroup);
        root.findViewById(R.id.v5_sell_confrim).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (isAdded() && !isDetached() && !isRemoving()) {
                    PayFailedDialog.this.dismiss();
                }
            }
        });
        return root;
    }
}
