/*
 * Checks that Files.relativize builds a relative path between two files, and that Path splits a
 * file name into directory, base name and extension and rebuilds it.
 */
package com.norsarel.io;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FilesAndPathTest {

	@Test
	public void relativizeWalksUpAndDownFromTheBaseFile() {
		// The path is taken from the first file's directory: from /pos/a/b/c it goes up one to b
		// and down c2/d/e; a target below that directory starts with "./".
		assertEquals(".././c2/d/e/myfile.xml", Files.relativize("/pos/a/b/c/myfile.xml", "/pos/a/b/c2/d/e/myfile.xml"));
		assertEquals("./d/e/myfile.xml", Files.relativize("/pos/a/b/c/myfile.xml", "/pos/a/b/c/d/e/myfile.xml"));
	}

	@Test
	public void pathSplitsAndRebuildsAFileName() {
		Path path = new Path("/pos/config/store.ini");
		// full_path keeps the trailing slash, and fname is the name without its extension.
		assertEquals("/pos/config/", path.full_path());
		assertEquals("store", path.fname());
		assertEquals("/pos/config/store.ini", path.full_name());

		// setExt takes the extension without its dot and replaces the old one.
		path.setExt("bak");
		assertEquals("/pos/config/store.bak", path.full_name());
	}

	@Test
	public void aReusedPathKeepsNothingOfTheOldName() {
		Path path = new Path("c:/pos/cfg/lane.ini");
		// setPath on a reused Path clears the drive and extension left from the earlier "c:" name.
		path.setPath("/pos/bin/run");
		assertEquals("", path.drive());
		assertEquals("", path.ext());
		assertEquals("/pos/bin/run", path.full_name());
	}
}
