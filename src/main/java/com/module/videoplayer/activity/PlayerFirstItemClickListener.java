/*
 * Reacts only to the first row of a list: tapping position 0 sends empty message 331 to the player
 * activity's handler, and other rows do nothing.
 */
package com.module.videoplayer.activity;

import android.view.View;
import android.widget.AdapterView;

class PlayerFirstItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityGvr activity;

    PlayerFirstItemClickListener(ActivityGvr activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0)
            activity.handler.sendEmptyMessage(331);
    }

}
