/*
 * Parcelable menu entry pairing a title with an integer enabled value, both fixed after
 * construction because the class has only getters.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OptionMenuData extends BaseData implements Parcelable {

    private String title;
    private int enabled;

    public static final Creator<OptionMenuData> CREATOR = new OptionMenuDataCreator();

    public OptionMenuData(){

    }

    public OptionMenuData(String title, int enabled){
        this.title = title;
        this.enabled = enabled;
    }

    /**
     * Title then enabled, the order the Parcel constructor reads; the inherited extras map is not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.enabled);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    OptionMenuData(Parcel in) {
        title = in.readString();
        enabled = in.readInt();
    }

    /**
     * For example, title Speed with enabled 0 gives "[OPTIONMENU]MENU = Speed, ENABLE = 0".
     */
    public String toString(){
        String result = "[OPTIONMENU]"
                + "MENU = " + title
                + ", ENABLE = " + enabled;
        return result;
    }

    public String getTitle() {
        return title;
    }

    public int getEnabled() {
        return enabled;
    }
}
