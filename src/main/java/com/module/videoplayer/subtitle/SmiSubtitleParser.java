/*
 * Parses SAMI subtitles into one time-sorted caption list per class name, treating each class as a
 * language. The text is split at each <SYNC tag. When classes appear right after a start time,
 * captions are read straight from those matches. Otherwise languages come from the style block or
 * a single DEFAULT, and captions are found by scanning paragraph tags. In both paths each caption
 * ends where the next one in the same language starts. Results and the last parsed path live in
 * static fields, so every instance shares them and getResult returns them.
 */
package com.module.videoplayer.subtitle;

import com.module.videoplayer.data.SubtitleItemData;
import com.module.videoplayer.log.MediaUtils;
import com.module.videoplayer.log.SubtitleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmiSubtitleParser extends SubtitleParser {
    /**
     * Greedy with DOTALL, so a match spans from the first <style to the last /style> in the file.
     */
    private static final Pattern STYLE_PATTERN = Pattern.compile("<style.*\\/style>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Group 1 is the start time and group 2 a class of two or more letters on a <p class=...> tag
     * that follows start=...> with only line breaks between. Group 3 is everything after that tag.
     */
    private static final Pattern SYNC_PATTERN = Pattern.compile("start=([0-9]*)>[\\r\\n]*<p\\s*class=([a-z]{2,})>(.*)",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /**
     * Group 2 is the rest of the block after start=...>, which is searched below for paragraph
     * tags.
     */
    private static final Pattern START_PATTERN = Pattern.compile("start=([0-9]*)>(.*)",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /**
     * Applied to pieces split on <p class, which begin at =NAME>. Group 1 is the name and group 2
     * the rest.
     */
    private static final Pattern CLASS_PATTERN = Pattern.compile("=([a-z]{2,})>(.*)",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /**
     * Applied to pieces split on <p, which begin at >. Group 1 is the text.
     */
    private static final Pattern BODY_PATTERN = Pattern.compile(">(.*)",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /**
     * Static, so all instances share one language list, one result map and one last parsed path.
     */
    private static ArrayList<String> languages = null;
    private static HashMap<String, ArrayList<SubtitleItemData>> subtitlesByLanguage = null;
    private static String lastPath = null;
    private SubtitleList result = null;

    /**
     * Creates the shared collections only while the static fields are null, so later instances
     * reuse what they hold.
     */
    public SmiSubtitleParser() {
        result = new SubtitleList("SMI");
        if (languages == null) {
            languages = new ArrayList<String>();
        }

        if (subtitlesByLanguage == null) {
            subtitlesByLanguage = new HashMap<String, ArrayList<SubtitleItemData>>();
        }
    }

    @Override
    public SubtitleList getResult() {
        // Passes the shared static collections as they currently stand.
        result.setLanguages(languages);
        result.setSubtitlesByLanguage(subtitlesByLanguage);
        return result;
    }

    @Override
    public int parse(String path, String charset) {
        // A repeat of the last fully parsed path returns 0 and keeps the cached results, while a
        // different path starts new collections. While lastPath is null, the existing collections
        // are reused as they are.
        if (lastPath != null) {
            if (lastPath.equals(path)) {
                return 0;
            } else {
                subtitlesByLanguage = new HashMap<String, ArrayList<SubtitleItemData>>();
                languages = new ArrayList<String>();
            }
        }

        String text = readText(path, charset);

        if (text == null) {
            return -1;
        }

        // Piece 0 is the header before the first SYNC, and every loop below starts at 1.
        String[] blocks = text.split("(?i)<SYNC");

        // Drops the closing body and sami tags, and anything between them, from the last piece so
        // they don't end up in the final caption.
        blocks[blocks.length - 1] = blocks[blocks.length - 1].replaceAll("(?is)<.body>.*<.sami>", "");

        // First pass: collects each distinct class found right after a start time, in order of
        // first appearance. The contains check is case-sensitive while the pattern is not.
        for (int i = 1; i < blocks.length; ++i) {
            Matcher syncMatcher = SYNC_PATTERN.matcher(blocks[i]);

            if (syncMatcher.find()) {
                String language = syncMatcher.group(2);
                if (language != null) {
                    if (!languages.contains(language)) {
                        languages.add(language);
                    }
                }
            }
        }


        try {
            // With no such classes, this branch takes languages from the style block, or else uses
            // one DEFAULT, and reads captions from paragraph tags. The else branch reads
            // SYNC_PATTERN matches directly.
            if (languages.size() == 0) {
                Matcher styleMatcher = STYLE_PATTERN.matcher(text);

                if (styleMatcher.find()) {

                    // Reads a rule such as .KRCC { Name: Korean; lang: ko-KR; } and takes KRCC as
                    // group 1. Without DOTALL, each match stays within one line.
                    Pattern r2 = Pattern.compile("\\.([a-z]{2,}).*name\\s*:(.*);\\s*lang\\s*:\\s*([a-z]{2,}-[a-z]{2,})\\s*;\\s*.*", Pattern.CASE_INSENSITIVE);

                    Matcher r2m = r2.matcher(styleMatcher.group());

                    while (r2m.find()) {
                        String language = r2m.group(1);
                        if (language != null) {
                            if (!languages.contains(language)) {
                                languages.add(language);
                            }
                        }
                    }
                }

                int languageCount = languages.size();
                if (languageCount == 0) {
                    languages.add("DEFAULT");
                    languageCount = 1;
                }

                // Lists exist only for the languages known at this point, so captions in any other
                // class are dropped below.
                HashMap<String, Integer> lastStartTimes = new HashMap<String, Integer>();
                HashMap<String, ArrayList<SubtitleItemData>> subtitles = new HashMap<String, ArrayList<SubtitleItemData>>();

                for (int i = 0; i < languageCount; ++i) {
                    subtitles.put(languages.get(i), new ArrayList<SubtitleItemData>());
                }

                String startTime;
                String[] classBlocks = null;
                boolean attrigutesMode = false;


                int numberOfBlocks = blocks.length;

                for (int i = 1; i < numberOfBlocks; ++i) {
                    Matcher startMatcher = START_PATTERN.matcher(blocks[i]);

                    while (startMatcher.find()) {
                        startTime = startMatcher.group(1);
                        // Case-sensitive contains tests choose the split. A class attribute leads
                        // to CLASS_PATTERN, while a bare <P> or <p> leads to BODY_PATTERN under
                        // DEFAULT. A block with neither, or with fewer than two pieces, ends the
                        // scan of that block.
                        if (startMatcher.group(2).contains("<P CLASS")) {
                            classBlocks = startMatcher.group(2).split("(?i)<P CLASS");
                            attrigutesMode = false;
                        } else if (startMatcher.group(2).contains("<p class")) {
                            classBlocks = startMatcher.group(2).split("(?i)<p class");
                            attrigutesMode = false;
                        } else if (startMatcher.group(2).contains("<P>")) {
                            classBlocks = startMatcher.group(2).split("(?i)<P");
                            attrigutesMode = true;
                        } else if (startMatcher.group(2).contains("<p>")) {
                            classBlocks = startMatcher.group(2).split("(?i)<p");
                            attrigutesMode = true;;
                        } else {
                            classBlocks = null;
                            break;
                        }

                        if (classBlocks.length <= 1) {
                            break;
                        }

                        int numberOfClassBlocks = classBlocks.length;
                        // Piece 0 holds whatever precedes the first paragraph tag and is skipped.
                        for (int l = 1; l < numberOfClassBlocks; ++l) {
                            Matcher languageMatcher;
                            if (!attrigutesMode) {

                                languageMatcher = CLASS_PATTERN.matcher(classBlocks[l]);

                            } else {
                                languageMatcher = BODY_PATTERN.matcher(classBlocks[l]);

                            }

                            while (languageMatcher.find()) {

                                String language;
                                String subtitleText;

                                // groupCount depends on the pattern, not the input. BODY_PATTERN
                                // has one group, so bare paragraphs go to DEFAULT, which has a
                                // list only when no class names were found.
                                if (languageMatcher.groupCount() <= 1) {
                                    language = "DEFAULT";
                                    subtitleText = languageMatcher.group(1);
                                } else {
                                    language = languageMatcher.group(1);
                                    subtitleText = languageMatcher.group(2);
                                }

                                // Each new caption closes the previous one in its language at its
                                // own start, and the newest stays open until Integer.MAX_VALUE.
                                // Starts 1000 and 2500 in KRCC give (1000, 2500) and (2500,
                                // MAX_VALUE). An empty start= value makes parseInt throw, and the
                                // outer catch turns that into -1.
                                lastStartTimes.put(language, Integer.parseInt(startTime));

                                ArrayList<SubtitleItemData> list = subtitles.get(language);

                                if (list != null) {
                                    int size = list.size();
                                    if (size > 0) {
                                        SubtitleItemData old = list.get(size - 1);
                                        if (old != null) {
                                            old.setEnd(lastStartTimes.get(language));
                                        }
                                    }
                                    SubtitleItemData item = new SubtitleItemData(Integer.parseInt(startTime), Integer.MAX_VALUE, subtitleText);
                                    list.add(item);
                                }
                            }

                            languageMatcher.reset();
                        }
                    }
                    startMatcher.reset();
                }

                // Each list is sorted by start, then stored in the shared map, replacing any entry
                // for that language.
                for (int i = 0; i < languageCount; ++i) {
                    subtitlesByLanguage.put(languages.get(i), sortSubtitles(subtitles.get(languages.get(i))));
                }
            } else {
                // Here the languages came from SYNC_PATTERN, so captions are read from its
                // matches. A paragraph not directly after start=...> (line breaks aside) is not
                // picked up.
                int languageCount = languages.size();

                int[] starts = new int[languageCount];
                int[] cur_starttimes = new int[languageCount];
                String[] cur_texts = new String[languageCount];
                ArrayList<SubtitleItemData> list;
                String language;
                HashMap<String, ArrayList<SubtitleItemData>> subtitles = new HashMap<String, ArrayList<SubtitleItemData>>();

                for (int i = 0; i < languageCount; ++i) {
                    subtitles.put(languages.get(i), new ArrayList<SubtitleItemData>());
                }

                // Each match is compared with every language, ignoring case. The previous caption
                // in that language is closed at this start, and a new open-ended one is added. For
                // example, "Start=1000><P Class=KRCC>Hi" followed by "Start=2500><P
                // Class=KRCC>&nbsp;" gives (1000, 2500, Hi) and (2500, MAX_VALUE, &nbsp;).
                for (int i = 1; i < blocks.length; ++i) {
                    Matcher syncMatcher = SYNC_PATTERN.matcher(blocks[i]);
                    while (syncMatcher.find()) {
                        language = syncMatcher.group(2) != null ? syncMatcher.group(2) : "";
                        for (int j = 0; j < languageCount; ++j) {
                            if (language.equalsIgnoreCase(languages.get(j))) {
                                if (syncMatcher.group(1) != null) {
                                    cur_starttimes[j] = Integer.parseInt(syncMatcher.group(1));
                                }
                                cur_texts[j] = syncMatcher.group(3) != null ? syncMatcher.group(3) : "";
                                list = subtitles.get(languages.get(j));

                                int size = list.size();
                                if (size > 0) {
                                    SubtitleItemData old = list.get(size - 1);

                                    if (old != null) {
                                        old.setEnd(cur_starttimes[j]);
                                    }
                                }

                                starts[j] = cur_starttimes[j];
                                SubtitleItemData new_item = new SubtitleItemData(starts[j], Integer.MAX_VALUE, cur_texts[j]);
                                list.add(new_item);
                            }
                        }
                    }
                    syncMatcher.reset();
                }
                for (int i = 0; i < languageCount; ++i) {
                    subtitlesByLanguage.put(languages.get(i), sortSubtitles(subtitles.get(languages.get(i))));
                }
            }
        } catch (Exception e) {
            // Any exception ends parsing here with -1, and the path is not recorded.
            MediaUtils.logError("[parser] Exception = " + e);
            return -1;
        }

        // Recorded after a whole parse, so the same path will not be parsed again.
        lastPath = path;

        return 0;
    }

}
