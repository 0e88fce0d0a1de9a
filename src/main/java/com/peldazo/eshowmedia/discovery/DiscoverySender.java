package com.peldazo.eshowmedia.discovery;

import java.net.DatagramPacket;

/**
 * Sends one search datagram per run, then releases the searcher's multicast lock.
 */
class DiscoverySender implements Runnable {
    final MulticastSearcher searcher;

    DiscoverySender(MulticastSearcher parent) {
        searcher = parent;
    }

    /** The port the devices listen on for searches: a setting (eshow.search.port), 50000 by default. */
    static int searchPort() {
        return Integer.getInteger("eshow.search.port", 50000);
    }

    public void run() {
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] bufSend = searcher.buildSearchMessage().getBytes();
            DatagramPacket packetSend = new DatagramPacket(bufSend, bufSend.length);
            // use specified address
            packetSend.setAddress(searcher.group);
            packetSend.setPort(searchPort());
            searcher.socket.send(packetSend);
        } catch (Exception exx) {
            exx.printStackTrace();
        } finally {
            if (searcher.multicastLock != null) {
                // Released after this single send attempt, and only if a lock was created.
                searcher.multicastLock.release();
            }
        }
    }
}
