/*
 * Adapts servlet requests. It reads the servlet path and turns the parameter map into an ordered
 * map by feeding each key and value to JsonUtil.initJsonObject.
 */
package com.jalnerix.web.util;

import com.jalnerix.util.json.JsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * 请求参数工具
 */
public class RequestUtil {

	/**
	 * 请求的servlet路径，如/goSysEnumQuery.do
	 */
	public static String getServletPath(ServletRequest request) {
		return ((HttpServletRequest) request).getServletPath();
	}

	/**
	 * 把请求参数转为对象，括号形式的键转为嵌套的Map和List
	 */
	public static Map<String, Object> getRequestValue(Map<String, String[]> parameterMap) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (Map.Entry<String, String[]> entry : parameterMap.entrySet()) {
			// Keys ending in [] pass every value. Any other key passes only its first value, so a
			// repeated plain parameter keeps just the first.
			if (entry.getKey().endsWith("[]")) {
				for (String value : entry.getValue()) {
					JsonUtil.initJsonObject(map, entry.getKey(), value);
				}
			} else {
				JsonUtil.initJsonObject(map, entry.getKey(), entry.getValue()[0]);
			}
		}
		return map;
	}
}
