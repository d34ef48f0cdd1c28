/*
 * Runs XServiceTemplate through XServiceRunner, which sets the function id and puts a user in the
 * input, then checks what doWorkInit returns. XTool.flowFlag is static and shared, so
 * resetFlowFlag puts it back to 0 after every test.
 */
package com.pelviren.e3010001.server.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelviren.e3010001.server.tool.XTool;
import com.pelviren.server.service.XServiceRunner;

import org.junit.After;
import org.junit.Test;

public class XServiceTemplateTest {

	private static final String TEMPLATE = XServiceTemplate.class.getName();

	@After
	public void resetFlowFlag() {
		XTool.flowFlag = 0;
	}

	@Test
	public void defaultFunctionReachesTheTemplateResultOnlyWhileFlowFlagIsZero() throws Exception {
		assertNull(XServiceRunner.run(TEMPLATE, ""));
		XTool.flowFlag = 1;
		assertEquals("unknown function id: ", XServiceRunner.run(TEMPLATE, "").get("error"));
	}

	@Test
	public void unknownFunctionAnswersTheFunctionNameError() throws Exception {
		assertEquals("unknown function id: X99", XServiceRunner.run(TEMPLATE, "X99").get("error"));
	}

}
