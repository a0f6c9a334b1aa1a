/*
 * Builds the payload that its kind selects. createFromParcel reads an object header, walks the
 * fields inside the declared size and keeps only the ids that the kind knows. It then leaves the
 * parcel positioned just past the object.
 */
package creators;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.payload.CountFlagPayload;
import app.payload.IntentPayload;
import app.payload.TogglePayload;

/**
 * Reads the payloads that util.ParcelWriter wrote: kind 22 TogglePayload, kind 23 IntentPayload,
 * kind 24 CountFlagPayload. Unknown field ids are skipped; a missing field keeps its default.
 */
public final class IndexedCreator implements Parcelable.Creator {
    public static final int OBJECT_HEADER = 20293;
    public final int kind;

    public IndexedCreator(int kind) {
        this.kind = kind;
    }

    private static int readSize(Parcel parcel, int header) {
        // The upper 16 bits of a header hold the size. For example, 0x00080001 means size 8 and id
        // 1. When those bits are all ones, as in 0xFFFF0001, the size follows as a separate int.
        return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        if ((header & 0xFFFF) != OBJECT_HEADER) {
            throw new IllegalArgumentException("Expected object header, got 0x" + Integer.toHexString(header));
        }
        // end is measured after the header and any size int, so size counts only the fields'
        // bytes.
        int end = parcel.dataPosition() + size;
        int first = 0;
        boolean second = false;
        PendingIntent intent = null;
        while (parcel.dataPosition() < end) {
            int fieldHeader = parcel.readInt();
            int fieldSize = readSize(parcel, fieldHeader);
            int fieldEnd = parcel.dataPosition() + fieldSize;
            int id = fieldHeader & 0xFFFF;
            // The ids map differently per kind: kind 22 reads id 1 as the flag and id 2 as the
            // int, and kind 24 reads them the other way round.
            if (kind == 23 && id == 1) {
                intent = PendingIntent.CREATOR.createFromParcel(parcel);
            } else if (kind == 22 && id == 1 || kind == 24 && id == 2) {
                second = parcel.readInt() != 0;
            } else if (kind == 22 && id == 2 || kind == 24 && id == 1) {
                first = parcel.readInt();
            }
            // Jumping to fieldEnd skips unknown ids, and it keeps fields aligned even when a field
            // held more than was read.
            parcel.setDataPosition(fieldEnd);
        }
        // The next reader of the parcel starts right after this object, whatever the last field
        // did.
        parcel.setDataPosition(end);
        switch (kind) {
            case 22: return new TogglePayload(first, second);
            case 23: return new IntentPayload(intent);
            // Any kind other than 22 or 23 yields a CountFlagPayload.
            default: return new CountFlagPayload(first, second);
        }
    }

    @Override
    public Object[] newArray(int size) {
        // Uses the same kind mapping as createFromParcel, so arrays match the payloads that are
        // built.
        switch (kind) {
            case 22: return new TogglePayload[size];
            case 23: return new IntentPayload[size];
            default: return new CountFlagPayload[size];
        }
    }
}
