/*
 * Parcels a single video path so it can be passed between components.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video known only by its path.
 */
public class VideoData extends BaseData implements Parcelable {

    private String path;

    public static final Creator<VideoData> CREATOR = new VideoDataCreator();

    /**
     * Reads back the one string that writeToParcel writes.
     */
    VideoData(Parcel in) {
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
