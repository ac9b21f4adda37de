package ecr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.EcrTerminal;
import standin.PseudoTerminalPair;

import static org.junit.Assert.*;

/** StartAUECR against the stand-in card terminal, and against a line nobody answers. */
public class StartAUECRTest {
    private static PseudoTerminalPair answered;
    private static PseudoTerminalPair silent;
    private static final byte[] NONE = new byte[0];

    @BeforeClass
    public static void ports() throws Exception {
        answered = new PseudoTerminalPair();
        silent = new PseudoTerminalPair();
        // Joined with ':' so the serial library lists both pty links as ports.
        System.setProperty("gnu.io.rxtx.SerialPorts", answered.a + ":" + silent.a);
    }

    @AfterClass
    public static void close() {
        answered.close();
        silent.close();
    }

    @Test
    public void purchaseAndRefundGiveTheirResponseFields() throws Exception {
        EcrTerminal terminal = new EcrTerminal(answered.b, PseudoTerminalPair.CLOCK);
        PseudoTerminalPair.start(terminal);
        StartAUECR ecr = new StartAUECR(answered.a);
        // portStatus is checked before openComm, so the port must be listed even before it is
        // open.
        assertTrue(ecr.portStatus());
        assertEquals(0, ecr.openComm());
        try {
            // The receipt number "123" comes back padded to 10 digits and the amount "1250" to 12.
            assertEquals(1, ecr.sendPurRequest("01".getBytes(), "123".getBytes(), "1250".getBytes(), NONE, NONE, NONE, NONE, NONE));
            assertEquals("00", new String(ecr.getRspCode()));
            assertEquals("0000000123", new String(ecr.getRspEcrRcptNo()));
            assertEquals("000000001250", new String(ecr.getRspAmount()));
            assertEquals("240315000123", new String(ecr.getRspRrn()));
            assertEquals("103045", new String(ecr.getRspTranTime()));
            assertEquals("APPROVED", new String(ecr.getRspAddLineMsg1()));
            for (int i = 0; i < 20 && terminal.acks() < 1; i++)
                Thread.sleep(100);
            assertEquals(1, terminal.acks());

            terminal.setApprove(false);
            assertEquals(1, ecr.sendRefRequest("01".getBytes(), "124".getBytes(), "500".getBytes(), NONE, NONE, NONE, NONE, NONE));
            assertEquals("51", new String(ecr.getRspCode()));
            assertEquals("000000000500", new String(ecr.getRspAmount()));
            assertEquals("DECLINED", new String(ecr.getRspAddLineMsg1()));
        } finally {
            // Closed in finally, so the port is freed even when an assertion fails.
            ecr.closeComm();
        }
    }

    @Test
    public void aTerminalThatNeverAnswersTheEnquiryGivesTheTimeout() {
        // Nothing runs on the silent pair's end b, so the enquiry is never answered and 2 comes
        // back.
        StartAUECR ecr = new StartAUECR(silent.a);
        assertEquals(0, ecr.openComm());
        try {
            assertEquals(2, ecr.sendPurRequest("01".getBytes(), "125".getBytes(), "100".getBytes(), NONE, NONE, NONE, NONE, NONE));
        } finally {
            ecr.closeComm();
        }
    }
}
