/*
 * Parcelable language entry with an integer enabled value; the language is set only through the
 * two-argument constructor or a Parcel, while enabled also has a setter.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LanguageData extends BaseData implements Parcelable {

    private String language;
    private int enabled;

    public static final Creator<LanguageData> CREATOR = new LanguageDataCreator();

    public LanguageData(){

    }

    public LanguageData(String language, int enabled){
        this.language = language;
        this.enabled = enabled;
    }

    /**
     * Language then enabled, matching the read order of the Parcel constructor; the inherited
     * extras map is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.language);
        dest.writeInt(this.enabled);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    LanguageData(Parcel in) {
        language = in.readString();
        enabled = in.readInt();
    }

    /**
     * For example "[LANGUAGE]LANG = en, ENABLE = 1".
     */
    public String toString(){
        String result = "[LANGUAGE]"
                + "LANG = " + language
                + ", ENABLE = " + enabled;
        return result;
    }

    public String getLanguage() {
        return language;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
}
