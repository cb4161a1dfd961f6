/*
 * Turns the text of an SRT file into timed subtitle items. parse reads the file in the given
 * charset, normalizes line ends and matches one block per timing line. Each block stores its start
 * and end in milliseconds and its text with line breaks as <br>. getResult then hands the
 * collected list out in a SubtitleList.
 */
package com.module.videoplayer.subtitle;

import com.module.videoplayer.data.SubtitleItemData;
import com.module.videoplayer.log.SubtitleList;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SrtParser extends SubtitleParser {
    /**
     * Groups 1-4 are the start hours, minutes, seconds and milliseconds, 5-8 the end's. Group 9 is
     * the text up to the blank line that ends the block.
     */
    private static final Pattern BLOCK_PATTERN = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)[^\\n]*\\n(.*?)(?:\\n\\s*\\n|\\s*$)",
            Pattern.DOTALL);

    private ArrayList<SubtitleItemData> subtitles = null;
    private SubtitleList result = null;

    public SrtParser() {
        result = new SubtitleList("SRT");
        subtitles = new ArrayList<SubtitleItemData>();
    }

    @Override
    public SubtitleList getResult() {
        result.setSubtitles(subtitles);
        return result;
    }

    @Override
    public int parse(String file, String charset) {
        String text = readText(file, charset);
        if (text == null) {
            return -1;
        }
        // CRLF is turned into LF first, because the pattern only recognizes \n line ends and blank
        // lines.
        Matcher block = BLOCK_PATTERN.matcher(text.replace("\r\n", "\n"));
        // Each match starts at a timing line, so the block counters are skipped; any text after
        // the end time on that line, such as position tags, is ignored.
        while (block.find()) {
            SubtitleItemData data = new SubtitleItemData();
            data.setStart(toMillis(block.group(1), block.group(2), block.group(3), block.group(4)));
            data.setEnd(toMillis(block.group(5), block.group(6), block.group(7), block.group(8)));
            // Line breaks become <br>, which the player splits on to show separate lines.
            data.setText(block.group(9).trim().replace("\n", "<br>"));
            subtitles.add(data);
        }
        // A file with no timed block is not a subtitle.
        return subtitles.isEmpty() ? -1 : 0;
    }

    private int toMillis(String h, String m, String s, String ms) {
        // 00:01:02,500 gives ((0 * 60 + 1) * 60 + 2) * 1000 + 500 = 62500 ms.
        return ((Integer.parseInt(h) * 60 + Integer.parseInt(m)) * 60 + Integer.parseInt(s)) * 1000
                + Integer.parseInt(ms);
    }
}
