package standin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.function.Supplier;

/** A linked pair of pseudo-terminals made by socat, with the stand-in on b, for the serial tests. */
public class PseudoTerminalPair implements AutoCloseable {
    public static final Clock CLOCK = Clock.fixed(Instant.parse("2024-03-15T10:30:45Z"), ZoneOffset.UTC);

    public final String a;
    public final String b;
    private final Process socat;

    public PseudoTerminalPair() throws Exception {
        Path dir = Files.createTempDirectory("pty");
        a = dir + "/a";
        b = dir + "/b";
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).start();
        // socat makes the links only after it has started, so this waits up to 100 × 50 ms = 5 s
        // for both to exist; if they never appear, the constructor still returns without an error.
        for (int i = 0; i < 100 && !(new File(a).exists() && new File(b).exists()); i++)
            Thread.sleep(50);
    }

    public static void start(Runnable standIn) {
        Thread thread = new Thread(standIn);
        thread.setDaemon(true);
        thread.start();
    }

    /** The first non-empty answer of getData within ten seconds. */
    public static String reply(Supplier<String> getData) throws InterruptedException {
        // The sleep sits in the update part, so it runs only after a miss: 100 tries 100 ms apart,
        // about ten seconds in all.
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            String data = getData.get();
            if (data != null && !data.isEmpty())
                return data;
        }
        throw new AssertionError("no reply");
    }

    public void close() {
        // Only the socat process is ended; the temporary directory made by the constructor is not
        // deleted here.
        socat.destroy();
    }
}
