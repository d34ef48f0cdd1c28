/*
 * Checks that Track_SQL.doWork prints only its parameter line. System.out is captured in a buffer
 * and restored in finally, so later output is not lost even if doWork throws.
 */
package com.pelviren.e3010001.server.tool;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class Track_SQLTest {

	@Test
	public void doWorkPrintsTheParameterLine() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Track_SQL.doWork(null, "", "SELECT 1", "itemKey=A01", 0);
		} finally {
			System.setOut(out);
		}
		assertEquals("itemKey=A01" + System.lineSeparator(), printed.toString());
	}

}
