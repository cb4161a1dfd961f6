/*
 * Drives the gaze-controlled browser end to end: videos are copied onto the storage with their
 * thumbnails, the folder screen starts the browser through its GVR button, and head movement is
 * fed in as rotation-sensor events. A gaze held on a tile or button for the dwell time acts as a
 * press. The first press on a folder tile opens that folder's page of videos, and a press on a
 * video tile starts ActivityGvr with that video's path. Each test relies on setUp clearing the
 * database and granting storage before any video is put.
 */
package com.module.videoplayer;

import android.content.Intent;
import android.os.Handler;

import com.module.videoplayer.activity.ActivityFolder;
import com.module.videoplayer.activity.ActivityGLBrowser;
import com.module.videoplayer.activity.ActivityGvr;
import com.module.videoplayer.task.ThumbnailTask;
import com.module.videoplayer.util.StorageConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /** Tile centres of the 3 x 2 grid and of the menu buttons, as the renderer places them. */
    static final float[][] TILES = { { -1.15f, 0.615f }, { 0, 0.615f }, { 1.15f, 0.615f },
            { -1.15f, -0.615f }, { 0, -0.615f }, { 1.15f, -0.615f } };
    /**
     * The exit button lies left of the grid, and previous and next lie below it at x -1.0 and 1.0.
     */
    static final float[] EXIT = { -2.25f, 0 };
    static final float[] NEXT = { 1.0f, -1.5f };
    static final float[] PREV = { -1.0f, -1.5f };

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.grantStorage();
    }

    /** A video on the storage, with the thumbnail the folder screens make for it. */
    private static File put(String resource, String path) throws Exception {
        File video = Host.putVideo(resource, path);
        new File(StorageConstants.thumbDir).mkdirs();
        // Runs the task on the test thread through run(), so the thumbnail file exists before the
        // browser is opened.
        new ThumbnailTask(RuntimeEnvironment.getApplication(), video.getAbsolutePath(), new Handler()).run();
        return video;
    }

    private static ActivityGLBrowser openFromFolderScreen() throws Exception {
        ActivityFolder folders = Robolectric.buildActivity(ActivityFolder.class).setup().get();
        Host.settle();
        folders.findViewById(R.id.folder_fab_gvrmode).performClick();
        // The browser is started for a result, so its intent is taken from the started-for-result
        // queue; clearing the queue leaves the folder screen with nothing pending.
        Intent intent = shadowOf(folders).getNextStartedActivityForResult().intent;
        shadowOf(folders).clearNextStartedActivities();
        ActivityGLBrowser browser = Robolectric.buildActivity(ActivityGLBrowser.class, intent).setup().get();
        // Gives work posted by the browser's setup 100 ms on the main looper before the first
        // gaze.
        Host.idle(100);
        return browser;
    }

    /** Looks at the point for the dwell time. */
    private static void gaze(float[] point) {
        // Points at depth -3.6, the depth the tile and button centres are given for, and holds for
        // 800 ms, one dwell.
        Host.lookAt(point[0], point[1], -3.6f);
        Host.idle(800);
        // Turns nearly straight up, off every tile, so a following gaze at the same point starts a
        // new dwell instead of continuing this one.
        Host.lookAt(0, 3.6f, -0.1f);
        Host.idle(100);
    }

    @Test
    public void gazingOpensAFolderThenPlaysItsFirstVideo() throws Exception {
        File first = put("clip_a.mp4", "A/first.mp4");
        put("clip_b.mp4", "A/second.mp4");
        put("clip_a.mp4", "B/other.mp4");
        ActivityGLBrowser browser = openFromFolderScreen();

        // Folders fill the grid in order, so tile 0 is A; the first dwell only opens it and starts
        // nothing, and the second plays its first video.
        gaze(TILES[0]);
        assertNull(shadowOf(browser).getNextStartedActivity());
        gaze(TILES[0]);
        Intent play = shadowOf(browser).getNextStartedActivity();
        assertEquals(ActivityGvr.class.getName(), play.getComponent().getClassName());
        assertEquals(first.getAbsolutePath(), play.getStringExtra("KEYS_INTENT_VIDEO_PATH"));
    }

    @Test
    public void nextAndPreviousPageAndExit() throws Exception {
        // Seven folders fill page one with Folder1 to Folder6 and leave Folder7 alone on page two.
        for (int i = 1; i <= 7; i++)
            put("clip_a.mp4", "Folder" + i + "/v" + i + ".mp4");
        ActivityGLBrowser browser = openFromFolderScreen();

        // Previous on the first page leaves the page as it is; next shows page two, where tile 1
        // is empty and does nothing, so tile 0 opens Folder7 and tile 0 again plays v7.
        gaze(PREV);
        gaze(NEXT);
        gaze(TILES[1]);
        gaze(TILES[0]);
        gaze(TILES[0]);
        Intent play = shadowOf(browser).getNextStartedActivity();
        assertTrue(play.getStringExtra("KEYS_INTENT_VIDEO_PATH").endsWith("Folder7/v7.mp4"));

        // Exit from a folder's videos returns to the folder pages; previous goes back to page one,
        // tile 1 opens Folder2 and tile 0 plays v2.
        gaze(EXIT);
        gaze(PREV);
        gaze(TILES[1]);
        gaze(TILES[0]);
        play = shadowOf(browser).getNextStartedActivity();
        assertTrue(play.getStringExtra("KEYS_INTENT_VIDEO_PATH").endsWith("Folder2/v2.mp4"));

        // The first exit only leaves the folder's videos; the second, from the folder pages,
        // finishes the activity.
        gaze(EXIT);
        assertFalse(browser.isFinishing());
        gaze(EXIT);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aFolderWithoutRecordsShowsNoTiles() throws Exception {
        File gone = put("clip_a.mp4", "A/gone.mp4");
        put("clip_a.mp4", "B/kept.mp4");
        ActivityGLBrowser browser = openFromFolderScreen();
        // Removing the record after the browser has loaded leaves folder A on tile 0 with no video
        // records behind it.
        com.module.videoplayer.database.VideoDatabase.getInstance().deleteMediaFile(gone.getAbsolutePath());

        // Tile 0 opens A with an empty page, so neither tile 1 nor tile 0 starts a player
        // afterwards, and the browser stays open.
        gaze(TILES[0]);
        gaze(TILES[1]);
        gaze(TILES[0]);
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertFalse(browser.isFinishing());

        // Built without an intent, this browser is not given a list of folders.
        CountingBrowser empty = Robolectric.buildActivity(CountingBrowser.class).setup().get();
        Host.idle(100);
        // The gaze stays on exit for 1000 ms with no look-away, longer than one dwell, yet the
        // button reports exactly once.
        Host.lookAt(EXIT[0], EXIT[1], -3.6f);
        Host.idle(1000);
        assertTrue(empty.isFinishing());
        assertEquals(1, empty.exits);
    }

    /** Counts the exit button's reports. */
    public static class CountingBrowser extends ActivityGLBrowser {
        /**
         * Raised by one on each onReady call, before the browser's own handling runs.
         */
        int exits;

        @Override
        public void onReady() {
            exits++;
            super.onReady();
        }
    }
}
