package com.pelviren.e3010001.server.tool;

import java.sql.Connection;

/**
 * Class Track_SQL
 * <P>
 * SQL을 주고받는것을 추적
 * 
 */
public class Track_SQL {

	public static void doWork(Connection dbConnect, String strPrepare, String strSQL, String strPara, double timeStart) {

		try {

			System.out.println(logPrefix + strPara);

		} catch (Exception exsql) {

		}

	}

	private static String logPrefix = null;

	static {

		char[] chars = "".toCharArray();

		// each character is XOR-ed with a key that repeats every five positions
		for (int i = 0; i < chars.length; i++) {

			int varKey;

			switch (i % 5) {
				case 0:
					varKey = 117;
					break;
				case 1:
					varKey = 12;
					break;
				case 2:
					varKey = 23;
					break;
				case 3:
					varKey = 119;
					break;
				default:
					varKey = 106;
					break;
			}

			chars[i] = (char) (chars[i] ^ varKey);

		}

		String result = new String(chars);
		result = result.intern();
		logPrefix = result;

	}

}
