/*
 * Untyped Parcelable.Creator for LanguageData; createFromParcel and newArray forward to typed
 * helpers that call the package-private Parcel constructor or allocate a LanguageData array of the
 * given size.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

final class LanguageDataCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel source) {
        return this.readLanguageData(source);
    }

    public Object[] newArray(int size) {
        return this.newLanguageDataArray(size);
    }

    public LanguageData readLanguageData(Parcel in) {
        return new LanguageData(in);
    }

    public LanguageData[] newLanguageDataArray(int size) {
        return new LanguageData[size];
    }
}
