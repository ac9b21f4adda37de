// Stand-in for the Serialio serial library (not served by any registry): a thread that reads a
// SnoopInputStream every period ms, hands each chunk to its listener and lets a caller wait for
// a reply among what it read.
package Serialio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SnoopLoop extends Thread {
    private final SnoopLoopListener listener;
    private final SnoopInputStream sis;
    private final int period;
    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    private volatile boolean aborted;

    public SnoopLoop(SnoopLoopListener listener, SnoopInputStream sis, int period) {
        this.listener = listener;
        this.sis = sis;
        this.period = period;
        setDaemon(true);
        start();
    }

    public void run() {
        byte[] buf = new byte[512];
        while (!aborted) {
            try {
                int n = Math.min(sis.available(), buf.length);
                if (n > 0 && (n = sis.read(buf, 0, n)) > 0) {
                    listener.snoopLoopEvent(buf, n);
                    synchronized (seen) {
                        seen.write(buf, 0, n);
                        seen.notifyAll();
                    }
                }
                Thread.sleep(period);
            } catch (InterruptedException e) {
                // abort() wakes the loop
            } catch (IOException e) {
                aborted = true;     // the port is gone
            }
        }
        synchronized (seen) {
            seen.notifyAll();
        }
    }

    // Waits up to timeout ms for pattern among the bytes read since the last waitFor found its
    // own; answers where it starts there, or -1. The bytes up to the end of a found pattern are
    // let go, and on a timeout all of them.
    public int waitFor(byte[] pattern, int timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        synchronized (seen) {
            for (;;) {
                byte[] data = seen.toByteArray();
                int at = indexOf(data, pattern);
                if (at >= 0) {
                    seen.reset();
                    seen.write(data, at + pattern.length, data.length - at - pattern.length);
                    return at;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0 || aborted) {
                    seen.reset();
                    return -1;
                }
                seen.wait(left);
            }
        }
    }

    public void abort() {
        aborted = true;
        interrupt();
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        for (int i = 0; i + pattern.length <= data.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j])
                j++;
            if (j == pattern.length)
                return i;
        }
        return -1;
    }
}
