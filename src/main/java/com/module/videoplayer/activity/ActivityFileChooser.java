/*
 * Browses the device's directories in a popup and returns a result to its caller. The start
 * directory comes from an intent extra, else external storage, else "/". Its absolute path is
 * split into pathSegments, which drive both the path label and whether the up button is enabled.
 * Each directory change runs the same order: update currentDir and pathSegments, call reloadFiles
 * to refill files, copy files into the adapter, then call updateDirLabel. The action extra (101 or
 * 102) picks one of two visual styles. Both the reset and OK buttons finish with RESULT_OK and an
 * empty string value.
 */
package com.module.videoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.module.videoplayer.R;
import com.module.videoplayer.adapter.FileChooserAdapter;
import com.module.videoplayer.data.LocalFileData;
import com.module.videoplayer.log.MediaUtils;
import com.module.videoplayer.util.StorageConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityFileChooser extends Activity implements OnClickListener {
    String selectedPath;
    ArrayList<String>   pathSegments = new ArrayList<String>();

    /**
     * Static, so the last started chooser's action is shared by every instance and by other code
     * in the process. It is passed to the adapter as well.
     */
    static int requestAction = -1;

    private RelativeLayout contentLayout;
    private RelativeLayout buttonsLayout;
    private TextView titleView;
    private TextView resetView;

    // Data
    static final String[] labels = StorageConstants.subtitleExtensions;
    static final String[] values = StorageConstants.libExtensions;

    // UI
    private ListView folderList;
    private TextView dirLabel;

    // Helper
    FileChooserAdapter	fileAdapter;
    /**
     * Holds the current listing that reloadFiles refills. The adapter gets copies of it through
     * addAll after each reload.
     */
    List<LocalFileData> files	= new ArrayList<LocalFileData>();

    File currentDir = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_option_menu_subtitle_open);

        // 101 is the default. Values other than 101 and 102 leave the layout's own styling
        // untouched.
        requestAction = getIntent().getIntExtra("KEY_INTENT_CURRENT_ACTION", 101);

        contentLayout = (RelativeLayout) findViewById(R.id.popupsubtitleopen_rl_content);
        buttonsLayout = (RelativeLayout) findViewById(R.id.popupsubtitleopen_rl_buttons);

        titleView = (TextView) findViewById(R.id.popupsubtitleopen_tv_title);

        resetView = (TextView) findViewById(R.id.popupsubtitleopen_tv_reset);
        resetView.setOnClickListener( this );
        findViewById(R.id.popupsubtitleopen_tv_ok).setOnClickListener(this);

        if(requestAction == 101){
            contentLayout.setBackgroundResource(R.drawable.ic_bi_1pixel_rectline_blue);
            titleView.setTextColor(Color.WHITE);
            buttonsLayout.setVisibility(View.GONE);
            resetView.setVisibility(View.VISIBLE);

        }else if(requestAction == 102){
            contentLayout.setBackgroundResource(R.drawable.rectround_material_bg_white);
            titleView.setTextColor(Color.DKGRAY);
            buttonsLayout.setVisibility(View.VISIBLE);
            resetView.setVisibility(View.GONE);
        }

        /**
         * Init
         */
        String dirLoad = getIntent().getStringExtra("KEY_INTENT_DIR_START");
        MediaUtils.logInfo("[ActivityFileChooser]DIR_START = " + dirLoad );

        // A start path that is empty, missing or not a directory is ignored, and the fallback
        // below is used.
        if (dirLoad != null && dirLoad.length() > 0) {
            File d = new File(dirLoad);

            if (d.isDirectory())
                currentDir = d;
        }

        // If no directory has been set yet
        if (currentDir == null) {
            // Default to the external storage, else the root directory
            if (Environment.getExternalStorageDirectory().isDirectory() &&
                    Environment.getExternalStorageDirectory().canRead())
                currentDir = Environment.getExternalStorageDirectory();
            else
                currentDir = new File("/");
        }

        pathSegments.clear();

        // Splitting keeps a leading empty segment. For example, "/storage/emulated/0" gives "",
        // "storage", "emulated", "0", so there are four segments. "/" alone splits to nothing, so
        // the list is empty at the root.
        String segments[] = currentDir.getAbsolutePath().split("/");
        int numSegments = segments.length;

        for (int i = 0; i < numSegments; i++) {
            pathSegments.add(segments[i]);
        }

        // Runs before the adapter exists, so files is already filled when addAll copies it below.
        reloadFiles();

        /**
         * Get the UI references
         */
        dirLabel 	= (TextView)	findViewById(R.id.popupsubtitleopen_tv_dir);
        findViewById(R.id.popupsubtitleopen_iv_up).setOnClickListener(this);

        folderList = (ListView) findViewById(R.id.popupsubtitleopen_lv_folder);
        folderList.setOnItemClickListener(new FileChooserItemClickListener(this));
        fileAdapter = new FileChooserAdapter(this, R.layout.listview_popupitem_filechooser, requestAction);
        fileAdapter.addAll(files);
        folderList.setAdapter(fileAdapter);

        updateDirLabel();
    }

    @Override
    public void onResume(){
        // Passing zero for both animations turns off the window transition when the popup appears
        // or leaves.
        overridePendingTransition(0, 0);
        super.onResume();
    }

    @Override
    public void onPause(){
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    boolean emptyDir = false;

    /**
     * Joins each segment followed by "/". For example, "", "storage", "emulated", "0" gives
     * "/storage/emulated/0/". With no segments, the label falls back to "/" and the up button is
     * disabled.
     */
    final void updateDirLabel() {
        String newDir = "";

        for (int i = 0; i < pathSegments.size(); i++)
            newDir += pathSegments.get(i) + "/";

        if(pathSegments.size() == 0){
            findViewById(R.id.popupsubtitleopen_iv_up).setEnabled(false);
            newDir = "/";
        }else{
            findViewById(R.id.popupsubtitleopen_iv_up).setEnabled(true);
        }

        dirLabel.setText(newDir);
    }

    final void reloadFiles() {
        try {
            // Creates the directory if it does not exist. A refused permission is swallowed, and
            // the exists and canRead check below then decides whether anything is listed.
            currentDir.mkdirs();
        } catch (SecurityException e) {
            // ignored
        }

        files.clear();

        if (currentDir.exists() && currentDir.canRead()) {
            FileChooserFilenameFilter FilenameFilter = new FileChooserFilenameFilter (
                    this);

            String fileList[] = currentDir.list(FilenameFilter);

            // emptyDir is reset only for a readable directory. Otherwise it keeps its previous
            // value. A listing that fails gives null and counts as empty.
            emptyDir = false;

            for (int i = 0, l = fileList == null ? 0 : fileList.length; i < l; i++) {
                File currentFile = new File(currentDir, fileList[i]);

                // Each entry stores its name plus two 1/0 flags: whether it is a directory and
                // whether it is readable. The comparators read these values.
                files.add(i, new LocalFileData(fileList[i], currentFile
                        .isDirectory() ? 1 : 0, currentFile.canRead() ? 1 : 0));
            }

            if (files.size() == 0) {
                emptyDir = true;
            }else {
                // Collections.sort is stable, so sorting by name first and then by type puts
                // folders before files while keeping each group in case-insensitive name order.
                Collections.sort(files, new NameComparator());
                Collections.sort(files, new FolderFirstComparator());
            }
        }
    }

    private class FolderFirstComparator implements Comparator {
        @Override
        public int compare(final Object o1, final Object o2) {
            final LocalFileData f1 = (LocalFileData) o1;
            final LocalFileData f2 = (LocalFileData) o2;

            return compareByType(f1, f2);
        }

        public int compareByType(final LocalFileData f1, final LocalFileData f2) {
            // Returns -1 when only f1 is a directory, 1 when only f2 is, and 0 when both are the
            // same kind. The name order from the earlier sort is therefore kept within each group.
            return f1.getDir() == f2.getDir() ? 0 : f1.getDir() == 1 ? -1 : 1;
        }
    }

    private class NameComparator implements Comparator {
        @Override
        public int compare(final Object o1, final Object o2) {
            final LocalFileData f1 = (LocalFileData) o1;
            final LocalFileData f2 = (LocalFileData) o2;

            return compareByName(f1, f2);
        }

        public int compareByName(final LocalFileData f1, final LocalFileData f2) {
            return f1.getPath().toLowerCase()
                    .compareTo(f2.getPath().toLowerCase());
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.popupsubtitleopen_iv_up){
            // Drops the last segment and cuts currentDir at that name's last occurrence. For
            // example, "/storage/emulated/0" loses "0" and becomes "/storage/emulated/". From
            // "/storage", one segment, "", is left, so the label shows "/" while up stays enabled;
            // pressing up again empties the list.
            String d = pathSegments.remove(pathSegments.size() - 1);
            currentDir = new File(currentDir.toString().substring(0,
                    currentDir.toString().lastIndexOf(d)));

            reloadFiles();
            // Keeps the visible list in step with the reloaded files: the old rows are cleared
            // before the new ones are copied in, and the view is then told to redraw.
            fileAdapter.clear();
            fileAdapter.addAll(files);
            fileAdapter.notifyDataSetChanged();
            updateDirLabel();

        }else if(v.getId() == R.id.popupsubtitleopen_tv_reset){
            // The caller receives RESULT_OK with an empty value under KEY_INTENT_FILE_VALUE. The
            // OK branch below sends the same result.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("KEY_INTENT_FILE_VALUE", "");
            setResult(Activity.RESULT_OK, resultIntent);
            finish();

        }else if(v.getId() == R.id.popupsubtitleopen_tv_ok){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("KEY_INTENT_FILE_VALUE", "");
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }
}
