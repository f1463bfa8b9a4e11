/*
 * Collects the bytes of one unit, bounded by start codes, into a growable buffer. Bytes are kept
 * only after a type 179 start code has begun a unit. The next start code ends the unit, and
 * handleStartCode then returns true. The exception is the first type 181 code after the start,
 * which stays inside the unit with its position saved in pendingEnd. Each kept start code is
 * written back into the buffer as 0, 0, 1.
 */
package app.core;

import java.util.Arrays;

public final class NalUnitReader {
    public static final byte[] START_CODE = {0, 0, 1};
    public boolean started;
    public int bytesWritten;
    public byte[] buffer = new byte[128];
    public int pendingEnd;

    public NalUnitReader(int sampleType) {
    }

    public final void appendBytes(byte[] data, int offset, int limit) {
        if (!this.started) {
            return;
        }
        int length = limit - offset;
        byte[] bufferLocal = this.buffer;
        int capacity = bufferLocal.length;
        int newLength = this.bytesWritten + length;
        if (capacity < newLength) {
            // Grows to twice the needed length: a 128-byte buffer holding 120 bytes that receives
            // 20 more becomes 280 bytes.
            this.buffer = Arrays.copyOf(bufferLocal, newLength + newLength);
        }
        System.arraycopy(data, offset, this.buffer, this.bytesWritten, length);
        this.bytesWritten += length;
    }

    public final void reset() {
        this.started = false;
        this.bytesWritten = 0;
        this.pendingEnd = 0;
    }

    public final boolean handleStartCode(int type, int endDiscardLength) {
        if (this.started) {
            // Drops bytes already appended that belong to the new start code: with 20 written and
            // 3 to discard, the unit ends at 17.
            this.bytesWritten -= endDiscardLength;
            if (this.pendingEnd != 0 || type != 181) {
                this.started = false;
                return true;
            }
            this.pendingEnd = this.bytesWritten;
        } else {
            // Before a type 179 code, appendBytes returns early, so nothing is stored.
            if (type == 179) {
                this.started = true;
            }
        }
        byte[] startCode = START_CODE;
        appendBytes(startCode, 0, startCode.length);
        return false;
    }
}
