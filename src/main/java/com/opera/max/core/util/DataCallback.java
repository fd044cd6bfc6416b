/*
 * Receives downloaded bytes; throwing CallbackException stops them from being cached.
 */
package com.opera.max.core.util;

public interface DataCallback {
    void onData(byte[] data) throws CallbackException;
}
