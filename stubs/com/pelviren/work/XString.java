// Stand-in for the maker's server framework, which can't be had: only what this project calls.
package com.pelviren.work;

/**
 * SQL 등 문자열을 이어 붙인다.
 */
public class XString {

	private final StringBuilder text;

	public XString() {
		this("");
	}

	public XString(String str) {
		text = new StringBuilder(str);
	}

	public XString add(String str) {
		text.append(str);
		return this;
	}

	public XString add(int value) {
		text.append(value);
		return this;
	}

	public String toString() {
		return text.toString();
	}

}
