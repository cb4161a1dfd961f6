/*
 * Checks the video list of one folder: each row's name, duration, thumbnail and subtitle badge, a
 * tap that plays the video in ActivityGvr, and the info and delete buttons of choose mode. setUp
 * puts two clips and a subtitle file into Movies and scans them into the database before any
 * screen opens, so every test reads stored records. open then starts the screen on that folder's
 * path and waits for its background work.
 */
package com.module.videoplayer;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.module.videoplayer.activity.ActivityGvr;
import com.module.videoplayer.activity.ActivityMediaFile;
import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.log.MediaScanner;
import com.module.videoplayer.util.StorageConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaFileScreenTest {
    private File clipA;
    private File clipB;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.grantStorage();
        clipA = Host.putVideo("clip_a.mp4", "Movies/clip_a.mp4");
        clipB = Host.putVideo("clip_b.mp4", "Movies/clip_b.mp4");
        // A subtitle file with clip_a's base name; only clip_a's row shows the subtitle badge.
        Host.writeFile("Movies/clip_a.srt", "1\n00:00:00,500 --> 00:00:01,500\nHello\n", "UTF-8");
        new File(StorageConstants.thumbDir).mkdirs();
        // Fills the database on the test thread, before open() starts the screen.
        new MediaScanner(RuntimeEnvironment.getApplication()).queryMediaFiles(null, -1);
    }

    private ActivityMediaFile open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMediaFile.class);
        // The screen lists the folder named by this extra, here the Movies directory.
        intent.putExtra("KEYS_INTENT_FOLDER_PATH", clipA.getParent());
        ActivityMediaFile activity = Robolectric.buildActivity(ActivityMediaFile.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    private static RecyclerView list(ActivityMediaFile activity) {
        return activity.findViewById(R.id.mediafile_rv_contents);
    }

    private static View row(ActivityMediaFile activity, int position) {
        return Host.row(list(activity), position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsDurationsThumbnailsAndSubtitleBadgeAndTapPlays() throws Exception {
        ActivityMediaFile activity = open();
        View first = row(activity, 0);
        // Names drop the extension, rows come in name order, and durations show as minutes and
        // seconds: 0:02 for clip_a and 0:03 for clip_b.
        assertEquals("clip_a", text(first, R.id.mediafile_tv_name));
        assertEquals("0:02", text(first, R.id.mediafile_tv_duration));
        assertEquals(View.VISIBLE, first.findViewById(R.id.mediafile_tv_srt).getVisibility());
        View second = row(activity, 1);
        assertEquals("0:03", text(second, R.id.mediafile_tv_duration));
        assertEquals(View.GONE, second.findViewById(R.id.mediafile_tv_srt).getVisibility());
        // Thumbnails land in the thumbnail directory under the video's base name with .png.
        assertTrue(new File(StorageConstants.thumbDir, "clip_a.png").length() > 0);
        assertTrue(new File(StorageConstants.thumbDir, "clip_b.png").length() > 0);

        // Reads clip_b's record back by file path to check the stored stream details: the codec in
        // lower case, a frame width of 176 and two audio streams.
        MediaFileData stored = VideoDatabase.getInstance().getMediaFilesBySelection(
                "DB_RECORD_FILEPATH = '" + clipB.getAbsolutePath() + "'").get(0);
        assertEquals("mpeg4", stored.getVideoCodec());
        assertEquals(176, stored.getFrameWidth());
        assertEquals(2, stored.getAudioIndexes().length);

        // Outside choose mode a tap plays the video; row 1 is clip_b.
        Host.touch(list(activity), 1, false);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityGvr.class.getName(), started.getComponent().getClassName());
        assertEquals(clipB.getAbsolutePath(), started.getStringExtra("KEYS_INTENT_VIDEO_PATH"));
    }

    @Test
    public void infoShowsTheChosenVideosStreams() throws Exception {
        ActivityMediaFile activity = open();
        activity.findViewById(R.id.mediafile_btn_option_info).performClick();
        // With nothing chosen, info opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // A long press on row 1 chooses clip_b; its dialog shows the codec in upper case, the size
        // as width x height, and one codec and sample-rate field for each audio stream, numbered
        // from 1.
        Host.touch(list(activity), 1, true);
        activity.findViewById(R.id.mediafile_btn_option_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertEquals("MPEG4", text(content, R.id.infofile_tv_videocodec_desc));
        assertEquals("176 x 144", text(content, R.id.infofile_tv_resolution_desc));
        assertEquals("Audio (2)", text(content, R.id.infofile_tv_audio));
        assertEquals("AAC", text(content, R.id.infofile_tv_audiocodec_desc_1));
        assertEquals("MP3", text(content, R.id.infofile_tv_audiocodec_desc_2));
        assertEquals("22050Hz", text(content, R.id.infofile_tv_samplerate_desc_2));
    }

    @Test
    public void deleteRemovesTheChosenFileAndItsRecord() throws Exception {
        ActivityMediaFile activity = open();
        // A long press on row 0 chooses clip_a alone; after OK both the file and its record are
        // gone and the list shrinks to one row.
        Host.touch(list(activity), 0, true);
        activity.findViewById(R.id.mediafile_btn_option_delete).performClick();
        Host.clickButton(ShadowDialog.getLatestDialog(), activity.getString(R.string.dialog_btn_ok));
        Host.settle();
        assertFalse(clipA.exists());
        assertTrue(clipB.exists());
        assertEquals(1, VideoDatabase.getInstance().getMediaFiles().size());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.mediafile_rv_contents)).getAdapter().getItemCount());
    }
}
