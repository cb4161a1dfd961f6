package com.module.videoplayer.activity;

import android.widget.Toast;

import com.module.videoplayer.AppResources;

class GvrUnsupportedVideoRunnable implements Runnable {
    private final ActivityGvr activity;

    GvrUnsupportedVideoRunnable(ActivityGvr activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A non-free audio codec is acceptable only while a custom codec is in use; unsupported
        // audio always ends playback with a toast.
        if ((activity.hasNonfreeAudioCodec && !activity.useCustomCodec) || activity.hasUnsupportedAudio) {
            Toast.makeText(activity, AppResources.StringRes.toast_not_supported_video, Toast.LENGTH_SHORT)
                    .show();
            activity.finishPlayer(-1, true);

        } else {
            activity.finishPlayer(-1, false);

            activity.mainHandler.sendEmptyMessageDelayed(320, 1000);
        }
    }
}
