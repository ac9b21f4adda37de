/*
 * Exercises the SmashController, LogController and PrepayXLController clients against an
 * ArsbapiServer started once on a free local port. A second local HTTP server answers every
 * request with status 500. Each client is built from a primary URL, an optional secondary URL, a
 * store code and the same shared value the server was started with. Replies are
 * semicolon-separated strings: a numeric code, a word, then data. Transactions run
 * begin-then-process or begin-then-cancel, with the id from the begin reply passed to the second
 * call. Server state lasts across tests, so each test uses its own card number.
 */
package com.bravenix.smash.ARSBAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ArsbapiServer;

/** The three clients against the stand-in service on this machine. */
public class ArsbapiClientsTest {

	private static ArsbapiServer server;
	private static HttpServer failing;
	private static String base;

	@BeforeClass
	public static void startTheService() throws Exception {
		// Port 0 lets the server choose a free port; getPort reports the one chosen, so base
		// points every client at this instance.
		server = new ArsbapiServer(0, "s3cret").start();
		base = "http://127.0.0.1:" + server.getPort();
		// Bound to loopback on a free port; its only handler sends 500 with length -1 (no body)
		// and closes the exchange, so every call to it gets an error status.
		failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", e -> {
			e.sendResponseHeaders(500, -1);
			e.close();
		});
		failing.start();
	}

	@AfterClass
	public static void stopTheService() {
		server.stop();
		failing.stop(0);
	}

	/**
	 * Splits on ';' and takes one field; for "0;OK;T1;50.00;" index 2 gives "T1". String.split
	 * drops trailing empty strings, so the final ';' adds no field.
	 */
	private static String field(String reply, int index) {
		return reply.split(";")[index];
	}

	@Test
	public void aGiftCardIsActivatedAskedAndRedeemedAndATransactionCancelled() {
		SmashController smash = new SmashController(base + "/smash", null, "STORE1", "s3cret");
		String card = "6001000099990001";
		// The begin reply carries the transaction id in its third field; processActivation must
		// get that id, and its reply echoes it with the amount.
		String tid = field(smash.beginActivation("GIFT", card, "50.00", "TXN1"), 2);
		assertEquals("0;OK;" + tid + ";50.00;", smash.processActivation("GIFT", card, "50.00", tid));
		assertEquals("0;OK;50.00;", smash.getAccountBalance("GIFT", card, "1234"));

		tid = field(smash.beginTransaction("REDEEM", "GIFT", card, "12.50", "TXN2"), 2);
		assertTrue(smash.processTransaction("REDEEM", "GIFT", card, "12.50", tid).startsWith("0;OK;" + tid + ";"));
		// A third transaction is begun and then cancelled instead of processed; the cancel reply
		// echoes the id.
		tid = field(smash.beginTransaction("REDEEM", "GIFT", card, "5.00", "TXN3"), 2);
		assertEquals("0;OK;" + tid + ";", smash.cancelTransaction("REDEEM", "GIFT", card, "5.00", tid));
	}

	@Test
	public void twoRedeemsBegunTogetherCannotOverdrawACardAndABadValueIsAnswered() {
		SmashController smash = new SmashController(base + "/smash", null, "STORE1", "s3cret");
		String card = "6001000099990002";
		smash.processActivation("GIFT", card, "50.00", field(smash.beginActivation("GIFT", card, "50.00", "TXN1"), 2));
		// Both 30.00 redeems on a 50.00 card are begun before either is processed; the first
		// succeeds and the second is refused with 1004 at process time, leaving 50.00 - 30.00 =
		// 20.00.
		String first = field(smash.beginTransaction("REDEEM", "GIFT", card, "30.00", "TXN2"), 2);
		String second = field(smash.beginTransaction("REDEEM", "GIFT", card, "30.00", "TXN3"), 2);
		assertTrue(smash.processTransaction("REDEEM", "GIFT", card, "30.00", first).startsWith("0;OK;"));
		assertTrue(smash.processTransaction("REDEEM", "GIFT", card, "30.00", second).startsWith("1004;INSUFFICIENT_FUNDS;"));

		// A non-numeric amount is refused at begin with 1011, and the balance afterwards shows
		// that neither it nor the refused redeem took money.
		assertEquals("1011;INVALID_VALUE;", smash.beginTransaction("REDEEM", "GIFT", card, "abc", "TXN4"));
		assertEquals("0;OK;20.00;", smash.getAccountBalance("GIFT", card, "1234"));
	}

	@Test
	public void aTransactionLogIsStoredAndCancelled() {
		LogController log = new LogController(base + "/log", null, "STORE1", "s3cret");
		assertEquals("0;OK;TXN9;", log.logSTORE("TXN9", "<receipt/>"));
		// The status reply returns the stored receipt body, and cancel answers with the word
		// CANCELLED in its third field.
		assertEquals("0;OK;<receipt/>;", log.logSTATUS("TXN9"));
		assertEquals("0;OK;CANCELLED;", log.logCANCEL("TXN9"));
	}

	@Test
	public void prepaidProductsAndDirectTopUpsAreListedPricedAndSold() {
		PrepayXLController prepay = new PrepayXLController(base + "/prepay", null, "STORE1", "s3cret");
		assertEquals("0;OK;MOBILE,POWER;", prepay.getCompanies());
		assertEquals("0;OK;MOB10,MOB20;", prepay.getProducts("MOBILE"));
		assertEquals("0;OK;20.00;", prepay.getValue("MOB20"));
		// The barcode field must be exactly 13 digits.
		assertTrue(prepay.getBarcode("MOB20").matches("0;OK;\\d{13};"));

		String tid = field(prepay.beginTransaction("MOB20", "TXN5"), 2);
		assertTrue(prepay.processTransaction("MOB20", tid).startsWith("0;OK;" + tid + ";"));

		// The four-argument begin takes a product with the DIR. prefix, an amount and a
		// destination number; process repeats them with the id.
		tid = field(prepay.beginTransaction("DIR.MOBILE", "15.00", "0871234567", "TXN6"), 2);
		assertTrue(prepay.processTransaction("DIR.MOBILE", "15.00", "0871234567", tid).startsWith("0;OK;" + tid + ";"));
	}

	@Test
	public void aPrimaryThatAnswersWithAnErrorFallsOverToTheSecondaryInTheSameCall() {
		// The primary points at the server that always answers 500, and the secondary at the real
		// log path; an OK reply echoing TXN7 shows that a single logSTORE call moved on to the
		// secondary after the error.
		LogController log = new LogController("http://127.0.0.1:" + failing.getAddress().getPort() + "/log",
				base + "/log", "STORE1", "s3cret");
		assertEquals("0;OK;TXN7;", log.logSTORE("TXN7", "<receipt/>"));
	}
}
