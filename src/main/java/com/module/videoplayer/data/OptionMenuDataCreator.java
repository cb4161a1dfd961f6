/*
 * Untyped Parcelable.Creator for OptionMenuData; createFromParcel and newArray forward to typed
 * helpers that call the package-private Parcel constructor or allocate an OptionMenuData array of
 * the given size.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

final class OptionMenuDataCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel source) {
        return this.readOptionMenuData(source);
    }

    public Object[] newArray(int size) {
        return this.newOptionMenuDataArray(size);
    }

    public OptionMenuData readOptionMenuData(Parcel in) {
        return new OptionMenuData(in);
    }

    public OptionMenuData[] newOptionMenuDataArray(int size) {
        return new OptionMenuData[size];
    }
}
