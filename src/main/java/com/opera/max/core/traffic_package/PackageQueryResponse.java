/*
 * Outcome of a package query: its id, its query type, whether it succeeded, and which specific
 * error occurred.
 */
package com.opera.max.core.traffic_package;

public interface PackageQueryResponse {
    int getId();
    PackageQueryType getQueryType();
    boolean isNoCapabilityError();
    boolean isOK();
    boolean isApiOrderNotSupported();
    boolean isReceiveSmsTimeoutError();
    boolean isIncorrectInquiryCodeError();
}
