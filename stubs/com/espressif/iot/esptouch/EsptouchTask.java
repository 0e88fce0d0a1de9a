/*
 * Stand-in for Espressif's EspTouch library (not served here), which hands a Wi-Fi's name and
 * password to devices in provisioning mode and collects the answers of those that joined. This
 * one does not put the credentials on the air; it waits for the devices' answers: each UDP
 * datagram on port 18266 (system property esptouch.port) is a device that joined, its payload
 * starting with the device's 6-byte BSSID, its sender the device's address. The task ends when
 * the expected number of devices answered, on interrupt(), or after 58 s (esptouch.timeout, ms)
 * with a failed result.
 */
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask {

    private final byte[] ssid;
    private final byte[] bssid;
    private final byte[] password;
    private IEsptouchListener listener;
    private volatile boolean interrupted;
    private volatile DatagramSocket socket;

    public EsptouchTask(byte[] ssid, byte[] bssid, byte[] password, Context context) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
    }

    public void setPackageBroadcast(boolean broadcast) {
    }

    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    public void interrupt() {
        interrupted = true;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    /** Blocks until expectCount devices answered, the task is interrupted, or the time is up. */
    public List<IEsptouchResult> executeForResults(int expectCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        long deadline = System.currentTimeMillis() + Long.getLong("esptouch.timeout", 58000L);
        try (DatagramSocket s = new DatagramSocket(Integer.getInteger("esptouch.port", 18266))) {
            socket = s;
            byte[] buffer = new byte[64];
            while (!interrupted && results.size() < expectCount) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                s.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    s.receive(packet);
                } catch (SocketTimeoutException timeUp) {
                    break;
                }
                StringBuilder device = new StringBuilder();
                for (int i = 0; i < 6 && i < packet.getLength(); i++) {
                    device.append(i == 0 ? "" : ":").append(String.format("%02x", buffer[i]));
                }
                Result result = new Result(true, device.toString(), packet.getAddress(), false);
                results.add(result);
                if (listener != null) {
                    listener.onEsptouchResultAdded(result);
                }
            }
        } catch (Exception e) {
            if (!(e instanceof SocketException && interrupted)) {
                results.clear();
                results.add(new Result(false, null, null, true));
                return results;
            }
        } finally {
            socket = null;
        }
        if (results.isEmpty()) {
            results.add(new Result(false, null, null, interrupted));
        }
        return results;
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final String bssid;
        private final InetAddress address;
        private final boolean cancelled;

        Result(boolean suc, String bssid, InetAddress address, boolean cancelled) {
            this.suc = suc;
            this.bssid = bssid;
            this.address = address;
            this.cancelled = cancelled;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public InetAddress getInetAddress() {
            return address;
        }

        @Override
        public String toString() {
            return "bssid=" + bssid + ", address=" + address + ", suc=" + suc;
        }
    }
}
