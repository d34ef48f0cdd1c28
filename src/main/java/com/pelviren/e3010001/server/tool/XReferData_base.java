/*
 * An empty class: it declares no fields, methods or constructors.
 */
package com.pelviren.e3010001.server.tool;

public class XReferData_base {

}
