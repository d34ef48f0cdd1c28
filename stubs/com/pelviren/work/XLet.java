// Stand-in for the maker's server framework, which can't be had: only what this project calls.
package com.pelviren.work;

/**
 * 공통 유틸리티. 옵션 문자열은 "key=value;key2=value2" 형식이다.
 */
public class XLet {

	/** 값들을 하나의 문자열로 잇는다. */
	public static String add(Object... values) {
		StringBuilder sb = new StringBuilder();
		for (Object value : values) {
			sb.append(value);
		}
		return sb.toString();
	}

	/** 배열 끝에 값을 더한 새 배열 (null 이면 한 개짜리) */
	public static double[] addArray(double[] array, double value) {
		int length = (array == null) ? 0 : array.length;
		double[] result = new double[length + 1];
		if (array != null) {
			System.arraycopy(array, 0, result, 0, length);
		}
		result[length] = value;
		return result;
	}

	/** 배열에서 값의 순번, 없으면 -1 */
	public static int inArray(String[] array, String value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/** 옵션의 정수값, 없으면 def */
	public static int kRead(String options, String key, int def) {
		String value = kValue(options, key);
		return (value == null || value.isEmpty()) ? def : Integer.parseInt(value);
	}

	/** 옵션에 key 가 있는지 여부 */
	public static boolean kFind(String options, String key) {
		return kValue(options, key) != null;
	}

	public static String getString(String str) {
		return (str == null) ? "" : str;
	}

	private static String kValue(String options, String key) {
		for (String pair : options.split(";")) {
			int eq = pair.indexOf('=');
			if ((eq < 0 ? pair : pair.substring(0, eq)).trim().equals(key)) {
				return (eq < 0) ? "" : pair.substring(eq + 1).trim();
			}
		}
		return null;
	}

}
