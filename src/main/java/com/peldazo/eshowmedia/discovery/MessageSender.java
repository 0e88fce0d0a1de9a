package com.peldazo.eshowmedia.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.peldazo.eshowmedia.R;
import com.peldazo.eshowmedia.config.MediaParameter;
import com.peldazo.eshowmedia.config.SenderConst;
import com.peldazo.eshowmedia.listener.IMirroring;
import com.peldazo.eshowmedia.media.MediaHandler;
import com.peldazo.eshowmedia.media.RecorderFacade;
import com.peldazo.eshowmedia.net.SocketClient;

/**
 * Runs a mirroring session: the screen capture, the control link to the device and the stream.
 * Protocol and media messages go to MediaHandler on the thread that called init; commands go to
 * the device through SocketClient.
 * <p>
 * A session: startMirror starts the capture and opens the link (handshake); the device's greeting
 * gives the stream port (4097) and starts the stream (8194). restartMirroring asks the device to
 * stop the share (command 20); its ack restarts the stream. stopMirroring ends it all.
 */
public class MessageSender {
    private static MessageSender instance;

    private MediaHandler handler;
    private Context context;
    private int notificationIcon;
    private String deviceIp;
    private Intent projectionData;
    /** A session is on: from startMirror until its stream is stopped. */
    private volatile boolean mirroring = false;
    /** The session's capture and link are running. */
    private volatile boolean active = false;

    private MessageSender() {
    }

    public static synchronized MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    /**
     * @param notificationIcon the small icon of the services' notifications
     */
    public void init(Context context, int notificationIcon) {
        this.context = context.getApplicationContext();
        this.notificationIcon = notificationIcon;
        handler = new MediaHandler();
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    /** Starts a session with the device at ip, capturing through the consent result in data. */
    public void startMirror(Context context, String ip, Intent data) {
        this.context = context;
        this.deviceIp = ip;
        this.projectionData = data;
        mirroring = true;
        startStream();
    }

    private void startStream() {
        RecorderFacade recorder = RecorderFacade.getInstance();
        recorder.setDestIp(deviceIp);
        if (!recorder.startCapture(context, projectionData, MediaParameter.getInstance().getDimensVideo())) {
            mirroring = false;
            for (IMirroring mirror : SenderConst.getMirrorings()) {
                mirror.onMirroringFail(context.getString(R.string.capture_failed));
            }
            return;
        }
        SocketClient client = SocketClient.getInstance();
        client.connectTo(deviceIp, SenderConst.HOSTSERVER_PORT);
        // The host info goes out with command 19, once the device has greeted.
        client.sendHostInfo(0, recorder.getWidth(), recorder.getHeight());
        client.sendCmd(SenderConst.BJ_MSG_VSTART_SHARE);
        active = true;
    }

    private void halt() {
        active = false;
        handler.removeMessages(SenderConst.BJ_MSG_TICK);
        handler.removeMessages(SenderConst.MEDIA_TASK_PLAYER);
        RecorderFacade.getInstance().stopCapture();
        SocketClient.getInstance().stop();
    }

    /** Ends the session's stream, capture and link. */
    public void stopStream() {
        mirroring = false;
        halt();
    }

    /** Starts the stream anew (new size, orientation or mode), with the same device and consent. */
    public void restartStream() {
        halt();
        startStream();
    }

    public void stopMirroring() {
        stopStream();
    }

    /** Asks the device to stop the share; its ack (119) restarts the stream. */
    public void restartMirroring() {
        holdTick();
        SocketClient.getInstance().sendKeepAlive();
    }

    /**
     * The device's ack is matched to the last command written: a tick written right after the
     * command would take its place, so the tick waits a second.
     */
    private void holdTick() {
        sendCommandDelayed(SenderConst.BJ_MSG_TICK, 1000);
    }

    public void onOrientationChanged() {
        restartMirroring();
    }

    public boolean isMirroring() {
        return mirroring;
    }

    public boolean isActive() {
        return active;
    }

    /** The link is up and the device has greeted. */
    public boolean isConnected() {
        return SocketClient.getInstance().isReady();
    }

    public void release() {
        stopStream();
        handler.removeCallbacksAndMessages(null);
    }

    /** Sends a command to the device. */
    public void sendCommand(int cmd) {
        if (cmd != SenderConst.BJ_MSG_TICK) {
            holdTick();
        }
        SocketClient.getInstance().sendCmd(cmd);
    }

    /** Hands a task code (SenderConst.MEDIA_TASK_*) to MediaHandler after the delay. */
    public void sendCommand(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /** Schedules the task again, in place of any pending one of the same code. */
    public void sendCommandDelayed(int what, long delayMillis) {
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendMessage(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    public void sendMessage(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendMessage(int what, int arg1, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what, arg1, 0), delayMillis);
    }

    public void sendMessage(int what, int arg1, Object obj) {
        handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
    }

    /** 4097: arg1 the stream port, arg2 the FEC flag, value the device's kind. */
    public void sendMessage(int what, int arg1, int arg2, int value, long delayMillis) {
        Message msg = handler.obtainMessage(what, arg1, arg2, Integer.valueOf(value));
        handler.sendMessageDelayed(msg, delayMillis);
    }
}
