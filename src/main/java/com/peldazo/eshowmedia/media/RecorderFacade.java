package com.peldazo.eshowmedia.media;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

import com.peldazo.eshowmedia.config.SenderConst;

/**
 * Single entry point for screen recording; forwards every call to one backing recorder picked when
 * the first instance is built.
 */
public class RecorderFacade implements ScreenRecorder{
    private static ScreenRecorder instance;
    private static RecorderFacade delegate = null;
    private RecorderFacade(){
        // The encoder choice is read once, so changing SenderConst.USE_HWACC_ENCODER later has no
        // effect on an existing instance.
        if(SenderConst.USE_HWACC_ENCODER){
            instance = HwScreenRecorder.getInstance();
        }else{
            instance = ScreenRecorderSw.getInstance();
        }
    }
    /**
     * Lazily creates the shared facade on first call; later calls return the same object.
     */
    public static RecorderFacade getInstance(){
        if(delegate == null)
            delegate = new RecorderFacade();
        return delegate;
    }

    @Override
    public int getDestPort() {
        return instance.getDestPort();
    }

    @Override
    public void setDestPort(int port) {
        instance.setDestPort(port);
    }

    @Override
    public void startStreaming() {
        instance.startStreaming();
    }

    @Override
    public String getDestIp() {
        return instance.getDestIp();
    }

    @Override
    public int getWidth() {
        return instance.getWidth();
    }

    @Override
    public int getHeight() {
        return instance.getHeight();
    }

    @Override
    public void setDestIp(String ip) {
        instance.setDestIp(ip);
    }

    @Override
    public void stopCapture() {
        instance.stopCapture();
    }

    @Override
    public void setMediaProjection(MediaProjection mediaProjection) {
        instance.setMediaProjection(mediaProjection);
    }

    @Override
    public boolean startCapture(Context context, Intent mediaProjectionPermissionResultData, int dimensVideo) {
        return instance.startCapture(context,mediaProjectionPermissionResultData,dimensVideo);
    }

    @Override
    public void setFecEnabled(boolean enabled) {
        instance.setFecEnabled(enabled);
    }

    @Override
    public void setServerType(int serverType) {
        instance.setServerType(serverType);
    }
}
