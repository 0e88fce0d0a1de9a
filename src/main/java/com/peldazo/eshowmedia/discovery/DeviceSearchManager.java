/*
 * Runs one device search on a background thread and tells the listener on the main thread.
 * startSearch spawns the thread, and search sends a single UDP message to the searcher's address.
 * It then reads replies until GATHER_MS has passed and compares them with the previous search
 * under a lock. lastFound is the state carried from one search to the next.
 */
package com.peldazo.eshowmedia.discovery;

import android.os.Handler;
import android.os.Looper;

import com.peldazo.eshowmedia.listener.IDeviceFound;
import com.peldazo.eshowmedia.model.DeviceModel;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashSet;

/**
 * The set-based search: sends the search message from a socket of its own, gathers the answers
 * for one window, then reports on the main thread the devices found as one set and the devices of
 * the previous search that no longer answer as removed. A search that cannot run is reported as
 * failed.
 */
public class DeviceSearchManager {
    /**
     * Length of the reply window in milliseconds, counted from just after the send.
     */
    private static final int GATHER_MS = 1500;
    private static DeviceSearchManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Devices of the last successful search; read and replaced only inside synchronized(this), and
     * left as it is by a failed search.
     */
    private HashSet<DeviceModel> lastFound = new HashSet<>();

    private DeviceSearchManager() {
    }

    public static synchronized DeviceSearchManager getInstance() {
        if (instance == null) {
            instance = new DeviceSearchManager();
        }
        return instance;
    }

    public void startSearch(final IDeviceFound listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                search(listener);
            }
        }, "DeviceSearch").start();
    }

    private void search(final IDeviceFound listener) {
        final HashSet<DeviceModel> found = new HashSet<>();
        // try-with-resources closes the socket on every path, failures included.
        try (DatagramSocket socket = new DatagramSocket()) {
            MulticastSearcher searcher = MulticastSearcher.getInstance();
            byte[] message = searcher.buildSearchMessage().getBytes();
            socket.send(new DatagramPacket(message, message.length,
                    InetAddress.getByName(searcher.address), DiscoverySender.searchPort()));
            long end = System.currentTimeMillis() + GATHER_MS;
            byte[] buf = new byte[2048];
            long left;
            // Each receive waits only for the time left, so a steady stream of replies cannot
            // stretch the window. With 400 ms left the timeout is 400, and the loop never passes
            // 0, which would block without limit.
            while ((left = end - System.currentTimeMillis()) > 0) {
                socket.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                // Unreadable packets and search requests parse to null and are skipped.
                DeviceModel device = SearchResponseReceiver.parse(packet);
                if (device != null) {
                    found.add(device);
                }
            }
        } catch (final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFoundDeviceFail(String.valueOf(e.getMessage()));
                }
            });
            return;
        }
        final HashSet<DeviceModel> removed;
        // The comparison and the swap happen under one lock, so concurrent searches cannot
        // interleave. For example, last {A,B} and found {B,C} give removed {A} and lastFound
        // {B,C}.
        synchronized (this) {
            removed = new HashSet<>(lastFound);
            removed.removeAll(found);
            lastFound = found;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Empty sets are not reported, and removals go out before new finds.
                if (!removed.isEmpty()) {
                    listener.onRemoveDevice(removed);
                }
                if (!found.isEmpty()) {
                    listener.onFoundDevice(found);
                }
            }
        });
    }
}
