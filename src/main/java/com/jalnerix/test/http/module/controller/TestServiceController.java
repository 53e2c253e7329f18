/*
 * Spring MVC controller that answers /goTestService.do by passing the
 * "newtouch/test/http/TestService" view name and the response to BaseController.returnPage; the
 * request is not read.
 */
package com.jalnerix.test.http.module.controller;

import com.jalnerix.web.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class TestServiceController extends BaseController {

	@RequestMapping("/goTestService.do")
	public ModelAndView goTestService(HttpServletRequest request, HttpServletResponse response) throws Exception {

		return returnPage(response, "newtouch/test/http/TestService");
	}

}
