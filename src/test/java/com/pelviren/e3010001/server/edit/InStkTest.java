/*
 * Checks InStk.getItemAvgCost against an in-memory H2 database. Each test rebuilds the database
 * from schema.sql and fills it with four receipts for item A01, and closeDatabase closes it
 * afterwards.
 */
package com.pelviren.e3010001.server.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelviren.server.XDb;
import com.pelviren.server.XUser;
import com.pelviren.work.XNum;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class InStkTest {

	private final XUser user = new XUser(1, new XNum(3, 2, 0));

	private Connection connection;

	private XDb db;

	@Before
	public void openDatabase() throws Exception {
		// A named in-memory database is dropped when its only connection closes, so every test
		// starts from the same four rows.
		connection = DriverManager.getConnection("jdbc:h2:mem:instk;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
		db = new XDb(connection);
		db.exeSql("INSERT INTO IN_STK VALUES ('A01', DATE '2026-01-05', 10, 5000),"
			+ " ('A01', DATE '2026-02-05', 2, 300), ('A01', DATE '2026-03-05', 4, 600), ('A01', DATE '2026-04-05', 3, 400)");
	}

	@After
	public void closeDatabase() throws Exception {
		connection.close();
	}

	/**
	 * The latest three receipts are April 400/3, March 600/4 and February 300/2. The January 5000
	 * receipt is excluded, and 1300 / 9 = 144.444… rounds to 144.44 at two price decimals.
	 */
	@Test
	public void averageOfTheLatestReceipts() throws Exception {
		// 최근 3건: 1300 / 9
		assertEquals(144.44, InStk.getItemAvgCost(db, user, "A01", 3, 0d, false), 0);
	}

	@Test
	public void itemWithoutReceiptsGivesTheCostOrTheException() throws Exception {
		assertEquals(77d, InStk.getItemAvgCost(db, user, "B02", 3, 77d, false), 0);
		try {
			InStk.getItemAvgCost(db, user, "B02", 3, 77d, true);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("B02"));
		}
	}

}
