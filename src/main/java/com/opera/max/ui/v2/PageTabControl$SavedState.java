/*
 * Parcelable snapshot of PageTabControl's selected tab and style values, made in
 * onSaveInstanceState and read back in onRestoreInstanceState. writeToParcel and the private
 * Parcel constructor use the same fixed order and types for every field, so adding or reordering a
 * field means changing both together. fontFamily comes after a presence byte so that a null name
 * survives the trip. CREATOR is how the platform rebuilds an instance from a Parcel.
 */
package com.opera.max.ui.v2;

import android.os.Parcel;
import android.os.Parcelable;

class PageTabControl$SavedState extends android.view.View.BaseSavedState {
    /**
     * Raw Creator type; createFromParcel returns the subclass built from the private constructor,
     * and newArray allocates arrays of this type.
     */
    public static final android.os.Parcelable.Creator<PageTabControl$SavedState> CREATOR = new android.os.Parcelable.Creator() {

        public final Object createFromParcel(Parcel parcel) {
            return new PageTabControl$SavedState(parcel);
        }

        public final Object[] newArray(int i) {
            return new PageTabControl$SavedState[i];
        }

    };

    /**
     * Used when saving: only the parent state is kept here, and the caller fills the public fields
     * afterwards.
     */
    public PageTabControl$SavedState(Parcelable parcelable) {
        super(parcelable);
    }

    /**
     * Reads must mirror writeToParcel field for field; mixing up readInt and readFloat here would
     * shift every later value.
     */
    private PageTabControl$SavedState(Parcel parcel) {
        super(parcel);
        currentTab = parcel.readInt();
        tabWidth = parcel.readInt();
        textColor = parcel.readInt();
        tabBackgroundColor = parcel.readInt();
        tabFadingColor = parcel.readInt();
        indicatorColor = parcel.readInt();
        bottomLineColor = parcel.readInt();
        bottomLineShadow = parcel.readInt();
        separatorColor = parcel.readInt();
        indicatorHeight = parcel.readFloat();
        bottomLineHeight = parcel.readFloat();
        textSize = parcel.readInt();
        separatorMargin = parcel.readFloat();
        // A flag byte of 1 means a string follows; any other value means no string was written, so
        // none is read.
        if (parcel.readByte() == 1) {
            fontFamily = parcel.readString();
        } else {
            fontFamily = null;
        }
        textStyle = parcel.readInt();
        fontFamilyIndex = parcel.readInt();
        iconSize = parcel.readInt();
    }

    public int currentTab;
    public int tabWidth;
    public int textColor;
    public int tabBackgroundColor;
    public int tabFadingColor;
    public int indicatorColor;
    public int bottomLineColor;
    public int bottomLineShadow;
    public int separatorColor;
    public float indicatorHeight;
    public float bottomLineHeight;
    public int textSize;
    public float separatorMargin;
    public String fontFamily;
    public int textStyle;
    public int fontFamilyIndex;
    public int iconSize;

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(currentTab);
        parcel.writeInt(tabWidth);
        parcel.writeInt(textColor);
        parcel.writeInt(tabBackgroundColor);
        parcel.writeInt(tabFadingColor);
        parcel.writeInt(indicatorColor);
        parcel.writeInt(bottomLineColor);
        parcel.writeInt(bottomLineShadow);
        parcel.writeInt(separatorColor);
        parcel.writeFloat(indicatorHeight);
        parcel.writeFloat(bottomLineHeight);
        parcel.writeInt(textSize);
        parcel.writeFloat(separatorMargin);
        // Writes 1 and then the string, or just 0, so the reader knows whether to call readString.
        parcel.writeByte((byte) (fontFamily != null ? 1 : 0));
        if (fontFamily != null) {
            parcel.writeString(fontFamily);
        }
        parcel.writeInt(textStyle);
        parcel.writeInt(fontFamilyIndex);
        parcel.writeInt(iconSize);
    }
}
