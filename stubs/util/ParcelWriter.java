// Stand-in for Play services' SafeParcelWriter: an object header, then a header per field.
// A header is the field id in the low 16 bits and the size in the high 16 bits; a size of
// 0xFFFF or more is written as 0xFFFF there, followed by the size as its own int.
package util;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelWriter {
    private ParcelWriter() {}

    public static void writeHeader(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | id);
        }
    }

    /** Returns the position after the placeholder size, for finishObject. */
    public static int beginObject(int id, Parcel parcel) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void finishObject(int start, Parcel parcel) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value == null) return;
        int start = beginObject(id, parcel);
        value.writeToParcel(parcel, flags);
        finishObject(start, parcel);
    }
}
