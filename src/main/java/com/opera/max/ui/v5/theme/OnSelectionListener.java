/*
 * Receives the index of an item chosen in a ThmSpinner.
 */
package com.opera.max.ui.v5.theme;

public interface OnSelectionListener {

   void onSelected(int selection);

}
