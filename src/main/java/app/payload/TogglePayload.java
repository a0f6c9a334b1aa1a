/*
 * Holds a code and an enabled flag and writes them into a Parcel as one ParcelWriter object;
 * CREATOR is the IndexedCreator built with 22.
 */
package app.payload;

import util.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import creators.IndexedCreator;

import parcel.SafeParcelBase;

public final class TogglePayload extends SafeParcelBase {
    public static final Parcelable.Creator<TogglePayload> CREATOR = new IndexedCreator(22);
    public final boolean enabled;
    public final int code;

    public TogglePayload(int code, boolean enabled) {
        this.enabled = enabled;
        this.code = code;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(IndexedCreator.OBJECT_HEADER, parcel);
        // The order is enabled first, under the header with 1, then code under 2, the reverse of
        // the constructor's argument order; the boolean is written as 1 or 0.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.code);
        ParcelWriter.finishObject(start, parcel);
    }
}
