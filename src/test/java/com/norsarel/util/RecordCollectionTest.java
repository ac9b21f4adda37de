/*
 * Checks that RecordCollection splits loaded text into records by line and into pairs by
 * semicolon, exposing one record at a time. It also checks that KeyValueCollection rejects a pair
 * that has no '='.
 */
package com.norsarel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordCollectionTest {

	@Test
	public void readsThePairsOfEachRecordInTurn() {
		RecordCollection records = new RecordCollection();
		// The space after the first semicolon is expected to be dropped, since price is read back
		// under the bare key price.
		records.load("item=milk; price=1.25\nitem=bread;qty=2");

		assertTrue(records.hasNextRecord());
		records.nextRecord();
		assertEquals("milk", records.get("item"));
		assertEquals("1.25", records.get("price"));

		records.nextRecord();
		assertEquals("bread", records.get("item"));
		assertEquals("2", records.get("qty"));
		assertNull("a record replaces the pairs of the one before", records.get("price"));
		assertFalse(records.hasNextRecord());
	}

	@Test(expected = InvalidKeyValueException.class)
	public void aPairWithoutAnEqualsSignIsMalformed() {
		new KeyValueCollection("item=milk;price");
	}
}
