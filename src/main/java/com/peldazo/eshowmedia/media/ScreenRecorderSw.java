/*
 * Captures the screen through a MediaProjection, encodes each frame with X264CodecHelper and sends
 * the encoded stream to one address, either straight through PacketSender or through a FecPacker
 * whose output units go back out through PacketSender. The expected call order is setDestIp,
 * setDestPort, setServerType and setFecEnabled, then startCapture, which builds the packer and
 * sender and gets a projection, then startStreaming, which sizes the output and starts the reader,
 * encoder and virtual display, and finally stopCapture. Frames travel from the virtual display
 * into the ImageReader surface, then to ImageFrameListener on its own HandlerThread, then to the
 * encoder, then to EncodedFrameHandler and sendPacket. The stopped flag and the measured fps are
 * shared between that image thread and the sending path.
 */
package com.peldazo.eshowmedia.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.peldazo.eshowmedia.config.SenderConst;
import com.eshow.fec.FecPacker;

import java.nio.ByteBuffer;

public class ScreenRecorderSw implements ScreenRecorder {
    // video size
    private static final int FULL_HD_WIDTH = 1920;
    private static final int FULL_HD_HEIGHT = 1080;
    private static final int FULL_HD_SHORT_EDGE = 1080;

    /**
     * Portrait output widths, paired with height 1080 when fullHd is set and 720 otherwise.
     */
    private static final int PORTRAIT_WIDTH_LARGE = 608;
    private static final int PORTRAIT_WIDTH_SMALL = 406;   // 竖屏画面画面大小


    private static final int HD_WIDTH = 1280;
    private static final int HD_HEIGHT = 720;
    private static final int HD_SHORT_EDGE = 720;

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static ScreenRecorderSw instance;
    private Context context;
    private MediaProjection mediaProjection = null;
    private MediaProjectionManager projectionManager;
    private PacketSender packetSender;

    private int bitrate;
    private int densityDpi;
    private X264CodecHelper encoder;
    private HandlerThread imageThread;
    private Handler imageHandler;
    private VirtualDisplay virtualDisplay;

    private ImageReader imageReader;
    private Surface surface;
    /**
     * Makes startStreaming run its setup only once until stopCapture clears it.
     */
    private boolean streaming;
    private boolean fullHd;
    private int width = FULL_HD_WIDTH;
    private int height = FULL_HD_HEIGHT;
    /**
     * Read on the image thread so that frames arriving after a stop, or after a failed display
     * setup, are dropped.
     */
    private boolean stopped = false;

    private String logTag = "ScreenRecorderSwImp";
    private Intent projectionIntent;
    private String ipAddress;
    private int port;

    /**
     * Starts at 30, so the image listener throttles from the first frame, before any rate has been
     * measured.
     */
    private long fps = 30;
    private boolean fecEnabled = false;
    private int serverType = -1;

    private FecPacker fecPacker = null;
    /**
     * Zero means no measuring window has started yet.
     */
    private long lastFpsTimeMs = 0L;
    private int frameCount = 0;
    /**
     * The reader holds one image, so each image must be closed before the next one can be
     * acquired.
     */
    private static final int MAX_IMAGES = 1;
    private static final int FRAME_RATE = 30;

    public static ScreenRecorderSw getInstance() {
        if (null == instance) {
            instance = new ScreenRecorderSw();
        }

        return instance;
    }

    /**
     * Reads k/r from SenderConst, and an address ending in ".1" selects the AP values. ipAddress
     * must already be set through setDestIp. An existing packer keeps its original k/r until
     * releaseFecPacker() clears it.
     */
    private void initFecPacker() {
        int kVal = SenderConst.FEC_OVER_WLAN_K_VAL;
        int rVal = SenderConst.FEC_OVER_WLAN_R_VAL;

        if ( ipAddress.endsWith(".1") ) {
            kVal = SenderConst.FEC_OVER_AP_K_VAL;
            rVal = SenderConst.FEC_OVER_AP_R_VAL;
        }

        if ( null == fecPacker ) {
            fecPacker = new FecPacker(kVal, rVal);
            // The callback is set on the FecPacker class, so every coded unit it produces goes to
            // this instance's FecDataHandler.
            FecPacker.setOnDataUnitCallback(new FecDataHandler());
        }
    }

