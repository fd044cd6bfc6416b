/*
 * Result codes used by the query manager. Callers receive the ordinal as the return value or as
 * errorCode, and getMessage as errorMsg. The declaration order is therefore part of the contract
 * with listeners.
 */
package com.opera.max.core.order;

enum  QueryError {
    /**
     * OK is ordinal 0, the value that startQuery, startQueryWith and getInt return on success.
     * Inserting or reordering constants changes every reported code: INVALID_QUERY_TYPE, for
     * example, is currently 16.
     */
    OK("OK"),
    INVALID_SLOT_ID("Invalid slotId. slotId must be 0 for single sim card slot, 0 or 1 for dual sim card slot."),
    CALLBACK_NOT_FOUND("Query usage listener is not set."),
    LAST_QUERY_NOT_FINISH("Query can not start if another query running for this slot is not finished"),
    PROVINCE_NOT_FOUND("Province is not set."),
    BRAND_NOT_FOUND("Brand is not set."),
    QUERY_CODE_NOT_FOUND("Query code is not set."),
    QUERY_CODE_CHANGED("Operator's query code has changed, re-query please."),
    QUERY_CODE_INCORRECT("Query code is incorrect."),
    NETWORK_ERROR("Network error"),
    SERVER_ERROR("Server cannot handle the query request now, please re-query later."),
    RECV_SMS_ERROR("Timeout to receive sms"),
    SEND_SMS_ERROR("Fail to send sms, please check if the sim card is ready or sms sending is blocked by security modules"),
    OPERATOR_BUSY_ERROR("Operator is busy and cannot response the query now"),
    SIM_NOT_READY("Sim card is not ready"),
    UNKNOWN_ERROR("Unknown error"),
    INVALID_QUERY_TYPE("Invalid query type");

    private final String message;

    QueryError(String message){
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }
}
