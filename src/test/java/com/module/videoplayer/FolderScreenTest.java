/*
 * Exercises the folder list screen: which folders it lists from the storage's videos, and how it
 * counts, sorts and filters them. It also covers the scan started by refresh or by a media-mounted
 * broadcast, the choose mode with its info and delete buttons, and the permission and consent
 * dialogs shown at start. Storage is granted per test rather than in setUp, so that one test can
 * meet the permission request. Rows are read as "name | item count" strings after forcing a
 * layout, and background work is drained with Host.settle before each check.
 */
package com.module.videoplayer;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.module.videoplayer.log.MediaUtils;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FolderScreenTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /**
     * Lays out each adapter position in turn, because a RecyclerView only binds rows that are laid
     * out, then joins the name and count texts; an empty adapter yields an empty array.
     */
    private static String[] shownFolders(ActivityFolder activity) {
        RecyclerView list = activity.findViewById(R.id.folder_rv_contents);
        String[] rows = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            View row = Host.row(list, i);
            rows[i] = ((TextView) row.findViewById(R.id.folder_tv_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.folder_tv_items)).getText();
        }
        return rows;
    }

    private static ActivityFolder started() throws Exception {
        Host.grantStorage();
        ActivityFolder activity = Robolectric.buildActivity(ActivityFolder.class).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * The refresh item carries an action view only while a scan runs, so this settles until the
     * view is gone, giving up after 50 rounds.
     */
    private static void waitForScan(ActivityFolder activity) throws Exception {
        for (int i = 0; i < 50 && shadowOf(activity).getOptionsMenu().findItem(R.id.action_refresh).getActionView() != null; i++)
            Host.settle();
    }

    @Test
    public void refreshAndTheMountBroadcastFindVideosAddedAfterStart() throws Exception {
        Host.putVideo("clip_a.mp4", "Movies/one.mp4");
        ActivityFolder activity = started();
        assertEquals(1, shownFolders(activity).length);

        // A file added after start stays unlisted until a scan; once the refresh scan ends, Camera
        // sorts before Movies as the first row.
        Host.putVideo("clip_a.mp4", "Camera/new.mp4");
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.action_refresh);
        activity.onOptionsItemSelected(refresh);
        assertTrue(refresh.getActionView() != null);
        waitForScan(activity);
        assertEquals("Camera | 1 video", shownFolders(activity)[0]);
        assertNull(refresh.getActionView());

        Host.putVideo("clip_b.mp4", "Movies/two.mp4");
        // The broadcast reports the storage root as mounted; 10 ms on the looper delivers it, and
        // the scan that follows picks up two.mp4, giving Movies, the second row, 2 videos.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        Host.idle(10);
        waitForScan(activity);
        assertEquals("Movies | 2 videos", shownFolders(activity)[1]);
    }

    @Test
    public void chooseModeDeletesAndDescribesTheChosenFolders() throws Exception {
        File kept = Host.putVideo("clip_a.mp4", "A/one.mp4");
        File gone1 = Host.putVideo("clip_a.mp4", "B/one.mp4");
        File gone2 = Host.putVideo("clip_b.mp4", "B/two.mp4");
        ActivityFolder activity = started();
        RecyclerView list = activity.findViewById(R.id.folder_rv_contents);

        // With nothing chosen, info only shows a toast asking for a choice.
        activity.findViewById(R.id.folder_btn_option_info).performClick();
        assertEquals(activity.getString(R.string.toast_choose_file_or_folder), ShadowToast.getTextOfLatestToast());

        // A long press on row 1, folder B, enters choose mode and shows the button bar.
        Host.touch(list, 1, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.folder_ll_buttons).getVisibility());
        activity.findViewById(R.id.folder_btn_option_info).performClick();
        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // For one folder, the dialog gives its path, its video count and the sizes of its two
        // files summed and formatted.
        assertEquals(gone1.getParent(), ((TextView) info.findViewById(R.id.infofolder_tv_location_desc)).getText());
        assertEquals("2 videos", ((TextView) info.findViewById(R.id.infofolder_tv_contains_desc)).getText());
        assertEquals(MediaUtils.formatFileSize(gone1.length() + gone2.length()),
                ((TextView) info.findViewById(R.id.infofolder_tv_totalsize_desc)).getText());
        ShadowDialog.getLatestDialog().dismiss();

        // The check box in the action bar's custom view chooses every folder, and info then uses
        // the layout for several items: 1 + 2 = 3 videos.
        CheckBox all = (CheckBox) activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_cb_choose);
        all.setChecked(true);
        activity.findViewById(R.id.folder_btn_option_info).performClick();
        info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("3 videos", ((TextView) info.findViewById(R.id.infoseveral_tv_contains_desc)).getText());
        ShadowDialog.getLatestDialog().dismiss();
        all.setChecked(false);

        // With choose mode still on, a tap chooses row 1 again, so delete and OK remove both files
        // of B and their records, leaving only A's single record.
        Host.touch(list, 1, false);
        activity.findViewById(R.id.folder_btn_option_delete).performClick();
        Host.clickButton(ShadowDialog.getLatestDialog(), activity.getString(R.string.dialog_btn_ok));
        Host.settle();
        assertFalse(gone1.exists());
        assertFalse(gone2.exists());
        assertTrue(kept.exists());
        assertEquals(1, VideoDatabase.getInstance().getMediaFiles().size());
        assertEquals("A | 1 video", shownFolders(activity)[0]);

        // The close icon leaves choose mode and hides the button bar.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_iv_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.folder_ll_buttons).getVisibility());
    }

    @Test
    public void inKoreaTheAccessRightsAreAgreedBeforeAnythingLoads() throws Exception {
        Host.putVideo("clip_a.mp4", "Movies/one.mp4");
        Host.grantStorage();
        // The default locale is JVM-wide, so the finally block puts it back to US whatever the
        // outcome.
        Locale.setDefault(Locale.KOREA);
        try {
            ActivityFolder activity = Robolectric.buildActivity(ActivityFolder.class).setup().get();
            Host.settle();
            // Under the Korean locale nothing is listed until the access-rights dialog is agreed;
            // OK saves the flag, and the listing then loads the one folder.
            assertEquals(0, shownFolders(activity).length);
            Dialog consent = ShadowDialog.getLatestDialog();
            assertTrue(Host.find(consent.getWindow().getDecorView(), activity.getString(R.string.dialog_info_access_rights)) != null);
            Host.clickButton(consent, activity.getString(R.string.dialog_btn_ok));
            Host.settle();
            assertTrue(SettingsPrefs.getShowAccessRights(activity));
            assertEquals(1, shownFolders(activity).length);
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void backLeavesChooseModeThenAsksThenFinishes() throws Exception {
        Host.putVideo("clip_a.mp4", "Movies/one.mp4");
        ActivityFolder activity = started();
        Host.touch((RecyclerView) activity.findViewById(R.id.folder_rv_contents), 0, true);
        // Back first leaves choose mode, a second back only shows a toast, and the third finishes
        // the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.folder_ll_buttons).getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_backpressed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAsksForStorageThenListsTheFoldersOfTheMediaStore() throws Exception {
        Host.putVideo("clip_a.mp4", "Movies/Trip/clip_a.mp4");
        Host.putVideo("clip_b.mp4", "Movies/Trip/clip_b.mp4");
        Host.putVideo("clip_a.mp4", "Movies/.private/clip_a.mp4");

        ActivityController<ActivityFolder> controller = Robolectric.buildActivity(ActivityFolder.class).setup();
        ActivityFolder activity = controller.get();
        // Storage is not granted at this point, so setup shows an explanation dialog whose OK
        // requests READ_EXTERNAL_STORAGE.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Host.clickButton(dialog, activity.getString(R.string.dialog_btn_ok));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The grant is set on the application's shadow, and the result is then delivered by
        // calling onRequestPermissionsResult directly.
        Host.grantStorage();
        activity.onRequestPermissionsResult(6000, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });
        Host.settle();

        // Three files yield two records: the hidden-files setting is not turned on here, so the
        // video under .private is not stored, and the two in Trip make one row named after the
        // folder's last path segment.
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
        // Turned on before start, so the .hidden folder is listed as well.
        SettingsPrefs.setShowHiddenFiles(org.robolectric.RuntimeEnvironment.getApplication(), true);

        ActivityFolder activity = Robolectric.buildActivity(ActivityFolder.class).setup().get();
        Host.settle();
        // Rows sort as .hidden, A_folder, b_folder.
        assertEquals(".hidden | 1 video", shownFolders(activity)[0]);
        assertEquals("A_folder | 2 videos", shownFolders(activity)[1]);
        assertEquals("b_folder | 2 videos", shownFolders(activity)[2]);

        SettingsPrefs.setShowHiddenFiles(activity, false);
        // The file is deleted on disk, then a result is handed back to the activity, which makes
        // it reload the list.
        assertTrue(gone.delete());
        activity.onActivityResult(400, 0, null);
        Host.settle();
        // The reload drops the vanished file from b_folder's count and hides .hidden; the database
        // goes from 5 records to 4, so the vanished file's record is removed while the hidden
        // folder's record stays and is only filtered from the list.
        assertEquals(2, shownFolders(activity).length);
        assertEquals("A_folder | 2 videos", shownFolders(activity)[0]);
        assertEquals("b_folder | 1 video", shownFolders(activity)[1]);
        assertEquals(4, VideoDatabase.getInstance().getMediaFiles().size());
    }
}
