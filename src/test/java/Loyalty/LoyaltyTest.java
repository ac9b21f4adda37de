/*
 * Drives Loyalty_2 over a pseudo-terminal pair whose b end is served by a SpanTerminal, opened
 * afresh for each test. Results are read back through reply with getData and through static fields
 * of Loyalty_2. Those fields carry over between calls and tests, so each test sets what it depends
 * on itself.
 */
package Loyalty;

import SPAN.SPAN_2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.PseudoTerminalPair;
import standin.SpanTerminal;

import static org.junit.Assert.*;
import static standin.PseudoTerminalPair.reply;

/** Loyalty_2 against the stand-in loyalty terminal on a pseudo-terminal pair. */
public class LoyaltyTest {
    private PseudoTerminalPair pair;
    private SpanTerminal terminal;
    private final Loyalty_2 loyalty = new Loyalty_2();

    @Before
    public void connect() throws Exception {
        pair = new PseudoTerminalPair();
        terminal = new SpanTerminal(pair.b, true, PseudoTerminalPair.CLOCK);
        PseudoTerminalPair.start(terminal);
        assertTrue(loyalty.Connect(pair.a));
    }

    @After
    public void disconnect() {
        // DisConnect is called only while SPAN_2 still holds a port, since the idle-screen test
        // expects the port to be closed already.
        if (SPAN_2.serialPort != null)
            Loyalty_2.DisConnect();
        pair.close();
    }

    private void awaitAcks(int count) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about five seconds, then requires exactly count
        // acknowledgements, so an extra one fails just as a missing one does.
        for (int i = 0; i < 50 && terminal.acks() < count; i++)
            Thread.sleep(100);
        assertEquals(count, terminal.acks());
    }

    @Test
    public void balanceEnquiryAndRedeemReturnTheirResultsAndAreAcknowledged() throws Exception {
        loyalty.BalanceEnquiry("1", "01");
        assertEquals("4111111111111111|||15-03-2024 10:30:45||5000||00|TID00001|||0000000000000001", reply(loyalty::getData));
        awaitAcks(1);

        loyalty.Redeem("1250", "2", "01");
        assertEquals("4111111111111111|1250|000002|15-03-2024 10:30:45||3750||00|TID00001|||0000000000000002", reply(loyalty::getData));
        awaitAcks(2);
        assertTrue(Loyalty_2.ApprovedRedeem);

        loyalty.Redeem("9000", "4", "01");
        reply(loyalty::getData);
        assertEquals("51", Loyalty_2.Host_response);
        assertFalse(Loyalty_2.ApprovedRedeem);
    }

    @Test
    public void aBalanceEnquiryAfterAVoidTakesNothingOff() throws Exception {
        // The remaining amount is static, so it is set here: redeeming 1250 leaves 3750, the void
        // restores 5000, and the balance enquiry must leave it at 5000.
        Loyalty_2.RemainingAmount = 5000;
        loyalty.Redeem("1250", "1", "01");
        reply(loyalty::getData);
        assertEquals(3750, Loyalty_2.RemainingAmount, 0);
        loyalty.VoidTransaction("2", "01", "");
        reply(loyalty::getData);
        assertEquals(5000, Loyalty_2.RemainingAmount, 0);

        loyalty.BalanceEnquiry("3", "01");
        reply(loyalty::getData);
        assertEquals(5000, Loyalty_2.RemainingAmount, 0);
    }

    @Test
    public void idleScreenIsReturnedAcknowledgedAndClosesThePort() throws Exception {
        terminal.status(0x39);
        assertEquals("39|Idle Screen", reply(loyalty::getData));
        awaitAcks(1);
        assertNull(SPAN_2.serialPort);
    }
}
