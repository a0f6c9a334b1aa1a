/*
 * Holds an int count and a boolean flag and writes them into a Parcel as one object framed by
 * ParcelWriter.beginObject and finishObject; CREATOR is the IndexedCreator built with 24.
 */
package app.payload;

import util.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import creators.IndexedCreator;

import parcel.SafeParcelBase;

public final class CountFlagPayload extends SafeParcelBase {
    public static final Parcelable.Creator<CountFlagPayload> CREATOR = new IndexedCreator(24);
    public final int count;
    public final boolean flag;

    public CountFlagPayload(int count, boolean flag) {
        this.count = count;
        this.flag = flag;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(IndexedCreator.OBJECT_HEADER, parcel);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.count);
        ParcelWriter.writeHeader(parcel, 2, 4);
        // The flag goes out as an int, 1 for true and 0 for false, after the header with 2.
        parcel.writeInt(this.flag ? 1 : 0);
        ParcelWriter.finishObject(start, parcel);
    }
}
