/*
 * Tracks an item's running stock quantity, amount and moving-average unit price, rounding stored
 * values through the user's xnum converters. Movements wait in pendingQuantity, pendingAmount and
 * the lots array filled by addLot. recalculate folds them into the totals and derives the new
 * price, and clearPending resets them for the next batch. updateLastKey reports when a grouping
 * key changes, and setPrice and adjustBasePrice override or blend the fallback price.
 */
package com.pelviren.e3010001.server.tool;

import com.pelviren.server.XUser;
import com.pelviren.work.XLet;

import java.sql.ResultSet;

/**
 * Class ItemAvgCostCompute
 * <P>
 * 이동평균법 단가계산
 * 
 */
public class ItemAvgCostCompute {

	public double	basePrice		= 0;	// 기본단가

	public double	quantity		= 0;	// 누적수량

	public double	price			= 0;	// 누적단가

	public double	cachedPrice		= 0;	// 캐시단가

	public double	amount			= 0;	// 누적금액

	public String	lastKey			= null; // 이전 키값

	/**
	 * Added into quantity by recalculate and zeroed by clearPending.
	 */
	public double	pendingQuantity	= 0;	// 보류수량

	public double	pendingAmount	= 0;	// 보류금액

	private double[] lots = null;// LOTS

	public String	recordText		= null;

	public int		recordNo		= 0;

	private static String[] lookupStrings;

	/**
	 * The price falls back to amount divided by qty, so qty 10, price 0 and amount 500 give 50. A
	 * non-positive amount is rebuilt as quantity times price. With zero quantity the amount is
	 * cleared, and the price is cleared too unless one was passed.
	 */
	public ItemAvgCostCompute(XUser xUser, double qty, double price, double amount) throws Exception {

		this.quantity = xUser.xnum().convertStk(qty);

		this.price = xUser.xnum().convertPri(price > 0 ? price : amount / qty);

		this.basePrice = this.price;

		if (amount <= 0) {

			amount = this.quantity * this.price;

		}

		this.amount = xUser.xnum().convertMny(amount);

		if (this.quantity == 0) {

			this.amount = 0;

			if (price <= 0)

				this.price = 0;

		}

		this.cachedPrice = this.price;

	}

	/**
	 * 실제 단가 가져오기.
	 */
	public final double getEffectivePrice() {

		if (this.price > 0)

			return this.price;

		else

			return this.basePrice;

	}

	/**
	 * 기본단가 변경.
	 */
	public final void adjustBasePrice(XUser xUser, double qty, double amount) throws Exception {

		if (qty <= 0 || amount <= 0)

			return;

		// Averages the batch unit cost with the old base price, so qty 4, amount 100 and base 30
		// give (25 + 30) / 2 = 27.5 before rounding.
		double newBasePrice = xUser.xnum().convertPri((amount / qty + this.basePrice) / 2d);

		this.basePrice = newBasePrice;

	}

	/**
	 * 이동평균 계산.
	 */
	public final void recalculate(XUser xUser) throws Exception {

		double p = 0;

		// Runs only when something is pending.
		if (this.pendingAmount != 0 || this.pendingQuantity != 0) {

			if (this.quantity == 0) {

				this.quantity = xUser.xnum().convertStk(this.pendingQuantity);

				this.amount = xUser.xnum().convertMny(this.pendingAmount);

			} else {

				this.quantity = xUser.xnum().convertStk(this.quantity + this.pendingQuantity);

				this.amount = xUser.xnum().convertMny(this.amount + this.pendingAmount);

			}

			p = price;

			if (this.quantity != 0) {

				p = xUser.xnum().convertPri(this.amount / this.quantity);

			}

			// At zero stock the amount is cleared and the price falls back to the pending batch,
			// then the old price, then basePrice.
			if (this.quantity == 0) {

				this.amount = 0;

				if (pendingQuantity != 0)

					p = xUser.xnum().convertPri(pendingAmount / pendingQuantity);

				if (p <= 0)

					p = price;

				if (p <= 0)

					p = basePrice;

			}

			// A non-positive average takes the same fallback chain and revalues the amount. For
			// example, quantity 5 and amount -20 give -4, and pending 2 for 60 then makes the
			// price 30 and the amount 150.
			if (p <= 0) {

				if (pendingQuantity != 0)

					p = xUser.xnum().convertPri(pendingAmount / pendingQuantity);

				if (p <= 0)

					p = price;

				if (p <= 0)

					p = basePrice;

				this.amount = xUser.xnum().convertMny(p * this.quantity);

			}

			this.price = p;

			this.cachedPrice = p;

		}

		// Lot quantities join the stock, valued at the price just computed.
		if (this.lots != null) {

			double amt = 0;

			for (int i = 0; i < lots.length; i++) {

				this.quantity = xUser.xnum().convertStk(this.quantity + lots[i]);

				amt += xUser.xnum().convertMny(this.price * lots[i]);

			}

			this.amount += amt;

			if (this.quantity == 0)

				amount = 0;

		}

	}

	/**
	 * 이전키 갱신처리.
	 */
	public final boolean updateLastKey(String keyValue) throws Exception {

		// 이전키값이 없는 경우
		if (this.lastKey == null) {

			this.lastKey = keyValue;

		} else {

			// 이전키값과 변동된 경우
			if (this.lastKey.equals(keyValue) == false) {

				// 키값 변경
				this.lastKey = keyValue;

				return true;

			}

		}

		// The first key and an unchanged key both return false, so only a real change returns
		// true.
		return false;

	}

	/**
	 * 보류수량/보류금액 초기화
	 */
	public final void clearPending() throws Exception {

		this.pendingQuantity = 0;

		this.pendingAmount = 0;

		// Clearing lots keeps recalculate from counting them twice.
		this.lots = null;

	}

	/**
	 * 해당정보를 적용.
	 */
	public final void loadFromResultSet(ResultSet rs) throws Exception {

		// Column names come from the string table built at class load.
		this.recordText = rs.getString(lookupStrings[0]);

		this.recordNo = rs.getInt(lookupStrings[1]);

	}

	/**
	 * 단가 적용
	 */
	public final void setPrice(XUser xUser, double p) throws Exception {

		// A non-positive price is ignored. Otherwise all three prices are replaced and the amount
		// is revalued at the current quantity.
		if (p <= 0)

			return;

		this.price = p;

		this.cachedPrice = p;

		this.basePrice = p;

		this.amount = xUser.xnum().convertMny(this.quantity * this.price);

	}

	/**
	 * LOTS수량 추가.
	 */
	public final void addLot(double quantity) throws Exception {

		// Stores the quantity through XLet.addArray into the lots that recalculate adds to stock.
		this.lots = XLet.addArray(this.lots, quantity);

	}

	static {

		String[] encoded = { "", "" };

		String[] decoded = new String[encoded.length];

		for (int n = 0; n < encoded.length; n++) {

			char[] charArray = encoded[n].toCharArray();

			// each character is XOR-ed with a key that repeats every five positions
			for (int m = 0; m < charArray.length; m++) {

				int key;

				switch (m % 5) {

					case 0:
						key = 75;

						break;

					case 1:
						key = 108;

						break;

					case 2:
						key = 38;

						break;

					case 3:
						key = 72;

						break;

					default:
						key = 63;

						break;

				}

				charArray[m] = (char) (charArray[m] ^ key);

			}

			decoded[n] = new String(charArray).intern();

		}

		lookupStrings = decoded;

	}

}
