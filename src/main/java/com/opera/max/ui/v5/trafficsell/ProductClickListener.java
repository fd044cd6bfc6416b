/*
 * Opens the payment page for a tapped product, but only while the product list page is still
 * active. It builds a SellOrderInfo from the product, the list page's operator text and its
 * contact phone. It stores the contact name through setPaymentChannel, then swaps pages with
 * switchFragment, which adds a back-stack entry.
 */
package com.opera.max.ui.v5.trafficsell;

import android.view.View;

import com.opera.max.core.order.ProductInfo;
import com.opera.max.core.util.StatsReporter;

final class ProductClickListener implements View.OnClickListener {
    final ProductViewHolder holder;
    final ProductInfo product;

    ProductClickListener(ProductViewHolder holder, ProductInfo product) {
        this.holder = holder;
        this.product = product;
    }

    public final void onClick(View view) {
        if (holder.adapter.fragment.isFragmentActive()) {
            StatsReporter.reportSellChoiceTrafficPackage();
            SellOrderInfo order = new SellOrderInfo(product, holder.adapter.fragment.operatorView.getText().toString(), holder.adapter.fragment.contact.phone);
            order.setPaymentChannel(holder.adapter.fragment.contact.name);
            PaymentFragment fragment = PaymentFragment.newInstance(order);
            BaseSellFragment.switchFragment(holder.adapter.fragment, fragment);
        }
    }
}
