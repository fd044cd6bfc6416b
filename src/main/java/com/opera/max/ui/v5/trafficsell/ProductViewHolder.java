/*
 * Caches the three text views of one product cell. SellProductAdapter.getView fills them and keeps
 * the holder in the view's tag.
 */
package com.opera.max.ui.v5.trafficsell;

import android.widget.TextView;

final class ProductViewHolder {
	final SellProductAdapter adapter;
	TextView packageNameView;
	TextView discountPriceView;
	TextView originalPriceView;
	
	private ProductViewHolder(SellProductAdapter adapter) {
		this.adapter=adapter;
	}

	ProductViewHolder(SellProductAdapter adapter, byte unused) {
		this(adapter);
	}
}
