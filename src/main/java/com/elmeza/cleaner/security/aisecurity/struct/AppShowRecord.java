package com.elmeza.cleaner.security.aisecurity.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for one app display entry. writeToParcel and readRecord must keep the same
 * field order: showTime, packageName, label.
 */
public class AppShowRecord implements Parcelable {
    public long showTime;
    public String label;
    public String packageName;

    /**
     * The default record uses zero time and empty strings instead of nulls.
     */
    public AppShowRecord() {
        showTime = 0;
        packageName = "";
        label = "";
    }

    public AppShowRecord(long showTime, String packageName, String label) {
        this.showTime = showTime;
        this.packageName = packageName;
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(showTime);
        dest.writeString(packageName);
        dest.writeString(label);
    }

    public static final Creator<AppShowRecord> CREATOR = new Creator<AppShowRecord>() {
        @Override
        public AppShowRecord createFromParcel(Parcel source) {
            return readRecord(source);
        }

        @Override
        public AppShowRecord[] newArray(int size) {
            return newRecordArray(size);
        }

        private AppShowRecord[] newRecordArray(int size) {
            return new AppShowRecord[size];
        }

        private AppShowRecord readRecord(Parcel source) {
            // The fields are set after the no-arg constructor, so readString results, which may be
            // null, replace its empty defaults.
            AppShowRecord record = new AppShowRecord();
            record.showTime = source.readLong();
            record.packageName = source.readString();
            record.label = source.readString();
            return record;
        }
    };
}
