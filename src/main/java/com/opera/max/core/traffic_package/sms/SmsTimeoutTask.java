/*
 * Posted by SmsCodeFetcher.startListening; when it fires, it ends the wait as a failure with an
 * empty body, a null address and a -1 timestamp.
 */
package com.opera.max.core.traffic_package.sms;

final class SmsTimeoutTask implements Runnable {
    final SmsCodeFetcher fetcher;

    SmsTimeoutTask(SmsCodeFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void run() {
        SmsCodeFetcher.stopAndReport(fetcher, false, null, "", -1L);
    }
}
