/*
 * Serves /doNLevelLinkage.do by merging request parameters, an optional "other" JSON fragment and
 * the current user's dept_type into one query map, then returning a select list held in a static
 * cache. The cache is shared by every request and instance and is keyed by the parameters that
 * change the result. A list is queried again when it is absent or empty, or when the request
 * carries any "cache" value. If the query with the user's dept_type finds nothing, it is retried
 * with dept_type "00" and that result is cached under the same key.
 */
package com.jalnerix.jsptag.select.linkage.controller;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.jsptag.select.ISelectService;
import com.jalnerix.msg.Return;
import com.jalnerix.util.json.JsonUtil;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.web.BaseController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * N级联动级联查询数据
 */
@Controller
public class NLevelLinkageController extends BaseController{
  	
	@Autowired
	@Qualifier("CustomSelect")
	private ISelectService select;
	
	/**
	 * 枚举类型
	 */
	private String custom_no = "enum";
	
	/**
	 * 缓存SELECT列表
	 */
	private static Map<String, List<Map<String, Object>>> SELECT_MAP = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	
	/**
	 * N级联动调用
	 * @param request ：其它参数传递属性值
	 * 					0. other ：加载传递参数
	 * 					0.0 cache:传入任意值则重新查询下拉列表值，不使用缓存，可不传该参数
	 * 					1. custom_no：可不传
	 * 					2. up_no ：可不传
	 * 					3. org_id：可不传
	 * @WriteType 不带菜单
	 */
	@SuppressWarnings("unchecked")
	@RequestMapping(value = "/doNLevelLinkage.do")
	public ModelAndView doNLevelLinkage(HttpServletRequest request, HttpServletResponse response) throws Exception{
		Map<String, Object> map = getRequestMap(request);
		
		// The default custom_no is put first so that a custom_no in the request, or in "other",
		// overrides it.
		Map<String, Object> param = new HashMap<String, Object>();
		
		param.put("custom_no", custom_no);
		
		param.putAll(map);

		if (!StrUtil.isNull(map.get("other"))) {
			// The raw "other" text is wrapped in braces before parsing, so other =
			// "\"up_no\":\"A1\"" becomes {"up_no":"A1"}; its keys override request values with the
			// same name.
			Map<String, Object> paramMap = JsonUtil.json2Map("{" + StrUtil.trimStr(map.get("other")) + "}");
			param.putAll(paramMap);
		}
		
		// Set after both merges so neither the request nor "other" can replace the user's
		// dept_type.
		param.put("dept_type", StrUtil.trimStr(ThreadLocalContext.get().getUser().getDept_type()));
		
		// The key holds custom_no, up_no, org_id, the user's dept_type and the raw other text, so
		// users of other departments or organisations get their own lists. A missing value becomes
		// the text "null" in the key.
		String SELECT_MAP_KEY = "CustomSelect" + param.get("custom_no") + param.get("up_no") + param.get("org_id")
				+ param.get("dept_type") + map.get("other");
		
		// A cached empty list counts as a miss, so empty results are queried again on every call.
		if (SELECT_MAP.get(SELECT_MAP_KEY) == null 
			|| SELECT_MAP.get(SELECT_MAP_KEY).isEmpty()
			|| !StrUtil.isNull(map.get("cache"))) {
			SELECT_MAP.put(SELECT_MAP_KEY, select.queryList(param));
			if (SELECT_MAP.get(SELECT_MAP_KEY) == null 
					|| SELECT_MAP.get(SELECT_MAP_KEY).isEmpty()) {
				// Only the query changes; the key still holds the user's own dept_type, so the
				// "00" list is cached for that user group and is reused until it is empty or
				// "cache" is sent.
				param.put("dept_type", "00");
				SELECT_MAP.put(SELECT_MAP_KEY, select.queryList(param));
			}
		}
		List<Map<String, Object>> selectList = SELECT_MAP.get(SELECT_MAP_KEY);
		
		Return msg = new Return();
		msg.setDataList(selectList);
		return returnPage(response, msg.msg(), "newtouch/uploader/FileUploader");
	}
}
