/*
 * Stand-in for the JNI wrapper of the app's native FFmpeg library (the library is absent): it
 * probes the file with the served FFmpeg (org.bytedeco) and keeps what the getters hand out.
 */
package com.module.videoplayer.ffmpeg;

import org.bytedeco.ffmpeg.avcodec.AVCodecDescriptor;
import org.bytedeco.ffmpeg.avcodec.AVCodecParameters;
import org.bytedeco.ffmpeg.avcodec.AVPacketSideData;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avformat.AVStream;
import org.bytedeco.ffmpeg.avutil.AVDictionaryEntry;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.PointerPointer;

import java.io.File;
import java.util.ArrayList;

import static org.bytedeco.ffmpeg.global.avcodec.AV_PKT_DATA_DISPLAYMATRIX;
import static org.bytedeco.ffmpeg.global.avcodec.av_packet_side_data_get;
import static org.bytedeco.ffmpeg.global.avcodec.avcodec_descriptor_get;
import static org.bytedeco.ffmpeg.global.avcodec.avcodec_get_name;
import static org.bytedeco.ffmpeg.global.avformat.AV_DISPOSITION_ATTACHED_PIC;
import static org.bytedeco.ffmpeg.global.avformat.avformat_close_input;
import static org.bytedeco.ffmpeg.global.avformat.avformat_find_stream_info;
import static org.bytedeco.ffmpeg.global.avformat.avformat_open_input;
import static org.bytedeco.ffmpeg.global.avutil.AVMEDIA_TYPE_AUDIO;
import static org.bytedeco.ffmpeg.global.avutil.AVMEDIA_TYPE_SUBTITLE;
import static org.bytedeco.ffmpeg.global.avutil.AVMEDIA_TYPE_VIDEO;
import static org.bytedeco.ffmpeg.global.avutil.AV_TIME_BASE;
import static org.bytedeco.ffmpeg.global.avutil.av_dict_get;
import static org.bytedeco.ffmpeg.global.avutil.av_display_rotation_get;
import static org.bytedeco.ffmpeg.global.avutil.av_q2d;

public class ContentInfo {
    private String rotate = "0";
    private String videoCodec = "";
    private String videoCodecLong = "";
    private String[] audioCodec;
    private String[] audioCodecLong;
    private String[] audioLang;
    private int[] audioIndex;
    private int[] audioSamplerate;
    private int[] audioChannels;
    private int[] audioBitrate;
    private int[] subtitleIndex;
    private String[] subtitleLang;
    private String[] subtitleName;
    private long duration;
    private int videoBitrate;
    private int frameWidth;
    private int frameHeight;
    private float frameRate;

