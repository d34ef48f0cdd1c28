/*
 * Concrete tool library inheriting everything from XLib_base.
 */
package com.pelviren.e3010001.server.tool;

public class XLib extends XLib_base {

	// default constructor
	public XLib() {

		super();

	}

}
