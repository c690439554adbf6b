/*
 * Parcelable record that holds a package name, a timestamp and a description. writeToParcel writes
 * the fields in the order string, long, string, and CREATOR reads them back in the same order.
 * Changing one side without the other mixes up the values that are read back.
 */
package com.elmeza.cleaner.security;

import android.os.Parcel;
import android.os.Parcelable;

public class SuspiciousRecord implements Parcelable {
	/**
	 * These defaults apply only to the no-argument constructor. createFromParcel then overwrites
	 * all three fields.
	 */
	public String packageName = "";
	public long timestamp = 0;
	public String description = "";

	public SuspiciousRecord(){}
	
	public SuspiciousRecord(String packageName, long timestamp, String description) {
		this.packageName = packageName;
		this.timestamp = timestamp;
		this.description = description;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the record contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeLong(timestamp);
		dest.writeString(description);
	}
	
	public static final Parcelable.Creator<SuspiciousRecord> CREATOR = new Parcelable.Creator<SuspiciousRecord>() {

		@Override
		public SuspiciousRecord createFromParcel(Parcel source) {
			SuspiciousRecord app = new SuspiciousRecord();
			app.packageName = source.readString();
			app.timestamp = source.readLong();
			app.description = source.readString();
			return app;
		}

		@Override
		public SuspiciousRecord[] newArray(int size) {
			return new SuspiciousRecord[size];
		}
	};
	
}
