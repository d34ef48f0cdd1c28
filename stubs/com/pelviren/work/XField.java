// Stand-in for the maker's server framework, which can't be had: only what this project calls.
package com.pelviren.work;

/**
 * XRowSet 의 필드: type 12 (java.sql.Types.VARCHAR) 은 문자, 그 밖은 숫자.
 * size 는 화면 폭이라 메모리 위에서는 쓰지 않는다.
 */
public class XField {

	public final String name;

	public final int type;

	public XField(String name, int type, int size) {
		this.name = name;
		this.type = type;
	}

}
