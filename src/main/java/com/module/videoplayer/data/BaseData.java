/*
 * Shared base holding a string-to-string extras map, created empty; its writeToParcel writes only
 * that map.
 */
package com.module.videoplayer.data;

import android.os.Parcel;

import java.util.HashMap;

public class BaseData {

    public HashMap<String, String> extras;

    public BaseData(){
        extras = new HashMap<>();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(extras);
    }
}
