/*
 * Shared base for the subtitle format parsers: a subclass supplies parse and getResult, while this
 * class handles background execution, file decoding and sorting. startParse hands the file and
 * charset to a ParseTask, whose background call to parse returns a code that is passed to the
 * listener. Subclasses call readText to load the whole file, which runs detectCharset when the
 * charset is AUTO, and call sortSubtitles to order items by start time.
 */
package com.module.videoplayer.subtitle;

import android.os.AsyncTask;

import com.module.videoplayer.data.SubtitleItemData;
import com.module.videoplayer.listener.SubtitleListener;
import com.module.videoplayer.log.SubtitleList;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class SubtitleParser {
    /**
     * Created once per parser, and an AsyncTask can be executed only once, so a second startParse
     * on the same instance throws IllegalStateException.
     */
    private AsyncTask <String, Void, Integer> task = null;
    /**
     * Package-private so ParseTask can read it when the parse finishes. A null value means the
     * result goes unreported.
     */
    SubtitleListener listener = null;

    public SubtitleParser() {
        task = new ParseTask(this);
    }

    public void setListener(SubtitleListener listener) {
        this.listener = listener;
    }

    public void startParse(String file, String charset) {
        task.execute(file, charset);
    }

    public abstract int parse(String file, String charset);
    public abstract SubtitleList getResult();

    /**
     * Orders items by ascending start time only. Items with equal starts compare as 0 and, since
     * Collections.sort is stable, keep their input order.
     */
    private class SubtitleTimeComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            SubtitleItemData sa = (SubtitleItemData) a;
            SubtitleItemData sb = (SubtitleItemData) b;

            return compareTimes(sa, sb);
        }

        public int compareTimes(SubtitleItemData a, SubtitleItemData b) {
            return a.getStart() > b.getStart() ? 1 : (a.getStart() < b.getStart() ? -1 : 0);
        }
    }

    /**
     * Sorts in place and returns the same list.
     */
    protected ArrayList<SubtitleItemData> sortSubtitles(ArrayList<SubtitleItemData> subtitles) {
        Collections.sort(subtitles, new SubtitleTimeComparator());
        return subtitles;
    }

    /**
     * Returns the whole decoded file. The result is null when the file can't be opened or read, or
     * when no charset name is available after AUTO is replaced by the detected one.
     */
    protected String readText(String file, String charset) {
        String content = null;

        FileInputStream stream = null;
        BufferedReader reader;

        try {
            if (charset.equals("AUTO")) {
                charset = detectCharset(file);
            }

            if (charset != null) {
                stream = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(stream, charset));
                StringBuilder builder = new StringBuilder();

                // The char buffer is sized to the file's byte count. Reading stops at end of
                // stream or once the buffer is full, because a zero-length read returns 0, so at
                // most that many chars are kept.
                int totalSize = (int) stream.getChannel().size();
                char chars[] = new char[totalSize];
                int offset = 0;
                int dataLen = 0;

                while ((dataLen = reader.read(chars, offset, totalSize - offset)) > 0) {
                    if (dataLen >= 0) {
                        offset += dataLen;
                    }
                }
                content = builder.append(chars, 0, offset).toString();
            }
        } catch (FileNotFoundException e) {
            content = null;
        } catch (IOException e) {
            content = null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return content;
    }

    /**
     * Feeds the file in 4096-byte chunks and stops early once uchardet.isDone() is true. An unreadable
     * file yields an empty string.
     */
    protected String detectCharset(String filePath) {
        String charset = "";
        FileInputStream stream = null;
        boolean done = false;

        UniversalDetector uchardet = new UniversalDetector(null);
        int dataLen = 0;
        byte[] buffer = new byte[4096];

        try {
            stream = new FileInputStream(filePath);

            while (((dataLen = stream.read(buffer)) > 0) && !uchardet.isDone()) {
                uchardet.handleData(buffer, 0, dataLen);
            }

            // KSC5601 is the fallback when uchardet.isDone() is still false after the whole file.
            if (!uchardet.isDone()) {
                charset = "KSC5601";
            } else {
                // getDetectedCharset is read here, before dataEnd, which runs only in finally. A
                // result is therefore used only if the detector finished while handling data.
                charset = uchardet.getDetectedCharset();
            }

        } catch (FileNotFoundException e) {
            charset = "";
        } catch (IOException e) {
            charset = "";
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }

            uchardet.dataEnd();
            uchardet.reset();
        }
        return charset;
    }
}
