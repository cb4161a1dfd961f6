/*
 * Closes the player for a video it could not play, choosing between two paths by the activity's
 * audio flags.
 */
package com.module.videoplayer.activity;

import android.widget.Toast;

import com.module.videoplayer.R;

class GvrUnsupportedVideoRunnable implements Runnable {
    private final ActivityGvr activity;

    GvrUnsupportedVideoRunnable(ActivityGvr activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Example: with a non-free audio codec, useCustomCodec true and no unsupported audio, the
        // else branch runs, so finishPlayer gets false and message 320 follows 1000 ms later, with
        // no toast.
        if ((activity.hasNonfreeAudioCodec && !activity.useCustomCodec) || activity.hasUnsupportedAudio) {
            Toast.makeText(activity, R.string.toast_not_supported_video, Toast.LENGTH_SHORT)
                    .show();
            ActivityGvr.finishPlayer(activity, -1, true);

        } else {
            ActivityGvr.finishPlayer(activity, -1, false);

            activity.handler.sendEmptyMessageDelayed(320, 1000);
        }
    }
}
