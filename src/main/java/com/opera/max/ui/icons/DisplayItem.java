/*
 * Mutable holder for one displayed item's anchor, offsets, scale, flags, index and title; anchorId
 * starts at -1.
 */
package com.opera.max.ui.icons;

public final class DisplayItem {
    public int anchorId;
    public int startOffset;
    public int endOffset;
    public float scaleX;
    public float scaleY;
    public int flags;
    public int index;
    public CharSequence title;

    public DisplayItem() {
        anchorId = -1;
        flags = 0;
    }
}
