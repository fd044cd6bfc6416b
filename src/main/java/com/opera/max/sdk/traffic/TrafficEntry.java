/*
 * Parcelable value holding one uid's received and sent byte counts plus a timestamp field, so that
 * traffic results can cross a Binder boundary and be rebuilt on the other side through CREATOR.
 */
package com.opera.max.sdk.traffic;

import android.os.Parcel;
import android.os.Parcelable;

public class TrafficEntry implements Parcelable {
    public int uid;
    public long rxBytes;
    public long txBytes;
    public long timestamp;

    public static final Creator<TrafficEntry> CREATOR = new EntryCreator();

    public TrafficEntry() {}

    /**
     * Fields must be read in exactly the order writeToParcel writes them (an int, then three
     * longs), because a parcel carries no field names; changing one side alone shifts every later
     * value.
     */
    public TrafficEntry(Parcel parcel) {
        this.uid = parcel.readInt();
        this.rxBytes = parcel.readLong();
        this.txBytes = parcel.readLong();
        this.timestamp = parcel.readLong();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored, so an entry is written the same way whether it is a return
     * value or an argument.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.uid);
        parcel.writeLong(this.rxBytes);
        parcel.writeLong(this.txBytes);
        parcel.writeLong(this.timestamp);
    }

    /**
     * TrafficEntry.CREATOR: reads an entry back from a parcel in the order writeToParcel wrote it.
     */
    static final class EntryCreator implements Parcelable.Creator<TrafficEntry> {

        public final TrafficEntry createFromParcel(Parcel parcel) {
            return new TrafficEntry(parcel);
        }

        public final TrafficEntry[] newArray(int size) {
            return new TrafficEntry[size];
        }
    }
}
