/*
 * Decides which entries the file chooser lists, based on the static
 * ActivityFileChooser.requestAction. A value of 100 lists only directories. With 101 or 102, every
 * entry that is not a plain file stays, and plain files stay only when their name ends with one of
 * the suffixes in labels (101) or values (102). Any other value keeps every entry.
 */
package com.module.videoplayer.activity;

import java.io.File;
import java.io.FilenameFilter;

class FileChooserFilenameFilter implements FilenameFilter {
    private final ActivityFileChooser chooser;

    FileChooserFilenameFilter(final ActivityFileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public boolean accept(File dir, String filename) {
        boolean success = true;
        File sel = new File(dir, filename);

        // Only directories pass here; plain files and any other entries are rejected.
        if (ActivityFileChooser.requestAction == 100) {
            success = sel.isDirectory();

        } else {
            if (ActivityFileChooser.requestAction == 101) {
                // Anything that is not a file stays visible
                if (!sel.isFile()) {
                    return success;
                }
                // String.endsWith is case-sensitive: if labels held ".mp4", clip.mp4 would pass
                // but CLIP.MP4 would fall through to the rejection below.
                for (int i = 0, size = ActivityFileChooser.labels.length; i < size; i++) {
                    if (sel.getName().endsWith(ActivityFileChooser.labels[i])) {
                        return success;
                    }
                }

            } else {
                // Any requestAction other than 100, 101 or 102 also returns here, so every entry
                // is accepted.
                if (ActivityFileChooser.requestAction != 102 || !sel.isFile()) {
                    return success;
                }
                for (int i = 0, size = ActivityFileChooser.values.length; i < size; i++) {
                    if (sel.getName().endsWith(ActivityFileChooser.values[i])) {
                        return success;
                    }
                }
            }

            // A file without a matching extension
            success = false;
        }

        return success;
    }
}