    private void releaseFecPacker() {
        if ( null != fecPacker ) {
            // After this the field is null, so the next initFecPacker builds a packer with the k/r
            // values current at that time.
            fecPacker.Destroy();
            fecPacker = null;
        }
    }

    /**
     * Once 5000 ms or more have passed, the rate is recomputed: 150
     * frames in 5000 ms gives fps 30. The image listener reads fps to decide whether to throttle.
     */
    private void countFrame() {
        frameCount += 1;
        // The first call only opens the window; its frame still counts toward the total.
        if ( 0 == lastFpsTimeMs ) {
            lastFpsTimeMs = System.currentTimeMillis();
        }

        long curFpsTimeMs = System.currentTimeMillis();
        long elapsedMs = curFpsTimeMs - lastFpsTimeMs;
        if ( elapsedMs >= 5000 ) {
            lastFpsTimeMs = System.currentTimeMillis();
            // Uses integer division on a long, so 148 frames in 5100 ms gives 148000 / 5100 = 29.
            fps = frameCount * 1000 / elapsedMs;
            String logStr = "send " + frameCount + " frames in " + elapsedMs + " sec" + ", FPS:"
                    + fps;

            frameCount = 0;
        }
    }

    /**
     * Picks a target size from orientation and fullHd. Under server type 12 or FORCE_PROP_SCALE, it
     * then shrinks one edge so the screen's aspect ratio is kept.
     */
    private void calcRecordResolution() {
        Configuration config = context.getResources().getConfiguration();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics give the full physical size of the display, which is what the scaling below
        // compares against.
        wm.getDefaultDisplay().getRealMetrics(dm);
        int sysWidth = dm.widthPixels;
        int sysHeight = dm.heightPixels;

        String logStr = "calcRecordResolution: ";
        logStr += "orientation=" + config.orientation;

        // get width and height
        if ( Configuration.ORIENTATION_LANDSCAPE == config.orientation ) {
            width = fullHd ? FULL_HD_WIDTH : HD_WIDTH;
            height = fullHd ? FULL_HD_HEIGHT : HD_HEIGHT;
        } else if ( Configuration.ORIENTATION_PORTRAIT == config.orientation ) {
            width = fullHd ? PORTRAIT_WIDTH_LARGE : PORTRAIT_WIDTH_SMALL;
            height = fullHd ? FULL_HD_HEIGHT : HD_HEIGHT;
        } else {
            width = FULL_HD_WIDTH;
            height = FULL_HD_HEIGHT;
        }

        if ( 12 == serverType || SenderConst.FORCE_PROP_SCALE ) {
            // The size is only reduced when the screen is larger than the target; a smaller screen
            // keeps the target size.
            if ( sysWidth > width || sysHeight > height ) {
                if ( sysWidth > width && sysHeight > height ) {
                    float scaleWidth = (float)sysWidth / (float)width;
                    float scaleHeight = (float)sysHeight / (float)height;

                    // The edge that overflows more keeps its target and the other edge shrinks.
                    // For a 2400x1080 screen with a 1920x1080 target, scaleWidth is 1.25 and
                    // scaleHeight is 1.0, so height becomes 1080*1920/2400 = 864.
                    if ( scaleWidth >= scaleHeight ) {
                        height = sysHeight * width / sysWidth;
                    } else {
                        width = sysWidth * height / sysHeight;
                    }
                } else if ( sysHeight > height ) {
                    width = sysWidth * height / sysHeight;
                } else if ( sysWidth > width ) {
                    height = sysHeight * width / sysWidth;
                }
            }

            // Both edges round down to a multiple of 4. A portrait 608x1080 target on a 1080x2400
            // screen gives width 1080*1080/2400 = 486, which becomes 484.
            width = (width / 4) * 4;
            height = (height / 4) * 4;

            logStr = "calcRecordResolution: ";
            logStr += "mWidth=" + width + ", mHeight=" + height;
        }
    }

    @Override
    public int getWidth() {
        // The size is recomputed on every call from the current orientation, so it follows the
        // screen's state at the time of the call.
        calcRecordResolution();
        return width;
    }


    @Override
    public int getHeight() {
        calcRecordResolution();
        return height;
    }

    @Override
    public void setDestPort(int value) {
        port = value;
    }

