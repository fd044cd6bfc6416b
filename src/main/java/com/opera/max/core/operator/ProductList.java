/*
 * Result of a product query: carrier, province, optional activity text, and products in server
 * order.
 */
package com.opera.max.core.operator;

import java.util.ArrayList;
import java.util.List;

public final class ProductList {
    public String carrier;
    public String province;
    public String activityTitle;
    public String activityDescription;
    public List<Product> products = new ArrayList<Product>();
}
