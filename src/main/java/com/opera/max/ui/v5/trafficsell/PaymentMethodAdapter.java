/*
 * Lists a fixed set of payment channels, each row showing a name and logo. A tap hands the chosen
 * PaymentMethod to PaymentFragment.selectPayment together with the owning fragment. The fragment
 * is needed both here and in each method, and its activity must exist when the adapter is built,
 * since the inflater comes from it.
 */
package com.opera.max.ui.v5.trafficsell;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarino.max.sdk.R;
import com.opera.max.core.order.PayChannels;

import java.util.ArrayList;
import java.util.List;

final class PaymentMethodAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<PaymentMethod> methods;
    final PaymentFragment dialog;

    public PaymentMethodAdapter(PaymentFragment paymentFragment) {
        this.dialog = paymentFragment;
        // getActivity() must be non-null at construction, so the adapter has to be built while the
        // fragment is attached.
        this.inflater = LayoutInflater.from(this.dialog.getActivity());
        this.methods = new ArrayList();
        // Order here is the on-screen order: alipayChannel first, then weixinChannel.
        this.methods.add(new PaymentMethod(this.dialog, R.string.v5_sell_alipay,
                R.drawable.sell_ic_alipay, PayChannels.alipayChannel));
        this.methods.add(new PaymentMethod(this.dialog, R.string.v5_sell_weixin_pay,
                R.drawable.sell_ic_weixin, PayChannels.weixinChannel));
        notifyDataSetChanged();
    }

    public final int getCount() {
        return this.methods.size();
    }

    /**
     * Returns the position, not the PaymentMethod; use methods via getView's lookup instead.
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
            view = this.inflater.inflate(R.layout.v5_sell_payment_item, null);
        }
        // Captured final so each row's click listener selects the method bound at that position,
        // even after recycling rebinds the view.
        final PaymentMethod paymentMethod = this.methods.get(i);
        ((TextView) view.findViewById(R.id.v5_sell_payment_name)).setText(paymentMethod.nameRes);
        ((ImageView) view.findViewById(R.id.v5_sell_payment_logo))
                .setImageResource(paymentMethod.logoRes);
        view.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                PaymentFragment.selectPayment(dialog, paymentMethod);
            }
        });
        return view;
    }
}
