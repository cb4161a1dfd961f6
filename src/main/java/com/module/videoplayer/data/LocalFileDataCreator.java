/*
 * Untyped Parcelable.Creator for LocalFileData; createFromParcel and newArray forward to typed
 * helpers that call the package-private Parcel constructor or allocate a LocalFileData array of
 * the given size.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalFileDataCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel source) {
        return this.readLocalFileData(source);
    }

    public Object[] newArray(int size) {
        return this.newLocalFileDataArray(size);
    }

    public LocalFileData readLocalFileData(Parcel in) {
        return new LocalFileData(in);
    }

    public LocalFileData[] newLocalFileDataArray(int size) {
        return new LocalFileData[size];
    }
}
