// Stand-in for the maker's application server, which can't be had: it loads a service and calls it, no more.
package com.pelviren.server.service;

import com.pelviren.server.XUser;
import com.pelviren.work.XNum;

import java.util.HashMap;

/**
 * 사용법: XServiceRunner 서비스클래스 [기능번호]
 */
public class XServiceRunner {

	public static void main(String[] args) throws Exception {
		System.out.println(run(args[0], (args.length > 1) ? args[1] : ""));
	}

	/** 서비스를 이름으로 읽어 기능번호를 정하고, XUser 를 담은 입력으로 doWorkInit 을 부른다. */
	public static HashMap run(String className, String functionId) throws Exception {
		XService service = (XService) Class.forName(className).getDeclaredConstructor().newInstance();
		service.functionId = functionId;
		HashMap input = new HashMap();
		input.put(XService.XUSER, new XUser(1, new XNum(3, 2, 0)));
		return service.doWorkInit(input);
	}

}
