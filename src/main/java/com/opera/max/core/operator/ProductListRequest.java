/*
 * Input for queryProducts; phoneNum must be eleven digits or no request starts.
 */
package com.opera.max.core.operator;

public final class ProductListRequest {
    public String phoneNum;
}
