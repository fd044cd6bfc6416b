/*
 * Callback given the list position of each item clicked in a RadioListView.
 */
package com.opera.max.custom_views;

public interface ItemSelectListener {
    void onItemSelected(int selectedPosition);
}
