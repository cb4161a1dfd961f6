/*
 * Decides which directory entries a scan keeps, in one of two modes set at construction. Mode 0
 * passes regular files whose lowercased extension is a key of the supplied map, and mode 1 passes
 * directories outside a set of storage aliases and app data paths. Both modes first drop
 * dot-prefixed names unless the hidden-files setting is on, and any other mode value rejects
 * everything.
 */
package com.module.videoplayer.log;

import android.content.Context;

import com.module.videoplayer.data.StorageData;
import com.module.videoplayer.util.SettingsPrefs;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaFileFilter implements FileFilter {
    private Context context = null;
    /**
     * Keys are matched against the extension that getFileExtension lowercases, so keys must be
     * lowercase, such as mp4; the values are never read.
     */
    private HashMap<String, String> extensions = new HashMap<String, String>();
    private ArrayList<StorageData> storageList = null;
    private int mode = 0;

    public MediaFileFilter(Context _context, HashMap<String, String> _extensions, int _mode) {
        context = _context;
        extensions = _extensions;
        mode = _mode;
    }

    public boolean accept(final File file) {
        if (SettingsPrefs.getShowHiddenFiles(context) == false) {
            boolean shouldShow = !file.getName().startsWith(".");
            if (shouldShow == false) {
                return false;
            }
        }

        if (mode == 1) { // folder mode
            // skip external storage aliases and Android data folders
            if (file.getName().equalsIgnoreCase("external_sd") || file.getName().equalsIgnoreCase("extSdCard")
                    || file.getAbsolutePath().indexOf("/Android/data") > 0 || file.getAbsolutePath().indexOf("/Android/obb") > 0
                    || file.getAbsolutePath().indexOf("/emulated/legacy") > 0) {
                return false;
            }
            return file.isDirectory();
        } else if (mode == 0) { // media file mode
            if (!file.isFile()) {
                return false;
            }
            // accept only files whose extension is listed
            if (extensions == null || extensions.size() <= 0) {
                return false;                
            } else {
                String filepath = MediaUtils.getFileExtension(file.getAbsolutePath());                
                String ext = extensions.get(filepath);
                return (ext != null);        
            }
        }
        return false;
    }
}
