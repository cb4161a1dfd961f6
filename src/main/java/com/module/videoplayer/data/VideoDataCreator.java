/*
 * Untyped Parcelable.Creator whose createFromParcel builds a VideoData through its Parcel
 * constructor and whose newArray allocates a VideoData array of the given size.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoDataCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel source) {
        return this.readVideoData(source);
    }

    public Object[] newArray(int size) {
        return this.newVideoDataArray(size);
    }

    public VideoData readVideoData(Parcel in) {
        return new VideoData(in);
    }

    public VideoData[] newVideoDataArray(int size) {
        return new VideoData[size];
    }

}
