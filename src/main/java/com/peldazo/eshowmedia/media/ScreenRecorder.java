package com.peldazo.eshowmedia.media;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

/**
 * Screen capture source built on a MediaProjection. The setters configure it, startCapture begins
 * capture, startStreaming starts sending and stopCapture ends it.
 */
public interface ScreenRecorder {
	 
	public void setDestIp(String ip);

	public   void setMediaProjection(MediaProjection mp);

	public void setDestPort(int port);

	public void setFecEnabled(boolean enabled);

	public void startStreaming();

	public int getDestPort();

	public void setServerType(int serverType);

	public boolean startCapture(Context ctx, Intent intent, int dimensVideo);

	public void stopCapture();

	public String getDestIp();

	public int getWidth();

	public int getHeight();

}
