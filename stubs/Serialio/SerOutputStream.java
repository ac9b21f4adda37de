// Stand-in for the Serialio serial library (not served by any registry): the bytes a
// SerialPortLocal sends.
package Serialio;

import java.io.IOException;
import java.io.OutputStream;

public class SerOutputStream extends OutputStream {
    private final SerialPortLocal jsp;

    public SerOutputStream(SerialPortLocal jsp) {
        this.jsp = jsp;
    }

    // in ms; with 0 a write does not wait for its bytes to leave
    public void setWriteTimeout(int timeout) {
        jsp.timeoutTx = timeout;
    }

    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        byte[] data = new byte[len];
        System.arraycopy(b, off, data, 0, len);
        jsp.write(data);
        long end = System.currentTimeMillis() + jsp.timeoutTx;
        while (jsp.timeoutTx > 0 && jsp.txBufCount() > 0) {
            if (System.currentTimeMillis() >= end)
                throw new ExTimeout(jsp.getPortName() + ": write not sent in " + jsp.timeoutTx + " ms");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IOException("write interrupted", e);
            }
        }
    }
}