    @Override
    public void startStreaming() {
        // streaming is set before the projection check, so after the early return below a later
        // call does nothing until stopCapture resets the flag.
        if ( !streaming ) {
            String startStr = "startStreaming  port ........" + getDestPort();

            streaming = true;
            stopped = false;

            if (null == mediaProjection) {
                Log.e(logTag, "mProjectionMedia: " + virtualDisplay);
                return;
            }

            width = getWidth();
            height = getHeight();
            String logStr = "mIsFullHD " + fullHd + ", " + width + "*"
                    + height;

            // Needs the PacketSender that startCapture creates.
            packetSender.open(ipAddress, port);


            // An address ending in ".1" counts as AP mode and gets 6 Mbps or 4.8 Mbps; other
            // addresses get 4 Mbps or 3.2 Mbps.
            if ( ipAddress.endsWith(".1") ) {
                bitrate = fullHd ? 6000000 : 4800000;   // AP mode
            } else {
                bitrate = fullHd ? 4000000 : 3200000;
            }
            densityDpi = context.getResources().getDisplayMetrics().densityDpi;

            // Image callbacks, including encoding and the throttling sleep, run on this thread
            // instead of the caller's.
            imageThread = new HandlerThread("image invoked thread");
            imageThread.start();
            imageHandler = new Handler(imageThread.getLooper());

            imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888,
                    MAX_IMAGES);
            surface = imageReader.getSurface();
            imageReader.setOnImageAvailableListener(new ImageFrameListener(), imageHandler);

            encoder = new X264CodecHelper(width, height, FRAME_RATE, bitrate);
            // The callback is set before start so that no encoded frame is produced without a
            // handler.
            encoder.setFrameCallback(new EncodedFrameHandler());
            encoder.start();


            // Android 14 refuses a virtual display from a projection that has no callback.
            mediaProjection.registerCallback(new MediaProjection.Callback() {}, new Handler(Looper.getMainLooper()));
            // create virtual display: ScreenRecoder-display
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecoder-display",
                    width, height, densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    surface, null /* callback */, null /* use this thread */);

            logStr = "created virtual display: " + virtualDisplay;

