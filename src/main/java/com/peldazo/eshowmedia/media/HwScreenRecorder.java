/*
 * Mirrors the screen through a MediaProjection into a hardware H.264 encoder's input surface and
 * streams each encoded frame. Frames go either straight to a PacketSender or through a FecPacker,
 * whose callback hands packed units back to that same sender. Calls must come in order: the
 * destination, FEC and server-type setters, then startCapture to get the projection and sender,
 * then startStreaming to pick size and bitrate and start EncodeThread. That thread alone drives
 * the encoder and sends SPS/PPS or codec-config bytes ahead of every key frame. stopCapture ends
 * the loop, joins the thread and releases display, encoder, projection, sender and FEC state.
 */
package com.peldazo.eshowmedia.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Range;
import android.view.Surface;
import android.view.WindowManager;

import com.peldazo.eshowmedia.config.SenderConst;
import com.eshow.fec.FecPacker;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class HwScreenRecorder implements ScreenRecorder{
    /**
     * Shared instance, created by the first getInstance call and returned by every later one.
     */
    private static HwScreenRecorder instance;
    private Context mContext;
    private String logTag = "ScreenRecorderHwImp";

    private static final String AVC_MIME = "video/avc";
    /**
     * Defaults only; calcRecordResolution overwrites both, and EncodeThread reads them for the
     * encoder format and the virtual display.
     */
    private int mWidth = 1920;
    private int mHeight = 1080;

    private MediaCodec mEncoder;
    private Surface mSurface;

    /**
     * Written by stopCapture on the caller's thread and read by the encode loop; volatile makes
     * the write visible so the loop ends and join returns.
     */
    private volatile boolean mStop = false;
    private boolean mRecording;

    private MediaProjection mMediaProjection = null;
    private MediaProjectionManager mProjectionManager;
    private Intent mMediaProjectionPermissionResultData;

    private VirtualDisplay mVirtualDisplay;
    private Thread mEncodeThread;
    /**
     * Reused copy target for every encoded frame; allocated in startStreaming and dropped in
     * stopCapture.
     */
    private byte[] mFrameData;
    private byte[] mSpsArray = null;// sps数组
    private byte[] mPpsArray = null;// pps数组
    /**
     * Config-flagged encoder output, sent before a key frame only when the SPS/PPS pair from the
     * output format is missing.
     */
    private byte[] mCodecConfig = null;
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    private PacketSender mPacketSender;
    private int mDensity;
    private static final int FRAME_RATE = 30; // 30 fps
    /**
     * The encoder is asked for a key frame every 2 seconds, so about every 60 frames at 30 fps.
     */
    private static final int I_FRAME_INTERVAL = 2; // 2 seconds between I-frames
    private static final int DEQUEUE_TIMEOUT_US = 10000;
    /**
     * Microseconds: 1000*1000 is one second, after which the encoder repeats the last frame if the
     * surface shows no new content.
     */
    private static final int REPEAT_FRAME_INTERVAL_US = 1000*1000;
    private boolean mIsFec = false;
    private String mDestIp;
    private int mDestPort;
    private int mServerType = -1;
    private int mBitrate;
    private boolean mIsFullHD = false;
    private FecPacker mFecPacker = null;
    private long mStartTime = 0;
    private int mFrameCount = 0;

    public static HwScreenRecorder getInstance(){
        if(instance == null)
            instance = new HwScreenRecorder();
        return instance;
    }
    private void initFec(){
        int kVal, rVal;
        if (mDestIp.endsWith(".1")) {
            kVal = SenderConst.FEC_OVER_AP_K_VAL;
            rVal = SenderConst.FEC_OVER_AP_R_VAL;
        } else {
            kVal = SenderConst.FEC_OVER_WLAN_K_VAL;
            rVal = SenderConst.FEC_OVER_WLAN_R_VAL;
        }
        if(mFecPacker == null){
            mFecPacker = new FecPacker(kVal,rVal);
            // The callback is registered on the FecPacker class itself, not on the packer object.
            FecPacker.setOnDataUnitCallback(new FecCallback());
        }
        String fecMsg = "f parm:["+kVal+" "+rVal+"]";
    }
    /**
     * Forwards each packed unit to whichever sender is current, and drops it when stopCapture has
     * already cleared the sender.
     */
    private class FecCallback implements FecPacker.OnDataUnitCallback{
        @Override
        public void onDataUnit(byte[] data, int length) {
            if(mPacketSender != null)
                mPacketSender.sendPacket(data, length);
        }
    }
    private void releaseFec(){
        if(mFecPacker != null){
            mFecPacker.Destroy();
            mFecPacker = null;
        }
    }
    /**
     * Counts sendPacket calls rather than pictures, so a key frame preceded by SPS and PPS counts
     * three. The window restarts once 5000 ms pass; for example, 150 calls in 5000 ms gives FPS
     * 30.0.
     */
    private void updateFps(){
        mFrameCount++;
        if(mStartTime ==0){
            mStartTime = System.currentTimeMillis();
        }
        long elapsedMs = System.currentTimeMillis() - mStartTime;
        if(elapsedMs >= 5000){//每5秒统计一次
            mStartTime = System.currentTimeMillis();
            String fpsMsg = "send "+ mFrameCount+" frames in "+elapsedMs +" sec, FPS:"+mFrameCount*1000.0/elapsedMs;
            mFrameCount = 0;
        }
    }
    /**
     * Picks a base size from the orientation and mIsFullHD; any other orientation keeps 1920x1080.
     * For server type 12, or when proportional scaling is forced, it then keeps the real screen's
     * aspect ratio by shrinking one side. Example: portrait full HD gives a 608x1080 base, and a
     * 1080x2400 screen exceeds it on both sides. The width ratio is 1.78 and the height ratio
     * 2.22, so width = 1080*1080/2400 = 486, and aligning to 4 gives 484x1080.
     */
    private void calcRecordResolution(){
        Configuration configuration = mContext.getResources().getConfiguration();
        int screenMaxWidth = 0;
        int screenMaxHeight = 0;
        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        screenMaxWidth = dm.widthPixels;
        screenMaxHeight = dm.heightPixels;
        int orientation = configuration.orientation;
        int screenWidth = 1920;
        int screenHeight = 1080;
        String orientationMsg = "calcRecordResolution: orientation="+configuration.orientation;
        //计算录屏分辨率
        if (configuration.orientation == configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = mIsFullHD?1920: 1280;
            screenHeight = mIsFullHD?1080: 720;
        } else if (configuration.orientation == configuration.ORIENTATION_PORTRAIT) {
            screenWidth = mIsFullHD?608:406;
            screenHeight = mIsFullHD?1080:720;
        }
        mWidth = screenWidth;
        mHeight = screenHeight;
        //按比例缩放模式下，按屏幕比例计算录制分辨率
        if(mServerType == 12 || SenderConst.FORCE_PROP_SCALE){
            int targetWidth = screenWidth;
            int targetHeight = screenHeight;
            // A screen no larger than the base on either side keeps the base size, only aligned to
            // 4.
            if(screenMaxWidth > screenWidth || screenMaxHeight > screenHeight) {//屏幕分辨率超出录制分辨率时需要缩放
                if(screenMaxWidth > screenWidth  && screenMaxHeight > screenHeight){
                    float widthRatio = screenMaxWidth / (float)screenWidth;
                    float heightRatio = screenMaxHeight / (float)screenHeight;
                    // The larger ratio decides which side stays at the base size. Example:
                    // landscape 1280x720 on a 2400x1080 screen gives ratios 1.875 and 1.5, so
                    // height = 1080*1280/2400 = 576.
                    if (widthRatio >= heightRatio) {
                        targetHeight = (screenMaxHeight * screenWidth)/screenMaxWidth;
                    } else {
                        targetWidth = (screenMaxWidth * screenHeight)/screenMaxHeight;
                    }
                }else if(screenMaxHeight > screenHeight){
                    targetWidth = (screenMaxWidth * screenHeight)/screenMaxHeight;
                }else if(screenMaxWidth > screenWidth){
                    targetHeight = (screenMaxHeight * screenWidth)/screenMaxWidth;
                }
            }
            mWidth = (targetWidth/4)*4;//对齐到4的倍数
            mHeight = (targetHeight/4)*4;
            String resolutionMsg = "calcRecordResolution: mWidth="+mWidth+", mHeight="+mHeight;
        }
    }

    /**
     * Opens an AVC encoder only to read its supported width and height ranges and alignment into a
     * message, then releases it; failures are only printed.
     */
    private void loadEncoderCaps(){
        //=========================查看硬编码器的参数范围===========================================
        try {
            MediaCodec codec = MediaCodec.createEncoderByType(AVC_MIME);
            MediaCodecInfo info = codec.getCodecInfo();
            MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(AVC_MIME);
            MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
            Range<Integer> widths = videoCapabilities.getSupportedWidths();
            Range<Integer> heights = videoCapabilities.getSupportedHeights();
            String capsMsg = "VideoCapabilities min:"+widths.getLower()+"x"+heights.getLower()+ " max:" + widths.getUpper()+"x"+heights.getUpper()+ " alignment:" + videoCapabilities.getWidthAlignment() + "x" + videoCapabilities.getHeightAlignment();
            //释放编码器
            codec.release();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * Sets up the surface-input encoder and the mirroring virtual display, then polls encoder
     * output until mStop is set. All encoder output is handled on this thread.
     */
    class EncodeThread extends Thread {
        @Override
        public void run(){
            try {
                // create the video format
                MediaFormat format = MediaFormat.createVideoFormat(AVC_MIME, mWidth, mHeight);
                // set the key frame frequency (in seconds)
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL); // 关键帧间隔时间，单位s
                format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
                // Surface color format is needed because input arrives through createInputSurface
                // rather than through byte buffers.
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                format.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate); // 比特率
                format.setInteger(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, REPEAT_FRAME_INTERVAL_US);
                String formatMsg = "created video format: " + format;
                // create a MediaCodec encoder
                mEncoder = MediaCodec.createEncoderByType(AVC_MIME);
                mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                // MediaCodec allows the input surface only after configure and before start, which
                // fixes this order.
                mSurface = mEncoder.createInputSurface();
                String surfaceMsg = "created input surface: " + mSurface;
                mEncoder.start();

                // Android 14 refuses a virtual display from a projection that has no callback.
                mMediaProjection.registerCallback(new MediaProjection.Callback() {}, new Handler(Looper.getMainLooper()));
                // The display is given the same size as the encoder and draws straight into its
                // surface. AUTO_MIRROR makes it show the default display's content.
                mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenRecorder-display",
                        mWidth, mHeight, mDensity,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mSurface, null, null);
            } catch (IOException ioe) {
                // An IOException stops the loop here. Other exceptions are only printed, and the
                // null display check below then stops the loop.
                mStop = true;
                ioe.printStackTrace();
            }catch (SecurityException se) {
                se.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            String displayMsg = "created virtual display: " + mVirtualDisplay;
            // A failed setup leaves no display, so the loop is skipped and mEncoder is never
            // dequeued.
            if (null == mVirtualDisplay){
                mStop = true;
            }

            while (!mStop) {
                int index = mEncoder.dequeueOutputBuffer(mBufferInfo, DEQUEUE_TIMEOUT_US);
                // output format changed: keep the SPS/PPS from csd-0/csd-1
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mEncoder.getOutputFormat();
                    String newFormatMsg = "output format changed. new format:" + newFormat.toString();

                    // Both buffers are copied from position 0 to capacity, keeping whatever start
                    // codes the encoder placed in them.
                    ByteBuffer spsb = newFormat.getByteBuffer("csd-0");// sps
                    ByteBuffer ppsb = newFormat.getByteBuffer("csd-1");// pps
                    mSpsArray = new byte[spsb.capacity()];
                    ((Buffer) spsb).position(0);
                    spsb.get(mSpsArray, 0, mSpsArray.length);
                    mPpsArray = new byte[ppsb.capacity()];
                    ((Buffer) ppsb).position(0);
                    ppsb.get(mPpsArray, 0, mPpsArray.length);
                    String lengthMsg = "output format changed. mSpsArray.length:"+mSpsArray.length+" mPpsArray.length:"+mPpsArray.length;
                } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // there's nothing currently available in the buffer
                    try {
                        // Adds a 10 ms pause on top of the 10 ms dequeue wait when no output is
                        // ready.
                        Thread.sleep(10);
                    } catch (InterruptedException ignore) { }
                } else if (index >= 0) {
                    processOutputBuffer(index);
                    // The buffer is returned to the codec after its bytes are copied; false
                    // because there is no output surface to render to.
                    mEncoder.releaseOutputBuffer(index, false);
                }
            }
        }
    }
    /**
     * Handles one dequeued buffer using the shared mBufferInfo filled by dequeueOutputBuffer, so
     * it must run on the encode thread right after that call.
     */
    private void processOutputBuffer(int index){
        ByteBuffer encodedBuffer = mEncoder.getOutputBuffer(index);
        // Stored but not sent here.
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0) {  // 这一帧是encode的配置信息，保存下来在关键帧前发送
            mCodecConfig = new byte[mBufferInfo.size];
            ((Buffer) encodedBuffer).position(mBufferInfo.offset);
            encodedBuffer.get(mCodecConfig, 0, mBufferInfo.size);
            String configMsg = "sent BUFFER_FLAG_CODEC_CONFIG size:"+ mBufferInfo.size +" bytes to host. frameType: ::" +
                    encodedBuffer.get(0) + " " + encodedBuffer.get(1) + " " + encodedBuffer.get(2)
                    + " " + encodedBuffer.get(3) + " " + encodedBuffer.get(4) + " " + encodedBuffer.get(5)
                    + " mBufferInfo offset:"+mBufferInfo.offset;
            String configSizeMsg = "got BUFFER_FLAG_CODEC_CONFIG, size:"+ mCodecConfig.length;
        } else {
            boolean isIFrame = false;
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) > 0) {
                String keyFrameMsg = "got BUFFER_FLAG_KEY_FRAME. size:"+ mBufferInfo.size;
                isIFrame = true;
                // SPS/PPS from the format change take priority; mCodecConfig is used only when
                // either of them is absent.
                if (mSpsArray != null && mPpsArray != null){
                    sendPacket(mSpsArray, 0, mSpsArray.length, isIFrame);
                    sendPacket(mPpsArray, 0, mPpsArray.length, isIFrame);
                }
                else{
                    sendPacket(mCodecConfig, 0, mCodecConfig.length, isIFrame);
                }
            }
            int endOfStream = mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM;  // codec结束标志
            // Zero-length buffers carry no data, so nothing is copied or sent for them.
            if (mBufferInfo.size == 0) {
                encodedBuffer = null;
            }
            if (encodedBuffer != null) {
                //offset和size为要发送数据的偏移和大小
                ((Buffer) encodedBuffer).position(mBufferInfo.offset);
                byte nalu = encodedBuffer.get(4);// 0x67&0x1f = 7 sps, 0x68&0x1f = 8 pps, 0x65&0x1f = 5 iframe
                encodedBuffer.get(mFrameData, 0, mBufferInfo.size);
                sendPacket(mFrameData, 0, mBufferInfo.size, isIFrame);
            }
        }
    }
    /**
     * Key-frame data, including the SPS/PPS or config sent just before it, gets FEC flag 1 and all
     * else 0. The FEC path takes no offset, and every caller passes 0. Each call also counts
     * toward updateFps.
     */
    private void sendPacket(byte[] buffer, int offset, int size, boolean isKeyFrame){
        if(mIsFec){
            int iFlag = 0x0;
            if (isKeyFrame) {              // 关键帧
                iFlag = 0x1;
            }
            mFecPacker.nativeFecPackerWriteFrame(iFlag, buffer, size);
        } else {
            mPacketSender.sendFrame(buffer, offset, size);
        }
        updateFps();
    }
    @Override
    public void setDestPort(int port) {
        mDestPort = port;
    }

    @Override
    public void startStreaming() {
        // Repeated calls do nothing until stopCapture clears mRecording, and startCapture must
        // run first so mContext and mPacketSender exist.
        if(mRecording){
            return;
        }
        String startMsg = "startStreaming  port ........"+getDestPort();
        mRecording = true;
        mStop = false;

        int orientation = mContext.getResources().getConfiguration().orientation;
        calcRecordResolution();
        String resolutionMsg = "mIsFullHD:"+mIsFullHD+", orientation:"+orientation+", "+mWidth+"x"+mHeight;
        // The ".1" destination gets a 10 ms frame interval and 6 or 4.8 Mbps, any other gets 6 ms
        // and 4 or 3.2 Mbps. mBitrate must be set before the thread starts, because EncodeThread
        // reads it while building the format.
        mPacketSender.open(mDestIp, mDestPort);
        if (mDestIp.endsWith(".1")) {
            mPacketSender.setFrameIntervalMillis(10);
            mBitrate =mIsFullHD? 6000*1000:4800*1000;
        } else {
            mPacketSender.setFrameIntervalMillis(6);
            mBitrate =mIsFullHD? 4000*1000:3200*1000;
        }
        // The virtual display is created with the device's own dpi.
        mDensity = mContext.getResources().getDisplayMetrics().densityDpi;
        mFrameData = new byte[3110400];
        mEncodeThread = new EncodeThread();
        // NORM_PRIORITY+2 is 7.
        mEncodeThread.setPriority(Thread.NORM_PRIORITY+2);
        mEncodeThread.start();
    }

    @Override
    public String getDestIp() {
        return mDestIp;
    }
    /**
     * Recomputed on each call so the result follows the current rotation. During streaming this
     * changes only the fields; the running encoder keeps its configured size.
     */
    @Override
    public int getWidth() {
        calcRecordResolution();
        return mWidth;
    }
    @Override
    public int getHeight() {
        calcRecordResolution();
        return mHeight;
    }
    /**
     * The stop flag and join come first so the loop no longer uses mEncoder while it is stopped
     * and released. The display goes before the encoder because it draws into the encoder's
     * surface. The projection and sender are cleared, so the next startCapture needs new
     * permission data or setMediaProjection, and it builds a new sender.
     */
    @Override
    public void stopCapture() {
        String stopMsg = "stopRecordVideo ........"+mRecording;
        mRecording = false;
        mStop = true;
        if (null != mEncodeThread) {
            try {
                mEncodeThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mEncodeThread = null;
        }

        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (mEncoder != null) {
            try {
                // stop throws IllegalStateException when the encoder never started, such as after
                // a failed configure; release still runs.
                mEncoder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mEncoder.release();
            mEncoder = null;
        }

        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }

        if (mProjectionManager != null) {
            mProjectionManager = null;
        }
        if(mPacketSender != null){
            mPacketSender.close();
            mPacketSender = null;
        }
        releaseFec();
        mFrameData = null;
        mCodecConfig = null;
        mSpsArray = null;
        mPpsArray = null;
    }
    @Override
    public int getDestPort() {
        return mDestPort;
    }
    @Override
    public void setDestIp(String ip) {
        mDestIp = ip;
    }
    /**
     * A projection given here makes startCapture skip requesting one from the system service.
     */
    @Override
    public void setMediaProjection(MediaProjection mediaProjection) {
        mMediaProjection = mediaProjection;
    }
    /**
     * Needs mDestIp already set, because initFec runs first. Returns false when there is no
     * projection service or getMediaProjection throws; mIsFullHD is left unchanged in that case.
     */
    @Override
    public boolean startCapture(Context context, Intent mediaProjectionPermissionResultData, int dimensVideo) {
        mContext = context;
        mMediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        initFec();
        if(mPacketSender == null){
            mPacketSender = new PacketSender();
        }
        if (mMediaProjection == null) {
            mProjectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (mProjectionManager == null)
                return false;
            try {
                mMediaProjection = mProjectionManager.getMediaProjection(Activity.RESULT_OK, mediaProjectionPermissionResultData);
            }catch (Exception e) {
                Log.e(logTag, e.toString());
                return false;
            }
        }
        // Only dimensVideo 1 selects full HD sizes and bitrates.
        mIsFullHD = dimensVideo == 1;
        return true;
    }
    @Override
    public void setFecEnabled(boolean enabled) {
        String fecFlagMsg = "setFecFlag:"+enabled;
        mIsFec = enabled;
    }
    @Override
    public void setServerType(int serverType){
        // 12 selects aspect-preserving scaling in calcRecordResolution.
        mServerType = serverType;
    }
}
