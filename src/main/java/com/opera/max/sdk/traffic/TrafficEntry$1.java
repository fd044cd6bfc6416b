package com.opera.max.sdk.traffic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TrafficEntry.CREATOR: reads an entry back from a parcel in the order writeToParcel wrote it.
 */
final class TrafficEntry$1 implements Parcelable.Creator<TrafficEntry> {

    public final TrafficEntry createFromParcel(Parcel parcel) {
        return new TrafficEntry(parcel);
    }

    public final TrafficEntry[] newArray(int size) {
        return new TrafficEntry[size];
    }
}
