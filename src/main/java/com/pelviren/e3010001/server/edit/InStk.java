/*
 * Averages an item's receipt unit price over its latest count IN_STK rows by IN_DATE. It divides
 * the amount sum by the quantity sum and rounds the result to the user's price scale. A zero
 * quantity sum gives the fallback cost or an exception.
 */
package com.pelviren.e3010001.server.edit;

import com.pelviren.server.XDb;
import com.pelviren.server.XUser;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Class InStk
 * <P>
 * 입고
 * 
 */
public class InStk {

	/**
	 * 품목의 평균 입고단가: 최근 count 건 입고의 금액 합 / 수량 합
	 * @param cost          입고가 없을 때의 단가
	 * @param useException  입고가 없으면 예외처리함
	 */
	public static double getItemAvgCost(XDb db, XUser user, String itemKey, int count, double cost,
			boolean useException) throws Exception {
		String sql = "SELECT SUM(QUANTITY), SUM(AMOUNT) FROM (SELECT QUANTITY, AMOUNT FROM IN_STK WHERE ITEM_KEY = ?"
			+ " ORDER BY IN_DATE DESC FETCH FIRST ? ROWS ONLY) T";
		try (PreparedStatement ps = db.getConnection().prepareStatement(sql)) {
			ps.setString(1, itemKey);
			ps.setInt(2, count);
			try (ResultSet rs = ps.executeQuery()) {
				// An aggregate without GROUP BY always yields one row, so next() is not checked;
				// with no matching rows the NULL sums read as 0, which leads to the fallback
				// below.
				rs.next();
				double quantity = rs.getDouble(1);
				if (quantity == 0d) {
					if (useException) {
						throw new Exception("no receipts for item " + itemKey);
					}
					return cost;
				}
				return user.xnum().convertPri(rs.getDouble(2) / quantity);
			}
		}
	}

}
