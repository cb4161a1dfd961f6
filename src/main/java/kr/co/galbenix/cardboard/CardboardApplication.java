/*
 * Sets up the ad library once at process start, passing the application context and its ad unit
 * id.
 */
package kr.co.galbenix.cardboard;

import android.app.Application;

import com.module.videoplayer.log.AdConfig;

public class CardboardApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AdConfig.initialize(this);
        AdConfig.setAdUnitId("YOUR_AD_UNIT_ID");
    }
}
