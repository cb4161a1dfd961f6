/*
 * Keeps the player fullscreen: whenever the system UI reports that the fullscreen flag is cleared,
 * such as when the bars reappear, it calls hideSystemUi again.
 */
package com.module.videoplayer.activity;

import android.view.View;

class PlayerSystemUiListener implements View.OnSystemUiVisibilityChangeListener {

    final ActivityGvr activity;

    PlayerSystemUiListener(ActivityGvr activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            activity.hideSystemUi();
        }
    }

}
