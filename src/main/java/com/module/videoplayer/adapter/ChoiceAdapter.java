/*
 * Builds rows for a single-choice list of strings, each shown as a CheckedTextView. The int
 * choiceMode chosen at construction selects one of three behaviours. 1000 draws no check mark.
 * 1001 checks the row whose position equals the saved subtitle encoding from SettingsPrefs. Any
 * other value is itself the checked position.
 */
package com.module.videoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.module.videoplayer.R;
import com.module.videoplayer.util.SettingsPrefs;

public class ChoiceAdapter extends ArrayAdapter<String> {
    
    private Context context;
    private int choiceMode;
    private int textColor;
    
    public ChoiceAdapter(Context context, int resource, int choiceMode, int textColor) {
        super(context, resource);
        this.context = context;
        this.choiceMode = choiceMode;
        this.textColor = textColor;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A row layout is inflated only when there is no recycled view to reuse.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.items_mdlg_menu, null);
        }
        
        String item = getItem(position);
        if (item != null) {
            CheckedTextView ctv = (CheckedTextView) v.findViewById(R.id.mdialog_ctv_text);
            // 1000: no check marks; 1001: check the saved subtitle encoding; otherwise choiceMode is the checked position
            if (choiceMode == 1000) {
                ctv.setCheckMarkDrawable(R.drawable.ic_transparent);
                
            } else if (choiceMode == 1001) {
                ctv.setCheckMarkDrawable(R.drawable.radio_selector);
                // The saved encoding is compared with the row position, so the list must be in the
                // same order as the encoding indices. For example, a saved value of 2 checks the
                // third row.
                ctv.setChecked(position == SettingsPrefs.getSubtitleEncoding(context)? true : false);
                
            } else {
                ctv.setCheckMarkDrawable(R.drawable.radio_selector);
                ctv.setChecked(position == choiceMode? true : false);
            }
            // The colour and text are set on every call, so a recycled row never keeps another
            // item's text.
            ctv.setTextColor(textColor);
            ctv.setText(item);
        }
        
        return v;
    }
}
