/*
 * An empty PopupWindow subclass that adds no behaviour of its own.
 */
package com.opera.max.ui.v5;

import android.widget.PopupWindow;

public final class MenuPopupWindow extends PopupWindow {
}
