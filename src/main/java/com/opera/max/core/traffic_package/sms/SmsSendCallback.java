/*
 * Handles the send result of the query SMS. A nonzero result code records SEND_SMS_ERROR on the
 * query. Zero starts the query's pendingResult watching for a reply from the operator phone number
 * held in its operatorSettings.
 */
package com.opera.max.core.traffic_package.sms;

import com.opera.max.core.traffic_package.query.OperatorField;
import com.opera.max.core.traffic_package.sms.SmsPackageQuery.SmsQueryError;
import com.opera.max.core.util.SmsResultListener;

final class SmsSendCallback implements SmsResultListener {
   final SmsPackageQuery query;

   SmsSendCallback(SmsPackageQuery query, byte unused) {
      this(query);
   }

   @Override
   public final void onSmsResult(int id, int resultCode) {
      if (resultCode != 0) {
         query.setError(SmsQueryError.SEND_SMS_ERROR);
      } else {
         query.pendingResult.startWatching(query.operatorSettings.getValue(OperatorField.OPERATOR_PHONE_NUMBER));
      }
   }

   private SmsSendCallback(SmsPackageQuery query) {
      this.query = query;
   }
}
