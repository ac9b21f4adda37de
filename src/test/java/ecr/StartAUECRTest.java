package ecr;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
    private static PseudoTerminalPair split;
    private static final byte[] NONE = new byte[0];

    @BeforeClass
    public static void ports() throws Exception {
        answered = new PseudoTerminalPair();
        silent = new PseudoTerminalPair();
        split = new PseudoTerminalPair();
        System.setProperty("gnu.io.rxtx.SerialPorts", answered.a + ":" + silent.a + ":" + split.a);
    }

    @AfterClass
    public static void close() {
        answered.close();
        silent.close();
        split.close();
    }

    @Test
    public void purchaseAndRefundGiveTheirResponseFields() throws Exception {
        EcrTerminal terminal = new EcrTerminal(answered.b, PseudoTerminalPair.CLOCK);
        PseudoTerminalPair.start(terminal);
        StartAUECR ecr = new StartAUECR(answered.a);
        assertTrue(ecr.portStatus());
        assertEquals(0, ecr.openComm());
        try {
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

            byte[] field = "ABCDEFGHIJKLMNOPQRSTUVWX".getBytes();
            assertEquals(1, ecr.sendPurRequest("01".getBytes(), "126".getBytes(), "100".getBytes(), field, field, field, field, field));
        } finally {
            ecr.closeComm();
        }
    }

    private static void skipFrame(InputStream in) throws Exception {
        while (in.read() != 0x03)
            ;
        in.read();
    }

    @Test(timeout = 30000)
    public void aReplyInTwoPiecesWithAZeroChecksumIsTakenWhole() throws Exception {
        // the checksum of this reply, the XOR of all after STX, is zero
        byte[] reply = ("\u0002PUR12\u001c00\u001c01\u001c0000000123\u001c000000001250\u001c411111******1111\u001c2712\u001cVISA"
                + "\u001c063352\u001c240315\u001c103045\u001c240315000123\u001cAPPROVED\u001cPLEASE RETAIN RECEIPT\u001c\u001c\u001c\u0003\u0000")
                .getBytes(StandardCharsets.ISO_8859_1);
        BlockingQueue<Integer> answer = new LinkedBlockingQueue<Integer>();
        PseudoTerminalPair.start(() -> {
            try (InputStream in = new FileInputStream(split.b); FileOutputStream out = new FileOutputStream(split.b)) {
                skipFrame(in);
                out.write(0x06);
                skipFrame(in);
                out.write(reply, 0, 40);
                Thread.sleep(1000);
                out.write(reply, 40, reply.length - 40);
                answer.add(in.read());
            } catch (Exception e) {
            }
        });
        StartAUECR ecr = new StartAUECR(split.a);
        assertEquals(0, ecr.openComm());
        try {
            assertEquals(1, ecr.sendPurRequest("01".getBytes(), "123".getBytes(), "1250".getBytes(), NONE, NONE, NONE, NONE, NONE));
            assertEquals("063352", new String(ecr.getRspAuthCode()));
            assertEquals("PLEASE RETAIN RECEIPT", new String(ecr.getRspAddLineMsg2()));
            assertEquals(0x06, (int) answer.poll(5, TimeUnit.SECONDS));
        } finally {
            ecr.closeComm();
        }
    }

    @Test
    public void aTerminalThatNeverAnswersTheEnquiryGivesTheTimeout() {
        StartAUECR ecr = new StartAUECR(silent.a);
        assertEquals(0, ecr.openComm());
        try {
            assertEquals(2, ecr.sendPurRequest("01".getBytes(), "125".getBytes(), "100".getBytes(), NONE, NONE, NONE, NONE, NONE));
        } finally {
            ecr.closeComm();
        }
    }
}
