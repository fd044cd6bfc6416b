/*
 * Outcome of one traffic package query: an id, the QueryType used, success or not, flags for
 * specific failures, and an error message.
 */
package com.opera.max.core.traffic_package;

/**
 *  流量包成功，失败结果
 */
public interface QueryResult2 {
    public int getId();

    public QueryType getQueryType();

    public boolean isApiOrderNotSupported();

    public boolean isSendSmsError();

    public boolean isReceiveSmsTimeoutError();
    public boolean isIncorrectInquiryCodeError();


    public boolean isOK();

    public String getErrorMessage();
}
