/*
 * Holds one order record from the purchase service, built from a JSON object by fromJsonobject
 * when PurchaseManager parses order query and order list responses. Its public fields carry the
 * parsed values, and toString formats most of them into one line.
 */
package com.opera.max.core.operator;

import org.json.JSONObject;

public final class Order {
    /**
     * Set once by the constructor; PurchaseManager passes itself when parsing orders.
     */
    final PurchaseManager manager;
    public Order(PurchaseManager manager) {
        this.manager = manager;
    }

    /**
     * Every key is read with an explicit default, so a missing key gives "", 0 or 0.0 instead of
     * throwing; the keys name, priceBid and pay_type fill productName, price and payType.
     */
    static Order fromJsonobject(PurchaseManager manager, JSONObject o) {
        Order oo = new Order(manager);
        oo.phoneNum = o.optString("phoneNum", "");
        oo.productName = o.optString("name", "");
        oo.description = o.optString("description", "");
        oo.price = o.optDouble("priceBid", 0D);
        oo.flowType = o.optInt("flowType", 0);
        // Falls back to "M", the same period queryProducts asks for.
        oo.flowPeriod = o.optString("flowPeriod", "M");
        oo.flowNum = o.optDouble("flowNum", 0D);
        oo.statusMsg = o.optString("statusMsg", "");
        oo.statusCode = o.optInt("statusCode", 0);
        oo.payType = o.optString("pay_type", "");
        oo.tradeNo = o.optString("tradeNo", "");
        oo.createdDate = o.optString("createdDate", "");
        oo.updatedDate = o.optString("updatedDate", "");
        oo.activityTitle = o.optString("activity_title", "");
        oo.activityResultTitle = o.optString("activity_result_title", "");
        oo.activityResultBody = o.optString("activity_result_body", "");
        return oo;
    }

    public String phoneNum;
    public String productName;
    public String description;
    public double price;
    public int flowType;
    public String flowPeriod;
    public double flowNum;
    public String statusMsg;
    public int statusCode;
    public String tradeNo;
    public String payType;
    public String createdDate;
    public String updatedDate;
    public String activityTitle;
    public String activityResultTitle;
    public String activityResultBody;

    @Override
    public final String toString() {
        // %f prints price with six decimals in the default locale, so 9.9 becomes "9.900000";
        // flowType, flowPeriod and flowNum are left out.
        return String.format("phone:%s,title:%s,desc:%s," +
                        "fee:%f,status:%s,trade_no:%s,pay_type:%s," +
                        "timestamp:%s,update_timestamp:%s," +
                        "activity_title:%s,activity_result_title:%s,activity_result_body:%s, status_code:%d",
                phoneNum, productName, description,
                price, statusMsg, tradeNo, payType,
                createdDate, updatedDate,
                activityTitle, activityResultTitle, activityResultBody, statusCode);
    }
}
