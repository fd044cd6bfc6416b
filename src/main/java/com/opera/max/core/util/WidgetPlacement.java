/*
 * Four plain placement constants with no fields or behaviour attached.
 */
package com.opera.max.core.util;

public enum WidgetPlacement {
    ON_HOME_TOP_LEFT,
    ON_HOME_CENTER,
    ON_NOTIFICATON,
    ON_VPN_DIALOG; 

}
