/*
 * Base for Spring MVC controllers: reads request input into maps or typed objects and sends
 * results back as JSON. getRequestMap reads either a JSON body or the form parameters. For JSON
 * bodies it also writes the request type and paging values into the object returned by
 * ThreadLocalContext.get(). Later, return2Json reads that paging data, and returnPage uses the
 * request type to decide between writing JSON and forwarding to a view. Typed conversion
 * serializes the map to JSON and parses that into the target class.
 */
package com.jalnerix.web;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.context.pojo.PageCount;
import com.jalnerix.log.Ulog;
import com.jalnerix.log.request.RequestLog;
import com.jalnerix.msg.Return;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.msg.pojo.Message;
import com.jalnerix.util.date.DateUtil;
import com.jalnerix.util.json.JsonUtil;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.web.pojo.RequestParam;
import com.jalnerix.web.util.RequestUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 *
 * model转为json的标准控制器<br>
 */
public class BaseController  {
	/**
	 * 返回正常页面<br>
	 * ajax 返回json<br>
	 * 非ajax 返回viewName指向的页面<br>
	 * @param viewName
	 * @return
	 */
	public static final ModelAndView returnPage(HttpServletResponse response,String viewName){
		Return msg =new Return();
		// Uses a fresh default message, so the JSON carries empty data with a success flag.
		return returnPage(response,msg.msg(),viewName);
	}
	
	/**
	 * 返回正常页面<br>
	 * ajax 返回json<br>
	 * 非ajax 返回viewName指向的页面<br>
	 * @param viewName
	 * @return
	 */
	public static final ModelAndView returnPage(HttpServletResponse response,ReturnMsg msg,String viewName){
		
		String jsonStr = "";
		if(msg != null){
			jsonStr = return2Json(msg);
		}else{
			msg = new Return().msg();
			jsonStr = return2Json(msg);
		}
		
		
		Ulog.info("跳转页面["+viewName+"]");
		
		String rqstType = ThreadLocalContext.get().getRqstType();
		
		// An empty view name, or an AJAX or MOBILE request type, sends the JSON straight to the
		// response. Any other type, including one never set for form requests, goes to the named
		// view.
		if(StrUtil.isNull(viewName)
				||("AJAX".equals(rqstType)||("MOBILE".equals(rqstType))) ){
			try {
				response.setContentType("application/json;charset=utf-8");
				PrintWriter out = response.getWriter();
				out.print(jsonStr);
				out.flush();
				out.close();
				// A null ModelAndView tells Spring MVC that the response was already written here.
				return null;
			} catch (IOException e) {
				// After a write failure the method falls through and still returns the
				// ModelAndView below.
				Ulog.error(e);
			}
		}
		
		// The view receives the whole JSON string as the single model attribute "json".
		return new ModelAndView(viewName, "json", jsonStr);
	}

