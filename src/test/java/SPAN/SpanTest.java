/*
 * Runs SPAN_2 requests against one SpanTerminal on a pseudo-terminal pair, connected once for the
 * whole class and closed after it. Each reply is read with getData, and the parsed fields are
 * checked in SPAN_2's static fields, which hold only the latest reply. Tests that need an approval
 * or a decline set it on the terminal first.
 */
package SPAN;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.PseudoTerminalPair;
import standin.SpanTerminal;

import static org.junit.Assert.*;
import static standin.PseudoTerminalPair.reply;

/** SPAN_2 against the stand-in payment terminal on a pseudo-terminal pair. */
public class SpanTest {
    private static PseudoTerminalPair pair;
    private static SpanTerminal terminal;
    private final SPAN_2 span = new SPAN_2();

    @BeforeClass
    public static void connect() throws Exception {
        pair = new PseudoTerminalPair();
        terminal = new SpanTerminal(pair.b, false, PseudoTerminalPair.CLOCK);
        PseudoTerminalPair.start(terminal);
        assertTrue(new SPAN_2().Connect(pair.a));
    }

    @AfterClass
    public static void disconnect() {
        pair.close();
    }

    @Test
    public void purchasesApprovedAndDeclinedAreParsedIntoTheResultFields() throws Exception {
        terminal.setApprove(true);
        span.SendData("12.50", "7", "01");
        String approved = reply(span::getData);
        // The digit runs matched with \d are not fixed by the test, so only their lengths are
        // checked; the fixed fields must match exactly.
        assertTrue(approved, approved.matches("4111111111111111\\|000000001250\\|\\d{6}\\|15-03-2024 10:30:45\\|12/27\\|240315\\d{6}\\|\\d{6}\\|00\\|TID00001\\|000000000012345\\|\\|0000000000000007"));
        assertEquals("VISA", SPAN_2.CardType);
        assertTrue(SPAN_2.ApprovedPurchase);

        terminal.setApprove(false);
        span.SendData("99", "8", "01");
        reply(span::getData);
        assertEquals("51", SPAN_2.ResponseCode);
        // Amounts go out as twelve digits in minor units: "99" becomes 000000009900, just as
        // "12.50" gave 000000001250 above.
        assertEquals("000000009900", SPAN_2.Amount);
        assertEquals("", SPAN_2.AuthResponse);
        assertFalse(SPAN_2.ApprovedPurchase);
    }

    @Test
    public void anAmountWithOneDecimalIsSentInFull() throws Exception {
        terminal.setApprove(true);
        span.SendData("12.5", "10", "01");
        reply(span::getData);
        assertEquals("000000001250", SPAN_2.Amount);
    }

    @Test
    public void theCheckByteIsNotPartOfTheLastTag() {
        // The record is assigned directly, with no terminal call, so only getData's parsing is
        // tested; the expected fields show that the final byte does not end up in the last field.
        SPAN_2.DataRec = "01 00 12 FF 01 DF 27 02 30 30 DF 29 08 54 49 44 30 30 30 30 31 80";
        assertTrue(span.getData().contains("|00|TID00001|"));
    }

    @Test
    public void refundCarriesTheReferenceBack() throws Exception {
        terminal.setApprove(true);
        span.RefundRNN("5", "9", "240315000001");
        reply(span::getData);
        assertEquals("240315000001", SPAN_2.RRN);
        assertEquals("000000000500", SPAN_2.Amount);
        assertEquals("Refund", SPAN_2.TransType);
    }

    @Test
    public void terminalIdStatusTestAndSettingsHaveTheirOwnAnswers() throws Exception {
        span.GetTerminalID();
        assertEquals("3006|TID00001", reply(span::getData));
        span.CheckStatus();
        assertEquals("3005|Terminal Available", reply(span::getData));
        span.CommunicationTest();
        assertEquals("4D|Connection Made", reply(span::getData));
        span.setSetting("1", "0", "19200");
        // "1" and "0" come back as true and false, and getSetting returns the same values
        // afterwards.
        assertEquals("true|false|19200", reply(span::getData));
        span.getSetting();
        assertEquals("true|false|19200", reply(span::getData));
    }
}
