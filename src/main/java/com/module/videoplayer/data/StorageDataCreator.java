/*
 * Untyped Parcelable.Creator whose createFromParcel builds a StorageData through its Parcel
 * constructor and whose newArray allocates a StorageData array of the given size.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

final class StorageDataCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel source) {
        return this.readStorageData(source);
    }

    public Object[] newArray(int size) {
        return this.newStorageDataArray(size);
    }

    public StorageData readStorageData(Parcel in) {
        return new StorageData(in);
    }

    public StorageData[] newStorageDataArray(int size) {
        return new StorageData[size];
    }
}
