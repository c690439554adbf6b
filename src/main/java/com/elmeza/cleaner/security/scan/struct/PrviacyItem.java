/*
 * Carries a label and a count through a Parcel, so the pair can travel inside Intents or Bundles.
 */
package com.elmeza.cleaner.security.scan.struct;

import android.os.Parcel;
import android.os.Parcelable;

class PrviacyItem implements Parcelable {
    public String label;
    public int    count;

    public static final Parcelable.Creator<PrviacyItem> CREATOR
            = new Parcelable.Creator<PrviacyItem>() {

        public PrviacyItem createFromParcel(Parcel in) {
            PrviacyItem item = new PrviacyItem();

            item.label = in.readString();
            // Reads must follow writeToParcel's order, label then count; changing the order on one
            // side only corrupts both fields.
            item.count = in.readInt();

            return item;
        }

        public PrviacyItem[] newArray(int size) {
            return new PrviacyItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeString(label);
        out.writeInt(count);
    }
}
