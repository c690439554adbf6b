/*
 * Holds a suspicious file's path, size and name, and flattens them into a Parcel in that fixed
 * order; CREATOR rebuilds them in the same order on the other side.
 */
package com.elmeza.cleaner.security.scan.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class SuspiciousRecord implements Parcelable {
    public String path;
    public long size;
    public String name;

    /**
     * Gives empty strings and zero size; createFromParcel starts from this and then overwrites
     * every field.
     */
    public SuspiciousRecord() {
        path = "";
        size = 0;
        name = "";
    }

    public SuspiciousRecord(String p, long s, String n) {
        path = p;
        size = s;
        name = n;
    }

    public static final Parcelable.Creator<SuspiciousRecord> CREATOR
            = new Parcelable.Creator<SuspiciousRecord>() {

        public SuspiciousRecord createFromParcel(Parcel in) {
            SuspiciousRecord item = new SuspiciousRecord();

            item.path = in.readString();
            // Must stay readLong to match writeLong; a readInt here would shift the read of name.
            item.size = in.readLong();
            item.name = in.readString();

            return item;
        }

        public SuspiciousRecord[] newArray(int size) {
            return new SuspiciousRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeString(path);
        out.writeLong(size);
        out.writeString(name);
    }
}
