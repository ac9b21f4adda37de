// Stand-in for the Serialio serial library (not served by any registry): the bytes a
// SerialPortLocal receives.
package Serialio;

import java.io.IOException;
import java.io.InputStream;

public class SerInputStream extends InputStream {
    private final SerialPortLocal jsp;
    private int rcvThreshold = 1;
    private int rcvFrameChar = -1;  // -1: no framing

    public SerInputStream(SerialPortLocal jsp) {
        this.jsp = jsp;
    }

    public int getRcvThreshold() {
        return rcvThreshold;
    }

    public void setRcvThreshold(int rcvThreshold) {
        this.rcvThreshold = rcvThreshold;
    }

    // in ms, 0 waits for ever
    public int getRcvTimeout() {
        return jsp.timeoutRx;
    }

    public void setRcvTimeout(int rcvTimeout) {
        jsp.timeoutRx = rcvTimeout;
    }

    public int getRcvFrameChar() {
        return rcvFrameChar;
    }

    public void setRcvFrameChar(int rcvFrameChar) {
        this.rcvFrameChar = rcvFrameChar;
    }

    public int available() throws IOException {
        return jsp.rxReadyCount();
    }

    // -1 when the receive timeout passes with nothing come
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
    }

    // Waits until the threshold's bytes (at most len) are in or the receive timeout passes, then
    // takes what is there; with framing on, the read ends after the framing byte.
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        long end = System.currentTimeMillis() + jsp.timeoutRx;
        int want = Math.max(1, Math.min(rcvThreshold, len));
        while (available() < want && (jsp.timeoutRx == 0 || System.currentTimeMillis() < end)) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IOException("read interrupted", e);
            }
        }
        int count = Math.min(len, available());
        if (rcvFrameChar < 0) {
            if (count > 0)
                System.arraycopy(jsp.read(count), 0, b, off, count);
            return count;
        }
        for (int i = 0; i < count; i++) {
            b[off + i] = jsp.read(1)[0];
            if ((b[off + i] & 0xff) == rcvFrameChar)
                return i + 1;
        }
        return count;
    }
}
