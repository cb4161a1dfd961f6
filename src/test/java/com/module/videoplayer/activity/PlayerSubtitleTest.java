/*
 * Subtitle tests in the running player, using clip_b with a same-named subtitle file beside it.
 * menuRow opens the option menu and clicks a row, and the tests use rows 0 to 5: 0 hides and
 * shows, 1 picks a language, 2 opens a file, 3 syncs, 4 sizes text and 5 sets the encoding.
 * shownAfterTick reads the renderer's text through PlayerTest.rendererState. A damaged subtitle
 * must leave subtitleLoader null while the video keeps playing.
 */
package com.module.videoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.module.videoplayer.Host;
import com.module.videoplayer.R;
import com.module.videoplayer.SubtitleTest;
import com.module.videoplayer.log.MediaScanner;
import com.module.videoplayer.util.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerSubtitleTest {
    private File clipB;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.grantStorage();
        clipB = Host.putVideo("clip_b.mp4", "Movies/clip_b.mp4");
        new MediaScanner(RuntimeEnvironment.getApplication()).queryMediaFiles(null, -1);
    }

    /** Waits, without moving the playback clock, until a subtitle tick hands the text to the renderer. */
    private static String shownAfterTick(ActivityGvr player) throws Exception {
        // Clearing the text to null first means any non-null value read afterwards comes from a
        // new tick.
        PlayerTest.setRendererText(player.renderer, null);
        // Polls at most 60 times with 50 ms real sleeps, about 3 s, while idling only the tasks
        // already due, so the playback clock stays put.
        for (int i = 0; i < 60 && PlayerTest.rendererState(player.renderer, "text") == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // The renderer separates the lines of different languages with a_r_r_a_y, shown as | in
        // the asserts.
        return ((String) PlayerTest.rendererState(player.renderer, "text")).replace("a_r_r_a_y", "|");
    }

    /** Opens the option menu and picks its row, which must show. */
    private static View menuRow(ActivityGvr player, int position) {
        player.createPopupMenu(0);
        ListView menu = (ListView) player.optionPopup.getContentView();
        // Idling lets the menu lay out its rows, so getChildAt finds the row and its text can be
        // checked as shown.
        Host.idle(20);
        View row = menu.getChildAt(position);
        assertTrue(row.findViewById(R.id.popupmenu_ctv_text).isShown());
        menu.performItemClick(row, position, position);
        // Clicking a row opens another popup, whose content view is returned.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    @Test
    public void theLineOfThePositionIsShownMovedBySyncAndReplacedByAPickedFile() throws Exception {
        Host.writeFile("Movies/clip_b.srt", "1\n00:00:00,000 --> 00:00:01,000\n첫 줄\n\n2\n00:00:01,000 --> 00:00:03,000\nSecond\n", "EUC-KR");
        // The file is EUC-KR while the stored encoding is 1, so the Korean line reads correctly
        // only after the pick of row 3 below.
        SettingsPrefs.setSubtitleEncoding(RuntimeEnvironment.getApplication(), 1);
        ActivityGvr player = PlayerTest.play(clipB).get();
        Host.settle();
        View encodings = menuRow(player, 5);
        assertNotEquals(Color.WHITE, ((ColorDrawable) encodings.getBackground()).getColor());
        ((ListView) encodings.findViewById(R.id.popupsubtitleencoding_lv_character)).performItemClick(null, 3, 3);
        // Seeking to 0 and settling lets the reload under the new encoding finish before the 500
        // ms seek into the 0 to 1000 ms cue.
        new PlayerControlListener(player).onSeek(0);
        Host.settle();
        new PlayerControlListener(player).onSeek(500);
        Host.idle(10);
        assertEquals("첫 줄", shownAfterTick(player));

        // Row 0 toggles the display: the first click empties the text, the second brings the line
        // back.
        menuRow(player, 0);
        assertEquals("", PlayerTest.rendererState(player.renderer, "text"));
        menuRow(player, 0);
        assertEquals("첫 줄", shownAfterTick(player));
        assertNotNull(menuRow(player, 4).findViewById(R.id.popupsubtitletext_sb_size));

        View sync = menuRow(player, 3);
        // Six minus clicks followed by one plus read -0.5, so each click is 0.1 s. At 0.6 s, the
        // 500 ms position maps to 1100 ms, inside the Second cue from 1000 to 3000 ms.
        for (int i = 0; i < 6; i++)
            sync.findViewById(R.id.popupsubtitlesync_iv_minus).performClick();
        assertEquals("Second", shownAfterTick(player));
        sync.findViewById(R.id.popupsubtitlesync_iv_plus).performClick();
        assertEquals("-0.5", ((android.widget.TextView) sync.findViewById(R.id.popupsubtitlesync_tv_sec)).getText());

        File smi = Host.writeFile("Movies/other.smi", SubtitleTest.SMI, "EUC-KR");
        menuRow(player, 2);
        Intent chooser = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(101, chooser.getIntExtra("KEY_INTENT_CURRENT_ACTION", 0));
        // The chooser request carries action 101; the test answers it itself with request code 400
        // and the SAMI path.
        player.onActivityResult(400, Activity.RESULT_OK, new Intent().putExtra("KEY_INTENT_FILE_VALUE", smi.getAbsolutePath()));
        Host.settle();
        new PlayerControlListener(player).onSeek(2500);
        Host.idle(10);
        // At 2500 ms both languages of the 2000 ms sync are shown, Korean first.
        assertEquals("감사합니다|Thank you", shownAfterTick(player));
        ShadowLegacyCanvas lines = Shadow.extract(PlayerTest.rendererState(player.renderer, "textCanvas"));
        lines.resetCanvasHistory();
        // Waits for two text draws on the renderer's canvas; their order in the history is not
        // fixed, so each event is matched by its text.
        for (int i = 0; i < 60 && lines.getTextHistoryCount() < 2; i++) {
            Thread.sleep(50);
            Host.idle(20);
        }
        ShadowCanvas.TextHistoryEvent a = lines.getDrawnTextEvent(0), b = lines.getDrawnTextEvent(1);
        ShadowCanvas.TextHistoryEvent first = a.text.equals("감사합니다") ? a : b, second = first == a ? b : a;
        assertEquals("Thank you", second.text);
        // A smaller y means the Korean line is drawn above the English one.
        assertTrue(first.y < second.y);

        View languages = menuRow(player, 1);
        ((ListView) languages.findViewById(R.id.popupsubtitleselect_lv_language)).performItemClick(null, 0, 0);
        assertEquals("Thank you", shownAfterTick(player));
    }

    @Test
    public void aDamagedSubtitleLeavesTheVideoPlayingWithout() throws Exception {
        Host.writeFile("Movies/clip_b.srt", "not a subtitle at all", "UTF-8");
        ActivityGvr player = PlayerTest.play(clipB).get();
        Host.settle();
        // A subtitle that cannot be parsed leaves no loader behind, yet playback goes on.
        assertNull(player.subtitleLoader);
        assertTrue(player.isPlaying());
    }
}
