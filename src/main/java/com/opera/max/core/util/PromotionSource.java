/*
 * Five plain constants, TEST among them, carrying no fields or behaviour.
 */
package com.opera.max.core.util;

public enum PromotionSource {
    OPEN_SAVING_BTN,
    SLEEP_MODE_CLOSE,
    FREE_WIFI,
    UPGRADE,
    TEST;


}
