/*
 * Untyped Parcelable.Creator for SupportedCodecData; createFromParcel and newArray forward to
 * typed helpers that call the package-private Parcel constructor or allocate a SupportedCodecData
 * array of the given size.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

final class SupportedCodecDataCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel source) {
        return this.readSupportedCodecData(source);
    }

    public Object[] newArray(int size) {
        return this.newSupportedCodecDataArray(size);
    }

    public SupportedCodecData readSupportedCodecData(Parcel in) {
        return new SupportedCodecData(in);
    }

    public SupportedCodecData[] newSupportedCodecDataArray(int size) {
        return new SupportedCodecData[size];
    }
}
