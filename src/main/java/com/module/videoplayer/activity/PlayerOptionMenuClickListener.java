/*
 * Dispatches taps in the player's option menu by row position: 0 toggles subtitles, 1 opens the
 * language popup, 2 a file chooser, 3 the sync popup, 4 the text style popup and 5 the encoding
 * popup. Each popup is inflated here and given small listeners that hold this object. Those
 * listeners reach the player through its activity field, so they edit the activity's subtitle
 * state and settings directly.
 */
package com.module.videoplayer.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.module.videoplayer.R;
import com.module.videoplayer.adapter.ChoiceAdapter;
import com.module.videoplayer.adapter.LanguageAdapter;
import com.module.videoplayer.log.MediaUtils;
import com.module.videoplayer.thread.HandlerTimerThread;
import com.module.videoplayer.util.SettingsPrefs;

/**
 * Option Menu.
 */
class PlayerOptionMenuClickListener implements AdapterView.OnItemClickListener {

    final ActivityGvr activity;

    PlayerOptionMenuClickListener(ActivityGvr activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) { // subtitle.
            // Reads the stored flag and writes its inverse, so enabled holds the old value: false
            // here means subtitles are being turned on.
            boolean enabled = SettingsPrefs.getSubtitleEnabled(activity);
            SettingsPrefs.setSubtitleEnabled(activity, !enabled);

            if (!enabled) {
                // A timer starts only when a subtitle loader exists and none is running, so
                // repeated toggles never start a second one; it is handed the handler and message
                // code 301.
                if (activity.subtitleLoader != null && activity.subtitleTimer == null) {
                    activity.subtitleTimer = new HandlerTimerThread(activity.handler, 500, 301);
                    activity.subtitleTimer.start();
                }
            } else {
                if (activity.subtitleTimer != null) {
                    // Halting the timer and clearing the field lets the next enable create a fresh
                    // timer.
                    activity.subtitleTimer.halt();
                    activity.subtitleTimer = null;
                }
                // A tick still queued would show the line again.
                activity.handler.removeMessages(301);
                // Clearing the renderer text removes the line already on screen when subtitles are
                // turned off.
                if (activity.renderer != null)
                    activity.renderer.setText("");
            }
        } else if (position == 1) { // select language.

            final View popupView = activity.getLayoutInflater().inflate(R.layout.popup_option_menu_subtitle_select, null);
            final PopupWindow popupWindow = new PopupWindow(popupView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);

            TextView currentSubtitleName = (TextView) popupView.findViewById(R.id.popupsubtitleselect_tv_name);
            // The title shows the external subtitle's file name, or the embedded label when the
            // subtitle path is null or empty.
            if (activity.subtitlePath != null && activity.subtitlePath.length() > 0) {
                currentSubtitleName.setText(MediaUtils.getFileName(activity.subtitlePath));
            } else {
                currentSubtitleName.setText(R.string.player_option_subtitle_embedded);
            }

            final LanguageAdapter langAdapter = new LanguageAdapter(activity, R.layout.listview_popupitem_subtitle_select);
            // The adapter is filled from activity.languages in order, which the item listener
            // relies on when it maps a row position back to that list.
            langAdapter.addAll(activity.languages);
            ListView languageTrackListView = (ListView) popupView.findViewById(R.id.popupsubtitleselect_lv_language);
            languageTrackListView.setAdapter(langAdapter);
            languageTrackListView.setOnItemClickListener(new LanguageItemClickListener(this, langAdapter));

            // Outside touch together with a background drawable lets a tap outside the popup close
            // it; the same pair is set on every popup below.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        } else if (position == 2) { // select file.
            final Intent choose = new Intent(activity, ActivityFileChooser.class);
            // The chooser starts in the folder holding the current video, and its result returns
            // to the activity under request code 400.
            choose.putExtra("KEY_INTENT_DIR_START", MediaUtils.getParentPath(activity.videoPath));
            choose.putExtra("KEY_INTENT_CURRENT_ACTION", 101);
            activity.startActivityForResult(choose, 400);
        } else if (position == 3) { // subtitle sync control.
            final View popupView = activity.getLayoutInflater().inflate(R.layout.popup_option_menu_subtitle_sync, null);
            final PopupWindow popupWindow = new PopupWindow(popupView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);

            ImageView minus = (ImageView) popupView.findViewById(R.id.popupsubtitlesync_iv_minus);
            ImageView plus = (ImageView) popupView.findViewById(R.id.popupsubtitlesync_iv_plus);
            TextView seconds = (TextView) popupView.findViewById(R.id.popupsubtitlesync_tv_sec);
            // Shows the current offset with one decimal; the minus and plus listeners change
            // activity.subtitleSync and rewrite this same view.
            seconds.setText(String.format("%.1f", activity.subtitleSync));

            minus.setOnClickListener(new SubtitleSyncMinusListener(this, seconds));
            plus.setOnClickListener(new SyncPlusClickListener(this, seconds));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(popupView, Gravity.RIGHT | Gravity.CENTER, 3, 0);
        } else if (position == 4) { // subtitle text settings.
            final View popupView = activity.getLayoutInflater().inflate(R.layout.popup_option_menu_subtitle_text, null);
            final PopupWindow popupWindow = new PopupWindow(popupView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);

            SeekBar sizeSync = (SeekBar) popupView.findViewById(R.id.popupsubtitletext_sb_size);
            TextView size = (TextView) popupView.findViewById(R.id.popupsubtitletext_tv_size);
            ImageView fontColor = (ImageView) popupView.findViewById(R.id.popupsubtitletext_iv_fontcolor);
            int value = SettingsPrefs.getSubtitleTextSize(activity);
            // Progress 0 on the size bar stands for text size 16, so a stored size of 20 sets
            // progress 4.
            sizeSync.setProgress(value - 16);
            size.setText(String.format("%2d", value));
            fontColor.setBackgroundColor(SettingsPrefs.getSubtitleTextColor(activity));
            sizeSync.setOnSeekBarChangeListener(new SyncSeekBarListener(this, size));
            fontColor.setOnClickListener(new ColorPickerOpenListener(this, fontColor));

            SeekBar widthSync = (SeekBar) popupView.findViewById(R.id.popupsubtitletext_sb_border);
            TextView width = (TextView) popupView.findViewById(R.id.popupsubtitletext_tv_border);
            ImageView borderColor = (ImageView) popupView.findViewById(R.id.popupsubtitletext_iv_bordercolor);
            float widthValue = SettingsPrefs.getSubtitleBorderWidth(activity);
            // Border width is shown in tenths on the bar and the label, truncated by the int cast;
            // a width of 1.5 gives 15.
            widthSync.setProgress((int) (widthValue * 10.0f));
            width.setText(String.format("%d", (int) (widthValue * 10.0f)));
            borderColor.setBackgroundColor(SettingsPrefs.getSubtitleBorderColor(activity));
            // A second listener pair handles the border width bar and border colour, separate from
            // the size and font colour pair above.
            widthSync.setOnSeekBarChangeListener(new SyncSeekBarListener2(this, width));
            borderColor.setOnClickListener(new ColorPickerOpenListener2(this, borderColor));

            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        } else if (position == 5) { // encoding setting.
            final View popupView = activity.getLayoutInflater().inflate(R.layout.popup_option_menu_subtitle_encoding, null);
            final PopupWindow popupWindow = new PopupWindow(popupView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);

            ChoiceAdapter charsetAdapter = new ChoiceAdapter(activity, R.layout.items_mdlg_menu, 1001, -1);
            // Rows are the display names from the encoding_charset_display array; the tap listener
            // receives this popup window as well.
            charsetAdapter.addAll(activity.getResources().getStringArray(R.array.encoding_charset_display));
            ListView charsetListView = (ListView) popupView.findViewById(R.id.popupsubtitleencoding_lv_character);
            charsetListView.setAdapter(charsetAdapter);
            charsetListView.setOnItemClickListener(new PopupItemClickListener(this, popupWindow));

            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        }
        // Reached for every position, including ones with no branch above.
        activity.optionPopup.dismiss();
    }

}
