/*
 * Stand-in for the native x264 library libEwEncoder.so (not served), whose JNI functions are
 * X264CodecHelper's native methods. It takes RGBA frames, encodes them to H.264 with jcodec's
 * pure-Java encoder and hands the stream back one Annex B NAL unit (start code included) at a
 * time, through the direct buffer that X264CodecHelper gave it.
 */
package com.peldazo.eshowmedia.media;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.encode.H264FixedRateControl;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class EwEncoder {
    private final BlockingQueue<Picture> input = new LinkedBlockingQueue<>(1);
    private final BlockingQueue<byte[]> output = new LinkedBlockingQueue<>();
    private ByteBuffer outputBuffer;
    private int outputSize;
    private H264Encoder encoder;
    private int width;
    private int height;
    private volatile boolean open;

    void setOutputBuffer(Object buffer, int size) {
        outputBuffer = (ByteBuffer) buffer;
        outputSize = size;
    }

    int open(int width, int height, int fps, int bitrate) {
        this.width = width;
        this.height = height;
        int mbs = ((width + 15) / 16) * ((height + 15) / 16);
        encoder = new H264Encoder(new H264FixedRateControl(Math.max(bitrate / Math.max(fps, 1) / mbs, 16)));
        // a key frame every two seconds
        encoder.setKeyInterval(Math.max(fps, 1) * 2);
        open = true;
        return 0;
    }

    /** Takes one RGBA frame (rowStride bytes a row); a frame still waiting is replaced. */
    int writeArgb(byte[] rgba, int rowStride, int frameWidth, int frameHeight) {
        if (!open) {
            return 0;
        }
        Picture pic = Picture.create(width, height, ColorSpace.YUV420J);
        byte[] y = pic.getPlaneData(0);
        byte[] u = pic.getPlaneData(1);
        byte[] v = pic.getPlaneData(2);
        int w = Math.min(width, frameWidth);
        int h = Math.min(height, frameHeight);
        int cw = (width + 1) / 2;
        for (int row = 0; row < h; row++) {
            int p = row * rowStride;
            for (int col = 0; col < w; col++, p += 4) {
                if (p + 2 >= rgba.length) {
                    break;
                }
                int r = rgba[p] & 0xFF, g = rgba[p + 1] & 0xFF, b = rgba[p + 2] & 0xFF;
                // jcodec keeps samples less 128
                y[row * width + col] = (byte) (((77 * r + 150 * g + 29 * b) >> 8) - 128);
                if ((row & 1) == 0 && (col & 1) == 0) {
                    int c = (row / 2) * cw + col / 2;
                    u[c] = (byte) ((-43 * r - 85 * g + 128 * b) >> 8);
                    v[c] = (byte) ((128 * r - 107 * g - 21 * b) >> 8);
                }
            }
        }
        input.clear();
        input.offer(pic);
        return rgba.length;
    }

    /** Encodes the frames as they come, until close. */
    int encodeLoop() {
        while (open) {
            Picture pic;
            try {
                pic = input.poll(20, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                break;
            }
            if (pic == null || !open) {
                continue;
            }
            ByteBuffer out = ByteBuffer.allocate(encoder.estimateBufferSize(pic));
            ByteBuffer data = encoder.encodeFrame(pic, out).getData();
            byte[] stream = new byte[data.remaining()];
            data.get(stream);
            splitNalUnits(stream);
        }
        return 0;
    }

    /** Queues each NAL unit of an Annex B stream with a 4-byte start code. */
    private void splitNalUnits(byte[] s) {
        int start = -1;
        int i = 0;
        while (i + 3 <= s.length) {
            boolean code3 = s[i] == 0 && s[i + 1] == 0 && s[i + 2] == 1;
            if (code3) {
                int end = (i > 0 && s[i - 1] == 0) ? i - 1 : i;
                if (start >= 0 && end > start) {
                    queueNal(s, start, end);
                }
                start = i + 3;
                i += 3;
            } else {
                i++;
            }
        }
        if (start >= 0 && start < s.length) {
            queueNal(s, start, s.length);
        }
    }

    private void queueNal(byte[] s, int from, int to) {
        byte[] nal = new byte[4 + to - from];
        nal[3] = 1;
        System.arraycopy(s, from, nal, 4, to - from);
        output.offer(nal);
    }

    /** Puts the next NAL unit into the output buffer and gives its size; 0 while there is none. */
    int getEncFrame() {
        byte[] nal = output.poll();
        if (nal == null || nal.length > outputSize) {
            return 0;
        }
        outputBuffer.clear();
        outputBuffer.put(nal);
        return nal.length;
    }

    int close() {
        open = false;
        input.clear();
        output.clear();
        return 0;
    }
}