	/**
	 * 获取前端过来的参数
	 * @param request
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public final Map<String, Object> getRequestMap(HttpServletRequest request){
		
		String contentType = StrUtil.trimStr(request.getHeader("content-type"));
		Map<String,Object> paramMap = null ;
		// startsWith also matches headers that carry a charset, such as
		// "application/json;charset=utf-8". Only this branch fills request type and paging in the
		// context.
		if (!StrUtil.isNull(contentType)&&contentType.startsWith("application/json")){
			paramMap = initDataInputStream(request);
		}else{
			paramMap = RequestUtil.getRequestValue(request.getParameterMap());	
		}
		
		String json = JsonUtil.formatJSONObject(paramMap);
		RequestLog.info("页面传入参数:"+json);
		return paramMap;
	}
		
	/**
	 * 从request中获取json格式的参数,并将Map中的数值进行初始化设置
	 */
	private Map<String,Object> initDataInputStream(HttpServletRequest request) 
	{
		try(DataInputStream dis = new DataInputStream(request.getInputStream())){
			
			 ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			 byte[] chunk = new byte[4096];
			 int n;
			 while ((n = dis.read(chunk)) != -1){
				 buffer.write(chunk, 0, n);
			 }
			 byte[] requestData = buffer.toByteArray();
			 // The body is read to its end and always decoded as UTF-8, whatever charset the
			 // header names.
			 String requestStr = new String(requestData, "UTF-8");
			 
			 Map<String,Object> requestMap= JsonUtil.json2Map(requestStr);
			 
			 // A JSON body without rqstType is treated as AJAX, so returnPage later writes JSON
			 // directly.
			 if (!StrUtil.isNull(requestMap.get("rqstType"))){
				 ThreadLocalContext.get().setRqstType(StrUtil.trimStr(requestMap.get("rqstType")));
			 }else{
				 ThreadLocalContext.get().setRqstType("AJAX");
			 }
			 
			ThreadLocalContext.get().setRqstSource((StrUtil.trimStr(requestMap.get("rqstSource"))));
			 
			 PageCount pageCount = ThreadLocalContext.get().getPageCount();
			pageCount.setOrderBy(StrUtil.trimStr(requestMap.get("order")));
 
			 // Integer.parseInt throws NumberFormatException on non-numeric text. The catch below
			 // rethrows it unchanged. With no nowPage value the page is reset to 1.
			 String row4Page = StrUtil.trimStr(requestMap.get("row4Page"));
			 String nowPage = StrUtil.trimStr(requestMap.get("nowPage"));
			 if(!StrUtil.isNull(row4Page)){
				 pageCount.setRows4Page(Integer.parseInt(row4Page));
			 }
			 if (!StrUtil.isNull(nowPage)){
				 pageCount.setNowPage(Integer.parseInt(nowPage));
			 }else{
				 pageCount.setNowPage(1);
			 }
			 
			 // 根据规则，以Date结尾的字段自动初始化为日期型
			 this.initMapDateType(requestMap);
			 return requestMap;
		} catch (RuntimeException re){
			// Runtime exceptions pass through as they are, so only checked ones such as
			// IOException get wrapped.
			throw re;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/***
	 * 根据规则，以Date结尾的字段自动初始化为日期型
	 * @param map
	 */
	@SuppressWarnings("unchecked")
	private void initMapDateType(Map<String,Object> map){
		
		// Keys are matched case-insensitively on their ending, so "startDate" and "updatedate"
		// both qualify. A value is converted only when DateUtil accepts it as a valid date.
		for (String key : map.keySet()) {
			
			if (map.get(key) == null){
				continue;
			}
			
			// 如果以Date结尾且是合法日期, 则将格式化成日期型
			if (key.toLowerCase().endsWith("date")
					&& !StrUtil.isNull(map.get(key))
					&& DateUtil.isValidDate(StrUtil.trimStr(map.get(key))) 
					){
				// A converted key is not also checked for Map or List, because these branches are
				// exclusive.
				map.put(key, DateUtil.string2Date(map.get(key)));
			}
			// 子元素是如果是Map,递归调用
			else if(map.get(key) instanceof Map){
				this.initMapDateType((Map<String,Object>)map.get(key));
			}else if(map.get(key) instanceof List){
				this.initListDateType((List<Object>)map.get(key));
			}
		}
		
	}
	
	/**
	 * Recurses only into nested lists and maps. Plain strings directly inside a list are never
	 * converted, because there is no key to test for the date suffix.
	 */
	@SuppressWarnings("unchecked")
	private void initListDateType(List<Object> list){
		for (Object obj : list) {
			if(obj instanceof List){
				this.initListDateType((List<Object>)obj);
			}else if(obj instanceof Map){
				this.initMapDateType((Map<String,Object>)obj);
			}
		}
	}
	
	/**
	 * 获取前端过来的Key参数
	 * @param request
	 * @param key 
	 */
	public final String getRequestMap(HttpServletRequest request, String key){
		Map<String, Object> map = getRequestMap(request);
		// Builds and logs the whole parameter map just to return one trimmed value.
		return (StrUtil.trimStr(map.get(key)));
	}
	
	/**
	 * 获取前端过来的参数,并转换为requiredType类型的对象
	 * @param request
	 * @param requiredType
	 */
	public final <T> T getRequestMap(HttpServletRequest request,Class<T> requiredType) {
		Map<String, Object> map = getRequestMap(request);
		return getRequestMap(map,requiredType);
	}
	
	/**
	 * 获取前端过来的参数,并转换为requiredType类型的对象
	 * @param requestMap
	 * @param requiredType
	 */
	public final <T> T getRequestMap(Map<String, Object> requestMap,Class<T> requiredType) {
		// Round-trips through JSON, so field names in the map must match what JsonUtil maps onto
		// requiredType.
		return JsonUtil.json2Object(JsonUtil.formatObject(requestMap), requiredType);
	}
	
	/**
	 * 获取前端过来的参数,并转换为requiredType类型的对象</br>
	 * <fb>适应于Controller接口拿到json格式参数，转换成多个对象需要处理</fb>
	 * @param request
	 * @param requiredType
	 */
	public final RequestParam getRequestMap(HttpServletRequest request,Class<?>... requiredType) {
		// A single class argument resolves to the non-varargs generic overload. This one is
		// reached with zero classes, which gives an empty RequestParam, or with two or more.
		Map<String, Object> map = getRequestMap(request);
		return getRequestMap(map,requiredType);
	}
	
	/**
	 * 获取前端过来的参数,并转换为requiredType类型的对象</br>
	 * <fb>适应于Controller接口拿到json格式参数，转换成多个对象需要处理</fb>
	 * @param requestMap
	 * @param requiredType
	 */
	public final RequestParam getRequestMap(Map<String, Object> requestMap,Class<?>... requiredType) {
		String json = JsonUtil.formatObject(requestMap);
		
		RequestParam param = new RequestParam();
		// Each class is parsed from the same JSON and added in argument order. For example,
		// (A.class, B.class) gives an A and a B built from the same fields.
		for (Class<?> clazz:requiredType){
			param.addParam(JsonUtil.json2Object(json, clazz));
		}
		return param;
	}
	
	/**
	 * 获取JSON数据对象
	 */
	public final <T> T getJsonParam(String jsonStr,Class<T> requiredType) {

		RequestLog.info("页面传入参数:"+jsonStr);
		// Unlike getRequestMap, this neither touches the context nor converts date fields.
		return JsonUtil.json2Object(jsonStr, requiredType);
	}
 
	/**
	 * 获取JSON数据对象
	 */
	public final Map<String, Object> getJsonParam(String jsonStr){

		RequestLog.info("页面传入参数:"+jsonStr);
		return JsonUtil.json2Map(jsonStr);
	}
	
	/**
	 * 返回当前请求的所有参数及返回消息集合，到达页面的数据json串
	 * @param returnMsg 返回消息类
	 * @return
	 */
	public final static String return2Json(ReturnMsg returnMsg) {
		
		if(returnMsg == null)
			returnMsg = new Return().msg();
		
		PageCount pageCount = ThreadLocalContext.get().getPageCount();
		Map<String,Object> _retMap = new HashMap<String,Object>();
		_retMap.put("data", returnMsg.getDataList());
		// "defmap" is present only when the data table has entries, while "data" is always
		// present.
		if (!returnMsg.getDataTable().isEmpty()) {
			_retMap.put("defmap", returnMsg.getDataTable());
		}
		
		_retMap.putAll(initMsg(returnMsg));

		// Both totals come from the same page count, so they are always equal.
		_retMap.put("recordsTotal", pageCount.getAllRows());
		_retMap.put("recordsFiltered", pageCount.getAllRows());
		
		if (!StrUtil.isNull(ThreadLocalContext.get().getQueryTerms())){
			_retMap.put("queryTerms", ThreadLocalContext.get().getQueryTerms());
		}
		
		String retJson="";

		try {
			retJson = JsonUtil.formatJSONObject(_retMap);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		Ulog.info("共查询到["+pageCount.getAllRows()+"]条记录，返回参数："+ retJson);
		RequestLog.info("返回参数:"+retJson);
		return retJson;
	}
	
	/**
	 * The three checks run in order and each later put overwrites "flag" and "msg". Warning beats
	 * success, and failure beats both. For example, a failing result that also has warnings ends
	 * as "fail" with the message list.
	 */
	private static Map<String,Object> initMsg(ReturnMsg returnMsg){
		
		Map<String,Object> _retMap = new HashMap<String,Object>();
		
		/**
		 * 优先显示错误消息
		 */
		if (returnMsg.isSuccessflag()){
			if (returnMsg.getMsgList().isEmpty()){
				// Empty lists get a default text through setSuccessMessage in both branches. This
				// changes returnMsg itself.
				returnMsg.setSuccessMessage(new Message("", "成功"));
			}
			_retMap.put("flag", "success");
			_retMap.put("msg", initMsgArray(returnMsg.getMsgList()));
		}	
		if (returnMsg.isWarning()){
			_retMap.put("flag", "warn");
			_retMap.put("msg", initMsgArray(returnMsg.getWarnList()));
		}
		if (!returnMsg.isSuccessflag()){
			if (returnMsg.getMsgList().isEmpty()){
				returnMsg.setSuccessMessage(new Message("", "执行失败"));
			}
			_retMap.put("flag", "fail");
			_retMap.put("msg", initMsgArray(returnMsg.getMsgList()));
		}
		
		if (!returnMsg.getDtildMessage().isEmpty()){
			Message msg = returnMsg.getDtildMessage().get(0);
			// Replaces the first detail message in place with an empty code and the thread UUID in
			// brackets before the remark. Calling this twice on the same ReturnMsg adds the prefix
			// twice.
			returnMsg.getDtildMessage().set(0, new Message("", "["+ThreadLocalContext.get().getThreadUUID()+"]-"+ msg.getMsgRemark()));
			_retMap.put("dtildMsg", initMsgArray(returnMsg.getDtildMessage()));
		}				
		return _retMap;
	}
	
	/**
	 * Each Message becomes a one-entry map from code to remark, so Message("", "成功") becomes {"":
	 * "成功"}. List order is kept.
	 */
	private static List<Map<String,Object>> initMsgArray(List<Message> list){
		List<Map<String,Object>> msgList = new ArrayList<Map<String,Object>>();
		for (Message msg:list){
			Map<String,Object> aMsg = new HashMap<String,Object>();
			aMsg.put(msg.getMsgCode(), msg.getMsgRemark());
			msgList.add(aMsg);
		}
		return msgList;
	}

}
