/*
 * The host activity implements this interface. BaseSellFragment calls both methods when a page
 * resumes or becomes visible.
 */
package com.opera.max.ui.v5.trafficsell;

public interface SellActivityCallback {

    void onTitleChanged(String title);

    void onBarModeChanged(int mode);

}
