/*
 * Exercises two serial stacks over pseudo-terminal pairs: javax.comm SerialPort objects talking to
 * each other, and SerModem driven through SerialPortLocal against a HayesModem on the far end.
 * Every pair made through ptyPair is recorded, so tearDown closes it even when a test fails. Modem
 * results arrive asynchronously: the ModemInterfaceProvider queues each ModemEvent, and next takes
 * them in order with a 20-second limit and checks their request and status.
 */
package Serialio.modem;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialPortLocal;
import org.junit.After;
import org.junit.Test;
import standin.HayesModem;
import standin.PseudoTerminalPair;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** The javax.comm driver and the modem driver on socat pseudo-terminal pairs. */
public class SerialDriversTest {
    private final List<PseudoTerminalPair> pairs = new ArrayList<>();

    @After
    public void tearDown() {
        pairs.forEach(PseudoTerminalPair::close);
    }

    private PseudoTerminalPair ptyPair() throws Exception {
        PseudoTerminalPair pair = new PseudoTerminalPair();
        pairs.add(pair);
        return pair;
    }

    @Test
    public void commPortCarriesBytesBothWaysAndReportsDataAvailable() throws Exception {
        PseudoTerminalPair pair = ptyPair();
        // Both pty names go into serialio.ports, joined by the platform's path separator, before
        // either port is looked up.
        System.setProperty("serialio.ports", pair.a + File.pathSeparator + pair.b);
        SerialPort a = (SerialPort) CommPortIdentifier.getPortIdentifier(pair.a).open("test", 1000);
        SerialPort b = (SerialPort) CommPortIdentifier.getPortIdentifier(pair.b).open("test", 1000);
        try {
            a.setSerialPortParams(19200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            assertEquals(19200, a.getBaudRate());
            CountDownLatch available = new CountDownLatch(1);
            b.addEventListener(event -> {
                if (event.getEventType() == SerialPortEvent.DATA_AVAILABLE)
                    available.countDown();
            });
            b.notifyOnDataAvailable(true);
            a.getOutputStream().write("ping\r".getBytes());
            assertTrue(available.await(5, TimeUnit.SECONDS));
            byte[] buf = new byte[16];
            b.enableReceiveTimeout(2000);
            // "ping\r" is five bytes, so a threshold of 5 lets one read return the whole message.
            b.enableReceiveThreshold(5);
            assertEquals("ping\r", new String(buf, 0, b.getInputStream().read(buf)));
            b.getOutputStream().write("pong\r".getBytes());
            a.enableReceiveTimeout(2000);
            a.enableReceiveFraming('\r');
            // The threshold of 10 is above the five bytes sent, so the read is expected to end at
            // the '\r' framing byte or at the 2-second timeout rather than wait for ten.
            a.enableReceiveThreshold(10);
            assertEquals("pong\r", new String(buf, 0, a.getInputStream().read(buf)));
        } finally {
            a.close();
            b.close();
        }
    }

    /**
     * JUnit makes a new instance for each test, so this queue holds only the current test's
     * events.
     */
    private final BlockingQueue<ModemEvent> events = new LinkedBlockingQueue<>();

    private SerModem modem(String port) throws Exception {
        SerialPortLocal jsp = new SerialPortLocal();
        jsp.setPortName(port);
        jsp.open();
        SerModem modem = new SerModem(new ModemInterfaceProvider() {
            public void modemEvent(ModemEvent me) {
                events.add(me);
            }

            public void setDTR(boolean state) {
                // a pseudo-terminal has no DTR line
            }

            public String getDevName() {
                return port;
            }
        }, new SerOutputStream(jsp), new SerInputStream(jsp));
        modem.start();
        return modem;
    }

    private ModemEvent next(int request, int status) throws InterruptedException {
        ModemEvent me = events.poll(20, TimeUnit.SECONDS);
        assertNotNull("no modem event", me);
        assertEquals(me.toString(), request, me.getRequest());
        assertEquals(me.toString(), status, me.getStatus());
        return me;
    }

    @Test
    public void modemInitializesGetsRingReportsBusyAndConnects() throws Exception {
        PseudoTerminalPair pair = ptyPair();
        HayesModem line = new HayesModem(pair.b, Collections.singleton("5550000"));
        PseudoTerminalPair.start(line);
        SerModem modem = modem(pair.a);
        modem.request(Modem.INITIALIZE);
        next(Modem.INITIALIZE, 5);
        assertTrue(modem.isInitialized());

        modem.request(Modem.WAIT_RING);
        // Gives the modem time to act on WAIT_RING before the ring is sent.
        Thread.sleep(300);
        line.ring();
        next(Modem.WAIT_RING, 3);
        modem.request(Modem.STOP_WAIT_RING);
        // Stopping the wait is reported as a WAIT_RING event, not as a STOP_WAIT_RING one.
        next(Modem.WAIT_RING, 5);

        modem.setPhoneNumber("5550000");
        modem.request(Modem.CONNECT);
        // 5550000 is the one number in the set given to HayesModem; dialing it must fail with
        // status 1 and "Number busy", while 5551234 below connects with status 5.
        assertEquals("Number busy", next(Modem.CONNECT, 1).getMsg());

        modem.setPhoneNumber("5551234");
        modem.request(Modem.CONNECT);
        next(Modem.CONNECT, 5);
        modem.request(Modem.DISCONNECT);
        next(Modem.DISCONNECT, 5);
        modem.stop();
    }

    @Test(timeout = 30000)
    public void abortFollowedByAnotherRequestCompletes() throws Exception {
        PseudoTerminalPair pair = ptyPair();
        PseudoTerminalPair.start(new HayesModem(pair.b, Collections.emptySet()));
        SerModem modem = modem(pair.a);
        // ABORT is sent with no request in progress, and the INITIALIZE after it must still finish
        // within the 30-second test timeout.
        modem.request(Modem.ABORT);
        modem.request(Modem.INITIALIZE);
        next(Modem.INITIALIZE, 5);
        modem.stop();
    }
}
