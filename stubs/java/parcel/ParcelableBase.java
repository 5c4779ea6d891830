/*
 * Stands for the Play-services AbstractSafeParcelable: a Parcelable whose contents hold no file
 * descriptors.
 */
package parcel;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
