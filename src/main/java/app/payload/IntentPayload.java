/*
 * Wraps one PendingIntent and writes it into a Parcel inside a ParcelWriter object frame, passing
 * the caller's flags on to writeParcelable; CREATOR is the IndexedCreator built with 23.
 */
package app.payload;

import util.ParcelWriter;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import creators.IndexedCreator;

import parcel.SafeParcelBase;

public final class IntentPayload extends SafeParcelBase {
    public static final Parcelable.Creator<IntentPayload> CREATOR = new IndexedCreator(23);
    public final PendingIntent intent;

    public IntentPayload(PendingIntent intent) {
        this.intent = intent;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(IndexedCreator.OBJECT_HEADER, parcel);
        ParcelWriter.writeParcelable(parcel, 1, this.intent, flags);
        ParcelWriter.finishObject(start, parcel);
    }
}
