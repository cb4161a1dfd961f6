/*
 * Acts only when the search field loses focus; gaining focus does nothing. It collapses the search
 * action and clears the query. It then copies showSearchMenu into hideMenu, rebuilds the options
 * menu, and finally dismisses the search popup if it is open.
 */
package com.module.videoplayer.activity;

import android.view.MenuItem;
import android.view.View;

import com.module.videoplayer.log.MediaUtils;

class FolderSearchFocusListener implements View.OnFocusChangeListener {
    private final ActivityFolder activity;

    private final MenuItem menuItem;

    FolderSearchFocusListener(final ActivityFolder activity, final MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            menuItem.collapseActionView();
            // Passing false clears the text without submitting it; the text change still reaches
            // FolderSearchQueryListener, where empty text only dismisses the popup.
            activity.searchView.setQuery("", false);
            MediaUtils.logInfo("[onFocusChange] SEARCH_PRESSED = " + activity.showSearchMenu);

            if (activity.showSearchMenu == true) {
                // Refresh Action Bar
                if (activity.refreshMenuItem != null) {
                    View iconRefresh = activity.refreshMenuItem.getActionView();

                    if (iconRefresh != null) {
                        iconRefresh.clearAnimation();
                    }

                    // Removing the action view replaces the spinning view that
                    // FolderMediaBroadcastReceiver installs on a storage mount.
                    activity.refreshMenuItem.setActionView(null);
                }

                activity.hideMenu = true;

            } else {
                activity.hideMenu = false;
            }

            // hideMenu is assigned before the menu is invalidated, so the rebuilt menu sees the
            // new value.
            activity.invalidateOptionsMenu();
            activity.showSearchPopup();

            // Popup DISMISS
            if ((activity.searchPopup != null) && activity.searchPopup.isShowing()) {
                MediaUtils.logInfo("[onFocusChange] POPUP DISMISS");
                activity.searchPopup.dismiss();
            }
        }
    }
}
