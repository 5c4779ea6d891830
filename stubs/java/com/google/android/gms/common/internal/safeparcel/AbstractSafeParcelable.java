/*
 * Stands for the Play-services AbstractSafeParcelable: a Parcelable whose contents hold no file
 * descriptors.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
