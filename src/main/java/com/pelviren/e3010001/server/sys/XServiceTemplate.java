/*
 * Handles a service request by loading the caller's user information from the input map and then
 * dispatching on functionId. Only when the shared XTool.flowFlag is zero and functionId equals the
 * first entry of a string table built at class load is buildResult's value returned. Every other
 * path returns functionNameError.
 */
package com.pelviren.e3010001.server.sys;

import com.pelviren.e3010001.server.tool.XTool;
import com.pelviren.server.service.XService;

import java.util.HashMap;

public class XServiceTemplate extends XService {

	public HashMap doWorkInit(HashMap input) throws Exception {

		setXUserInformationObject(input, true);

		boolean ch = functionId.equals(lookupStrings[0]);

		if (XTool.flowFlag == 0) {

			if (ch) {

				return buildResult(input);

			}

			functionId.equals(lookupStrings[1]);

		}

		return this.functionNameError();

	}

	private HashMap buildResult(HashMap input) throws Exception {

		return null;

	}

	private static String[] lookupStrings;

	static {

		// The table is filled once during class initialization, so doWorkInit always compares
		// against a ready table.
		String[] encoded = { "", "" };

		String[] decoded = new String[encoded.length];

		for (int n = 0; n < encoded.length; n++) {

			char[] charArray = encoded[n].toCharArray();

			// each character is XOR-ed with a key that repeats every five positions
			for (int m = 0; m < charArray.length; m++) {

				int key;

				switch (m % 5) {

					case 0:
						key = 4;

						break;

					case 1:
						key = 107;

						break;

					case 2:
						key = 59;

						break;

					case 3:
						key = 6;

						break;

					default:
						key = 70;

						break;

				}

				charArray[m] = (char) (charArray[m] ^ key);

			}

			// Interning lets equal strings share one instance.
			decoded[n] = new String(charArray).intern();

		}

		lookupStrings = decoded;

	}

}
