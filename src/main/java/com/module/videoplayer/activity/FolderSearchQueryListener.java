/*
 * Drives the folder screen's live search popup. Each non-empty query change clears the search
 * adapter and asks VideoDatabase for records whose display name contains the text. Unless hidden
 * files are enabled, it drops files that sit in dot-named folders. It then either fills the
 * adapter and shows the popup below the search view, or dismisses the popup when nothing is left.
 * Empty or null text only dismisses the popup, and nothing happens while searchAdapter is null.
 */
package com.module.videoplayer.activity;

import android.support.v7.widget.SearchView;

import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.log.MediaUtils;
import com.module.videoplayer.util.SettingsPrefs;

import java.util.ArrayList;

class FolderSearchQueryListener implements SearchView.OnQueryTextListener {
    private final ActivityFolder activity;

    FolderSearchQueryListener(final ActivityFolder activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returning false leaves the submit to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if ((newText != null) && (newText.length() > 0)) {
            if (activity.searchAdapter != null) {
                // The adapter is cleared before the query runs, so a query with no results leaves
                // it empty while the popup is dismissed.
                activity.searchAdapter.clear();

                // Match display names containing the query; quotes are escaped for the SQL literal
                String selection = "DB_RECORD_DISPLAYNAME LIKE '%" + newText.replace("'", "''") + "%'";
                // For the text Bob's, the selection becomes DB_RECORD_DISPLAYNAME LIKE '%Bob''s%';
                // any % or _ typed by the user is not escaped and acts as a LIKE wildcard.
                ArrayList<MediaFileData> list = VideoDatabase.getInstance().getMediaFilesBySelection(selection);
                // A null list from the database is handled the same way as no matches.
                if (list == null) {
                    if ((activity.searchPopup != null) && activity.searchPopup.isShowing()) {
                        activity.searchPopup.dismiss();
                    }

                } else {
                    MediaUtils.logInfo("[onQueryTextChange] SEARCH COUNT = " + list.size());
                    ArrayList<MediaFileData> files = new ArrayList<>();

                    if (SettingsPrefs.getShowHiddenFiles(activity) != true) {
                        for (int i = 0, size = list.size(); i < size; i++) {
                            // A file is dropped when the last segment of its folder path, as
                            // returned by getLastPathSegment, starts with a dot: a file in
                            // /sdcard/.private is skipped and one in /sdcard/videos is kept.
                            if (!MediaUtils.getLastPathSegment(list.get(i).getFolderPath()).startsWith(".")) {
                                files.add(list.get(i));
                            }
                        }

                    } else {
                        files.addAll(list);
                    }

                    if ((files == null) || (files.size() == 0)) {
                        if ((activity.searchPopup != null) && activity.searchPopup.isShowing()) {
                            activity.searchPopup.dismiss();
                        }

                    } else {
                        activity.searchAdapter.addAll(files);
                        activity.searchAdapter.notifyDataSetChanged();

                        // The popup is opened only when it is not already showing, so further
                        // typing refreshes the list in place without re-anchoring it.
                        if ((activity.searchPopup != null) && !activity.searchPopup.isShowing()) {
                            MediaUtils.logInfo("[onQueryTextChange] POPUP SHOW");
                            activity.searchPopup.showAsDropDown(activity.searchView);
                        }
                    }
                }
            }

        } else {
            if ((activity.searchPopup != null) && activity.searchPopup.isShowing()) {
                activity.searchPopup.dismiss();
            }
        }

        // Returning false keeps the SearchView's default handling of text changes.
        return false;
    }
}
