/*
 * Stand-in for the mirroring receiver (a screen-share box or TV), a device that is not at hand.
 * On loopback it answers the search message, takes the control link (handshake, then a greeting
 * with its RTP port; it answers ticks with ticks and commands 20 and 24 with the ack 119) and
 * counts the stream packets that reach its RTP port.
 */
package com.valvotra.stub.mirror;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MirrorReceiver {
    private final String name;
    private final boolean fec;
    private DatagramSocket search;
    private ServerSocket control;
    private DatagramSocket rtp;
    private volatile Socket link;
    private Thread acceptor;
    private volatile boolean running;
    private final AtomicInteger packets = new AtomicInteger();
    private volatile byte[] lastPacket;

    /** The commands the phone sent on the control link, in order (handshake 0x99, host info 0x30 included). */
    public final List<Integer> commands = Collections.synchronizedList(new ArrayList<Integer>());

    /**
     * @param name the name it answers the search with
     * @param fec  whether its greeting asks for FEC-packed units instead of plain RTP
     */
    public MirrorReceiver(String name, boolean fec) {
        this.name = name;
        this.fec = fec;
    }

    /**
     * Listens for searches on 127.0.0.1:searchPort and for the control link on
     * 127.0.0.1:controlPort (0: any free port, for either).
     */
    public MirrorReceiver start(int searchPort, int controlPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        search = new DatagramSocket(new InetSocketAddress(loopback, searchPort));
        control = new ServerSocket();
        control.setReuseAddress(true);
        control.bind(new InetSocketAddress(loopback, controlPort));
        rtp = new DatagramSocket(new InetSocketAddress(loopback, 0));
        running = true;
        thread("MirrorSearch", this::answerSearches);
        acceptor = thread("MirrorControl", this::acceptLinks);
        thread("MirrorRtp", this::countPackets);
        return this;
    }

    public int getSearchPort() {
        return search.getLocalPort();
    }

    public int getControlPort() {
        return control.getLocalPort();
    }

    public int getRtpPort() {
        return rtp.getLocalPort();
    }

    /** Stream packets (RTP, or FEC units) that reached the RTP port. */
    public int getPacketCount() {
        return packets.get();
    }

    public byte[] getLastPacket() {
        return lastPacket;
    }

    public boolean isLinked() {
        Socket s = link;
        return s != null && !s.isClosed();
    }

    /** Closes the control link, as a device that went away. */
    public void dropLink() {
        Socket s = link;
        link = null;
        closeQuietly(s);
    }

    /** Sends a command frame (for example 25 overflow, 49 disconnect) on the control link. */
    public void sendCommand(int cmd) throws IOException {
        send(link, frame(17, cmd));
    }

    public void stop() {
        running = false;
        dropLink();
        closeQuietly(control);
        if (search != null) search.close();
        if (rtp != null) rtp.close();
        // the control port is free for a new receiver only once the thread blocked in accept has left
        try {
            if (acceptor != null) acceptor.join(2000);
        } catch (InterruptedException ignored) {
        }
    }

    private Thread thread(String threadName, Runnable body) {
        Thread t = new Thread(body, threadName);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private void answerSearches() {
        byte[] buf = new byte[2048];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                search.receive(packet);
                JSONObject ask = new JSONObject(new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
                if (!"SearchDevice".equals(ask.optString("MsgName"))) continue;
                JSONObject answer = new JSONObject();
                answer.put("MsgName", "SearchDeviceAck");
                answer.put("Device_Name", name);
                answer.put("Device_Type", "MediaReceiver");
                byte[] out = answer.toString().getBytes("UTF-8");
                search.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
            } catch (Exception e) {
                if (!running) return;
            }
        }
    }

    private void acceptLinks() {
        while (running) {
            try {
                Socket s = control.accept();
                dropLink();
                link = s;
                thread("MirrorLink", () -> serve(s));
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    /** Frames are a 4-byte big-endian length, then the payload, whose first byte is the command. */
    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int len = in.readInt();
                byte[] body = new byte[len];
                in.readFully(body);
                int cmd = body[0] & 0xFF;
                commands.add(cmd);
                if (cmd == 0x99) {
                    send(s, greeting());
                } else if (cmd == 102) {
                    send(s, frame(17, 102));
                } else if (cmd == 20 || cmd == 24) {
                    send(s, frame(17, 119));
                }
            }
        } catch (IOException e) {
            closeQuietly(s);
        }
    }

    /** 153, the RTP port at bytes 8-11, the kind (10, an Android receiver) at 12-15, FEC 0xFE at 16. */
    private byte[] greeting() {
        byte[] f = frame(17, 153);
        putInt(f, 8, getRtpPort());
        putInt(f, 12, 10);
        f[16] = (byte) (fec ? 0xFE : 0);
        return f;
    }

    private static byte[] frame(int len, int cmd) {
        byte[] f = new byte[4 + len];
        putInt(f, 0, len);
        f[4] = (byte) cmd;
        return f;
    }

    private static void putInt(byte[] f, int at, int v) {
        f[at] = (byte) (v >> 24);
        f[at + 1] = (byte) (v >> 16);
        f[at + 2] = (byte) (v >> 8);
        f[at + 3] = (byte) v;
    }

    private static void send(Socket s, byte[] f) throws IOException {
        if (s == null) throw new IOException("no link");
        OutputStream out = s.getOutputStream();
        synchronized (s) {
            out.write(f);
            out.flush();
        }
    }

    private void countPackets() {
        byte[] buf = new byte[2048];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                rtp.receive(packet);
                byte[] copy = new byte[packet.getLength()];
                System.arraycopy(buf, 0, copy, 0, copy.length);
                lastPacket = copy;
                packets.incrementAndGet();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
        }
    }
}
