/*
 * A name and type pair that can travel through a Parcel, for example inside an Intent or a Bundle.
 */
package com.elmeza.cleaner.security;

import android.os.Parcel;
import android.os.Parcelable;

class PrviacyItem implements Parcelable {

	public String name;
	public int type;

	public static final Parcelable.Creator<PrviacyItem> CREATOR = new Parcelable.Creator<PrviacyItem>() {

		@Override
		public PrviacyItem createFromParcel(Parcel source) {
			// Fields are read in the order writeToParcel writes them, string then int. Changing
			// one order without the other mixes up both fields.
			PrviacyItem result = new PrviacyItem();
			result.name = source.readString();
			result.type = source.readInt();
			return result;
		}

		@Override
		public PrviacyItem[] newArray(int size) {
			return new PrviacyItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(type);
	}

}
