/*
 * Walks each given root directory depth first and adds every file that passes MediaFileFilter in
 * mode 0 to the database as a new MediaFileData record. Subdirectories found through mode 1 go on
 * a shared stack, and the most recently pushed one is visited next. The callback fires once after
 * all roots are done. halt sets a volatile flag that the walk checks before each directory, so
 * stopping cuts the walk short, but the callback still fires.
 */
package com.module.videoplayer.thread;

import android.content.Context;

import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.listener.Trigger;
import com.module.videoplayer.log.MediaFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileScanThread extends Thread {
    private Context context = null;
    private Trigger callback = null;
    private ArrayList<String> paths = null;
    private HashMap<String, String> extensions = null;
    private int sourceType;
    private volatile boolean stopped = false;
    private boolean done = false;
    private VideoDatabase database = null;

    public FileScanThread(Context _context, Trigger _callback, ArrayList<String> paths_, HashMap<String, String> extensions_, int sourceType_) {
        context = _context;
        callback = _callback;
        paths = paths_;
        extensions = extensions_;
        sourceType = sourceType_;
        database = VideoDatabase.getInstance();
    }

    @Override
    public void run() {
        ArrayList<File> directoryList = new ArrayList<File>();
        int size = paths.size();
        for (int i = 0; i < size; i++) {
            String curPath = paths.get(i);
            do {
                if (stopped) {
                    break;
                }
                File curDir = new File(curPath);
                File[] files = curDir.listFiles(new MediaFileFilter(context, extensions, 0));
                if (files != null) {
                    for (File file : files) {
                        MediaFileData item = new MediaFileData();
                        item.setName(file.getName());
                        item.setFilePath(file.getAbsolutePath());
                        item.setFolderPath(file.getParent());
                        item.setFileSize(file.length());
                        // New records start with played position -1 and carry the scan's source
                        // type as their new tag.
                        item.setPlayedPosition(-1);
                        item.setNewTag(sourceType);
                        database.addMediaFile(item);
                    }
                }
                // search subdirectories
                File[] listDirs = curDir.listFiles(new MediaFileFilter(context, null, 1));
                if (listDirs != null && listDirs.length > 0) {
                    for (File dir : listDirs) {
                        directoryList.add(dir);
                    }
                }
                // The stack is empty before the next root starts, except after a stop, when each
                // remaining root breaks at once.
                if (directoryList.isEmpty()) {
                    break;
                } else { // get the last directory
                    curDir = directoryList.remove(directoryList.size() - 1);
                    curPath = curDir.getAbsolutePath();
                }
            } while (true);
        }
        if (callback != null) {
            callback.fire();
        }
    }

    synchronized public void halt() {
        stopped = true;
    }
}
