// Stand-in for the maker's server framework, which can't be had: only what this project calls.
package com.pelviren.server.service;

import com.pelviren.server.XUser;

import java.util.HashMap;

/**
 * 서비스의 바탕. 서버가 functionId 를 정하고 doWorkInit 을 부른다.
 */
public abstract class XService {

	/** 입력에서 XUser 를 담는 키 */
	public static final String XUSER = "XUSER";

	protected String functionId = "";

	protected XUser xUser = null;

	public abstract HashMap doWorkInit(HashMap input) throws Exception;

	/**
	 * @param required true 면 XUser 가 없을 때 예외
	 */
	public void setXUserInformationObject(HashMap input, boolean required) throws Exception {
		xUser = (XUser) input.get(XUSER);
		if (xUser == null && required) {
			throw new Exception("no user information in the input");
		}
	}

	/** 알 수 없는 기능 번호에 대한 오류 결과 */
	public HashMap functionNameError() {
		HashMap result = new HashMap();
		result.put("error", "unknown function id: " + functionId);
		return result;
	}

}
