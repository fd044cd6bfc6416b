/*
 * Mutable product record with an id, a name, a description, the current price and an original
 * price.
 */
package com.opera.max.core.order;

public final class ProductInfo {

	public String productId;
	public String productName;
	public String productDescription;
	public double price;
	public double originalPrice;
}
