/*
 * Parses the [Events] section of an ASS subtitle file into SubtitleItemData sorted by start time.
 * parse reads the whole file through readText and locates the Format line. It finds the Start, End
 * and Text columns there, then turns each following line into an item with a start, an end and
 * tag-stripped text. Items collect in an instance list that getResult attaches to a SubtitleList
 * labelled ASS, so getResult shows whatever parse has added so far.
 */
package com.module.videoplayer.subtitle;

import android.text.TextUtils;

import com.module.videoplayer.data.SubtitleItemData;
import com.module.videoplayer.log.SubtitleList;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AssSubtitleParser extends SubtitleParser {
    private SubtitleList result = null;
    /**
     * Items from every parse call on this instance accumulate here, and nothing clears the list.
     */
    private ArrayList<SubtitleItemData> subtitles = null;

    public AssSubtitleParser() {
        result = new SubtitleList("ASS");
        subtitles =new ArrayList<SubtitleItemData>();
    };

    @Override
    public SubtitleList getResult() {
        result.setSubtitles(subtitles);
        return result;
    }

    /**
     * Returns 0 after a full pass. It returns -1 when the text can't be read, when no [Events]
     * line exists, or when the Format line lacks a Start, End or Text column. The local result
     * shadows the field and only ever holds -1.
     */
    @Override
    public int parse(String file, String charset) {
        int result = -1;
        // A null text ends parsing with -1. The events are then read line by line from that text,
        // decoded in the given or detected charset.
        String text = readText(file, charset);

        if (text == null) {
            return result;
        }
        BufferedReader br = null;

        try {
            br = new BufferedReader(new StringReader(text));
            String line;

            int startIndex, endIndex, textIndex;

            boolean isDialogue = false;

            // Everything before a line equal to [Events], ignoring case, is skipped, and the loop
            // stops on that header.
            while ((line = br.readLine()) != null) {
                if (line.equalsIgnoreCase("[Events]")) {
                    isDialogue = true;
                    break;
                }
            }

            if (!isDialogue) {
                return result;
            }
            // The line right after the header is taken as the Format line, and splitting on
            // comma-space gives the column names. For example, "Format: Layer, Start, End, Style,
            // Name, MarginL, MarginR, MarginV, Effect, Text" puts Start at 1, End at 2 and Text at
            // 9.
            String[] format = br.readLine().split(", ");

            startIndex = -1;
            endIndex = -1;
            textIndex = -1;

            // Names match ignoring case, but a first column that still carries a prefix such as
            // "Format: " does not match.
            for (int i = 0; i < format.length; ++i) {
                if (format[i].equalsIgnoreCase("Start")) {
                    startIndex = i;
                } else if (format[i].equalsIgnoreCase("End")) {
                    endIndex = i;
                } else if (format[i].equalsIgnoreCase("Text")) {
                    textIndex = i;
                }
            }

            if (startIndex == -1) {
                return result;
            }

            if (endIndex == -1) {
                return result;
            }

            if (textIndex == -1) {
                return result;
            }

            // Every remaining line is treated as an event, whatever its leading keyword, and blank
            // lines are skipped.
            while ((line = br.readLine()) != null) {
                int start, end;
                String onScreen;

                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                // Splitting on single commas gives the time fields. The text is cut out separately
                // below because it may itself contain commas.
                String str[] = line.split(",");
                start = (int) parseTime("" + str[startIndex]);
                end = (int) parseTime("" + str[endIndex]);

                // The text starts after the textIndex-th comma. With Text at 9, "Dialogue:
                // 0,0:00:01.00,0:00:02.00,Default,,0,0,0,,Hi, there" yields "Hi, there". If the
                // line has fewer commas, indexOfNth gives -1 and the whole line is kept.
                onScreen = line.substring(indexOfNth(line, ',', textIndex) + 1);
                onScreen = stripTags(onScreen);

                // Lines that are empty after tag stripping, or whose times don't parse, are dropped.
                if (onScreen.length() > 0 && start >= 0 && end >= 0) {
                    SubtitleItemData data = new SubtitleItemData(start, end, onScreen);
                    subtitles.add(data);
                }
            }

            // Sorted by start time with the base-class comparator before success is reported.
            sortSubtitles(subtitles);

            return 0;
        } catch (FileNotFoundException e) {
            return -1;
        } catch (IOException e) {
            return -1;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the index of the n-th occurrence of ch, counting from 1, or -1 if there are fewer.
     * An n of 0 also gives -1. Each search resumes one past the previous hit.
     */
    private int indexOfNth(String str, int ch, int n) {
        int pos = -1;
        int from = 0;
        for (int i = 0; i < n; ++i) {
            pos = str.indexOf(ch, from);
            if (pos == -1) {
                return pos;
            } else {
                from = pos + 1;
            }
        }
        return pos;
    }


    /**
     * The 1970-01-01 prefix and UTC make getTime the offset from midnight. The fraction is in
     * hundredths, so a 0 is appended to read it as milliseconds: "0:01:05.50" gives 65500.
     * Unparseable input gives -1.
     */
    public long parseTime(String sTime) {
        long result = -1;

        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = inputFormat.parse("1970-01-01 " + sTime + "0");
            result = date.getTime();
        } catch (Exception e) {

        }


        return  result;
    }


    /**
     * Removes each {\...} override block, stopping at the first one without a closing brace. It
     * then HTML-escapes the text, turns the literal \n and \N break codes into <br>, collapses
     * runs of two or more whitespace characters into one space, and trims. For example,
     * "{\i1}Hi{\i0}\Nthere" becomes "Hi<br>there".
     */
    private String stripTags(String text) {
        while (true) {
            int index = text.indexOf("{\\");
            if (index == -1) {
                break;
            }
            int endIndex = text.indexOf('}', index + 1);
            if (endIndex != -1) {
                text = text.substring(0, index) + text.substring(endIndex + 1);
            } else {
                break;
            }
        }
        // & is escaped first because doing it after < and > would turn the new &lt; into &amp;lt;.
        // The <br> tags are added after escaping so they survive as markup.
        return text
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\\n", "<br>")
                .replace("\\N", "<br>")
                .replaceAll("[\\p{javaWhitespace}]{2,}", " ")
                .trim();
    }
}
