/*
 * Adds activity.volumeBrightnessOverlay to menusLayout in mode index and turns on the overlay's
 * tracking; it does nothing once the activity's isClosed flag is set.
 */
package com.module.videoplayer.activity;

class GvrAddViewRunnable implements Runnable {
    private final int index;

    private final ActivityGvr activity;

    GvrAddViewRunnable(final ActivityGvr activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        // isClosed is read when the runnable runs, not when it is created, so a close in between
        // turns it into a no-op.
        if (!this.activity.isClosed) {
            if (this.activity.menusLayout != null) {
                this.activity.volumeBrightnessOverlay.setMode(this.index);
                this.activity.menusLayout.addView(this.activity.volumeBrightnessOverlay);
            }

            if (this.activity.volumeBrightnessOverlay != null) {
                this.activity.volumeBrightnessOverlay.setTracking(true);
            }
        }
    }
}
