/*
 * Renders the error page for a failed request by reading the ReturnMsg stored on the request,
 * flagging the current thread's request type as AJAX and returning the page through the base
 * controller.
 */
package com.jalnerix.sys.nerror.controller;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.web.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 系统错误controller
 *
 */
@Controller
public class ErrorController extends BaseController {
	/**
	 * 跳转系统错误页面
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/errorController.do")
	public ModelAndView goErrorPage(HttpServletRequest  request,HttpServletResponse response){
		// Null when nothing was stored under the "ReturnMsg" attribute; the value is passed to
		// returnPage as is.
		ReturnMsg msg=(ReturnMsg) request.getAttribute("ReturnMsg");
		ThreadLocalContext.get().setRqstType("AJAX");
		return returnPage(response, msg,"newtouch/sys/error/error");	
	}
	
}
