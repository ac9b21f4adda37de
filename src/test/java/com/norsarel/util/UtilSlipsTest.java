/*
 * Pins edge cases of the util helpers: ByteArray search, trim and translate, a hex digest that
 * starts with zeros, and Strings loading a properties file.
 */
package com.norsarel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class UtilSlipsTest {

	@Test
	public void byteArrayFindsAMatchThatFollowsAPartialOne() {
		// At index 0, "aa" matches before 'a' meets 'b'; the search must still restart at index 1,
		// not skip past the partial match.
		assertEquals(1, ByteArray.indexOf("aaab".getBytes(), "aab"));
		assertEquals(-1, ByteArray.indexOf("aaab".getBytes(), "abb"));
	}

	@Test
	public void byteArrayTrimMovesTheTextToTheFront() {
		byte[] text = "  ab c ".getBytes();
		// The text "ab c" is moved to index 0 and its length 4 is returned; the inner space stays.
		int length = ByteArray.trim(text);
		assertEquals("ab c", new String(text, 0, length));
	}

	@Test
	public void byteArrayTranslatePadsOnlyTheBytesWithoutAnOutputByte() {
		byte[] text = "abc".getBytes();
		// 'a' maps to 'x', while 'b' and 'c' have no output byte and become '.'.
		ByteArray.translate(text, "abc", "x");
		assertEquals("x..", new String(text));
	}

	@Test
	public void messageDigestKeepsLeadingZeros() {
		// The digest starts with "00", so each byte must be written as two hex digits.
		assertEquals("0067a8a65328ef740f58b5a968fd52f5", DefaultMessageDigest.getMessageDigest("sale98"));
	}

	@Test
	public void stringsLoadsAFileAndReportsAMissingOne() throws Exception {
		File file = File.createTempFile("strings", ".properties");
		file.deleteOnExit();
		try (FileWriter writer = new FileWriter(file)) {
			writer.write("Greeting=Welcome\n");
		}
		assertEquals("Welcome", Strings.load(file.getPath()).getString("Greeting"));
		// A missing file yields null rather than an exception.
		assertNull(Strings.load(file.getPath() + ".missing"));
	}
}
