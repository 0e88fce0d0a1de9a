/*
 * Sends H.264 NAL units over UDP to one host and port, each behind a 12-byte RTP-style header with
 * a zero timestamp and a running 16-bit sequence number. open creates the socket and resolves the
 * host. sendFrame strips the start code and sends the unit whole or as FU-A fragments of at most
 * mtuSize bytes, while sendPacket sends caller-built bytes unchanged. sequenceNumber and
 * packetBuffer are shared by every send, so sends must not overlap. After close, sends return
 * early until open runs again.
 */
package com.peldazo.eshowmedia.media;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class PacketSender {
    private String tag = "BjPacketSender";
    private static final int mtuSize = 1448;
    private int port;
    private DatagramSocket socket;
    private InetAddress address;
    private int sequenceNumber = 0;
    private byte[] packetBuffer;
    private boolean closed = false;
    private long frameIntervalMillis = 10;

    /**
     * Returns 0 in every case; a failed socket creation or host lookup is only printed and
     * recorded in closed. Reopening resets the sequence to 0 and allocates a 2048-byte buffer,
     * larger than the biggest packet built here (1448 bytes).
     */
    public int open(String host, int port) {
        this.port = port;
        closed = false;
        sequenceNumber = 0;
        packetBuffer = new byte[2048];

        try {
            socket = new DatagramSocket();
            socket.setReuseAddress(true);
            socket.setSendBufferSize(1024 * 1024);

            String str = "current mHostIp .....";
            str = str + host;
            address = InetAddress.getByName(host);

        } catch (SocketException e) {
            e.printStackTrace();
            closed = true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            closed = true;
        }

        return 0;
    }

    public void sendFrame(byte[] data, int offset, int size) {

        if (socket == null) {
            return;
        }

        byte t = data[4];

        int flags = 0;
        int pIndex = 0;
        // Only units that begin with a 4-byte (00 00 00 01) or 3-byte (00 00 01) start code are
        // sent, and anything else is dropped silently. pIndex then points at the NAL header byte,
        // which flags captures.
        if (data[offset] == 0 && data[offset + 1] == 0 && data[offset + 2] == 0 && data[offset + 3] == 1) {
            pIndex = 4;
        } else if (data[offset] == 0 && data[offset + 1] == 0 && data[offset + 2] == 1) {
            pIndex = 3;
        } else {
            String str = "unkonw Frame, size=" + size;
            return;
        }

        flags = data[offset + pIndex] & 0xFF;

        int msgLen = size - pIndex;

        // size counts from offset and includes the start code, so the unit fits in one packet when
        // size is at most 1436. Example: size 1000 with a 4-byte start code gives msgLen 996 and a
        // 1008-byte datagram.
        if ((size + 12) <= mtuSize) {
            packetBuffer[0] = (byte) 0x80;
            packetBuffer[1] = 0x60;
            // Set the sequence number one byte at a time
            packetBuffer[2] = (byte) ((sequenceNumber & 0xFF00) >> 8);
            packetBuffer[3] = (byte) (sequenceNumber & 0xFF);
            // Timestamp
            packetBuffer[4] = 0;
            packetBuffer[5] = 0;
            packetBuffer[6] = 0;
            packetBuffer[7] = 0;
            packetBuffer[8] = 0;
            packetBuffer[9] = 0;
            packetBuffer[10] = 0;
            packetBuffer[11] = 0;

            sequenceNumber++;
            // The counter wraps to 0 after 65534, so 0xFFFF itself never appears in a header.
            if (sequenceNumber >= 0xFFFF) {
                sequenceNumber = 0;
            }

            System.arraycopy(data, offset+pIndex, packetBuffer, 12, msgLen);

            try {
                DatagramPacket dataPacket = new DatagramPacket(packetBuffer, msgLen + 12, address, port);
                socket.send(dataPacket);
            } catch (IOException e) {
                e.printStackTrace();

            }
        } else {
            // Fragmented mode: the start code is skipped, the NALU header is sent with the payload
            flags = data[offset + pIndex] & 0xFF;

            packetBuffer[0] = (byte) 0x80;
            packetBuffer[1] = (byte) 0x60;
            // Set the sequence number one byte at a time
            packetBuffer[2] = 0;
            packetBuffer[3] = 0;
            // Timestamp
            packetBuffer[4] = 0;
            packetBuffer[5] = 0;
            packetBuffer[6] = 0;
            packetBuffer[7] = 0;
            packetBuffer[8] = 0;
            packetBuffer[9] = 0;
            packetBuffer[10] = 0;
            packetBuffer[11] = 0;

            packetBuffer[12] = (byte) (flags & 0xE0);	// set NRI
            packetBuffer[12] |= 28;						// FU-A indicator type

            packetBuffer[13] = (byte) (flags & 0x1F);	// set Type
            packetBuffer[13] |= 0x80;                   // set S

            // Counts payload bytes not yet sent, starting at the NAL header byte.
            int overSize = msgLen;

            long currTime = System.currentTimeMillis();
            long lastTime = currTime;
            int waitCount = 0;

            // Send the fragments
            while(pIndex < size) {
                // Each fragment carries up to 1434 bytes, which is mtuSize minus the 12-byte
                // header and the two FU bytes. Example: size 3004 with a 4-byte start code goes
                // out as 1434, 1434 and 132 bytes, and only the third gets E and the marker.
                int len = (size - pIndex) > (mtuSize-14) ? (mtuSize-14) : (size - pIndex);
                overSize -= len;
                // The overSize test covers payloads that are an exact multiple of 1434, where no
                // short last fragment exists.
                if (overSize <= 0 || len < (mtuSize-14)) {
                    packetBuffer[1] |= (1<<7);          // marker on the last fragment
                    packetBuffer[13] |= (1<<6);		    // set E
                }

                System.arraycopy(data, offset+pIndex, packetBuffer, 14, len);

                packetBuffer[2] = (byte) ((sequenceNumber & 0xFF00) >> 8);
                packetBuffer[3] = (byte) (sequenceNumber & 0xFF);

                sequenceNumber++;
                if (sequenceNumber >= 0xFFFF) {
                    sequenceNumber = 0;
                }

                try {
                    DatagramPacket dataPacket = new DatagramPacket(packetBuffer, len+14, address, port);
                    socket.send(dataPacket);
                } catch (IOException e) {
                    e.printStackTrace();

                }
                // Clearing S after the first send leaves it on the first fragment only. E and the
                // marker are set only on the last pass, and byte 1 is rewritten at the start of
                // every frame.
                packetBuffer[13] &= 0x7F;   // reset S

                currTime = System.currentTimeMillis();
                waitCount++;
                // Sleeps 1 ms when more than frameIntervalMillis have passed since the last sleep,
                // or after every 21 fragments, so a large unit is not written in one unbroken
                // burst.
                if ((currTime - lastTime) > frameIntervalMillis || waitCount > 20) {
                    try {
                        String str = "star: bit frame size=" + size + ", force sleep";
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    lastTime = currTime;
                    waitCount = 0;
                }

                pIndex += len;
            }
        }
    }

    /**
     * Sends the first size bytes of data with no header and no sequence number.
     */
    public void sendPacket(byte[] data, int size) {
        if (socket == null) {
            return;
        }

        try {
            DatagramPacket dataPacket = new DatagramPacket(data, size, address, port);
            socket.send(dataPacket);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With socket and packetBuffer set to null, every send returns early until open is called
     * again.
     */
    public void close() {
        closed = true;
        if (socket != null) {
            socket.close();
            socket = null;
        }

        packetBuffer = null;
    }

    /**
     * Sets the pacing threshold checked in the fragment loop; the default is 10 ms.
     */
    public void setFrameIntervalMillis(int val) { frameIntervalMillis = val; }
}
