/*
 * Toggles the enabled flag of a language between 1 and 0 when its popup row is tapped, then
 * redraws the list. The row position indexes the activity's languages list directly, so the
 * adapter must show them in the same order.
 */
package com.module.videoplayer.activity;

import android.view.View;
import android.widget.AdapterView;

import com.module.videoplayer.adapter.LanguageAdapter;

class LanguageItemClickListener implements AdapterView.OnItemClickListener {

    final PlayerOptionMenuClickListener menuListener;
    final LanguageAdapter adapter;

    LanguageItemClickListener(PlayerOptionMenuClickListener menuListener, LanguageAdapter adapter) {
        this.menuListener = menuListener;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        menuListener.activity.languages.get(position).setEnabled(menuListener.activity.languages.get(position).getEnabled() == 1 ? 0 : 1);
        adapter.notifyDataSetChanged();
    }

}
