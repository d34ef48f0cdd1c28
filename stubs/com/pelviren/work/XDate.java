// Stand-in for the maker's server framework, which can't be had: only what this project calls.
package com.pelviren.work;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

/**
 * "yyyy-MM-dd" 날짜 문자열 계산.
 */
public class XDate {

	/** 그 달의 첫날 */
	public static String getDateFirst(String date) {
		return LocalDate.parse(date).withDayOfMonth(1).toString();
	}

	/** 그 달의 마지막 날 */
	public static String getDateLast(String date) {
		LocalDate d = LocalDate.parse(date);
		return d.withDayOfMonth(d.lengthOfMonth()).toString();
	}

	/** 같은 달의 day 일, 달의 마지막 날을 넘지 않는다 */
	public static String getDateThis(String date, int day) {
		LocalDate d = LocalDate.parse(date);
		return d.withDayOfMonth(Math.min(day, d.lengthOfMonth())).toString();
	}

	public static String getDateAdd(String date, int days) {
		return LocalDate.parse(date).plusDays(days).toString();
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

}
