/*
 * Callback that receives a list of Integer values through onResult.
 */
package com.opera.max.core.util;

import java.util.List;

public interface IntListCallback {

    void onResult(final List<Integer> p0);

}
