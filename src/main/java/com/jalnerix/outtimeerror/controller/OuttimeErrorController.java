/*
 * Handles /runloginOut2.controller for an expired login. It builds a failed Return with the
 * timeout remark and marks the request as AJAX in the thread-local context. It then passes the
 * message and an error view to returnPage.
 */
package com.jalnerix.outtimeerror.controller;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.msg.Return;
import com.jalnerix.msg.pojo.Message;
import com.jalnerix.web.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class OuttimeErrorController extends BaseController {
	@RequestMapping("/runloginOut2.controller")
	public ModelAndView runloginOut2(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Return msg = new Return();
		Message m = new Message();
		
		m.setMsgRemark("登录超时,请重新登录！");
		msg.setFailMsg(m);
		// autoRollback must be off before msg() is called below, or msg() would throw the failure
		// instead of returning it.
		msg.setAutoRollback(false);
		request.setAttribute("info", "登录超时,请重新登录！");
		ThreadLocalContext.get().setRqstType("AJAX");
		return returnPage(response, msg.msg(), "newtouch/sys/error/error");

	}
}
