/*
 * Callback that UsageLoader invokes after rebuilding its per-uid entries and totals.
 */
package com.opera.max.core.web;

public interface LoadCompleteListener {
    void onLoadComplete();
}
