/*
 * Callback for a chosen contact record or a cleared choice.
 */
package com.opera.max.ui.v5.trafficsell;

/**
 * 选择好友 回调
 */
public interface ContactPickListener {

    void onContactSelected(SellHistoryRecord entry);

    void onSelectionCleared();
}
