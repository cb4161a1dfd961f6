/*
 * Robolectric tests drive the player activity ActivityGvr through whole use cases: starting from
 * the folder list, saving the position on exit and resuming, reaching the player and renderer
 * through PlayerControlListener, moving on or going back at the end of a clip, and switching to
 * the FFmpeg player when MediaPlayer fails. Before each test setUp resets Host, grants storage,
 * puts two clips in the same Movies folder and runs MediaScanner so the database holds both. Tests
 * open the player through play, let time pass with Host between steps, and read private
 * SkyboxRenderer fields through reflection to check renderer state.
 */
package com.module.videoplayer.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.module.videoplayer.Host;
import com.module.videoplayer.R;
import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.log.MediaScanner;
import com.module.videoplayer.render.SkyboxRenderer;
import com.module.videoplayer.util.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Both clips sit in the same folder, which the end-of-clip test relies on: clipB is expected
     * to follow clipA.
     */
    private File clipA;
    private File clipB;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.grantStorage();
        clipA = Host.putVideo("clip_a.mp4", "Movies/clip_a.mp4");
        clipB = Host.putVideo("clip_b.mp4", "Movies/clip_b.mp4");
        // The scan fills VideoDatabase with both clips, which storedPosition needs, since it reads
        // the first record that matches a path.
        new MediaScanner(RuntimeEnvironment.getApplication()).queryMediaFiles(null, -1);
    }

    /**
     * Builds ActivityGvr with the path extra, runs setup to the resumed state and lets 200 of Host
     * time pass before returning the controller, so callers take the activity with get().
     */
    static ActivityController<ActivityGvr> play(File video) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGvr.class);
        intent.putExtra("KEYS_INTENT_VIDEO_PATH", video.getAbsolutePath());
        ActivityController<ActivityGvr> controller = Robolectric.buildActivity(ActivityGvr.class, intent).setup();
        Host.idle(200);
        return controller;
    }

    /**
     * Reads a private field by name, so renaming a field in SkyboxRenderer makes these tests fail
     * with NoSuchFieldException rather than a wrong value.
     */
    static Object rendererState(SkyboxRenderer renderer, String name) throws Exception {
        Field field = SkyboxRenderer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(renderer);
    }

    /**
     * Writes the private text field directly, going round any setter the renderer has.
     */
    static void setRendererText(SkyboxRenderer renderer, String text) throws Exception {
        Field field = SkyboxRenderer.class.getDeclaredField("text");
        field.setAccessible(true);
        field.set(renderer, text);
    }

    /** Waits, without moving the playback clock, until a screen tick shows the position. */
    private static String shownTime(ActivityGvr player) throws Exception {
        // Clearing the text first makes the loop wait for a fresh tick instead of returning the
        // old value; it tries at most 40 times with 50 ms of real sleep, about 2 seconds, then
        // returns whatever is shown, which may still be empty.
        player.currentTimeText.setText("");
        for (int i = 0; i < 40 && player.currentTimeText.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return player.currentTimeText.getText().toString();
    }

    private static int storedPosition(File video) {
        // Matches the record on the exact absolute path and takes the first row it returns.
        return VideoDatabase.getInstance().getMediaFilesBySelection(
                "DB_RECORD_FILEPATH = '" + video.getAbsolutePath() + "'").get(0).getPlayedPosition();
    }

    @Test
    public void playsFromTheFolderListStoresThePositionOnExitAndResumes() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityMediaFile.class);
        open.putExtra("KEYS_INTENT_FOLDER_PATH", clipA.getParent());
        ActivityMediaFile list = Robolectric.buildActivity(ActivityMediaFile.class, open).setup().get();
        Host.settle();
        // A tap on row 0 of the file list should start ActivityGvr; Robolectric only records that
        // start, so the intent is taken from the shadow and the player is built from it by hand.
        Host.touch((RecyclerView) list.findViewById(R.id.mediafile_rv_contents), 0, false);
        Intent started = shadowOf(list).getNextStartedActivity();

        ActivityGvr player = Robolectric.buildActivity(ActivityGvr.class, started).setup().get();
        Host.idle(200);
        assertTrue(player.isPlaying());
        // Durations and positions share a millisecond unit: clipA is expected to last 2000, clipB
        // 3000.
        assertEquals(2000, player.totalDuration);
        assertEquals(1008, player.getSphereType());
        int before = player.getCurrentPosition();
        Host.idle(1200);
        // After 1200 of Host time the position must have moved at least 1000, leaving slack for
        // startup.
        assertTrue(player.getCurrentPosition() >= before + 1000);

        // Leaving with back must finish the activity and save the played position, which by now is
        // over 1000.
        player.onBackPressed();
        Host.idle(100);
        assertTrue(player.isFinishing());
        int stored = storedPosition(clipA);
        assertTrue(stored > 1000);

        ActivityGvr again = play(clipA).get();
        assertTrue(again.isPlaying());
        // Opening the same clip again must resume at or after the saved position rather than from
        // 0.
        assertTrue(again.getCurrentPosition() >= stored);
    }

    @Test
    public void controlsReachThePlayerAndTheRenderer() throws Exception {
        ActivityGvr player = play(clipB).get();
        // The control callbacks are called directly on this listener instead of through the
        // on-screen views.
        PlayerControlListener controls = new PlayerControlListener(player);
        Host.idle(1000);
        assertEquals("0:01", shownTime(player));
        // The seek bar counts milliseconds, so about 1000 after one second gives 1 when divided by
        // 1000.
        assertEquals(1, player.positionSeekBar.getProgress() / 1000);

        player.playButton.performClick();
        assertFalse(player.isPlaying());
        int paused = player.getCurrentPosition();
        Host.idle(1000);
        // While paused, 1000 of Host time must leave the position unchanged.
        assertEquals(paused, player.getCurrentPosition());
        player.playButton.performClick();
        assertTrue(player.isPlaying());
        Host.idle(1000);
        // One second before the pause plus one second after resuming gives "0:02".
        assertEquals("0:02", shownTime(player));

        // 2500 is inside clipB's 3000, so the seek lands before the end of the clip.
        controls.onSeek(2500);
        Host.idle(50);
        assertTrue(player.getCurrentPosition() >= 2500);

        int volume = player.audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        controls.onVolumeDown();
        // One step down, floored at zero: a volume of 5 becomes 4, a volume of 0 stays 0.
        assertEquals(Math.max(volume - 1, 0), player.audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));

        controls.onZoomIn();
        // A single zoom-in from the reset state must store zoom range 1 in SettingsPrefs.
        assertEquals(1, SettingsPrefs.getZoomRange(player));

        controls.onSphereLeftRight();
        // Expected texture modes: left/right gives 2, up/down gives 1, mono gives 0.
        assertEquals(2, rendererState(player.renderer, "textureMode"));
        controls.onSphereUpDown();
        assertEquals(1, rendererState(player.renderer, "textureMode"));
        controls.onSphereMono();
        assertEquals(0, rendererState(player.renderer, "textureMode"));
        controls.onToggleSphere();
        // Toggling changes the sphere type from 1008 to 1009 in both the activity and the
        // renderer's displayMode.
        assertEquals(1009, player.getSphereType());
        assertEquals(1009, rendererState(player.renderer, "displayMode"));

        // Showing the layout attaches the volume and brightness overlay to menusLayout; hiding it
        // detaches the overlay again.
        player.onLayoutChanged(true, 0);
        Host.idle(50);
        assertEquals(player.menusLayout, player.volumeBrightnessOverlay.getParent());
        player.onLayoutChanged(false, 0);
        Host.idle(50);
        assertNull(player.volumeBrightnessOverlay.getParent());

        // The layout is shown again so that onCenter runs while the overlay is attached; after
        // centering the overlay must be gone.
        player.onLayoutChanged(true, 0);
        Host.idle(50);
        controls.onCenter(true);
        assertTrue((Boolean) rendererState(player.renderer, "gazeDisabled"));
        controls.onCenter(false);
        assertFalse((Boolean) rendererState(player.renderer, "gazeDisabled"));
        assertNull(player.volumeBrightnessOverlay.getParent());

        controls.onExit();
        Host.idle(50);
        assertTrue(player.isFinishing());
    }

    @Test
    public void atTheEndTheNextVideoOfTheFolderPlaysOrTheListComesBack() throws Exception {
        ActivityGvr player = play(clipA).get();
        // 2500 of Host time passes clipA's 2000 end, so the next clip of the folder, clipB, must
        // be playing and clipA's saved position must be back to 0.
        Host.idle(2500);
        assertEquals(clipB.getAbsolutePath(), player.videoPath);
        assertTrue(player.isPlaying());
        assertEquals(3000, player.totalDuration);
        assertEquals(0, storedPosition(clipA));

        // With back-to-list set, the same end of clipA must close the player instead of moving on.
        SettingsPrefs.setBackToList(player, true);
        ActivityGvr single = play(clipA).get();
        Host.idle(2500);
        assertTrue(single.isFinishing());
    }

    @Test
    public void aVideoMediaPlayerCantOpenIsRestartedOnFFmpeg() throws Exception {
        // ShadowMediaPlayer throws this IOException when clipA is set as its data source, so the
        // test expects mediaPlayer to be dropped and ffmpegPlayer to play the clip with the same
        // 2000 duration.
        ShadowMediaPlayer.addException(DataSource.toDataSource(clipA.getAbsolutePath()), new IOException("no decoder"));
        ActivityGvr player = play(clipA).get();
        Host.idle(1500);
        assertNull(player.mediaPlayer);
        assertNotNull(player.ffmpegPlayer);
        assertTrue(player.isPlaying());
        assertEquals(2000, player.totalDuration);
        assertFalse(player.isFinishing());
    }
}
