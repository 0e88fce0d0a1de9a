package com.peldazo.eshowmedia.discovery;

import com.peldazo.eshowmedia.listener.IDeviceFound;
import com.peldazo.eshowmedia.model.DeviceModel;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

/**
 * Reads the answers to one search on the searcher's socket and hands each device to the listener,
 * until no answer has come for a whole search window; then it closes that socket.
 */
class SearchResponseReceiver implements Runnable {
    /** How long the receiver waits for the next answer before the search is over. */
    static final int SEARCH_WINDOW_MS = 5000;

    final MulticastSearcher searcher;
    final IDeviceFound listener;

    SearchResponseReceiver(MulticastSearcher parent, IDeviceFound listener) {
        this.searcher = parent;
        this.listener = listener;
    }

    public void run() {
        // The socket of this search: a later search replaces the field, not this one's socket.
        DatagramSocket socket = searcher.socket;
        if (socket == null) {
            return;
        }
        byte[] buf = new byte[2048];
        try {
            socket.setSoTimeout(SEARCH_WINDOW_MS);
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                DeviceModel device = parse(packet);
                if (device != null) {
                    listener.onFoundDevice(device);
                }
            }
        } catch (SocketTimeoutException e) {
            // no more answers: the search is over
        } catch (Exception e) {
            e.printStackTrace();
        }
        socket.close();
    }

    /**
     * A device's answer: {"MsgName", "Device_Name", ...}; the device is where the answer came from.
     * The search requests themselves (our own among them, looped back by the group) give null.
     */
    static DeviceModel parse(DatagramPacket packet) {
        try {
            JSONObject obj = new JSONObject(new String(packet.getData(), packet.getOffset(), packet.getLength(), "UTF-8"));
            String msgName = obj.optString("MsgName");
            if ("SearchDevice".equals(msgName)) {
                return null;
            }
            DeviceModel device = new DeviceModel(packet.getAddress().getHostAddress(), obj.optString("Device_Name"));
            device.msgName = msgName;
            return device;
        } catch (Exception e) {
            return null;
        }
    }
}