            // When no display is created, stopped makes the listener ignore frames while streaming
            // stays true.
            if ( null == virtualDisplay ) {
                stopped = true;
            }
        }
    }

    @Override
    public String getDestIp() {
        return ipAddress;
    }

    @Override
    public int getDestPort() {
        return port;
    }

    @Override
    public void stopCapture() {
        String logStr = "stopRecordVideo ........" + streaming;

        // stopped is set first so image callbacks return early. The reader hands no more frames to
        // the image thread, and the thread ends before the encoder and the reader are torn down.
        streaming = false;
        stopped = true;
        if ( null != imageReader ) {
            imageReader.setOnImageAvailableListener(null, null);
        }

        if ( null != imageThread ) {
            imageThread.quit();

            try {
                imageThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }

            imageThread = null;
        }

        // Torn down only after the image thread has ended, so no listener call can still reach the
        // encoder.
        if (null != encoder) {
            encoder.stop();
            encoder = null;
        }

        if (null != packetSender) {
            packetSender.close();
            // Cleared so the next startCapture creates a new sender.
            packetSender = null;
        }

        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (mediaProjection != null) {
            mediaProjection.stop();
            // Once cleared, the next startCapture needs a new projection, either from
            // setMediaProjection or from the consent intent.
            mediaProjection = null;
        }

        if ( null != imageReader ) {
            imageReader.close();
            imageReader = null;
        }

        if (projectionManager != null){
            projectionManager = null;
        }

        // The packer is released last, after the encoder that feeds it has stopped.
        releaseFecPacker();
    }

    @Override
    public void setDestIp(String ip) {
        ipAddress = ip;
    }

    @Override
    public void setFecEnabled(boolean enabled) {
        String logStr = "setFecFlag:" + enabled;
        // Only chooses the path in sendPacket; the packer itself is created in startCapture
        // whether or not this is set.
        fecEnabled = enabled;
    }

    @Override
    public void setServerType(int value) {
        serverType = value;
    }

    @Override
    public void setMediaProjection(MediaProjection mp) {
        this.mediaProjection = mp;
    }

    @Override
    public boolean startCapture(Context activityContext, Intent data, int dimensVideo) {
        // A projection is built from data only when none was set through setMediaProjection.
        // RESULT_OK is always passed, and dimensVideo only selects full HD (1).
        context = activityContext;
        projectionIntent = data;

        // Runs on every call, so ipAddress must already be set; a null address makes the endsWith
        // check throw NullPointerException.
        initFecPacker();

        if ( null == packetSender ) {
            packetSender = new PacketSender();
        }

        if (mediaProjection == null) {
            projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (null == projectionManager) {
                return false;
            }
            try {
                // On failure the method returns false, with context, the intent, the packer and
                // the sender already set.
                mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, data);
            } catch (Exception e) {
                Log.e(logTag, e.toString());
                return false;
            }
        }

        // fullHd is only updated on success; it is read later when startStreaming computes the
        // size and bitrate.
        fullHd = dimensVideo == 1;
        return true;
    }

    /**
     * The only caller passes offset 0; the FEC path writes count bytes from the start of the array
     * and passes the key-frame flag as 1 or 0.
     */
    private void sendPacket(byte[] data, int offset, int count, boolean isKeyFrame) {
        if ( fecEnabled ) {
            String logStr = "fec write byte: " + count;

            int keyFrame = isKeyFrame ? 1 : 0;
            fecPacker.nativeFecPackerWriteFrame(keyFrame, data, count);
        } else {
            String logStr = "send pakcer byte: " + count;

            packetSender.sendFrame(data, offset, count);
        }

        // Counts every encoded frame, whichever path sent it, and this count feeds the fps used
        // for throttling.
        countFrame();
    }

    private class FecDataHandler implements FecPacker.OnDataUnitCallback {
        @Override
        public void onDataUnit(byte[] data, int size) {
            // Drops units that arrive after stopCapture has cleared the sender.
            if ( null != packetSender ) {
                packetSender.sendPacket(data, size);
            }
        }
    }


    class ImageFrameListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            if (stopped) {
                return;
            }

            long start = System.currentTimeMillis();
            // With MAX_IMAGES at 1, this gets the only buffered frame.
            Image image = reader.acquireNextImage();

            if (image == null) {
                return;
            }

            Image.Plane[] planes = image.getPlanes();

            if (planes == null || planes.length < 1) {
                return;
            }

            ByteBuffer buffer = planes[0].getBuffer();

            if (buffer == null) {
                return;
            }

            int rowStride = planes[0].getRowStride();
            // Copies the whole plane buffer, including any padding at row ends; rowStride tells
            // the encoder how many bytes each row really takes.
            byte[] data = new byte[buffer.capacity()];
            buffer.rewind();
            buffer.get(data);

            if (encoder != null) {
                encoder.encodeArgb(data, rowStride, image.getWidth(), image.getHeight());
            }

            // Closing frees the reader's single slot for the next frame.
            image.close();
            image = null;

            start = System.currentTimeMillis() - start;
            // Each frame gets a 33 ms budget, about 30 fps. If handling took 10 ms, the thread
            // sleeps 23 ms; when the measured rate is 20 or less, it does not sleep at all.
            long delta = 33 - start;

            if ((delta > 1) && (fps > 20)) {
                try {
                    Thread.sleep(delta);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    class EncodedFrameHandler implements X264CodecHelper.FrameCallback {

        @Override
        public void onFrame(byte[] data, int packetSize) {
            boolean isIFrame = false;
            int nal = 0;

            // An Annex B start code of 00 00 00 01 puts the NAL header in byte 4, and its low 5
            // bits give the type; for example 0x67 & 31 = 7.
            if ((data[0] == 0) && (data[1] == 0) && (data[2] == 0) && (data[3] == 1)) {
                nal = data[4] & 31;
            } else if ((data[0] == 0) && (data[1] == 0) && (data[2] == 1)) {
                nal = data[3] & 31;
            }

            // H.264 types 7 (SPS), 8 (PPS) and 5 (IDR slice) are sent as key frames; any other
            // type, or data without a start code, is not.
            if ((nal == 7) || (nal == 8) || (nal == 5)) {
                isIFrame = true;
            }

            sendPacket(data, 0, packetSize, isIFrame);
        }
    }
}
