/*
 * Mutable record of one payment order's fields, plus the PurchaseManager it was created for, which
 * is fixed at construction. toString prints all public fields. The fee uses %f, so 12.5 prints as
 * 12.500000, and the status code uses %d. A null string prints as "null".
 */
package com.opera.max.core.order;

public final class PaymentOrder {

	public String phone;
	public String title;
	public String description;
	public double fee;
	public String status;
	public String tradeNo;
	public String payType;
	public String timestamp;
	public String updateTimestamp;
	public String activityTitle;
	public String activityResultTitle;
	public String activityResultBody;
	public int statusCode;

	final PurchaseManager owner;

	public PaymentOrder(PurchaseManager manager) {
		owner = manager;
	}

	@Override
	public String toString() {
		return String.format("phone:%s,title:%s,desc:%s,fee:%f,status:%s,trade_no:%s,pay_type:%s,timestamp:%s," +
				"update_timestamp:%s,activity_title:%s,activity_result_title:%s,activity_result_body:%s, status_code:%d",
				phone, title, description, fee, status, tradeNo, payType, timestamp, updateTimestamp, activityTitle,
				activityResultTitle, activityResultBody, statusCode);
	}
}
