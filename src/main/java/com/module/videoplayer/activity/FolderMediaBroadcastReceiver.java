/*
 * Reacts to storage and media scanner broadcasts for the folder screen. When storage is mounted,
 * it puts a spinning refresh view in the action bar and restarts the folder scan. When a media
 * scan finishes, it posts a delayed message to the activity's handler. Unmount, removal, eject and
 * scan-start broadcasts are received but change nothing.
 */
package com.module.videoplayer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.module.videoplayer.R;
import com.module.videoplayer.log.MediaUtils;

class FolderMediaBroadcastReceiver extends BroadcastReceiver {
    private final ActivityFolder activity;

    FolderMediaBroadcastReceiver(final ActivityFolder activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MediaUtils.logInfo("[BROADCAST] ACTION = " + action);

        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            // Mounts a storage device.
            // SD Card is in the insertion status.

            // Refresh Action Bar
            if (activity.refreshMenuItem != null) {
                // The inflated view becomes the refresh item's action view, so the rotation
                // appears in place of the icon; FolderSearchFocusListener later clears this
                // animation and removes the view.
                RelativeLayout iconRefresh = (RelativeLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.view_actionbar_refresh, null);
                Animation rotation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
                iconRefresh.startAnimation(rotation);
                activity.refreshMenuItem.setActionView(iconRefresh);
            }

            // Init Loader
            if (activity.folderLoader != null) {
                // Skipped while no loader exists, so a mount at that point only changes the icon;
                // scan results are delivered to activity.loaderListener.
                activity.folderLoader.startScan(activity.loaderListener, null, 0);
            }

        } else if ((Intent.ACTION_MEDIA_UNMOUNTED.equals(action))
                || (Intent.ACTION_MEDIA_REMOVED.equals(action))
                || (Intent.ACTION_MEDIA_EJECT.equals(action))) {
            // Storage is unmounted, removed or ejected; nothing to do

        } else if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
            // Media scanning

        } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
            // Media Scanning Finished
            if (activity.handler != null) {
                // obtainMessage takes a pooled Message already targeted at this handler; it is
                // dispatched with what 302 and arg1 -1 after 500 ms.
                Message msg = activity.handler.obtainMessage();
                msg.what = 302;
                msg.arg1 = -1;
                activity.handler.sendMessageDelayed(msg, 500);
            }
        }
    }
}
