/*
 * Checks that ObjectFactoryImpl builds named objects from an object list file, whether from a
 * string argument or by setting attributes such as a label's text and alignment, and that the
 * default list maps Security.Service to DefaultSecurityService.
 */
package com.norsarel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsarel.security.DefaultSecurityService;

import javax.swing.JLabel;

import org.junit.Test;

public class ObjectFactoryTest {

	@Test
	public void createsObjectsByConstructorStaticMethodAndAttributes() throws Exception {
		IFactory factory = new ObjectFactoryImpl("TestObjectList.xml");

		assertEquals("hello", factory.getInstance("Greeting", "hello").toString());
		// The string "42" comes back as an Integer, and getClassName reports that class for the
		// same name.
		assertEquals(42, factory.getInstance("Count", "42"));
		assertEquals("Total", ((JLabel) factory.getInstance("Caption")).getText());
		assertEquals(JLabel.RIGHT, ((JLabel) factory.getInstance("Caption")).getHorizontalAlignment());
		assertEquals("java.lang.Integer", factory.getClassName("Count"));
	}

	@Test
	public void theShippedObjectListNamesTheSecurityService() throws Exception {
		// The no-argument constructor reads the object list shipped with the application.
		assertTrue(new ObjectFactoryImpl().getInstance("Security.Service") instanceof DefaultSecurityService);
	}
}
