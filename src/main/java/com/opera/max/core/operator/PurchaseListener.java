/*
 * Receives PurchaseManager's results; each call carries a numeric status code, with null payloads
 * on failure.
 */
package com.opera.max.core.operator;

import java.util.List;

public interface PurchaseListener {
    void onStatus(int status);
    void onOrder(int status, Order orderInfo);
    void onProductList(int status, ProductList productList);
    void onOrderList(int status, List<Order> orderList);
}
