/*
 * Binds MediaFileData items to RecyclerView rows. Each row shows a thumbnail, a name, an optional
 * duration, a new badge and up to four subtitle-format badges. A selection mode shows checkboxes
 * whose states live in selectedItems, keyed by adapter position. The list passed to the
 * constructor is used directly as the data. Callers change the selection through the toggle and
 * setter methods and must refresh the RecyclerView after a change for rows to redraw.
 */
package com.module.videoplayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.module.videoplayer.util.StorageConstants;
import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.log.MediaUtils;

import java.io.File;
import java.util.ArrayList;

public class MediaFileAdapter extends RecyclerView.Adapter<MediaFileAdapter.MediaFileViewHolder> {
    
    private Context context;
    private ArrayList<MediaFileData> files;
    
    /**
     * Maps adapter position to checked state. A missing position reads as unchecked.
     */
    protected SparseBooleanArray selectedItems = new SparseBooleanArray();
    private boolean selectionMode = false;
    
    public MediaFileAdapter(Context context, ArrayList<MediaFileData> files) {
        this.context = context;
        this.files = files;
    }
    
    /**
     * Turning selection mode on clears earlier selections. Turning it off leaves them stored but
     * hidden.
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
     * Stores an entry for each position from 0 to size - 1. Unchecking stores false rather than
     * removing keys.
     */
    public void setAllChecked(boolean checked) {
        if (selectedItems != null && files != null) {
            int size = files.size();
            for (int i=0; i<size; i++) {
                selectedItems.put(i, checked);
            }
        }
    }
    
    public boolean isItemChecked(int position) {
        return selectedItems != null? selectedItems.get(position) : false;
    }
    
    public void clearSelection() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
    }
    
    /**
     * This is the live array, so a caller's edits affect what the rows show.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }
    
    @Override
    public MediaFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
    
    @Override
    public void onBindViewHolder(MediaFileViewHolder holder, int position) {
        bindMediaFile(holder, position);
    }
    
    public MediaFileViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_mediafile, parent, false);
        return new MediaFileViewHolder(v);
    }
    
    public void bindMediaFile(MediaFileViewHolder holder, final int position) {
        MediaFileData data = files.get(position);
        if (data != null) {
            if (selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(isItemChecked(position));
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            
            // The thumbnail name is the result of removeExtension with every double quote removed,
            // plus ".png". For example, a result of a"b becomes ab.png, looked up in
            // StorageConstants.thumbDir.
            String filename = MediaUtils.removeExtension(data.getName());
            filename = filename.replace("\"", "");
            String thumbname = filename + ".png";
            File thumbfile = new File(StorageConstants.thumbDir, thumbname);
            if (thumbfile.exists()) {
                // Default options decode the PNG at full size, on the thread that binds the row.
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bm = BitmapFactory.decodeFile(thumbfile.getPath(), options);
                holder.thumbnail.setImageBitmap(bm);
                
            } else {
                // When no thumbnail file exists, a placeholder is set, so a recycled row does not
                // keep another file's bitmap.
                holder.thumbnail.setImageResource(R.drawable.ic_thumbnail);
            }
            
            // The displayed name calls removeExtension again without removing quotes, so it may
            // differ from the name used for the thumbnail.
            holder.nameView.setText(MediaUtils.removeExtension(data.getName()));
            
            // A duration of 0 or less hides the duration view entirely.
            if (data.getDuration() > 0) {
                holder.durationView.setVisibility(View.VISIBLE);
                holder.durationView.setText(MediaUtils.formatDuration(data.getDuration()));
            } else {
                holder.durationView.setVisibility(View.GONE);
            }
            
            // Only getNewTag() == 1 shows the new badge.
            if (data.getNewTag() == 1) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
            
            // Subtitle info.
            if (data.getSubtitlePath() != null && data.getSubtitlePath().length() > 0) {
                String ext = MediaUtils.getFileExtension(data.getSubtitlePath());
                for (int i=0, count=StorageConstants.subtitleExtensions.length; i<count; i++) {
                    // The comparison uses equals, so only an exact, case-sensitive match with an
                    // extension entry lights its badge.
                    if (ext.equals(StorageConstants.subtitleExtensions[i])) {
                        holder.subtitleBadges[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.subtitleBadges[i].setVisibility(View.GONE);
                    }
                }
                
            } else if (data.getSubtitleNames() != null && data.getSubtitleNames().length > 0) {
                String[] exts = data.getSubtitleNames();
                for (int i=0, count=StorageConstants.subtitleExtensions.length; i<count; i++) {
                    // Each entry is compared whole with the extension. A match sets the badge
                    // visible and stops. A mismatch sets it gone and moves on. For example,
                    // entries {"smi","srt"} against "srt" set the badge gone, then visible. The
                    // list is never empty here, so every badge gets a value.
                    for (String str : exts) {
                        if (str.equals(StorageConstants.subtitleExtensions[i])) {
                            holder.subtitleBadges[i].setVisibility(View.VISIBLE);
                            break;
                        } else {
                            holder.subtitleBadges[i].setVisibility(View.GONE);
                        }
                    }
                }
                
            } else {
                for (int i=0, count=StorageConstants.subtitleExtensions.length; i<count; i++) {
                    // Probes for folderPath/name.ext for each extension. This makes one
                    // file-system check per extension every time the row is bound.
                    File subtitlef = new File(data.getFolderPath(), MediaUtils.removeExtension(data.getName()) + "." + StorageConstants.subtitleExtensions[i]);
                    if (subtitlef.exists()) {
                        holder.subtitleBadges[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.subtitleBadges[i].setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    
    @Override
    public int getItemCount() {
        return files.size();
    }
    
    public static class MediaFileViewHolder extends RecyclerView.ViewHolder {
        
        public CheckBox checkBox;
        public ImageView thumbnail;
        public RelativeLayout newBadge;
        public TextView nameView;
        public TextView durationView;
        /**
         * There are four slots, filled in the constructor in the order srt, smi, ass, rt.
         */
        public TextView[] subtitleBadges = new TextView[4];
        
        public MediaFileViewHolder(View view) {
            super(view);
            
            checkBox = (CheckBox) view.findViewById(R.id.mediafile_cb_choose);
            thumbnail = (ImageView) view.findViewById(R.id.mediafile_iv_icon);
            newBadge = (RelativeLayout) view.findViewById(R.id.mediafile_rl_new);
            nameView = (TextView) view.findViewById(R.id.mediafile_tv_name);
            durationView = (TextView) view.findViewById(R.id.mediafile_tv_duration);
            
            subtitleBadges[0] = (TextView) view.findViewById(R.id.mediafile_tv_srt);
            subtitleBadges[1] = (TextView) view.findViewById(R.id.mediafile_tv_smi);
            subtitleBadges[2] = (TextView) view.findViewById(R.id.mediafile_tv_ass);
            subtitleBadges[3] = (TextView) view.findViewById(R.id.mediafile_tv_rt);
        }
    }
}
