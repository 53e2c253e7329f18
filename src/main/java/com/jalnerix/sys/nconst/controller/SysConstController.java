/*
 * Web entry points for generating a constants class. One request shows the generation page. The
 * other passes the request parameters to ISysConstService and renders the same page with the
 * returned message.
 */
package com.jalnerix.sys.nconst.controller;

import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.sys.nconst.service.ISysConstService;
import com.jalnerix.web.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * 说明 : 生成常量类
 */
@Controller
public class SysConstController extends BaseController {

	@Autowired
	private ISysConstService sysConst;
	
	@RequestMapping("/goSysConst.do")
	public ModelAndView goSysConst(HttpServletRequest request, HttpServletResponse response){
		return returnPage(response, "newtouch/sys/const/SysConst");
	}
	
	@RequestMapping("/doSysConst.do")
	public ModelAndView doSysConst(HttpServletRequest request, HttpServletResponse response){
		
		// The service reads package, class_name and file_path from this map and reports any
		// failure in the returned message.
		ReturnMsg msg = sysConst.generationConst(getRequestMap(request));
		
		return returnPage(response, msg, "newtouch/sys/const/SysConst");
	}
}
