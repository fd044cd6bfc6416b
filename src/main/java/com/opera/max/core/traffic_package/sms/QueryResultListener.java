/*
 * Receives the outcome of waiting for the reply SMS. Each result's address, body and timestamp are
 * first copied onto the query. On success they are passed to SmsPackageQuery.access$600 and the
 * query advances; on failure RECV_SMS_TIMEOUT_ERROR is reported.
 */
package com.opera.max.core.traffic_package.sms;

final class QueryResultListener implements SmsResultCallback {
    final SmsPackageQuery query;

    QueryResultListener(SmsPackageQuery query) {
        this.query = query;
    }

    @Override
    public final void onResult(boolean success, String address, String body, long timestamp) {
        query.replyAddress = address;
        query.replyBody = body;
        query.replyTimestamp = timestamp;
        if (success) {
            SmsPackageQuery.access$600(this.query, query.replyAddress, query.replyBody, query.replyTimestamp);
            query.advance();
            return;
        }
        SmsPackageQuery.access$500(this.query, SmsPackageQuery$SmsQueryError.RECV_SMS_TIMEOUT_ERROR);
    }
}
