/*
 * Immutable triple of a uid, its icon drawable and an IconShape, the last stored in the usage
 * field.
 */
package com.opera.max.core.web;

import android.graphics.drawable.Drawable;

public final class UidIcon {
    public final int uid;
    public final Drawable icon;
    public final IconShape usage;

    public UidIcon(int uid, Drawable drawable, IconShape iconShape) {
        this.uid = uid;
        this.icon = drawable;
        this.usage = iconShape;
    }
}
