/*
 * Spring MVC controller for the database connection configuration pages. Each handler turns the
 * request parameters into a Map or a Db_Database through getRequestMap. It then calls
 * IDatabaseconfigService and renders the result through returnPage on a DatabaseConfig view. The
 * "go" handlers open a page, and the others run a query, an add, a delete or a save.
 */
package com.jalnerix.db.module.controller;

import com.jalnerix.db.model.Db_Database;
import com.jalnerix.db.module.service.IDatabaseconfigService;
import com.jalnerix.msg.Return;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class DatabaseconfigController extends BaseController {
	@Autowired
	private IDatabaseconfigService iDatabaseconfigService;

	/**
	 * Opens the query page without reading the request or calling the service.
	 */
	@RequestMapping("/dataconfigQuery.do")
	public ModelAndView dataconfigQuery(HttpServletRequest request, HttpServletResponse response) {
		return new ModelAndView("newtouch/db/module/DatabaseConfigQuery");
	}

	@RequestMapping("/dodataBaseQuery.do")
	public ModelAndView doDatabaseQuery(HttpServletRequest request, HttpServletResponse response) {
		// The request parameters are bound into a Db_Database, which serves as the query criteria,
		// and the service result is rendered back on the same query view.
		Db_Database database = getRequestMap(request, Db_Database.class);
		ReturnMsg msg = iDatabaseconfigService.querydataConfig(database);
		return returnPage(response, msg, "newtouch/db/module/DatabaseConfigQuery");
	}

	public ModelAndView doRollbackTest(HttpServletRequest request, HttpServletResponse response) {
		// Works like doDatabaseQuery but calls testRollback, and renders the same query view.
		Db_Database database = getRequestMap(request, Db_Database.class);
		ReturnMsg msg = iDatabaseconfigService.testRollback(database);
		return returnPage(response, msg, "newtouch/db/module/DatabaseConfigQuery");
	}

	@RequestMapping("/godataConfigAdd.do")
	public ModelAndView godataConfigAdd(HttpServletRequest request, HttpServletResponse response) {
		request.setAttribute("url", "connect_type:database_type://ip:port/database_name");
		request.setAttribute("driver_class", "com.mysql.jdbc.Driver");
		return returnPage(response, "newtouch/db/module/DatabaseConfigadd");
	}

	@RequestMapping("/dataconfigAdd.do")
	public ModelAndView informationConfigAdd(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> paramMap = getRequestMap(request);
		ReturnMsg msg = iDatabaseconfigService.saveConfigInformation(paramMap);
		// Unlike the other handlers, this one passes null as the view name to returnPage.
		return returnPage(response, msg, null);
	}

	@RequestMapping("/dodataConfigDel.do")
	public ModelAndView dodataConfigDel(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> param = getRequestMap(request);
		// The service result is discarded, and the response is always a fresh Return's msg(). An
		// exception thrown by delInformation propagates out of the handler instead.
		iDatabaseconfigService.delInformation(param);
		return returnPage(response, new Return().msg(), "newtouch/db/module/DatabaseConfigQuery");
	}

	@RequestMapping("/goModifydataconfig.do")
	public ModelAndView goModifydataconfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> param = getRequestMap(request);
		// The edit page is filled from modifyConfig, while goModifySavedataconfig below calls
		// modifySaveConfig and renders the same DatabaseConfigModify view.
		ReturnMsg msg = iDatabaseconfigService.modifyConfig(param);

		return returnPage(response, msg, "newtouch/db/module/DatabaseConfigModify");

	};

	@RequestMapping("/goModifySavedataconfig.do")
	public ModelAndView goModifySavedataconfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> param = getRequestMap(request);
		ReturnMsg msg = iDatabaseconfigService.modifySaveConfig(param);
		return returnPage(response, msg, "newtouch/db/module/DatabaseConfigModify");

	};
}
