/*
 * Binds a list of FolderData to RecyclerView rows, with a selection mode for multi-select. While
 * selection mode is on, each row shows a checkbox whose state is read from selectedItems. That
 * array is keyed by adapter position, not by folder, so positions must still match the list when
 * selections are read. Callers change the selection through the toggle and setter methods. The
 * adapter does not notify the RecyclerView itself, so callers must refresh it after a change for
 * rows to redraw.
 */
package com.module.videoplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.module.videoplayer.R;
import com.module.videoplayer.data.FolderData;
import com.module.videoplayer.log.MediaUtils;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    
    private Context context;
    private ArrayList<FolderData> folders;
    
    /**
     * Maps adapter position to checked state. A position with no entry counts as unchecked.
     */
    protected SparseBooleanArray selectedItems = new SparseBooleanArray();
    private boolean selectionMode = false;
    
    public FolderAdapter(Context context, ArrayList<FolderData> folders) {
        this.context = context;
        this.folders = folders;
    }
    
    /**
     * Entering selection mode always starts with an empty selection. Leaving it keeps the entries,
     * but they are not shown because the checkboxes are hidden.
     */
    public void toggleSelectionMode() {
        selectionMode = !selectionMode;
        if (selectionMode)
            clearSelection();
    }
    
    public boolean isSelectionMode() {
        return selectionMode;
    }
    
    public void setItemChecked(int position, boolean checked) {
        if (selectedItems != null)
            selectedItems.put(position, checked);
    }
    
    /**
     * Writes one entry for each position from 0 to size - 1. With checked false it stores explicit
     * false entries rather than removing keys.
     */
    public void setAllChecked(boolean checked) {
        if (selectedItems != null && folders != null) {
            int size = folders.size();
            for (int i=0; i<size; i++) {
                selectedItems.put(i, checked);
            }
        }
    }
    
    public boolean isItemChecked(int position) {
        // SparseBooleanArray.get returns false for a position that was never stored.
        return selectedItems != null? selectedItems.get(position) : false;
    }
    
    public void clearSelection() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
    }
    
    /**
     * Returns the adapter's own array, not a copy. A caller that edits it changes what the rows
     * show.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }
    
    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
    
    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        bindFolder(holder, position);
    }
    
    public FolderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only to resolve layout params. It is not attached (false) because
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_folder, parent, false);
        return new FolderViewHolder(v);
    }
    
    public void bindFolder(FolderViewHolder holder, final int position) {
        FolderData data = folders.get(position);
        if (data != null) {
            // The checkbox is set in both branches, so a recycled row never keeps the visibility
            // it had in the other mode.
            if (selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(isItemChecked(position));
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            
            holder.thumbnail.setImageResource(R.drawable.ic_folder);
            holder.nameView.setText(MediaUtils.getLastPathSegment(data.getFolder()));
            
            // Only getTotal() equal to 1 shows the new badge. Any other value hides it.
            if (data.getTotal() == 1) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
            String itemtext = "";
            // Counts above 1 use the plural format_videos string. Counts of 1 and 0 use the
            // singular format_video. For example, 3 gives the plural form and 0 gives the singular
            // one.
            if (data.getItemCount() > 1)
                itemtext = String.format(context.getResources().getString(R.string.format_videos), data.getItemCount());
            else
                itemtext = String.format(context.getResources().getString(R.string.format_video), data.getItemCount());
            holder.countView.setText(itemtext);
        }
    }
    
    @Override
    public int getItemCount() {
        return folders.size();
    }
    
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        
        public CheckBox checkBox;
        public ImageView thumbnail;
        public RelativeLayout newBadge;
        public TextView nameView;
        public TextView countView;
        
        public FolderViewHolder(View view) {
            super(view);
            
            checkBox = (CheckBox) view.findViewById(R.id.folder_cb_choose);
            thumbnail = (ImageView) view.findViewById(R.id.folder_iv_icon);
            newBadge = (RelativeLayout) view.findViewById(R.id.folder_rl_new);
            nameView = (TextView) view.findViewById(R.id.folder_tv_name);
            countView = (TextView) view.findViewById(R.id.folder_tv_items);
        }
    }
}
