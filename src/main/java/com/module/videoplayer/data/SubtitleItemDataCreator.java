/*
 * Untyped Parcelable.Creator for SubtitleItemData; createFromParcel and newArray forward to typed
 * helpers that call the package-private Parcel constructor or allocate a SubtitleItemData array of
 * the given size.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

final class SubtitleItemDataCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel source) {
        return this.readSubtitleItemData(source);
    }

    public Object[] newArray(int size) {
        return this.newSubtitleItemDataArray(size);
    }

    public SubtitleItemData readSubtitleItemData(Parcel in) {
        return new SubtitleItemData(in);
    }

    public SubtitleItemData[] newSubtitleItemDataArray(int size) {
        return new SubtitleItemData[size];
    }
}
