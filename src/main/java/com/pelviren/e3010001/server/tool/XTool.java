/*
 * Extends XTool_base and holds flowFlag, which XServiceTemplate checks before dispatching.
 */
package com.pelviren.e3010001.server.tool;

public class XTool extends XTool_base {

	public static int flowFlag = 0;

	// default constructor
	public XTool() {

		super();

	}

}
