package com.module.videoplayer;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.module.videoplayer.activity.ActivityFolder;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.util.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FolderScreenTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    private static String[] shownFolders(ActivityFolder activity) {
        RecyclerView list = activity.findViewById(R.id.folder_rv_contents);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        String[] rows = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            rows[i] = ((TextView) holder.itemView.findViewById(R.id.folder_tv_name)).getText() + " | "
                    + ((TextView) holder.itemView.findViewById(R.id.folder_tv_items)).getText();
        }
        return rows;
    }

    @Test
    public void startAsksForStorageThenListsTheFoldersOfTheMediaStore() throws Exception {
        Host.putVideo("clip_a.mp4", "Movies/Trip/clip_a.mp4");
        Host.putVideo("clip_b.mp4", "Movies/Trip/clip_b.mp4");
        Host.putVideo("clip_a.mp4", "Movies/.private/clip_a.mp4");

        ActivityController<ActivityFolder> controller = Robolectric.buildActivity(ActivityFolder.class).setup();
        ActivityFolder activity = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Host.clickButton(dialog, activity.getString(R.string.dialog_btn_ok));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        Host.grantStorage();
        activity.onRequestPermissionsResult(6000, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });
        Host.settle();

        assertEquals(2, VideoDatabase.getInstance().getMediaFiles().size());
        assertEquals(1, shownFolders(activity).length);
        assertEquals("Trip | 2 videos", shownFolders(activity)[0]);
    }

    @Test
    public void folderListCountsSortsShowsHiddenBySettingAndDropsVanishedFiles() throws Exception {
        Host.grantStorage();
        File gone = Host.putVideo("clip_a.mp4", "b_folder/gone.mp4");
        Host.putVideo("clip_a.mp4", "b_folder/one.mp4");
        Host.putVideo("clip_a.mp4", "A_folder/one.mp4");
        Host.putVideo("clip_b.mp4", "A_folder/two.mp4");
        Host.putVideo("clip_a.mp4", ".hidden/one.mp4");
        SettingsPrefs.setShowHiddenFiles(org.robolectric.RuntimeEnvironment.getApplication(), true);

        ActivityFolder activity = Robolectric.buildActivity(ActivityFolder.class).setup().get();
        Host.settle();
        assertEquals(".hidden | 1 video", shownFolders(activity)[0]);
        assertEquals("A_folder | 2 videos", shownFolders(activity)[1]);
        assertEquals("b_folder | 2 videos", shownFolders(activity)[2]);

        SettingsPrefs.setShowHiddenFiles(activity, false);
        assertTrue(gone.delete());
        activity.onActivityResult(400, 0, null);
        Host.settle();
        assertEquals(2, shownFolders(activity).length);
        assertEquals("A_folder | 2 videos", shownFolders(activity)[0]);
        assertEquals("b_folder | 1 video", shownFolders(activity)[1]);
        assertEquals(4, VideoDatabase.getInstance().getMediaFiles().size());
    }
}
