/*
 * Parcelable folder entry with a name, an item count, a total and a thumbnail id; only the first
 * three cross a Parcel, read back by the package-private constructor that FolderDataCreator calls.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FolderData extends BaseData implements Parcelable {

    private String folder;
    private int itemCount;
    private int total;
    private int thumbnailId;

    public static final Creator<FolderData> CREATOR = new FolderDataCreator();

    public FolderData(){

    }

    /**
     * Writes folder, itemCount, total in the order the Parcel constructor reads them; thumbnailId
     * and extras are not written, so an unparcelled copy has thumbnailId 0 and an empty extras
     * map.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.folder);
        dest.writeInt(this.itemCount);
        dest.writeInt(this.total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    FolderData(Parcel in) {
        folder = in.readString();
        itemCount = in.readInt();
        total = in.readInt();
    }

    /**
     * Only folder and itemCount appear, e.g. "[FOLDERDATA]FOLDER = Movies, ITEMS = 3", with no
     * space after the tag.
     */
    public String toString(){
        String result = "[FOLDERDATA]"
                + "FOLDER = " + folder
                + ", ITEMS = " + itemCount;
        return result;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(int thumbnailId) {
        this.thumbnailId = thumbnailId;
    }
}
