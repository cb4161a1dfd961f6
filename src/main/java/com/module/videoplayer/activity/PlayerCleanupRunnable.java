/*
 * Tidies the player screen once menus are hidden: if menusVisible is false, it empties the menus
 * layout and stops tracking on the volume/brightness overlay, skipping either one when it is null.
 */
package com.module.videoplayer.activity;

class PlayerCleanupRunnable implements Runnable {

    final ActivityGvr activity;

    PlayerCleanupRunnable(ActivityGvr activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.menusVisible) {
            if (activity.menusLayout != null) {
                activity.menusLayout.removeAllViews();
            }
            if (activity.volumeBrightnessOverlay != null) {
                activity.volumeBrightnessOverlay.setTracking(false);
            }
        }
    }

}
