/*
 * Serializable snapshot of one sale: product fields copied from a ProductInfo plus the target
 * phone and contact name. The payment channel starts null and is filled in later through
 * setPaymentChannel.
 */
package com.opera.max.ui.v5.trafficsell;

import com.opera.max.core.order.ProductInfo;

import java.io.Serializable;

final class SellOrderInfo implements Serializable {
    private String contactName;
    private String description;
    private double originalPrice;
    private String orderId;
    private String paymentChannel;
    private String phone;
    private double price;
    private String productName;

    public SellOrderInfo(ProductInfo productInfo, String phone, String contactName) {
        // The order id is the product's id, not a separately issued order number.
        this.orderId = productInfo.productId;
        this.productName = productInfo.productName;
        this.description = productInfo.productDescription;
        // Price and original price are copied as doubles with no rounding or currency applied
        // here.
        this.price = productInfo.price;
        this.originalPrice = productInfo.originalPrice;
        this.phone = phone;
        this.contactName = contactName;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final String getProductName() {
        return this.productName;
    }

    public final String getDescription() {
        return this.description;
    }

    public final double getPrice() {
        return this.price;
    }

    public final double getOriginalPrice() {
        return this.originalPrice;
    }

    public final String getContactName() {
        return this.contactName;
    }

    public final String getPhone() {
        return this.phone;
    }

    /**
     * Null until setPaymentChannel is called.
     */
    public final String getPaymentChannel() {
        return this.paymentChannel;
    }

    public final void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }
}
