// Stand-in for the Serialio serial library (not served by any registry): an input stream that
// tells listeners when a text they watch for has been read through it, whoever reads.
package Serialio;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SnoopInputStream extends FilterInputStream {
    private final List<Snoop> snoops = new CopyOnWriteArrayList<>();

    public SnoopInputStream(InputStream in) {
        super(in);
    }

    // Watches the bytes read from now on for text. When it has passed, the listener gets all the
    // bytes read since the snoop was added, up to the end of the text; with once set the snoop
    // then ends, else it watches on from there.
    public void addSnoop(SnoopListener listener, String text, boolean once) {
        snoops.add(new Snoop(listener, text.getBytes(), once));
    }

    public void removeSnoop(SnoopListener listener) {
        snoops.removeIf(snoop -> snoop.listener == listener);
    }

    public synchronized int read() throws IOException {
        int c = in.read();
        if (c >= 0)
            watch(new byte[]{(byte) c}, 0, 1);
        return c;
    }

    public synchronized int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n > 0)
            watch(b, off, n);
        return n;
    }

    private void watch(byte[] b, int off, int n) {
        for (Snoop snoop : snoops) {
            for (int i = off; i < off + n && snoops.contains(snoop); i++) {
                snoop.seen.write(b[i]);
                if (snoop.endsWithText()) {
                    if (snoop.once)
                        snoops.remove(snoop);
                    byte[] seen = snoop.seen.toByteArray();
                    snoop.seen.reset();
                    snoop.listener.snoopEvent(seen);
                }
            }
        }
    }

    private static class Snoop {
        final SnoopListener listener;
        final byte[] text;
        final boolean once;
        final ByteArrayOutputStream seen = new ByteArrayOutputStream();

        Snoop(SnoopListener listener, byte[] text, boolean once) {
            this.listener = listener;
            this.text = text;
            this.once = once;
        }

        boolean endsWithText() {
            byte[] data = seen.toByteArray();
            if (data.length < text.length)
                return false;
            for (int i = 0; i < text.length; i++)
                if (data[data.length - text.length + i] != text[i])
                    return false;
            return true;
        }
    }
}