    /** Returns null when the file can't be opened or holds no stream information. */
    public static ContentInfo native_get_content_info(String path) {
        AVFormatContext format = new AVFormatContext(null);
        if (avformat_open_input(format, path, null, null) < 0)
            return null;
        try {
            if (avformat_find_stream_info(format, (PointerPointer) null) < 0)
                return null;
            ContentInfo info = new ContentInfo();
            info.duration = Math.max(0, format.duration() * 1000 / AV_TIME_BASE);
            ArrayList<AVStream> audio = new ArrayList<>();
            ArrayList<AVStream> subtitles = new ArrayList<>();
            for (int i = 0; i < format.nb_streams(); i++) {
                AVStream stream = format.streams(i);
                int type = stream.codecpar().codec_type();
                if (type == AVMEDIA_TYPE_VIDEO && info.videoCodec.isEmpty()
                        && (stream.disposition() & AV_DISPOSITION_ATTACHED_PIC) == 0)
                    info.readVideo(stream);
                else if (type == AVMEDIA_TYPE_AUDIO)
                    audio.add(stream);
                else if (type == AVMEDIA_TYPE_SUBTITLE)
                    subtitles.add(stream);
            }
            int count = audio.size();
            info.audioCodec = new String[count];
            info.audioCodecLong = new String[count];
            info.audioLang = new String[count];
            info.audioIndex = new int[count];
            info.audioSamplerate = new int[count];
            info.audioChannels = new int[count];
            info.audioBitrate = new int[count];
            for (int i = 0; i < count; i++) {
                AVStream stream = audio.get(i);
                AVCodecParameters codec = stream.codecpar();
                info.audioCodec[i] = codecName(codec);
                info.audioCodecLong[i] = codecLongName(codec);
                info.audioLang[i] = language(stream);
                info.audioIndex[i] = stream.index();
                info.audioSamplerate[i] = codec.sample_rate();
                info.audioChannels[i] = codec.ch_layout().nb_channels();
                info.audioBitrate[i] = (int) codec.bit_rate();
            }
            // Subtitles are named by their file extension: the embedded streams by their format,
            // then the subtitle files beside the video with its base name.
            ArrayList<String> sideFiles = new ArrayList<>();
            String base = path.contains(".") ? path.substring(0, path.lastIndexOf('.')) : path;
            for (String extension : new String[] { "srt", "smi", "ass", "rt" }) {
                if (new File(base + "." + extension).exists())
                    sideFiles.add(extension);
            }
            count = subtitles.size();
            info.subtitleIndex = new int[count + sideFiles.size()];
            info.subtitleLang = new String[count + sideFiles.size()];
            info.subtitleName = new String[count + sideFiles.size()];
            for (int i = 0; i < count; i++) {
                AVStream stream = subtitles.get(i);
                String name = codecName(stream.codecpar());
                info.subtitleIndex[i] = stream.index();
                info.subtitleLang[i] = language(stream);
                info.subtitleName[i] = name.equals("subrip") ? "srt" : name.equals("ssa") ? "ass"
                        : name.equals("sami") ? "smi" : name.equals("realtext") ? "rt" : name;
            }
            for (int i = 0; i < sideFiles.size(); i++) {
                info.subtitleIndex[count + i] = -1;
                info.subtitleLang[count + i] = "und";
                info.subtitleName[count + i] = sideFiles.get(i);
            }
            return info;
        } finally {
            avformat_close_input(format);
        }
    }

    private void readVideo(AVStream stream) {
        AVCodecParameters codec = stream.codecpar();
        videoCodec = codecName(codec);
        videoCodecLong = codecLongName(codec);
        videoBitrate = (int) codec.bit_rate();
        frameWidth = codec.width();
        frameHeight = codec.height();
        frameRate = (float) av_q2d(stream.avg_frame_rate());
        AVPacketSideData matrix = av_packet_side_data_get(codec.coded_side_data(), codec.nb_coded_side_data(),
                AV_PKT_DATA_DISPLAYMATRIX);
        if (matrix != null && !matrix.isNull())
            rotate = String.valueOf(Math.round(-av_display_rotation_get(new IntPointer(matrix.data()))));
    }

    private static String codecName(AVCodecParameters codec) {
        return avcodec_get_name(codec.codec_id()).getString();
    }

    private static String codecLongName(AVCodecParameters codec) {
        AVCodecDescriptor descriptor = avcodec_descriptor_get(codec.codec_id());
        return descriptor == null || descriptor.long_name() == null ? codecName(codec) : descriptor.long_name().getString();
    }

    private static String language(AVStream stream) {
        AVDictionaryEntry entry = av_dict_get(stream.metadata(), "language", null, 0);
        return entry == null ? "und" : entry.value().getString();
    }

    public String getRotate() { return rotate; }
    public String getVideoCodec() { return videoCodec; }
    public String getVideoCodecLong() { return videoCodecLong; }
    public String[] getAudioCodec() { return audioCodec; }
    public String[] getAudioCodecLong() { return audioCodecLong; }
    public String[] getAudioLang() { return audioLang; }
    public int[] getAudioIndex() { return audioIndex; }
    public int[] getAudioSamplerate() { return audioSamplerate; }
    public int[] getAudioChannels() { return audioChannels; }
    public int[] getAudioBitrate() { return audioBitrate; }
    public int[] getSubtitleIndex() { return subtitleIndex; }
    public String[] getSubtitleLang() { return subtitleLang; }
    public String[] getSubtitleName() { return subtitleName; }
    public long getDuration() { return duration; }
    public int getVideoBitrate() { return videoBitrate; }
    public int getFrameWidth() { return frameWidth; }
    public int getFrameHeight() { return frameHeight; }
    public float getFrameRate() { return frameRate; }
}
