/*
 * Single-constant enum whose only value is ENABLE_SAVING.
 */
package com.opera.max.ui.v5;

public enum SavingOption {

    ENABLE_SAVING,

}
