/*
 * Input for purchase: an eleven-digit phone, the chosen product and a PayMethod name.
 */
package com.opera.max.core.operator;

public final class PurchaseRequest {
    public String phoneNum;
    public Product product;
    public String payMethod;
}
