/*
 * Runs an encoder on two threads and delivers encoded frames through a callback. The constructor
 * fixes the frame size and allocates a direct output buffer that is handed to the encoder. start
 * opens the encoder, runs the encode loop on one thread, and polls for finished frames on a reader
 * thread that copies each one out and passes it to the FrameCallback. encodeArgb accepts input
 * only while running is set, and stop clears the flag, closes the encoder and waits for both
 * threads. The static block logs a failed library load instead of throwing, so the class still
 * loads.
 */
package com.peldazo.eshowmedia.media;

import android.util.Log;

import java.nio.ByteBuffer;

public class X264CodecHelper {
	private String tag = "X264CodecHelper";
	private Thread encodeThread;
	private Thread frameThread;
	private volatile boolean running = false;
	private ByteBuffer outputBuffer;
	private int width;
	private int height;
	private int bitrate; 
	private int frameRate;
	private FrameCallback frameCallback;
	private int outputSize = 0;
	
	static {		
		try {
			System.loadLibrary("EwEncoder");
		}catch(Throwable e) {
			Log.e("X264CodecHelper", "loadLibrary:: " + e.toString());
		}		
	} 

	public X264CodecHelper(int width, int height, int frameRate, int bitrate) {
		// A zero width or height falls back to 960x540. The buffer holds width*height*3/2 bytes,
		// for example 777,600 at 960x540.
		if (width*height != 0) {
			this.width = width;
			this.height = height;
		}
		else {
			this.width = 960;
			this.height = 540;
		}
		this.bitrate = bitrate;
		this.frameRate = frameRate;
		outputSize = this.width*this.height*3/2;
		outputBuffer = ByteBuffer.allocateDirect(outputSize); 
		SetOutputBuffer(outputBuffer, outputSize);		
	}
	 
	/**
	 * Call only after start, since both threads are joined here. Clearing running first lets the
	 * reader loop exit.
	 */
	public void stop() {
		running = false; 
		CloseH264Encoder();
        try {
			// join has no timeout, so stop blocks until both threads return.
			encodeThread.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
        try {
			frameThread.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
  	}
	
	public int start() {
		running = true;		
  
		// running is set before the threads start, so the reader loop does not exit immediately.
		OpenH264Encoder(width, height, frameRate, bitrate);
  
		encodeThread = new EncodeThread();
		encodeThread.start();
		
		frameThread = new FrameReaderThread();
		frameThread.start();
		
		return 0;
	}
	
    public interface FrameCallback {
        void onFrame(byte[] frame, int size);
    } 
    
    public void setFrameCallback(FrameCallback callback) {
    	frameCallback = callback;
    }

	public int encodeArgb(byte[] data, int rowStride, int frameWidth, int frameHeight) {
		// Before start or after stop, frames are dropped and 0 is returned.
		if (running == false) return 0;
		
		return WriteArgbSimple(data, rowStride, frameWidth, frameHeight);
	}
	
	private class EncodeThread extends Thread {
		public void run() {	
			EncodeLoop();
		}
	}
	
	private class FrameReaderThread extends Thread {
		private static final int maxFrameSize = 3133440;
		private byte[] frameBuffer;

		public void run() {
            frameBuffer = new byte[maxFrameSize];
			while (running) {
				int size = GetEncFrame();
				// A size of zero or less, or one above maxFrameSize, counts as no frame: the
				// reader sleeps 10 ms and polls again.
				if (size > 0 && size <= maxFrameSize) {
					// rewind moves the position to 0, so each frame is read from the start of the
					// shared buffer.
					outputBuffer.rewind();
					outputBuffer.get(frameBuffer, 0, size);
					if (frameCallback != null) {
						// frameBuffer is reused for every frame, so the callback, which runs on
						// the reader thread, must use or copy the bytes before it returns.
						frameCallback.onFrame(frameBuffer, size);
					}
				}
				else {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
					} 					
				}
			}

            // Once outputBuffer is null, a stopped helper cannot be started again; a new instance
            // is needed.
            outputBuffer = null;
            frameBuffer = null;
		}
	}
	
	// The native library is not served: its functions are answered by EwEncoder (stubs/).
	private final EwEncoder ew = new EwEncoder();

	private int OpenH264Encoder(int width, int height, int fps, int bitrate) { return ew.open(width, height, fps, bitrate); }
	
	public int EncodeLoop() { return ew.encodeLoop(); }

	private int GetEncFrame() { return ew.getEncFrame(); }
	
	private int WriteArgbSimple(byte[] rgbData, int rowStride, int frameWidth, int frameHeight) { return ew.writeArgb(rgbData, rowStride, frameWidth, frameHeight); }

	private int CloseH264Encoder() { return ew.close(); }
	 
	private void SetOutputBuffer(Object buffer, int size) { ew.setOutputBuffer(buffer, size); }
	 
}
