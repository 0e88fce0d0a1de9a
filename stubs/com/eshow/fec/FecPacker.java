/*
 * Stand-in for eshow's native FEC packer (com.eshow.fec, not served). Each frame is cut into data
 * units; every k data units form a block, and the block gets r parity units, parity j being the
 * XOR of the block's data units i with i % r == j. The units go to the callback, each with a
 * 16-byte header:
 * 0xFE, flags (1 parity, 2 key frame), frame number (u16), block number (u16), index in the block,
 * data units in the block, r, 0, payload length (u16), frame length (u32); then the payload.
 */
package com.eshow.fec;

public class FecPacker {
    public interface OnDataUnitCallback {
        void onDataUnit(byte[] data, int length);
    }

    private static final int HEADER = 16;
    private static final int UNIT_PAYLOAD = 1400;
    private static OnDataUnitCallback callback;

    private final int k;
    private final int r;
    private int frameNumber = 0;

    public FecPacker(int k, int r) {
        this.k = Math.max(k, 1);
        this.r = Math.max(r, 0);
    }

    public static void setOnDataUnitCallback(OnDataUnitCallback cb) {
        callback = cb;
    }

    /** Packs one frame; gives the number of units handed on. */
    public int nativeFecPackerWriteFrame(int keyFrame, byte[] data, int size) {
        int frame = frameNumber++ & 0xFFFF;
        int units = (size + UNIT_PAYLOAD - 1) / UNIT_PAYLOAD;
        int sent = 0;
        for (int block = 0; block * k < units; block++) {
            int first = block * k;
            int count = Math.min(k, units - first);
            int parities = Math.min(r, count);
            byte[][] parity = new byte[parities][];
            int[] parityLen = new int[parities];
            for (int i = 0; i < count; i++) {
                int off = (first + i) * UNIT_PAYLOAD;
                int len = Math.min(UNIT_PAYLOAD, size - off);
                emit(header(0, keyFrame, frame, block, i, count, len, size), data, off, len);
                sent++;
                if (parities > 0) {
                    int j = i % parities;
                    if (parity[j] == null) {
                        parity[j] = new byte[UNIT_PAYLOAD];
                    }
                    for (int b = 0; b < len; b++) {
                        parity[j][b] ^= data[off + b];
                    }
                    parityLen[j] = Math.max(parityLen[j], len);
                }
            }
            for (int j = 0; j < parities; j++) {
                emit(header(1, keyFrame, frame, block, j, count, parityLen[j], size), parity[j], 0, parityLen[j]);
                sent++;
            }
        }
        return sent;
    }

    private byte[] header(int parity, int keyFrame, int frame, int block, int index, int count, int len, int size) {
        return new byte[]{(byte) 0xFE, (byte) (parity | (keyFrame != 0 ? 2 : 0)),
                (byte) (frame >> 8), (byte) frame, (byte) (block >> 8), (byte) block,
                (byte) index, (byte) count, (byte) r, 0, (byte) (len >> 8), (byte) len,
                (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size};
    }

    private void emit(byte[] header, byte[] payload, int off, int len) {
        byte[] unit = new byte[HEADER + len];
        System.arraycopy(header, 0, unit, 0, HEADER);
        System.arraycopy(payload, off, unit, HEADER, len);
        if (callback != null) {
            callback.onDataUnit(unit, unit.length);
        }
    }

    public void Destroy() {
    }
}
