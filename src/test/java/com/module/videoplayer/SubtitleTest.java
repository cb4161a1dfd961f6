/*
 * Tests of subtitle parsing through SubtitleLoader, plus one of SubtitleTextView's outline. load
 * runs the loader as the player does: it writes the selection action reported to its listener into
 * selected. Only when that action is not negative does it parse, expecting 0. textAt then
 * restricts the loader to one language index and reads the first item at a time. Files are written
 * in a chosen charset, so EUC-KR input tests detection. A damaged file must leave selected at -1.
 */
package com.module.videoplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.module.videoplayer.data.SubtitleItemData;
import com.module.videoplayer.listener.SubtitleListener;
import com.module.videoplayer.log.SubtitleLoader;
import com.module.videoplayer.view.SubtitleTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {
    /**
     * Two cues: 500 to 1500 ms with two lines, and 2000 to 3000 ms with one Korean line.
     */
    static final String SRT = "1\n00:00:00,500 --> 00:00:01,500\nHello\nthere\n\n2\n00:00:02,000 --> 00:00:03,000\n안녕하세요 여러분\n";
    /**
     * Two classes per SYNC, KRCC and ENCC, at 1000 and 2000 ms; public because PlayerSubtitleTest
     * reuses it.
     */
    public static final String SMI = "<SAMI>\n<BODY>\n"
            + "<SYNC Start=1000><P Class=KRCC>안녕하세요\n"
            + "<SYNC Start=1000><P Class=ENCC>Good morning\n"
            + "<SYNC Start=2000><P Class=KRCC>감사합니다\n"
            + "<SYNC Start=2000><P Class=ENCC>Thank you\n"
            + "</BODY>\n</SAMI>\n";

    /**
     * Last action passed to onSubtitleSelected; load presets it to 1, so a 0 afterwards shows that
     * the callback ran, and -1 marks a refused file.
     */
    private int selected;

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /** Loads the file as the player does: the loader reports, then the parsed lists are read. */
    private SubtitleLoader load(File file) throws Exception {
        selected = 1;
        SubtitleLoader loader = new SubtitleLoader(RuntimeEnvironment.getApplication(), new SubtitleListener() {
            public void onSubtitleUpdated(int index, SubtitleItemData item) {
            }

            public void onSubtitleSelected(int action) {
                selected = action;
            }

            public void onSubtitlesReset() {
            }
        });
        // The loader reports through its listener only after settling, so selected is read after
        // Host.settle.
        loader.loadFile(file.getAbsolutePath());
        Host.settle();
        // parse is asserted only for files the loader did not refuse.
        if (selected >= 0)
            assertEquals(0, loader.parse());
        return loader;
    }

    private static String textAt(SubtitleLoader loader, int time, int language) {
        ArrayList<Integer> indexes = new ArrayList<>();
        indexes.add(language);
        loader.setLanguageIndexes(indexes);
        return loader.getSubtitleItems(time).get(0).getText();
    }

    @Test
    public void srtAssAndRealTextAreParsedThroughTheLoader() throws Exception {
        SubtitleLoader srt = load(Host.writeFile("s/a.srt", SRT, "UTF-8"));
        assertEquals(0, selected);
        // At 1000 ms the first cue applies, and its two lines come back joined with <br>.
        assertEquals("Hello<br>there", textAt(srt, 1000, 0));
        assertEquals("안녕하세요 여러분", textAt(srt, 2500, 0));

        // A single short EUC-KR line checks that the charset is still found with little text to go
        // on.
        SubtitleLoader shortEucKr = load(Host.writeFile("s/d.srt", "1\n00:00:00,500 --> 00:00:01,500\n안녕 concert\n", "EUC-KR"));
        assertEquals("안녕 concert", textAt(shortEucKr, 1000, 0));

        SubtitleLoader ass = load(Host.writeFile("s/a.ass", "[Script Info]\nTitle: t\n\n[Events]\n"
                + "Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
                + "Dialogue: 0,0:00:00.50,0:00:01.50,Default,,0,0,0,,{\\b1}Hello, 세상\n", "EUC-KR"));
        assertEquals("Hello, 세상", textAt(ass, 1000, 0));
        // Both 1000 and 1200 ms fall inside the 500 to 1500 ms event.
        assertEquals("Hello, 세상", textAt(ass, 1200, 0));

        SubtitleLoader rt = load(Host.writeFile("s/a.rt", "<window>\n<time begin=\"0:00:01.0\" end=\"0:00:02.0\"/>Real text\n</window>\n", "UTF-8"));
        // The asserted text for the 1000 to 2000 ms window runs from after the time tag to the end
        // of the file.
        assertEquals("Real text\n</window>\n", textAt(rt, 1500, 0));
    }

    @Test
    public void smiWithTwoLanguagesInEucKrIsDetectedAndSplitByLanguage() throws Exception {
        SubtitleLoader smi = load(Host.writeFile("s/b.smi", SMI, "EUC-KR"));
        // Each SAMI class becomes one language, in file order: index 0 is KRCC and index 1 is
        // ENCC.
        assertEquals(2, smi.getLanguageCount());
        assertEquals("안녕하세요", textAt(smi, 1500, 0).trim());
        assertEquals("Good morning", textAt(smi, 1500, 1).trim());
        // 2500 ms falls in the 2000 ms sync; only the first line of its text is compared.
        assertEquals("Thank you", textAt(smi, 2500, 1).split("\n")[0]);

        // The CRLF variant also puts each <P on its own line after its SYNC tag.
        SubtitleLoader crlf = load(Host.writeFile("s/e.smi", SMI.replace("\n", "\r\n").replace("><P", ">\r\n<P"), "EUC-KR"));
        assertEquals(2, crlf.getLanguageCount());
        assertEquals("Good morning", textAt(crlf, 1500, 1).trim());
    }

    @Test
    public void theOutlineIsDrawnOnlyWhenTheLayoutAsksForIt() {
        // The same text is drawn once with textStroke on and once off, expecting two text draws on
        // the canvas with the outline and one without.
        for (String stroke : new String[] { "true", "false" }) {
            SubtitleTextView view = new SubtitleTextView(RuntimeEnvironment.getApplication(),
                    Robolectric.buildAttributeSet().addAttribute(R.attr.textStroke, stroke).build());
            view.setText("Hello");
            view.measure(400, 100);
            view.layout(0, 0, 400, 100);
            Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
            view.draw(canvas);
            assertEquals(stroke.equals("true") ? 2 : 1, ((ShadowCanvas) Shadow.extract(canvas)).getTextHistoryCount());
        }
    }

    @Test
    public void aDamagedFileIsRefused() throws Exception {
        // A cue number followed by a non-timing line makes the listener get -1, so load skips
        // parse.
        load(Host.writeFile("s/c.srt", "1\nthis is not a subtitle\n", "UTF-8"));
        assertEquals(-1, selected);
    }
}
