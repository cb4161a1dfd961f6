/*
 * Holds one storage volume and lets it cross process or Intent boundaries as a Parcel.
 * writeToParcel writes the path, then the read-only flag, the removable flag and the index. The
 * Parcel constructor reads them back in that same order, which must stay in step.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One storage volume: its path, whether it is read-only and removable (0 or 1), and its index.
 */
public class StorageData extends BaseData implements Parcelable {

    private String path;
    private int readOnly;
    private int removable;
    private int index;

    /**
     * Required by Parcelable; it rebuilds instances from a Parcel.
     */
    public static final Creator<StorageData> CREATOR = new StorageDataCreator();

    public StorageData(String path, int readOnly, int removable, int index) {
        this.path = path;
        this.readOnly = readOnly;
        this.removable = removable;
        this.index = index;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; reordering either side shifts
     * every value.
     */
    StorageData(Parcel in) {
        path = in.readString();
        readOnly = in.readInt();
        removable = in.readInt();
        index = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.readOnly);
        dest.writeInt(this.removable);
        dest.writeInt(this.index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "[STORAGEDATA]"
                + "PATH = " + path
                + ", READONLY = " + readOnly
                + ", REMOVABLE = " + removable
                + ", INDEX = " + index;
    }

    public String getPath() {
        return path;
    }
}
