package com.opera.max.core.util;

/**
 * Interface for receiving the result of an SMS send request.
 */
public interface SmsResultListener {

    /**
     * Indicates the result of message sending in response to a call to SmsSender#sendSms.
     *
     * @param smsId Id used to track this request
     * @param resultCode The result code of the request; SmsSender itself reports
     *            3 on timeout, 4 when permission is missing and 5 when sending failed
     */
    public void onSmsResult(int smsId, int resultCode);
}
