/*
 * One offer parsed from the product list; purchase echoes its flowNum, flowType and flowPeriod.
 */
package com.opera.max.core.operator;

public final class Product {
    public double priceList;
    public double priceBid;

    public double flowNum;
    public String flowPeriod;
    public int flowType;

    public String productName;
    public String description;
}
