/*
 * Maps the enum-maintenance URLs to views. Each handler turns the request parameters into a map
 * with getRequestMap, passes it to ISysEnumService when data is needed, and hands the resulting
 * ReturnMsg and a view name to returnPage. The go* handlers prepare the list, add, sub-enum and
 * modify pages, and the do* handlers apply a change and then render the related form or list.
 * goHrefBlank builds its page data from a JSON fragment in the request instead of calling the
 * service.
 */
package com.jalnerix.sys.nenum.controller;

import com.jalnerix.log.Ulog;
import com.jalnerix.msg.Return;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.sys.nenum.service.ISysEnumService;
import com.jalnerix.util.json.JsonUtil;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.web.BaseController;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class SysEnumController extends BaseController {
	
	@Autowired
	private ISysEnumService enumSrv;
	

    @RequestMapping(value="/goSysEnumQuery.do")
    public ModelAndView goSysEnumQuery(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// The whole request map is passed on, but the shown querySysEnumList ignores it and lists
		// every row.
		ReturnMsg msg =enumSrv.querySysEnumList(getRequestMap(request));
		
		return returnPage(response, msg, "newtouch/sys/enum/SysEnumQuery");
		
	}
    
    @RequestMapping(value="/goHrefBlank.do")
	public ModelAndView goHrefBlank(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String,Object> map = this.getRequestMap(request);
		Ulog.debug("{"+ StrUtil.trimStr(map.get("data")) +"}");
		Return msg = new Return();
		// The data parameter holds the body of a JSON object without its braces, so they are added
		// before parsing; for data "a":"1" the parsed text is {"a":"1"}.
		msg.getDataTable().putAll(JsonUtil.json2Map("{"+ StrUtil.trimStr(map.get("data")) +"}"));
		// funcID is put after the parsed entries, so it replaces any funcID key that came in
		// through the JSON fragment.
		msg.getDataTable().put("funcID", map.get("funcID"));
		return returnPage(response, msg.msg(), "newtouch/core/href/HrefBlank");
	}
    
    
    @RequestMapping(value="/goSysEnumAdd.do")
    public ModelAndView goSysEnumAdd(HttpServletRequest request, HttpServletResponse response){
		
		return returnPage(response, "newtouch/sys/enum/SysEnumAdd");
		
	}
    
    @RequestMapping(value="/goSysSubEnumAdd.do")
    public ModelAndView goSubEnumAdd(HttpServletRequest request, HttpServletResponse response){
    	
    	Map<String, Object> reqMap = getRequestMap(request);
    	
    	// Only up_enum and up_enum_name are forwarded, so the sub-enum form opens with its parent
    	// preset and nothing else from the request.
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("up_enum",reqMap.get("up_enum"));
    	map.put("up_enum_name",reqMap.get("up_enum_name"));
    	
    	Return msg = new Return();
    	msg.setDataTable(map);
    	
		return returnPage(response, msg.msg(), "newtouch/sys/enum/SysSubEnumAdd");
		
	}
    
    @RequestMapping(value="/doSysEnumAdd.do")
    public ModelAndView doSysEnumAdd(HttpServletRequest request, HttpServletResponse response){
		
    	ReturnMsg msg =enumSrv.addSysEnum(getRequestMap(request));
    	
		return returnPage(response, msg, "newtouch/sys/enum/SysEnumAdd");
		
	}
    
    @RequestMapping(value="/goSysEnumMdf.do")
    public ModelAndView goSysEnumMdf(HttpServletRequest request, HttpServletResponse response){
    	
    	ReturnMsg msg =enumSrv.querySysEnum(getRequestMap(request));
		
		return returnPage(response, msg, "newtouch/sys/enum/SysEnumMdf");
		
	}
    
    @RequestMapping(value="/doSysEnumMdf.do")
    public ModelAndView doSysEnumMdf(HttpServletRequest request, HttpServletResponse response){
    	
    	ReturnMsg msg =enumSrv.mdfSysEnum(getRequestMap(request));
		
		return returnPage(response, msg, "newtouch/sys/enum/SysEnumMdf");
		
	}
    
    @RequestMapping(value="/doSysEnumDel.do")
    public ModelAndView doSysEnumDel(HttpServletRequest request, HttpServletResponse response){
    	
    	ReturnMsg msg =enumSrv.delSysEnum(getRequestMap(request));
		
		// A delete renders the modify view rather than the query list.
		return returnPage(response, msg, "newtouch/sys/enum/SysEnumMdf");
		
	}
    
    @RequestMapping(value="/doInitEnumData.do")
    public ModelAndView doInitEnumData(HttpServletRequest request, HttpServletResponse response){
    	
    	ReturnMsg msg =enumSrv.initEnumData(getRequestMap(request));
		
		return returnPage(response, msg, "newtouch/sys/enum/SysEnumQuery");
		
	}

}
