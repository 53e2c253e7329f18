/*
 * Serves the generation model page and handles the generation request. The request passes
 * comma-separated base columns and table names to the shared IDaoFactory, runs generation with the
 * trimmed source type and directory, and then returns the result page.
 */
package com.jalnerix.generation.dao.controller;

import com.jalnerix.generation.dao.service.IDaoFactory;
import com.jalnerix.log.Ulog;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.web.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class DaoFactoryController extends BaseController {
	@Autowired
	private IDaoFactory daoFactory = null;
	
	@RequestMapping("/goModelPage.controller")
	public ModelAndView goModelPage(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("newtouch/generation/dao/ShengChenModel");
	}
	
	@RequestMapping("/dodaopage.controller")
	public ModelAndView dogenerationDao(String baseClm, String dbSourceType, String daoDir, String use_ftl, String tables, 
			String table_schema, String source_folder, HttpServletResponse response) throws Exception {
		// baseClm is split without trimming, and unlike tables it has no null check, so it must be
		// supplied.
		for (String clm:baseClm.split(",")) {
			daoFactory.addBaseClm(clm);
		}
		
		Ulog.debug(tables);
		// Tables are optional; a blank value registers none before generation.
		if(!StrUtil.isNull(tables)) {
			for (String table:tables.split(",")) {
				daoFactory.addTables(table);
			}
		}
		
		// Generation runs only after every column and table has been registered on the injected
		// daoFactory, so the registration loops must stay before this call.
		daoFactory.generationDao(StrUtil.trimStr(dbSourceType), StrUtil.trimStr(daoDir), use_ftl, table_schema, source_folder);
		return returnPage(response, "newtouch/generation/dao/ShengChenDao");
	}

}
