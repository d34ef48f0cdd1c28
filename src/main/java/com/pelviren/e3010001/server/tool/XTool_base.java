/*
 * Adjusts and reports item stock through SQL that is assembled at run time from a table of strings
 * decoded when the class loads. The updateItemStock overloads all narrow to one String-amount
 * version, which applies a signed change to a stock column for an item and date. getItemDateStock
 * fills a per-user temporary table with an item's movements and derives the opening quantity,
 * moving-average price and amount, plus per-warehouse totals on request. getItemInOutStock seeds a
 * detailed movement listing with that opening balance for the day before its range, and
 * getItemInOutAccount folds such a listing into one summary row per code. Every method shares the
 * caller's XDb and reads its last result and row count right after each statement, so the order of
 * calls matters.
 */
package com.pelviren.e3010001.server.tool;

import com.pelviren.e3010001.server.edit.InStk;
import com.pelviren.server.XDb;
import com.pelviren.server.XUser;
import com.pelviren.work.XDate;
import com.pelviren.work.XField;
import com.pelviren.work.XLet;
import com.pelviren.work.XNum;
import com.pelviren.work.XRowSet;
import com.pelviren.work.XString;

import java.sql.ResultSet;

/** 재고
 */
public class XTool_base {
	public static boolean swapFlag;
	/** 매장 코드 */
	public static final String[] ITEM_WRR_ARRAY = decode(toChars("")).split(decode(toChars("")));

