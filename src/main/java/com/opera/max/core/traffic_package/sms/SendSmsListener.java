/*
 * Reacts to the outgoing SMS being sent. A nonzero errorCode reports SEND_SMS_ERROR; otherwise the
 * query's SmsCodeFetcher starts listening for a reply from the stored OPERATOR_PHONE_NUMBER.
 */
package com.opera.max.core.traffic_package.sms;

import com.opera.max.core.traffic_package.usage.InfoField;
import com.opera.max.core.util.SmsSendCallback;

final class SendSmsListener implements SmsSendCallback {
    final SmsPackageQuery query;

    SendSmsListener(SmsPackageQuery query) {
        this.query = query;
    }

    @Override
    public final void onSmsSent(int sendTime, int errorCode) {
        if (errorCode != 0) {
            SmsPackageQuery.access$500(this.query, SmsPackageQuery$SmsQueryError.SEND_SMS_ERROR);
            return;
        }
        this.query.smsFetcher.startListening(this.query.store.getField(InfoField.OPERATOR_PHONE_NUMBER));
    }
}
