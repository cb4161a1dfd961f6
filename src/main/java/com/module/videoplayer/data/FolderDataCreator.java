/*
 * Untyped Parcelable.Creator for FolderData; createFromParcel and newArray forward to typed
 * helpers that call the package-private Parcel constructor or allocate a FolderData array of the
 * given size.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

final class FolderDataCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel source) {
        return this.readFolderData(source);
    }

    public Object[] newArray(int size) {
        return this.newFolderDataArray(size);
    }

    public FolderData readFolderData(Parcel in) {
        return new FolderData(in);
    }

    public FolderData[] newFolderDataArray(int size) {
        return new FolderData[size];
    }
}
