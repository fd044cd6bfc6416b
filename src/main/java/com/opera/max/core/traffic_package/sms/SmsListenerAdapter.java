/*
 * Turns a watch result into query progress. The three values are stored on the query first, even
 * on failure. On success they go to handleSmsReceived and the query advances; on failure a
 * receive-timeout error is set.
 */
package com.opera.max.core.traffic_package.sms;

final class SmsListenerAdapter implements SmsQueryListener {
    final SmsPackageQuery query;
    SmsListenerAdapter(SmsPackageQuery query) {
        this.query = query;
    }

    @Override
	public final void onResult(boolean success, String message, String stamp, long payload) {
        query.uuid = message;
        query.debugValue = stamp;
        query.startTime = payload;
        if (success) {
            query.handleSmsReceived(query.uuid,  query.debugValue, query.startTime);
            query.advanceState();
        } else {
            query.setError(SmsPackageQuery.SmsQueryError.RECV_SMS_TIMEOUT_ERROR);
        }
    }
}
