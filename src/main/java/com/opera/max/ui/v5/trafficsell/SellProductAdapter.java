/*
 * Feeds SellMainFragment's product grid and sizes the grid to show every row. setProducts swaps in
 * a non-empty list. notifyDataSetChanged then measures one cell to compute the grid's full height.
 * getView reuses cells through ProductViewHolder and gives each one a ProductClickListener that
 * opens payment for that product.
 */
package com.opera.max.ui.v5.trafficsell;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.opera.max.core.order.ProductInfo;
import com.drarino.max.sdk.R;

import java.util.ArrayList;
import java.util.List;

final class SellProductAdapter extends BaseAdapter {
    final SellMainFragment fragment;
    private final LayoutInflater inflater;
    private List<ProductInfo> products = new ArrayList();

    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (getCount() != 0) {
            // Rows are the product count divided by 3, rounded up; for example, 7 products give 3
            // rows. With a 100 px cell and 10 px spacing, the grid gets 3 * 100 + 2 * 10 = 320 px.
            int count = getCount() / 3;
            if (getCount() % 3 != 0) {
                count++;
            }

            View mockView = getView(0, null, fragment.productGrid);
            // measure(0, 0) passes UNSPECIFIED specs, so the cell reports its natural height.
            mockView.measure(0, 0);
            int adjustedHeight = mockView.getMeasuredHeight() * count;
            if (count > 0) {
                int itemSpacing = fragment.getResources().getDimensionPixelSize(R.dimen.v5_sell_gridview_vertical_padding);
                adjustedHeight = adjustedHeight + ((count - 1) * itemSpacing);
            }

            ViewGroup.LayoutParams lp = fragment.productGrid.getLayoutParams();
            lp.height = adjustedHeight;
            fragment.productGrid.setLayoutParams(lp);
        }
    }

    public SellProductAdapter(SellMainFragment fragment) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    public final void setProducts(List<ProductInfo> list) {
        // A null or empty list is ignored, and the previous products stay on screen.
        if (list != null && list.size() > 0) {
            products = list;
            notifyDataSetChanged();
        }
    }

    public final int getCount() {
        return products.size();
    }

    public final Object getItem(int position) {
        // Returns the position itself, not the product.
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public final View getView(int position, View view, ViewGroup parent) {
        ProductViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ProductViewHolder(this, (byte) 0);
            view = inflater.inflate(R.layout.v5_sell_product_item_view, null);
            viewHolder.packageNameView = (TextView) view.findViewById(R.id.v5_sell_product_package_name);
            viewHolder.discountPriceView = (TextView) view.findViewById(R.id.v5_sell_product_discount_price);
            viewHolder.originalPriceView = (SellDiscountTextView) view.findViewById(R.id.v5_sell_product_original_price);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) view.getTag();
        }

        ProductInfo info = products.get(position);

        viewHolder.packageNameView.setText(info.productName);
        viewHolder.discountPriceView.setText(ContactUtils.formatYuanSuffix(info.originalPrice));
        viewHolder.originalPriceView.setText(ContactUtils.formatYuanSuffix(info.price));
        // The original-price view shows info.price and is hidden unless that price is above
        // info.originalPrice, which fills the discount view.
        if (info.originalPrice >= info.price) {
            viewHolder.originalPriceView.setVisibility(View.GONE);
        } else {
            viewHolder.originalPriceView.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind, so a reused cell opens the product it currently
        // shows.
        view.setOnClickListener(new ProductClickListener(viewHolder, info));
        return view;
    }
}
