/*
 * Parcelable subtitle item holding integer start and end values and a text string, each readable
 * and settable, and carried across a Parcel in start, end, text order.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleItemData extends BaseData implements Parcelable {

    private int start;
    private int end;
    private String text;

    public static final Creator<SubtitleItemData> CREATOR = new SubtitleItemDataCreator();

    /**
     * Defaults to 0, 0 and empty text, so getText on a fresh item is never null; nothing checks
     * that end is not before start.
     */
    public SubtitleItemData(){
        start = 0;
        end = 0;
        text = "";
    }

    public SubtitleItemData(int start, int end, String text){
        this.start = start;
        this.end = end;
        this.text = text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.start);
        dest.writeInt(this.end);
        dest.writeString(this.text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    SubtitleItemData(Parcel in) {
        start = in.readInt();
        end = in.readInt();
        text = in.readString();
    }

    /**
     * For example, start 1000, end 2500 and text Hi give "[SubtitleItemData]START = 1000, END =
     * 2500, TEXT = Hi".
     */
    public String toString(){
        String result = "[SubtitleItemData]"
                + "START = " + start
                + ", END = " + end
                + ", TEXT = " + text;
        return result;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
