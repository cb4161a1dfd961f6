/*
 * Turns RealText subtitle markup into SubtitleItemData by splitting the text at each <time tag and
 * reading its begin and optional end times. A time without an end closes the previous caption, so
 * items are built one step behind; a time with an end adds an item at once. Items append to the
 * instance list in file order, with no sorting, and getResult hands them over in a SubtitleList
 * labelled RT.
 */
package com.module.videoplayer.subtitle;

import com.module.videoplayer.data.SubtitleItemData;
import com.module.videoplayer.log.SubtitleList;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealTextSubtitleParser extends SubtitleParser {
    /**
     * Groups 1 to 3 are the begin hours, minutes and seconds, group 4 is the whole end attribute,
     * groups 5 to 7 are its parts, and group 8 is everything after />, newlines included. Hours
     * are optional, so 0:01.5 reads as 0 minutes and 1.5 seconds.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("(?:begin=\"(?:(\\d+):)?(?:(\\d+):)+(?:([\\d.]+))+\")(?:[^a-zA-Z]*)(end=\"(?:(\\d+):)?(?:(\\d+):)+(?:([\\d.]+))+\")?(?:[^a-zA-Z]*)/>(.*)",
            Pattern.DOTALL);

    private ArrayList<SubtitleItemData> subtitles = null;
    private SubtitleList result = null;

    public RealTextSubtitleParser() {
        result = new SubtitleList("RT");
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
        int startTime = 0;

        // Example: <time begin="0:01.5"/>Hello<time begin="0:03"/>Bye yields (0, 1500, empty),
        // (1500, 3000, Hello) and (3000, Integer.MAX_VALUE, Bye). The first piece is whatever
        // precedes the first tag.
        String texts[] = text.split("(?i)<TIME ");
        int count = texts.length;
        String content = "";
        int time = 0;

        for (int i = 0; i < count; ++i) {
            Matcher innerNode = TIME_PATTERN.matcher(texts[i]);

            while (innerNode.find()) {
                SubtitleItemData data = new SubtitleItemData();
                if (innerNode.group(4) == null) { // no end time: the previous text ends here
                    time = toMillis(innerNode.group(1), innerNode.group(2), innerNode.group(3));
                    data.setStart(startTime);
                    data.setEnd(time);
                    data.setText(content);
                    subtitles.add(data);
                    // This piece's text waits for the next begin time to become its end.
                    content = innerNode.group(8);

                    // The last block has no following time,
                    // so its text is kept until the end
                    if (i == count - 1) {
                        data = new SubtitleItemData();
                        data.setStart(time);
                        data.setEnd(Integer.MAX_VALUE);
                        data.setText(content);
                        subtitles.add(data);
                    }
                    startTime = time;
                } else {
                    // content and startTime are still updated here, so a following tag without an
                    // end also adds an item spanning from this begin with this text.
                    time = toMillis(innerNode.group(1), innerNode.group(2), innerNode.group(3));
                    int endTime = toMillis(innerNode.group(5), innerNode.group(6), innerNode.group(7));
                    content = innerNode.group(8);
                    data.setStart(time);
                    data.setEnd(endTime);
                    data.setText(content);
                    subtitles.add(data);
                    startTime = time;
                }
            }
        }

        return 0;
    }


    /**
     * Sums hours, minutes and seconds as milliseconds, with a null or non-numeric part counted as
     * 0. For example, "1:02:03.25" gives 3723250. Fractions of a millisecond are cut off by the
     * int cast.
     */
    private int toMillis(String h, String m, String ss) {
        int milliseconds = 0;
        int hours = 0;
        int minutes = 0;
        double seconds = 0;

        try {
            hours = Integer.parseInt(h);
        } catch (NumberFormatException e) { }

        try {
            minutes = Integer.parseInt(m);
        } catch (NumberFormatException e) { }

        try {
            seconds = Double.parseDouble(ss);
        } catch (NumberFormatException e) { }

        milliseconds += (int) (seconds * 1000);
        milliseconds += minutes * 60 * 1000;
        milliseconds += hours * 60 * 60 * 1000;

        return milliseconds;
    }

}
