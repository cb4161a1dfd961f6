/*
 * Stand-in for the JNI wrapper of the app's native FFmpeg library (the library is absent): it
 * opens the video stream with the served FFmpeg (org.bytedeco), decodes the first frame and scales
 * it into the given bitmap.
 */
package com.module.videoplayer.ffmpeg;

import android.graphics.Bitmap;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.swscale.SwsContext;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.DoublePointer;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.PointerPointer;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avformat.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swscale.*;

/**
 * open must return 0 before getWidth, getHeight or fillBitmap, which use the decoder it opened; on
 * failure it releases what it opened. fillBitmap reads packets until the chosen video stream
 * yields a frame, then flushes the decoder once. It scales that frame to the requested size as
 * BGRA, which read as little-endian ints gives the ARGB values setPixels takes. If no frame
 * decodes, the bitmap is left unchanged.
 */
public class Thumbnail {
    private AVFormatContext format;
    private AVCodecContext decoder;
    private int streamIndex = -1;

    /** Returns 0 when the file has a decodable video stream, -1 otherwise. */
    public int open(String path) {
        format = new AVFormatContext(null);
        if (avformat_open_input(format, path, null, null) < 0) {
            format = null;
            return -1;
        }
        if (avformat_find_stream_info(format, (PointerPointer) null) >= 0)
            streamIndex = av_find_best_stream(format, AVMEDIA_TYPE_VIDEO, -1, -1, (AVCodec) null, 0);
        AVCodec codec = streamIndex < 0 ? null : avcodec_find_decoder(format.streams(streamIndex).codecpar().codec_id());
        if (codec != null) {
            decoder = avcodec_alloc_context3(codec);
            if (avcodec_parameters_to_context(decoder, format.streams(streamIndex).codecpar()) >= 0
                    && avcodec_open2(decoder, codec, (AVDictionary) null) >= 0)
                return 0;
        }
        release();
        return -1;
    }

    public int getWidth() {
        return decoder.width();
    }

    public int getHeight() {
        return decoder.height();
    }

    public void fillBitmap(Bitmap bitmap, int width, int height) {
        AVFrame frame = decodeFirstFrame();
        if (frame == null)
            return;
        SwsContext scaler = sws_getContext(frame.width(), frame.height(), frame.format(), width, height,
                AV_PIX_FMT_BGRA, SWS_BILINEAR, null, null, (DoublePointer) null);
        BytePointer pixels = new BytePointer((long) width * height * 4);
        PointerPointer<BytePointer> planes = new PointerPointer<>(4);
        planes.put(0, pixels);
        sws_scale(scaler, frame.data(), frame.linesize(), 0, frame.height(),
                planes, new IntPointer(new int[] { width * 4, 0, 0, 0 }));
        int[] argb = new int[width * height];
        pixels.asByteBuffer().order(java.nio.ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(argb);
        bitmap.setPixels(argb, 0, width, 0, 0, width, height);
        sws_freeContext(scaler);
        pixels.close();
        av_frame_free(frame);
    }

    private AVFrame decodeFirstFrame() {
        AVPacket packet = av_packet_alloc();
        AVFrame frame = av_frame_alloc();
        try {
            while (av_read_frame(format, packet) >= 0) {
                boolean ours = packet.stream_index() == streamIndex;
                if (ours)
                    avcodec_send_packet(decoder, packet);
                av_packet_unref(packet);
                if (ours && avcodec_receive_frame(decoder, frame) == 0)
                    return frame;
            }
            avcodec_send_packet(decoder, null);
            if (avcodec_receive_frame(decoder, frame) == 0)
                return frame;
            av_frame_free(frame);
            return null;
        } finally {
            av_packet_free(packet);
        }
    }

    public void release() {
        if (decoder != null)
            avcodec_free_context(decoder);
        if (format != null)
            avformat_close_input(format);
        decoder = null;
        format = null;
    }
}