	// 인코딩된 문자열
	private static String[] strings = {
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 0
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 5
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 10
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 15
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 20
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 25
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 30
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 35
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 40
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 45
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 50
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 55
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 60
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 65
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 70
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 75
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 80
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 85
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 90
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 95
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 100
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 105
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 110
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 115
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 120
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 125
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 130
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 135
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 140
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 145
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 150
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), // 155
		decode(toChars("")) // 160
	};

	/**
	 * @param column   재고 컬럼명
	 * @param ioType   입출고 구분
	 * @param amount   재고량(숫자에 앞뒤에 공백 있을 수 있음)
	 * @param itemKey  재고 대상
	 * @param qStr     날짜
	 * @throws Exception
	 */
	public static void updateItemStock(XDb db, String itemKey, String qStr, String column, char ioType,
			String amount, boolean useException) throws Exception {
		// The statement assigns the column its current value combined with the signed fragment
		// from getIOString, restricted by itemKey and qStr. Each argument is appended verbatim, so
		// column must be a real column name and the key and date must already be in the form the
		// statement expects.
		String sql = new StringBuffer(strings[39]).append(column).append("").append(column)
			.append(getIOString(ioType, amount)).append(strings[36]).append(itemKey).append(strings[40]).append(qStr)
			.append(strings[32]).toString();
		db.exeSql(sql);

		// With useException set, db.rows() below 1 after the update is an error whose message
		// carries itemKey and qStr, so a missing item/date row is reported instead of the change
		// being dropped silently.
		if (useException) {
			if (db.rows() < 1) {
				throw new Exception(XLet.add(strings[38], itemKey, strings[37], qStr, ""));
			}
		}
	}

	/**
	 * Formats the number with XNum.format and delegates, so numeric amounts get the same sign
	 * handling in getIOString as string amounts.
	 */
	public static void updateItemStock(XDb db, String itemKey, String qStr, String column, char ioType,
			double amount, boolean useException) throws Exception {
		updateItemStock(db, itemKey, qStr, column, ioType, XNum.format(amount), useException);
	}

	/**
	 * @param column   재고 컬럼명
	 * @param ioType   입출고 구분
	 * @param amount   재고량
	 * @param itemKey  재고 대상
	 * @param qStr     날짜
	 * @throws Exception
	 */
	public static void updateItemStock(XDb db, String itemKey, String qStr, String column, char ioType, String amount)
			throws Exception {
		// Fixes useException to true, so this short form throws whenever db.rows() is below 1
		// after the update.
		updateItemStock(db, itemKey, qStr, column, ioType, amount, true);
	}

	/**
	 * @param column    재고 컬럼명
	 * @param ioType    입출고 구분
	 * @param amount    재고량
	 * @param itemKey   재고 대상
	 * @param qStr      날짜
	 * @throws Exception
	 */
	public static void updateItemStock(XDb db, String itemKey, String qStr, String column, char ioType, double amount)
			throws Exception {
		updateItemStock(db, itemKey, qStr, column, ioType, XNum.format(amount));
	}

	/**
	 * @param wrrNo    창고번호
	 * @param ioType   입출고구분
	 * @param amount   재고수량
	 * @param itemKey  재고대상
	 * @param qStr     날짜
	 * @throws Exception
	 */
	public static void updateItemStock(XDb db, String itemKey, String qStr, int wrrNo, char ioType, String amount)
			throws Exception {
		// Turns the 1-based warehouse number into its column name first, so a wrrNo outside
		// 1..ITEM_WRR_ARRAY.length fails before any SQL runs.
		updateItemStock(db, itemKey, qStr, getItemWrrName(wrrNo), ioType, amount);
	}

	/**
	 * Builds the signed fragment appended after the column: the ioType character followed by the
	 * trimmed amount. When the first two characters equal entry 30 or 31, or entry 28 or 29, those
	 * two characters are dropped and the rest is kept behind the literal in that branch.
	 */
	public static String getIOString(char ioType, String str) {
		String amount = new StringBuffer().append(ioType).append(str.trim()).toString();
		// An amount that trims to empty leaves a one-character string here, and substring(0, 2)
		// then throws StringIndexOutOfBoundsException.
		String prefix = amount.substring(0, 2);
		if (prefix.equals(strings[30]) || prefix.equals(strings[31])) {
			amount = "".concat(amount.substring(2));
		} else if (prefix.equals(strings[29]) || prefix.equals(strings[28])) {
			amount = "".concat(amount.substring(2));
		}
		return amount;
	}

	/**
	 * Warehouse numbers are 1-based: wrrNo 1 returns the first entry, and 0, a negative number or
	 * one past the length throws ArrayIndexOutOfBoundsException.
	 */
	public static String getItemWrrName(int wrrNo) throws Exception {
		return ITEM_WRR_ARRAY[wrrNo - 1];
	}

	/**
	 * Inverse of getItemWrrName: a name found at index 2 returns 3, so any listed name round-trips
	 * through the pair.
	 */
	public static int getItemWrrNo(String wrrName) throws Exception {
		int wrrNo = XLet.inArray(ITEM_WRR_ARRAY, wrrName);
		// A negative index from XLet.inArray counts as not found and raises an exception that
		// names the unknown warehouse.
		if (wrrNo < 0) {
			throw new Exception(new StringBuffer().append(strings[44]).append(wrrName).toString());
		}
		return wrrNo + 1;
	}

	/**
	 * 품목재고가 모두 0인지 여부
	 * @param itemKey     품목코드
	 * @param nullChk     조회된 자료가 없으면 예외처리함
	 */
	public static boolean isItemStockEmpty(XDb db, String itemKey, boolean nullChk) throws Exception {
		String sql = new StringBuffer(strings[33]).append(strings[35]).append(itemKey).append(strings[32]).toString();
		db.exeSql(sql);
		// With nullChk false, an empty result is not an error. It falls through to the loop, which
		// finds no rows and returns true.
		if (db.rows() < 1) {
			if (nullChk) {
				throw new Exception(new StringBuffer().append(strings[34]).append(itemKey).toString());
			}
		}
		XRowSet rs = db.getRowSet();
		// setRowIndex serves as the loop test, so the scan stops at the first index it rejects.
		// Any nonzero field in any row ends the check with false.
		for (int r = 0; rs.setRowIndex(r); r++) {
			for (int f = 0; f < rs.getFieldCount(); f++) {
				if (rs.getDouble(f) != 0d) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns {from, to}. A closeDay below 1 takes XDate.getDateFirst and getDateLast of qEnd and
	 * ignores qStr. Otherwise the start comes from qStr and the end from qEnd: with closeDay 25
	 * that is getDateThis(qStr, 26) and getDateThis(qEnd, 25).
	 */
	public static String[] getCloseDayRange(int closeDay, String qStr, String qEnd) throws Exception {
		String fromDay = "";
		String toDay = "";
		if (closeDay < 1) {
			fromDay = XDate.getDateFirst(qEnd);
			toDay = XDate.getDateLast(qEnd);
		} else {
			fromDay = XDate.getDateThis(qStr, closeDay + 1);
			toDay = XDate.getDateThis(qEnd, closeDay);
		}
		return new String[] { fromDay, toDay };
	}

	/**
	 * 일자별 품목재고 조회(기초재고)
	 * @return double[]:재고수량/표준단가/재고금액 Object[]:wrrRs:창고별재고Rs
	 */
	public static Object[] getItemDateStock(XDb db, XUser user, String wrrCode, String itemKey, String workDay,
			String qStr, int timeAxis, boolean isWrrItemStock, String ginid) throws Exception {
		// Stays null unless isWrrItemStock is set, so callers reading the second returned element
		// must allow for null.
		XRowSet wrrRs = null;
		// The temporary table is registered under a name built from the user's index and ginid,
		// which keeps runs for different users or ginid values apart.
		db.addTempTableReplace(strings[70], XLet.add(user.getUserIdx(), strings[98], ginid), false);
		db.exeSql(new XString()
			.add(strings[78])
			.add(strings[68])
			.add(strings[75])
			.add(strings[55])
			.add(strings[76])
			.add(strings[52])
			.add(strings[97])
			.add(strings[85])
			.add(strings[51])
			.add(strings[61])
			.add(strings[50])
			.add(strings[77]));
		db.exeSql(strings[81]);
		// timeAxis 1 picks one grouping format and every other value picks the other;
		// writeDailyStock makes the same split when it shortens its day key.
		String timeFormat = (timeAxis == 1) ? strings[84] : strings[59];
		// A null qStr adds no date condition, so all of the item's movements are loaded. Otherwise
		// qStr is wrapped into a condition that is repeated in every block below.
		String dayStr = (qStr == null) ? "" : XLet.add(strings[101], qStr, strings[82]);
		// Seven blocks of the same shape are joined into one statement, each splicing in
		// timeFormat, itemKey and the day condition against a different source.
		db.exeSql(new XString()
			.add(strings[88])
			.add(strings[53])
			.add(timeFormat)
			.add(strings[86])
			.add(strings[62])
			.add(strings[48])
			.add(strings[73])
			.add(itemKey)
			.add(strings[82])
			.add(dayStr)
			.add(strings[87])
			.add(strings[64])
			.add(strings[53])
			.add(timeFormat)
			.add(strings[71])
			.add(strings[58])
			.add(strings[96])
			.add(strings[100])
			.add(itemKey)
			.add(strings[82])
			.add(dayStr)
			.add(strings[87])
			.add(strings[64])
			.add(strings[53])
			.add(timeFormat)
			.add(strings[92])
			.add(strings[65])
			.add(strings[56])
			.add(strings[100])
			.add(itemKey)
			.add(strings[82])
			.add(dayStr)
			.add(strings[87])
			.add(strings[64])
			.add(strings[53])
			.add(timeFormat)
			.add(strings[63])
			.add(strings[60])
			.add(strings[90])
			.add(strings[73])
			.add(itemKey)
			.add(strings[82])
			.add(dayStr)
			.add(strings[87])
			.add(strings[64])
			.add(strings[53])
			.add(timeFormat)
			.add(strings[49])
			.add(strings[60])
			.add(strings[90])
			.add(strings[79])
			.add(itemKey)
			.add(strings[82])
			.add(dayStr)
			.add(strings[87])
			.add(strings[64])
			.add(strings[53])
			.add(timeFormat)
			.add(strings[99])
			.add(strings[67])
			.add(strings[72])
			.add(strings[100])
			.add(itemKey)
			.add(strings[82])
			.add(dayStr)
			.add(strings[87])
			.add(strings[64])
			.add(strings[53])
			.add(timeFormat)
			.add(strings[74])
			.add(strings[46])
			.add(strings[66])
			.add(strings[100])
			.add(itemKey)
			.add(strings[82])
			.add(dayStr)
			.add(strings[87])
			.add(""));
		db.exeSql(strings[80]);
		db.exeSql(strings[83]);
		// 기초재고
		writeDailyStock(db, user, itemKey, XDate.getDateAdd(workDay, -1), qStr, timeAxis, true);
		// Opening stock is written as of the day before workDay. The quantity is then read as the
		// first column of a single-value query for itemKey.
		double quantity = db.exeSql(new XString(strings[57]).add(strings[35]).add(itemKey).add(strings[32]))
			.getDouble(1); // 기초재고수량
		// 매입기초단가
		double price = db.exeSql(XLet.add(strings[69], itemKey, strings[32])).getDouble(1);
		// A non-positive base price falls back to InStk.getItemAvgCost, so a zero or missing price
		// does not start the moving average at zero.
		if (price <= 0d) {
			price = InStk.getItemAvgCost(db, user, itemKey, 3, 0d, false);
		}
		// The computation starts from the opening quantity and price with a zero amount, and the
		// rows below move it forward.
		ItemAvgCostCompute avgCostCompute = new ItemAvgCostCompute(user, quantity, price, 0d);

		ResultSet rs = db.exeSql(strings[93]);
		rs.beforeFirst();

		while (rs.next()) {
			// updateLastKey reports a change of grouping key. Before the new group starts, the
			// previous group's pending purchase totals are folded in by recalculate and then
			// cleared, so purchases affect the price once per group rather than once per row.
			if (avgCostCompute.updateLastKey(rs.getString(strings[91]))) {
				avgCostCompute.recalculate(user);
				avgCostCompute.clearPending();
			}
			int inout = rs.getInt(strings[25]);
			// The test reads as (11 to 19) or 23 because && binds tighter than ||. Those rows only
			// accumulate until the group closes, with code 11 also adjusting the base price at
			// once. Code 1 resets the price, and any other code is added as a plain quantity lot.
			if ((inout >= 11 && inout <= 19) || inout == 23) { // 구매(수정)
				avgCostCompute.pendingQuantity += rs.getDouble(strings[15]);
				avgCostCompute.pendingAmount += rs.getDouble(strings[45]);
				if (inout == 11) {
					avgCostCompute.adjustBasePrice(user, rs.getDouble(strings[15]), rs.getDouble(strings[45]));
				}
			} else if (inout == 1) { // 매입기초단가
				avgCostCompute.setPrice(user, rs.getDouble(strings[45]));
			} else {
				avgCostCompute.addLot(rs.getDouble(strings[15]));
			}
			// The final group has no following key change, so it is recalculated here. An empty
			// result leaves the computation at its opening values.
			if (rs.isLast()) {
				avgCostCompute.recalculate(user);
			}
		}
		// 창고별품목재고
		if (isWrrItemStock) {
			// A null wrrCode applies no warehouse filter; otherwise the code is wrapped into a
			// condition that both queries below use.
			String wrrStr = (wrrCode == null) ? "" : XLet.add(strings[47], wrrCode, strings[82]);
			db.exeSql(new XString(strings[89]).add(strings[35]).add(itemKey).add("").add(wrrStr).add(""));
			wrrRs = db.getRowSet();
			rs = db.exeSql(XLet.add(strings[95], wrrStr, strings[54]));
			String preItemKey = "";
			boolean hasItemRow = true;
			rs.beforeFirst();
			while (rs.next()) {
				// Rows arrive grouped by item code, so the lookup in wrrRs runs only when the code
				// changes, and its result is reused for the following rows of the same code.
				String rowItemKey = rs.getString(strings[12]);
				if (!rowItemKey.equals(preItemKey)) {
					hasItemRow = wrrRs.isFindRow(strings[12], rowItemKey);
					preItemKey = rowItemKey;
				}
				// Movements for a code that has no row in wrrRs are skipped rather than added.
				if (hasItemRow) {
					// The row's warehouse number becomes a column name through
					// XTool.getItemWrrName, and the row's quantity is added to that column's
					// running value.
					String wrrName = XTool.getItemWrrName(rs.getInt(strings[94]));
					double rowQuantity = rs.getDouble(strings[15]);
					wrrRs.setDouble(wrrName, wrrRs.getDouble(wrrName) + rowQuantity);
				}
			}
		}
		// Element 0 holds quantity, effective price and amount in that order, and
		// getItemInOutStock reads them as stocks[0..2]. Element 1 is wrrRs.
		return new Object[] { new double[] { avgCostCompute.quantity, avgCostCompute.getEffectivePrice(), // 표준단가
			avgCostCompute.amount }, wrrRs };
	}

	/**
	 * Reads one date and quantity for itemKey over a span and stores them in one of two shapes. A
	 * null qStr uses a fixed condition from the table; otherwise the span runs from qStr to qEnd,
	 * and a null qEnd takes a fixed table literal as the end. Nothing is written when the query
	 * returns no row.
	 */
	private static void writeDailyStock(XDb db, XUser user, String itemKey, String qStr, String qEnd, int timeAxis, boolean isBaseStock) throws Exception {
		String dayStr = (qStr == null) ? strings[149] : XLet.add(strings[159], qStr, strings[151], (qEnd == null) ? strings[156] : qEnd, strings[160]);
		db.addSql(strings[150]).addSql(itemKey).addSql(strings[158]).addSql(dayStr).addSql("").exeSql();
		if (db.rows() < 1) return;
		String day = XDate.formatDate(db.getRs().getDate(1));
		// timeAxis 1 keeps the full formatted day as the group key. Any other value keeps only the
		// first seven characters, so all days sharing that prefix fall into one group.
		String gDay = (timeAxis == 1) ? day : day.substring(0, 7);
		String quantity = XNum.format(db.getRs().getDouble(2));
		// The opening form writes only the group key and quantity; the period form also records
		// the exact day.
		if (isBaseStock) {// 기초재고
			db.exeSql(XLet.add(strings[154], gDay, strings[155], quantity, strings[157]));
		} else {// 일자별
			db.exeSql(XLet.add(strings[152], day, strings[148], gDay, strings[153], quantity, strings[157]));
		}
	}

	/**
	 * 재고상세작성
	 * @param itemKey     품목코드
	 */
	public static ResultSet getItemInOutStock(XDb db, XUser user, String wrrCode, String itemKey, String workDay,
			String qStr, String qEnd, int timeAxis, String ginid, String options) throws Exception {
		// Registers its own temporary table name, built from the user index and ginid, separate
		// from the one getItemDateStock registers later in this method.
		db.addTempTableReplace(strings[146], XLet.add(user.getUserIdx(), strings[141], ginid), false);
		db.exeSql(new XString()
			.add(strings[111])
			.add(strings[68])
			.add(strings[103])
			.add(strings[75])
			.add(strings[55])
			.add(strings[76])
			.add(strings[52])
			.add(strings[108])
			.add(strings[129])
			.add(strings[132])
			.add(strings[143])
			.add(strings[85])
			.add(strings[51])
			.add(strings[61])
			.add(strings[104])
			.add(strings[77]));
		db.exeSql(strings[126]);
		String timeFormat = (timeAxis == 1) ? strings[84] : strings[59];
		// Options are read by key. ioOption is on only when its key reads 1. The item's own VAT
		// rate is used unless the rate key is present, and a present rate above 100 is reset to 0,
		// so the rows that depend on it are skipped.
		boolean ioOption = XLet.kRead(options, strings[109], 0) == 1;
		boolean useItemVatRate = !XLet.kFind(options, strings[136]);
		int optionVatRate = XLet.kRead(options, strings[136], 0);
		if (optionVatRate > 100) optionVatRate = 0;
		// Same seven-block shape as in getItemDateStock, except that each block is bounded by both
		// qStr and qEnd rather than by the optional single-day condition.
		db.exeSql(new XString().add(strings[114]).add(strings[53]).add(timeFormat).add(strings[135]).add(strings[62]).add(strings[48]).add(strings[73])
			.add(itemKey).add(strings[130]).add(qStr).add(strings[117]).add(qEnd).add(strings[127]).add(strings[64]).add(strings[53]).add(timeFormat)
			.add(strings[122]).add(strings[58]).add(strings[96]).add(strings[100]).add(itemKey).add(strings[130]).add(qStr).add(strings[117]).add(qEnd)
			.add(strings[127]).add(strings[64]).add(strings[53]).add(timeFormat).add(strings[118]).add(strings[65]).add(strings[56]).add(strings[100])
			.add(itemKey).add(strings[130]).add(qStr).add(strings[117]).add(qEnd).add(strings[127]).add(strings[64]).add(strings[53]).add(timeFormat).add(strings[116])
			.add(strings[60]).add(strings[90]).add(strings[73]).add(itemKey).add(strings[130]).add(qStr).add(strings[117]).add(qEnd).add(strings[127]).add(strings[64]).add(strings[53]).add(timeFormat).add(strings[133])
			.add(strings[60]).add(strings[90]).add(strings[79]).add(itemKey).add(strings[130]).add(qStr).add(strings[117]).add(qEnd).add(strings[127]).add(strings[64]).add(strings[53]).add(timeFormat).add(strings[140])
			.add(strings[67]).add(strings[72]).add(strings[100]).add(itemKey).add(strings[130]).add(qStr).add(strings[117]).add(qEnd).add(strings[127]).add(strings[64]).add(strings[53]).add(timeFormat).add(strings[144])
			.add(strings[46]).add(strings[66]).add(strings[100]).add(itemKey).add(strings[130]).add(qStr).add(strings[117]).add(qEnd).add(strings[127]).add(""));
		// Six follow-up statements run in this fixed order on the filled table before the period
		// stock is written.
		db.exeSql(strings[128]);
		db.exeSql(strings[134]);
		db.exeSql(strings[139]);
		db.exeSql(strings[121]);
		db.exeSql(strings[107]);
		db.exeSql(strings[137]);
		// 기간 재고 작성
		writeDailyStock(db, user, itemKey, qStr, qEnd, timeAxis, false);
		// 조회 시작 전일까지의 기초재고
		String prevDay = XDate.getDateAdd(qStr, -1);
		// The opening balance runs up to the day before qStr with warehouse totals requested, so
		// objs[1] is a filled row set, not null.
		Object[] objs = XTool.getItemDateStock(db, user, wrrCode, itemKey, workDay, prevDay, timeAxis, true, ginid);
		double[] stocks = (double[]) objs[0];

		// Unlike in getItemDateStock, the computation starts from a real opening amount as well as
		// the quantity and price.
		ItemAvgCostCompute avgCostCompute = new ItemAvgCostCompute(user, stocks[0], stocks[1], stocks[2]);
		// 이동평균단가 계산
		ResultSet rs = db.exeSql(strings[138], true);
		rs.beforeFirst();
		int inout;
		while (rs.next()) {
			// The first row is loaded into the computation before any key comparison. Each later
			// key change loads the new row again, after the previous group has been written.
			if (rs.isFirst()) {
				avgCostCompute.loadFromResultSet(rs);
			}
			// On a key change, the finished group is recalculated, cleared and written back
			// through writeAvgCost before the next row is loaded.
			if (avgCostCompute.updateLastKey(rs.getString(strings[91]))) {
				avgCostCompute.recalculate(user);
				avgCostCompute.clearPending();
				writeAvgCost(db, user, avgCostCompute);
				avgCostCompute.loadFromResultSet(rs);
			}
			inout = rs.getInt(strings[25]);
			// Same purchase test as in getItemDateStock, but here code 1 is ignored instead of
			// resetting the price.
			if (inout >= 11 && inout <= 19 || inout == 23) { // 구매(수정)
				avgCostCompute.pendingQuantity += rs.getDouble(strings[15]);
				avgCostCompute.pendingAmount += rs.getDouble(strings[0]);
				if (inout == 11) {
					avgCostCompute.adjustBasePrice(user, rs.getDouble(strings[15]), rs.getDouble(strings[0]));
				}
			} else if (inout != 1) {
				avgCostCompute.addLot(rs.getDouble(strings[15]));
			}
			// The last group gets no following key change, so it is recalculated and written here.
			if (rs.isLast()) {
				avgCostCompute.recalculate(user);
				writeAvgCost(db, user, avgCostCompute);
			}
		}
		// 창고별 기초재고 행 추가
		double price = stocks[1];
		XRowSet wrrRs = (XRowSet) objs[1];
		wrrRs.beforeFirst();
		while (wrrRs.next()) {
			// sumRowFields adds every warehouse column after the code column; convertStk rounds
			// the total, which is then valued at the opening price. For example, 12 units at 1500
			// give 18000 before convertMny.
			double stockQuantity = user.xnum().convertStk(sumRowFields(wrrRs));
			double stockAmount = user.xnum().convertMny(stockQuantity * price);
			String code = wrrRs.getString(strings[12]);
			// Each warehouse code becomes one opening row dated prevDay, carrying quantity, price
			// and amount as formatted text.
			db.exeSql(new XString(strings[125]).add(prevDay).add(strings[131]).add(code).add(strings[120]).add(code)
				.add(strings[110]).add(XNum.format(stockQuantity)).add(strings[102]).add(XNum.format(price)).add(strings[112])
				.add(XNum.format(stockAmount)).add(""));
		}
		rs = db.exeSql(strings[106], true);
		rs.beforeFirst();
		while (rs.next()) {
			inout = rs.getInt(strings[25]);
			// Only rows with code 33 or 37 are rewritten to a net-of-VAT amount; all other codes
			// are left as they are.
			if (inout != 33 && inout != 37) {
				continue;
			}
			double vatRate = 0d;
			// The rate comes from the item's own record unless options set it. A missing item
			// record, or an option rate that is not positive, skips the row.
			if (useItemVatRate) {
				db.exeSql(XLet.add(strings[124], rs.getString(strings[12]), strings[32]));
				if (db.rows() < 1) {
					continue;
				}
				vatRate = db.getRs().getDouble(1);
			} else {
				if (optionVatRate <= 0) {
					continue;
				}
				vatRate = optionVatRate;
			}
			// 세율은 0 초과 100 미만만 적용
			if (vatRate <= 0d || vatRate >= 100d) {
				continue;
			}
			// With ioOption on, a lookup for itemKey that returns a row whose first value is not 1
			// skips the row. No row at all leaves it eligible.
			if (ioOption) {
				db.exeSql(XLet.add(strings[142], itemKey, strings[145]));
				if (db.rows() > 0 && db.getRs().getInt(1) != 1) {
					continue;
				}
			}
			// The stored amount is treated as VAT-inclusive: 11000 at a rate of 10 gives 11000 /
			// 1.1 = 10000, then rounded by convertMny.
			double netAmount = user.xnum().convertMny(rs.getDouble(strings[0]) / (1.0 + vatRate / 100.0));
			db.exeSql(new XString(strings[119]).add(XNum.format(netAmount)).add(strings[42]).add(rs.getString(strings[115])).add(strings[41])
				.add(rs.getInt(strings[113])).add(""));
		}
		// The final listing is filtered to wrrCode when one is given and returned as the
		// database's current result set.
		String wrrStr = (wrrCode == null) ? "" : XLet.add(strings[36], wrrCode, strings[82]);
		db.exeSql(XLet.add(strings[105], wrrStr, strings[123]), true);
		return db.getRs();
	}

	/**
	 * Writes the cached price back to the record named by recordText and recordNo; with no record
	 * loaded, nothing is updated.
	 */
	private static void writeAvgCost(XDb db, XUser user, ItemAvgCostCompute compute) throws Exception {
		if (compute.recordText == null) return;
		db.exeSql(new XString(strings[43]).add(XNum.format(compute.cachedPrice)).add(strings[42]).add(compute.recordText).add(strings[41]).add(compute.recordNo).add(""));
	}

	/**
	 * Starts at field 1 so that the leading code column is skipped: a row of code, 3 and 5 sums to
	 * 8.
	 */
	private static double sumRowFields(XRowSet rs) throws Exception {
		double v = 0D;
		for (int f = 1, fCnt = rs.getFieldCount(); f < fCnt; f++) {
			v += rs.getDouble(f);
		}
		return v;
	}

	/**
	 * 품목재고상세에서 품목별 입출고 요약을 만든다.
	 * @param rs    품목재고상세
	 * @return      품목별 입출고 요약
	 */
	public static XRowSet getItemInOutAccount(XUser user, ResultSet rs) throws Exception {
		XRowSet accountRs = prepareAccountRowSet(null);
		// wrrPrice carries forward. Each row with a positive value in that column replaces it,
		// including code-1 rows, which are read before being skipped, and later rows are valued at
		// the most recent price.
		double wrrPrice = 0D;
		rs.beforeFirst();
		while (rs.next()) {
			int inout = rs.getInt(strings[25]);
			if (rs.getDouble(strings[27]) > 0D) {
				wrrPrice = rs.getDouble(strings[27]);
			}
			if (inout == 1) continue;
			String code = rs.getString(strings[12]);
			// An empty code stops the whole summary with an exception instead of creating a blank
			// row.
			if (code.length() < 1) throw new Exception(strings[4]);
			// Keeps one summary row per code: the first movement for a code inserts the row, and
			// later movements find it and add to it.
			if (!accountRs.isFindRow(strings[12], code))
			{
				accountRs.insertRow();
				accountRs.setString(strings[12], code);
			}
			double quantity = rs.getDouble(strings[15]);
			double amount = rs.getDouble(strings[0]);
			double amount2 = rs.getDouble(strings[14]);
			// The running quantity total gets the quantity as read. For codes 31 to 39 this
			// happens before the sign change below, so only their own column receives the negated
			// value.
			accountRs.addDouble(strings[26], quantity);
			// Opening rows set their values rather than add, so a second code-0 row for the same
			// code replaces the first.
			if (inout == 0) { // 기초재고
				accountRs.setDouble(strings[24], quantity);
				accountRs.setDouble(strings[18], amount);
			} else if (inout >= 11 && inout <= 19) { // 구매(수정)
				// Code 12 goes to its own pair of columns and the rest of 11 to 19 to another
				// pair. The amount is split into amount minus amount2 and amount2, with amount2
				// summed in one column shared by all of these codes.
				String quantityField = inout == 12 ? strings[20] : strings[1];
				String amountField = inout == 12 ? strings[3] : strings[16];
				accountRs.addDouble(quantityField, quantity);
				accountRs.addDouble(amountField, amount - amount2);
				accountRs.addDouble(strings[11], amount2);
			} else if (inout >= 21 && inout <= 29) {
				String sName = XLet.getString(rs.getString(strings[7]));
				// The prefix of the name column picks the pair of columns. The amount is quantity
				// times the carried wrrPrice, not the row's own amount.
				String quantityField = sName.startsWith(strings[10]) ? strings[19] : strings[9];
				String amountField = sName.startsWith(strings[10]) ? strings[23] : strings[2];
				double amountSale = user.xnum().convertMny(quantity * wrrPrice);
				accountRs.addDouble(quantityField, quantity);
				accountRs.addDouble(amountField, amountSale);
			} else if (inout >= 31 && inout <= 39) {
				// Code 32 uses its own pair of columns, and the other codes from 31 to 39 share
				// one pair.
				String quantityField = inout == 32 ? strings[8] : strings[22];
				String amountField = inout == 32 ? strings[13] : strings[17];
				// Quantity is negated before valuing, so -4 at 250 gives -1000 in the priced
				// column. The amount columns still take amount minus amount2, and amount2, as
				// read.
				quantity = 0D - quantity;
				double amountSale = user.xnum().convertMny(quantity * wrrPrice);
				accountRs.addDouble(quantityField, quantity);
				accountRs.addDouble(amountField, amount - amount2);
				accountRs.addDouble(strings[6], amount2);
				accountRs.addDouble(strings[21], amountSale);
			}
		}
		accountRs.beforeFirst();
		while (accountRs.next()) {
			// The total is the opening amount plus the six listed columns, minus the column that
			// holds quantity times wrrPrice for codes 31 to 39, rounded by convertMny.
			double amount = accountRs.getDouble(strings[18])
				+ accountRs.getDouble(strings[16])
				+ accountRs.getDouble(strings[3])
				+ accountRs.getDouble(strings[11])
				+ accountRs.getDouble(strings[23])
				+ accountRs.getDouble(strings[2])
				- accountRs.getDouble(strings[21]);
			accountRs.setDouble(strings[5], user.xnum().convertMny(amount));
		}
		return accountRs;
	}

	/**
	 * An existing row set is emptied and reused. Null builds a new one with 21 fields, the code
	 * column first and the numeric columns after it. In this class only null is passed.
	 */
	private static XRowSet prepareAccountRowSet(XRowSet rs) throws Exception {
		if (rs != null) {
			rs.deleteRows();
		} else {
			rs = new XRowSet(
				new XField[] {
					new XField(strings[12], 12, 10),
					new XField(strings[24], 24, 0),
					new XField(strings[18], 28, 0),
					new XField(strings[1], 24, 0),
					new XField(strings[16], 28, 0),
					new XField(strings[20], 24, 0),
					new XField(strings[3], 28, 0),
					new XField(strings[11], 28, 0),
					new XField(strings[19], 24, 0),
					new XField(strings[23], 28, 0),
					new XField(strings[9], 24, 0),
					new XField(strings[2], 28, 0),
					new XField(strings[22], 24, 0),
					new XField(strings[17], 28, 0),
					new XField(strings[8], 24, 0),
					new XField(strings[13], 28, 0),
					new XField(strings[6], 28, 0),
					new XField(strings[26], 24, 0),
					new XField(strings[5], 28, 0),
					new XField(strings[21], 28, 0),
					new XField(strings[147], 28, 0)
				});
		}
		return rs;
	}

	/**
	 * 한 글자 문자열이면 첫 글자를 0x21로 XOR 한다.
	 * @param str
	 * @return 문자 배열
	 */
	private static char[] toChars(String str) {
		// toCharArray returns a new array, so decode can overwrite it in place. Only a
		// one-character input is changed here, before decode applies its own key.
		char[] a = str.toCharArray();
		if (a.length == 1) {
			a[0] ^= 0x21;
		}
		return a;
	}

	/**
	 * 복호화
	 * @param a
	 * @return 복호화된 문자열
	 */
	private static String decode(char[] a)
	{
		// Each character is XORed with a key chosen by its position modulo 5, and positions 2 and
		// 4 share one value. The initial '!' is overwritten on every pass, so it never takes
		// effect.
		char cx = '!';
		for(int i=0,len=a.length;i<len;i++)
		{
			switch(i%5)
			{
			case 0: cx = 91; break;
			case 1: cx = 115; break;
			case 2: cx = 33; break;
			case 3: cx = 63; break;
			default: cx = 33; break;
			}
			a[i] = (char)(a[i] ^ cx);
		}
		// The result is interned, so equal decoded strings share one instance.
		return new String(a).intern();
	}
}
