/*
 * Builds popup menu rows from OptionMenuData items. Each row shows a title, a text colour and a
 * cover layout that depend on the item's enabled flag. When the adapter is built with viewMode
 * 1001, its first row also carries a checkbox bound to the saved subtitle-enabled setting.
 */
package com.module.videoplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.module.videoplayer.R;
import com.module.videoplayer.util.SettingsPrefs;
import com.module.videoplayer.data.OptionMenuData;
import com.module.videoplayer.log.MediaUtils;

public class OptionMenuAdapter extends ArrayAdapter<OptionMenuData> {
    
    private Context context;
    private int viewMode;
    
    public OptionMenuAdapter(Context context, int resource, int viewMode) {
        super(context, resource);
        this.context = context;
        this.viewMode = viewMode;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.listview_popupitem_menu, null);
        }
        
        OptionMenuData item = getItem(position);
        if (item != null) {
            CheckedTextView ctv = (CheckedTextView) v.findViewById(R.id.popupmenu_ctv_text);
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.popupmenu_ll_cover);
            
            // In mode 1001 the first entry shows a checkbox for the subtitle setting
            if (viewMode == 1001 && position == 0) {
                ctv.setCheckMarkDrawable(R.drawable.checkbox_selector);
                // The checkbox state is read from SettingsPrefs on each bind, so it follows the
                // setting rather than any click state kept by the view.
                ctv.setChecked(SettingsPrefs.getSubtitleEnabled(context));
            } else {
                // A recycled first row loses its checkbox.
                ctv.setCheckMarkDrawable(null);
            }
            
            // Every bind writes a log line with the item's text.
            MediaUtils.logInfo("[getView]" + item.toString());
            ctv.setText(item.getTitle());
            // Only getEnabled() equal to 1 hides the cover layout and uses white text. Any other
            // value shows the cover, makes it focusable and dims the text to dark gray.
            if (item.getEnabled() == 1) {
                layout.setVisibility(View.GONE);
                layout.setFocusable(false);
                ctv.setTextColor(Color.WHITE);
            } else {
                ctv.setTextColor(Color.DKGRAY);
                layout.setVisibility(View.VISIBLE);
                layout.setFocusable(true);
            }
        }
        
        return v;
    }
}
