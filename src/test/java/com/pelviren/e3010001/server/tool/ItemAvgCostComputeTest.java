/*
 * Exercises ItemAvgCostCompute's running average: recalculate folds in a pending purchase, and an
 * outgoing lot then leaves at the current price.
 */
package com.pelviren.e3010001.server.tool;

import static org.junit.Assert.assertEquals;

import com.pelviren.server.XUser;
import com.pelviren.work.XNum;

import org.junit.Test;

public class ItemAvgCostComputeTest {

	private final XUser user = new XUser(1, new XNum(3, 2, 0));

	@Test
	public void purchaseMovesTheAverageAndAnOutgoingLotLeavesAtThatPrice() throws Exception {
		// Starting at 10 units of 100 (amount 1000), adding 10 units for 1300 gives 2300 / 20 =
		// 115. Removing 4 units leaves 16 × 115 = 1840.
		ItemAvgCostCompute compute = new ItemAvgCostCompute(user, 10, 100, 0);
		compute.pendingQuantity += 10;
		compute.pendingAmount += 1300;
		compute.recalculate(user);
		assertEquals(20, compute.quantity, 0);
		assertEquals(115, compute.price, 0);
		assertEquals(2300, compute.amount, 0);

		compute.clearPending();
		compute.addLot(-4);
		compute.recalculate(user);
		assertEquals(16, compute.quantity, 0);
		assertEquals(115, compute.getEffectivePrice(), 0);
		assertEquals(1840, compute.amount, 0);
	}

}
