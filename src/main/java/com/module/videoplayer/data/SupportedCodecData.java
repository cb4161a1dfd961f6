/*
 * Parcelable pair of a codec name and a MIME type, both set through setters and carried across a
 * Parcel in that order.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SupportedCodecData extends BaseData implements Parcelable {

    private String codecName;
    private String mimeType;

    public static final Creator<SupportedCodecData> CREATOR = new SupportedCodecDataCreator();

    public SupportedCodecData(){

    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codecName);
        dest.writeString(this.mimeType);
    }

    public int describeContents() {
        return 0;
    }

    SupportedCodecData(Parcel in) {
        codecName = in.readString();
        mimeType = in.readString();
    }

    /**
     * Returns fixed text without either field value.
     */
    public String toString(){
        return "SupportedCodecData";
    }

    public String getCodecName() {
        return codecName;
    }

    public void setCodecName(String codecName) {
        this.codecName = codecName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
