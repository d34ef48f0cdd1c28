/*
 * Concrete reference-data class inheriting everything from XReferData_base.
 */
package com.pelviren.e3010001.server.tool;

public class XReferData extends XReferData_base {

	// default constructor
	public XReferData() {

		super();

	}

}
