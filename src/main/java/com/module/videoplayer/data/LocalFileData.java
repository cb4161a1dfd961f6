/*
 * Parcelable record of a path and two integers, dir and mode, fixed at construction since there
 * are no setters; mode has no getter either.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalFileData extends BaseData implements Parcelable {

    private String path;
    private int dir;
    private int mode;

    public static final Creator<LocalFileData> CREATOR = new LocalFileDataCreator();

    public LocalFileData(){

    }

    public LocalFileData(String path, int dir, int mode){
        this.path = path;
        this.dir = dir;
        this.mode = mode;
    }

    /**
     * Path, dir, mode in the order the Parcel constructor reads them; the inherited extras map is
     * not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.dir);
        dest.writeInt(this.mode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    LocalFileData(Parcel in) {
        path = in.readString();
        dir = in.readInt();
        mode = in.readInt();
    }

    /**
     * Leaves mode out, e.g. "[LOCALFILEDATA]PATH = /a, DIR = 1".
     */
    public String toString(){
        String result = "[LOCALFILEDATA]"
                + "PATH = " + path
                + ", DIR = " + dir;
        return result;
    }

    public String getPath() {
        return path;
    }

    public int getDir() {
        return dir;
    }
}
