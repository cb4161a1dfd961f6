/*
 * Player tests of ActivityGvr with a custom codec path stored in settings. setUp places clip_b in
 * Movies, runs the media scan, writes a placeholder codec file and stores its path. With the path
 * set, the player has no mediaPlayer and plays through ffmpegPlayer. The tests cover pause, seek
 * and the end of playback, the audio track dialog with and without the codec, and the refusal of a
 * file nothing can decode.
 */
package com.module.videoplayer.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ListView;

import com.module.videoplayer.Host;
import com.module.videoplayer.log.MediaScanner;
import com.module.videoplayer.task.ContentInfoTask;
import com.module.videoplayer.util.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomCodecTest {
    private File clipB;
    private File codec;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.grantStorage();
        clipB = Host.putVideo("clip_b.mp4", "Movies/clip_b.mp4");
        // The media scan runs once before any test plays clip_b.
        new MediaScanner(RuntimeEnvironment.getApplication()).queryMediaFiles(null, -1);
        codec = Host.writeFile("Download/libffmpeg.so", "elf", "UTF-8");
        SettingsPrefs.setCustomCodec(RuntimeEnvironment.getApplication(), codec.getAbsolutePath());
    }

    @Test
    public void theCustomCodecPlaysPausesSeeksAndEnds() throws Exception {
        ActivityGvr player = PlayerTest.play(clipB).get();
        // A null mediaPlayer shows that the custom codec path, not MediaPlayer, is playing.
        assertNull(player.mediaPlayer);
        assertTrue(player.isPlaying());
        // clip_b lasts 3000 ms, and the seek bar's maximum matches that duration.
        assertEquals(3000, player.totalDuration);
        assertEquals(3000, player.positionSeekBar.getMax());
        assertEquals(1003, player.getSphereType());

        PlayerControlListener controls = new PlayerControlListener(player);
        controls.onPlayPause();
        // Paused, the position must not move during 500 ms of idling.
        int paused = player.getCurrentPosition();
        Host.idle(500);
        assertEquals(paused, player.getCurrentPosition());
        controls.onSeek(2000);
        assertEquals(2000, player.getCurrentPosition());
        controls.onPlayPause();
        Host.idle(500);
        // Seeked to 2000 and resumed, 500 ms later the position is at least 2500.
        assertTrue(player.getCurrentPosition() >= 2500);

        // With back-to-list on, another 1000 ms carries playback past the 3000 ms end, and the
        // player finishes.
        SettingsPrefs.setBackToList(player, true);
        Host.idle(1000);
        assertTrue(player.isFinishing());
    }

    /**
     * Clicks the audio button and returns the list inside the dialog it opens.
     */
    private static ListView audioTracks(ActivityGvr player) {
        player.findViewById(com.module.videoplayer.R.id.gvr_btn_audio).performClick();
        return Host.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void theAudioTrackDialogListsBothStreamsAndSwitchesToTheSecond() throws Exception {
        // on MediaPlayer, before the folder contents' probe ran (as when opened from a search result)
        SettingsPrefs.setCustomCodec(RuntimeEnvironment.getApplication(), "");
        // With the empty codec path, the player falls back to MediaPlayer.
        ActivityGvr onMediaPlayer = PlayerTest.play(clipB).get();
        Host.idle(1000);
        int at = onMediaPlayer.getCurrentPosition();
        // Row 1, the second audio stream, becomes track index 2 of the player's track list; the
        // position must not go backwards across the switch.
        audioTracks(onMediaPlayer).performItemClick(null, 1, 1);
        Host.idle(1100);
        assertEquals(2, onMediaPlayer.mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO));
        assertTrue(onMediaPlayer.isPlaying());
        assertTrue(onMediaPlayer.getCurrentPosition() >= at);
        onMediaPlayer.onBackPressed();

        SettingsPrefs.setCustomCodec(RuntimeEnvironment.getApplication(), codec.getAbsolutePath());
        // the probe that the folder contents screen runs before a video is played
        new ContentInfoTask(RuntimeEnvironment.getApplication(), clipB.getAbsolutePath(), new Handler()).run();
        ActivityGvr player = PlayerTest.play(clipB).get();
        ListView tracks = audioTracks(player);
        // After the probe, the dialog lists two streams, the second labelled 2. mp3 (kor).
        assertEquals(2, tracks.getAdapter().getCount());
        assertEquals("2. mp3 (kor)", tracks.getAdapter().getItem(1));
        int position = player.getCurrentPosition();

        tracks.performItemClick(null, 1, 1);
        Host.idle(50);
        // The choice reaches both the activity's audioStreamIndex and the ffmpeg player, and the
        // dialog closes.
        assertEquals(2, player.audioStreamIndex);
        assertEquals(2, player.ffmpegPlayer.getAudioStreamIndex());
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= position);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFileNothingCanDecodeIsRefused() throws Exception {
        // A text file with a video name makes the player finish and show
        // toast_not_supported_video.
        File broken = Host.writeFile("Movies/broken.mp4", "not a video", "UTF-8");
        ActivityGvr player = PlayerTest.play(broken).get();
        assertTrue(player.isFinishing());
        assertEquals(player.getString(com.module.videoplayer.R.string.toast_not_supported_video),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
