/*
 * Builds file-chooser rows from LocalFileData items. Each row shows a folder or file icon and the
 * item's path. The viewMode given at construction picks the palette: 101 for white icons and text,
 * 102 for blue icons and dark gray text. For any other viewMode value, the icon and text colour
 * are not set and keep whatever the inflated or recycled view already had.
 */
package com.module.videoplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.module.videoplayer.R;
import com.module.videoplayer.data.LocalFileData;

public class FileChooserAdapter extends ArrayAdapter<LocalFileData> {
    
    private Context context;
    private int viewMode;
    
    public FileChooserAdapter(Context context, int resource, int viewMode) {
        super(context, resource);
        this.context = context;
        this.viewMode = viewMode;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.listview_popupitem_filechooser, null);
        }
        
        LocalFileData item = getItem(position);
        if (item != null) {
            ImageView iv = (ImageView) v.findViewById(R.id.popupsubtitleopen_iv_type);
            TextView tv = (TextView) v.findViewById(R.id.popupsubtitleopen_tv_file);
            
            // 101: white icons and text; 102: blue icons and dark gray text
            if (item.getDir() == 1) {
                if (viewMode == 101) {
                    iv.setImageResource(R.drawable.ic_type_folder_white);
                } else if (viewMode == 102) {
                    iv.setImageResource(R.drawable.ic_type_folder_blue);
                }
                
            } else {
                if (viewMode == 101) {
                    iv.setImageResource(R.drawable.ic_type_file_white);
                } else if (viewMode == 102) {
                    iv.setImageResource(R.drawable.ic_type_file_blue);
                }
            }
            
            if (viewMode == 101) {
                tv.setTextColor(Color.WHITE);
            } else if (viewMode == 102) {
                tv.setTextColor(Color.DKGRAY);
            }
            // The full path returned by getPath() is shown as the row text.
            tv.setText(item.getPath());
        }
        
        return v;
    }
}
