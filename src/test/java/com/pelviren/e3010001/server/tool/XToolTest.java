/*
 * Tests XTool's static helpers: closing-day periods, signed amount strings, the store-number
 * lookup and a stock update against a database that returns nothing.
 */
package com.pelviren.e3010001.server.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelviren.server.XDb;

import java.sql.ResultSet;

import org.junit.Test;

public class XToolTest {

	@Test
	public void closeDayRange() throws Exception {
		// With close day 0 the period is the calendar month of the second date. With 25 it runs
		// from the 26th of the previous month to the 25th.
		assertArrayEquals(new String[] { "2026-02-01", "2026-02-28" }, XTool.getCloseDayRange(0, "2026-01-10", "2026-02-10"));
		assertArrayEquals(new String[] { "2026-01-26", "2026-02-25" }, XTool.getCloseDayRange(25, "2026-01-10", "2026-02-10"));
	}

	@Test
	public void ioStringTrimsTheAmountBehindTheSign() {
		assertEquals("-12.5", XTool.getIOString('-', " 12.5 "));
	}

	@Test
	public void unknownStoreNameThrowsNamingIt() {
		try {
			XTool.getItemWrrNo("W-NONE");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("W-NONE"));
		}
	}

	@Test
	public void stockUpdateWithoutExceptionLetsAMissingRowPass() throws Exception {
		// Overriding exeSql with a null connection means no database is touched and every query
		// yields no result set.
		XDb noRows = new XDb(null) {
			@Override
			public ResultSet exeSql(String sql) {
				return null;
			}
		};
		XTool.updateItemStock(noRows, "A01", "2026-01-10", "QTY", '+', 5d, false);
	}

}
