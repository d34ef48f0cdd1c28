// Stand-in for the maker's server framework, which can't be had: only what this project calls.
package com.pelviren.work;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 숫자 형식과 사용자 소수점 자리수(수량/단가/금액) 반올림.
 */
public class XNum {

	private final int stkScale;

	private final int priScale;

	private final int mnyScale;

	public XNum(int stkScale, int priScale, int mnyScale) {
		this.stkScale = stkScale;
		this.priScale = priScale;
		this.mnyScale = mnyScale;
	}

	/** SQL 에 붙이는 숫자: 지수 없이, 끝자리 0 없이 */
	public static String format(double value) {
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	/** 수량 */
	public double convertStk(double value) {
		return round(value, stkScale);
	}

	/** 단가 */
	public double convertPri(double value) {
		return round(value, priScale);
	}

	/** 금액 */
	public double convertMny(double value) {
		return round(value, mnyScale);
	}

	private static double round(double value, int scale) {
		// 0/0 (ItemAvgCostCompute 가 수량 0 으로 나눈 단가) 은 그대로 돌려준다
		if (Double.isNaN(value)) {
			return value;
		}
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

}
