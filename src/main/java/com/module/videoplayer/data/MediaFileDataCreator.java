/*
 * Untyped Parcelable.Creator for MediaFileData; createFromParcel and newArray forward to typed
 * helpers that call the package-private Parcel constructor or allocate a MediaFileData array of
 * the given size.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaFileDataCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel source) {
        return this.readMediaFileData(source);
    }

    public Object[] newArray(int size) {
        return this.newMediaFileDataArray(size);
    }

    public MediaFileData readMediaFileData(Parcel in) {
        return new MediaFileData(in);
    }

    public MediaFileData[] newMediaFileDataArray(int size) {
        return new MediaFileData[size];
    }
}
