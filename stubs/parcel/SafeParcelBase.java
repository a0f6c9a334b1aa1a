// Stand-in for Play services' AbstractSafeParcelable: the Parcelable base of the payloads.
package parcel;

import android.os.Parcelable;

public abstract class SafeParcelBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
