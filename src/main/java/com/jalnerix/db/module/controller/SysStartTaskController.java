/*
 * Spring MVC controller for the system start-task configuration pages, built on the same pattern
 * as the other BaseController handlers. Request parameters are read into a Map with getRequestMap
 * and passed to ISysStartTaskService. The result is rendered through returnPage on a Sysstarttask
 * view. Opening the add form also supplies a generated startup_no.
 */
package com.jalnerix.db.module.controller;

import com.jalnerix.db.module.service.ISysStartTaskService;
import com.jalnerix.msg.Return;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.util.uuid.UniqueSeq;
import com.jalnerix.web.BaseController;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class SysStartTaskController extends BaseController {
	@Autowired
	public ISysStartTaskService iSysStartTaskService;

	@RequestMapping("/goStartSysTask.do")
	public ModelAndView goStartSysTask(HttpServletRequest request, HttpServletResponse response) {

		// Opens the query page without querying.
		return new ModelAndView("newtouch/db/module/SysstarttaskQuery");
	}

	@RequestMapping("/doSysStartQuery.do")
	public ModelAndView doSysStartQuery(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> param = getRequestMap(request);
		// The service returns bare rows, so they are wrapped in a new Return through setDataList.
		// msg() then converts it to the ReturnMsg that returnPage takes.
		List<Map<String, Object>> dataTableList = iSysStartTaskService.querySysStartConfig(param);
		Return msg = new Return();
		msg.setDataList(dataTableList);
		return returnPage(response, msg.msg(), "newtouch/db/module/SysstarttaskQuery");
	}

	@RequestMapping("/goSysStartConfigAdd.do")
	public ModelAndView goSysStartConfigAdd(HttpServletRequest request, HttpServletResponse response) {
		// The parsed parameters are not used here. The form gets a startup_no from
		// UniqueSeq.shortUUID() as a request attribute, and this runs each time the add page
		// opens.
		getRequestMap(request);
		request.setAttribute("startup_no", UniqueSeq.shortUUID());

		return returnPage(response, "newtouch/db/module/SysstarttaskAdd");

	}

	@RequestMapping("/sysStartconfigAdd.do")
	public ModelAndView sysStartconfigAdd(HttpServletRequest request, HttpServletResponse response) throws Exception {

		Map<String, Object> paramMap = getRequestMap(request);
		// Both a successful and a failed add render back on the add view, carrying the service's
		// ReturnMsg.
		ReturnMsg msg = iSysStartTaskService.addSysStartConfig(paramMap);
		return returnPage(response, msg, "newtouch/db/module/SysstarttaskAdd");

	}

	@RequestMapping("/doSysStartConfigDel.do")
	public ModelAndView doSysStartConfigDel(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> param = getRequestMap(request);
		// Like the database-config delete, this ignores the service result and always answers with
		// an empty Return. Failures surface only as exceptions.
		iSysStartTaskService.delSysStartConfig(param);
		return returnPage(response, new Return().msg(), "newtouch/db/module/SysstarttaskQuery");

	}

	@RequestMapping("/goModifySysConfig.do")
	public ModelAndView goModifySysConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> param = getRequestMap(request);
		// Opening the edit page calls modifySysStartConfig, while sysStartconfigModify calls
		// modifySysStartSaveConfig. Both render the view named "SysstarttaskModity", spelled that
		// way.
		ReturnMsg msg = iSysStartTaskService.modifySysStartConfig(param);

		return returnPage(response, msg, "newtouch/db/module/SysstarttaskModity");

	}

	@RequestMapping("/sysStartconfigModify.do")
	public ModelAndView sysStartconfigModify(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> param = getRequestMap(request);
		// The save result is shown on the same modify view rather than returning to the query
		// page.
		ReturnMsg msg = iSysStartTaskService.modifySysStartSaveConfig(param);
		return returnPage(response, msg, "newtouch/db/module/SysstarttaskModity");
	}

}
