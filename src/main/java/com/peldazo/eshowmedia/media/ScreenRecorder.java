package com.peldazo.eshowmedia.media;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

/**
 * Screen capture source built on a MediaProjection. The setters configure it, startCapture begins
 * capture, stopCapture ends it and release frees it.
 */
public interface ScreenRecorder {
	 
	public void setOutputPath(String path);

	public   void setMediaProjection(MediaProjection mp);

	public void setBitrate(int rate);

	public void setAudioEnabled(boolean enable);

	public void release();

	public int getResultCode();

	public void setResultCode(int resultCode);

	public boolean startCapture(Context ctx, Intent intent, int dpi);

	public void stopCapture();

	public String getStatusMessage();

	public int getWidth();

	public int getHeight();

}
