/*
 * Shifts the subtitle sync offset down by 0.1 per tap on the shared activity field and shows it
 * with one decimal, so 0.0 becomes -0.1.
 */
package com.module.videoplayer.activity;

import android.view.View;
import android.widget.TextView;

class SubtitleSyncMinusListener implements View.OnClickListener {

    final PlayerOptionMenuClickListener menuListener;
    final TextView secondsView;

    SubtitleSyncMinusListener(PlayerOptionMenuClickListener menuListener, TextView secondsView) {
        this.menuListener = menuListener;
        this.secondsView = secondsView;
    }

    @Override
    public void onClick(View v) {
        menuListener.activity.subtitleSync -= 0.1f;
        secondsView.setText(String.format("%.1f", menuListener.activity.subtitleSync));
    }

}
