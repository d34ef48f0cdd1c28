// Stand-in for the maker's server framework, which can't be had: only what this project calls.
package com.pelviren.server;

import com.pelviren.work.XNum;

/**
 * 접속 사용자.
 */
public class XUser {

	private final int userIdx;

	private final XNum xnum;

	public XUser(int userIdx, XNum xnum) {
		this.userIdx = userIdx;
		this.xnum = xnum;
	}

	public int getUserIdx() {
		return userIdx;
	}

	/** 사용자의 소수점 자리수 */
	public XNum xnum() {
		return xnum;
	}

}
