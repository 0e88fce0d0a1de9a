/*
 * Chooses once, on first use, between HwScreenRecorder and ScreenRecorderSw by
 * SenderConst.USE_HWACC_ENCODER, then forwards every ScreenRecorder call to that chosen shared
 * recorder.
 */
package com.peldazo.eshowmedia.media;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

import com.peldazo.eshowmedia.config.SenderConst;

public class RecorderFacade implements ScreenRecorder{
    /**
     * Static and assigned only in the constructor, so every forwarding method depends on
     * getInstance having run.
     */
    private static ScreenRecorder recorder;
    private static RecorderFacade instance = null;
    /**
     * The flag is read only here, so changing it after the first getInstance call does not switch
     * recorders.
     */
    private RecorderFacade(){
        if(SenderConst.USE_HWACC_ENCODER){
            recorder = HwScreenRecorder.getInstance();
        }else{
            recorder = ScreenRecorderSw.getInstance();
        }
    }
    /**
     * Creates the facade on first call and returns the same one afterwards.
     */
    public static RecorderFacade getInstance(){
        if(instance == null)
            instance = new RecorderFacade();
        return instance;
    }

    @Override
    public int getDestPort() {
        return recorder.getDestPort();
    }

    @Override
    public void setDestPort(int port) {
        recorder.setDestPort(port);
    }

    @Override
    public void startStreaming() {
        recorder.startStreaming();
    }

    @Override
    public String getDestIp() {
        return recorder.getDestIp();
    }

    @Override
    public int getWidth() {
        return recorder.getWidth();
    }

    @Override
    public int getHeight() {
        return recorder.getHeight();
    }

    @Override
    public void setDestIp(String ip) {
        recorder.setDestIp(ip);
    }

    @Override
    public void stopCapture() {
        recorder.stopCapture();
    }

    @Override
    public void setMediaProjection(MediaProjection mediaProjection) {
        recorder.setMediaProjection(mediaProjection);
    }

    @Override
    public boolean startCapture(Context context, Intent mediaProjectionPermissionResultData, int dimensVideo) {
        // The result passes straight through, so false means the chosen recorder failed to get a
        // projection.
        return recorder.startCapture(context,mediaProjectionPermissionResultData,dimensVideo);
    }

    @Override
    public void setFecEnabled(boolean enabled) {
        recorder.setFecEnabled(enabled);
    }

    @Override
    public void setServerType(int serverType) {
        recorder.setServerType(serverType);
    }
}
