/*
 * Checks that page controllers return the expected view names, that each view has a JSP under
 * WEB-INF/views, and that a login timeout is written to the response as a failure. assertPage
 * bundles the three checks every page shares.
 */
package com.jalnerix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.doc.DocumentController;
import com.jalnerix.msg.Return;
import com.jalnerix.outtimeerror.controller.OuttimeErrorController;
import com.jalnerix.sys.nenum.controller.SysEnumController;
import com.jalnerix.test.TestHelper;
import com.jalnerix.test.http.module.controller.TestServiceController;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;

/**
 * 页面跳转与登录超时
 */
public class PagesTest extends TestHelper {

	@Autowired
	private DocumentController doc;
	@Autowired
	private TestServiceController testService;
	@Autowired
	private SysEnumController enumController;
	@Autowired
	private OuttimeErrorController outtime;

	private void assertPage(String viewName, ModelAndView view) {
		assertEquals(viewName, view.getViewName());
		// The path is relative to the working directory, so it resolves only from the project
		// root.
		assertTrue(new File("src/main/webapp/WEB-INF/views/" + viewName + ".jsp").isFile());
		assertTrue(wrapperReturn(view).isSuccessflag());
	}

	@Test
	public void pagesGetTheirJspAndHrefBlankGetsTheDataKeys() throws Exception {
		assertPage("newtouch/doc/Document", doc.goDocument(initRequest(new HashMap<>()), initResponse()));
		assertPage("newtouch/test/http/TestService", testService.goTestService(initRequest(new HashMap<>()), initResponse()));
		Map<String, Object> param = new HashMap<>();
		// data holds the inside of a JSON object without its braces; the controller is expected to
		// parse it and put each key, plus funcID, into the view data.
		param.put("data", "\"PGa\":\"1\",\"PGb\":{\"c\":2}");
		param.put("funcID", "PGf");
		ModelAndView view = enumController.goHrefBlank(initRequest(param), initResponse());
		assertPage("newtouch/core/href/HrefBlank", view);
		Map<String, Object> defmap = wrapperReturn(view).getDataTable();
		assertEquals("1", defmap.get("PGa"));
		// Nested values keep their JSON types, so c stays the integer 2.
		assertEquals(Collections.singletonMap("c", 2), defmap.get("PGb"));
		assertEquals("PGf", defmap.get("funcID"));
	}

	@Test
	public void loginTimeoutComesBackAsFailJson() throws Exception {
		MockHttpServletResponse response = initResponse();
		try {
			// A null view means the controller wrote its reply to the response itself.
			assertNull(outtime.runloginOut2(initRequest(new HashMap<>()), response));
		} finally {
			// Resetting the request type in the thread-local context keeps it from carrying over
			// to later tests on this thread.
			ThreadLocalContext.get().setRqstType("");
		}
		Return ret = wrapperReturn(response);
		assertFalse(ret.isSuccessflag());
		assertEquals("登录超时,请重新登录！", ret.getMsgList().get(0).getMsgRemark());
	}
}
