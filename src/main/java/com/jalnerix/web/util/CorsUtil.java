package com.jalnerix.web.util;

import com.jalnerix.log.Ulog;
import com.jalnerix.util.properties.PropertiesUtil;

import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public class CorsUtil {

	/**
	 * 允许跨域携带凭证访问的来源(config.properties的cors.origins，逗号分隔)
	 */
	private static final List<String> ALLOWED_ORIGINS = Arrays.asList(StringUtils.split(
			PropertiesUtil.getPropertiesBySrc("config.properties").getProperty("cors.origins", ""), ", "));

	/**
	 * <p>
	 * Title: isPreflight
	 * </p>
	 * <p>
	 * Description: 是否是预校验请求方法
	 * </p>
	 * 
	 * @param request
	 * @return
	 */
	public boolean isPreflight(ServletRequest request) {
		boolean retVal = false;
		HttpServletRequest req = (HttpServletRequest) request;
		String method = req.getMethod();

		String origin = req.getHeader("origin");

		// get the access-control-request-method
		String controlReqMethod = req.getHeader("access-control-request-method");

		/*
		 * preflight field must match the following requirement 1 HTTP method is OPTIONS
		 * 2 "Origin" header exists 3 "access-control-request-method" exists
		 */
		if ("OPTIONS".equals(method) && StringUtils.isNotEmpty(origin)
				&& StringUtils.isNotEmpty(controlReqMethod)) {
			retVal = true;
		}

		return retVal;

	}

	/**
	 * 
	 * <p>
	 * Title: setCorsHeader
	 * </p>
	 * <p>
	 * Description: 设置response的header
	 * </p>
	 * 
	 * @param response
	 * @param key
	 * @param value
	 */
	private void setCorsHeader(ServletResponse response, String key, String value) {
		HttpServletResponse res = (HttpServletResponse) response;
		if (StringUtils.isEmpty(res.getHeader(key))) {
			res.setHeader(key, value);
		}
	}

	/**
	 * 
	 * <p>
	 * Title: allowCommonPermit
	 * </p>
	 * <p>
	 * Description: 包含实际请求和预请求的共有header，只对cors.origins中的来源放行
	 * </p>
	 * 
	 * @param request
	 * @param response
	 */
	private void allowCommonPermit(ServletRequest request, ServletResponse response) {

		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;
		if (ALLOWED_ORIGINS.contains(req.getHeader("origin"))) {
			setCorsHeader(res, "Access-Control-Allow-Origin", req.getHeader("origin"));
			setCorsHeader(res, "Access-Control-Allow-Credentials",
					"true");
		}
		setCorsHeader(res, "Vary", "origin");

	}

	/**
	 * <p>
	 * Title: allowPreflightPermit
	 * </p>
	 * <p>
	 * Description: 根据标准设置预请求相关header
	 * </p>
	 * 
	 * @param request
	 */
	public void allowPreflightPermit(ServletRequest request, ServletResponse response) {

		HttpServletResponse res = (HttpServletResponse) response;
		allowCommonPermit(request, response);
		setCorsHeader(res, "Access-Control-Allow-Headers",
				"DNT,x-auth-token,rqstSource,X-CustomHeader,Keep-Alive,User-Agent,"
						+ "X-Requested-With,If-Modified-Since,Cache-Control,Content-Type");

		setCorsHeader(res, "Access-Control-Max-Age",
				"300");
	}

	/**
	 * <p>
	 * Title: allowActualPermit
	 * </p>
	 * <p>
	 * Description: 根据标准设置实际请求相关header
	 * </p>
	 * 
	 * @param request
	 * @param response
	 */
	public void allowActualPermit(ServletRequest request, ServletResponse response) {
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;
		Cookie[] cookies = req.getCookies();
		
		if(null == cookies) {
        	Ulog.warn("===tl:cookies is null of the request url:"+ req.getRequestURL());
        }
		allowCommonPermit(request, response);
		setCorsHeader(res, "Access-Control-Expose-Headers",
				"DNT,x-auth-token,rqstSource,X-CustomHeader,Keep-Alive,User-Agent,"
						+ "X-Requested-With,If-Modified-Since,Cache-Control,Content-Type");
	}

}
