/*
 * Holds the queue name and the ThreadContext flag key, and works out the web context path once,
 * caching it in a static field and mirroring it into the "webContextPath" system property.
 */
package com.jalnerix.log.redis.util;

import com.jalnerix.util.path.PathFactory;
import com.jalnerix.util.string.StrUtil;

/**
 * Redis直接获取日志
 */
public class RedisLogConst {

	public final static String QUEUE_NAME = "redis-log4j2";
	public static final String LOG_FLAG = "redis-log4j2-flag";
	private static String webContextPath = "";

	/**
	 * 初始化系统根路径
	 * 
	 * @return 系统根路径
	 */
	public static String initWebContextPath() {
		// Once computed, the cached value is returned without touching PathFactory again.
		if (!StrUtil.isNull(webContextPath)) {
			return webContextPath;
		}
		String webContext = PathFactory.getSource();
		webContext = webContext.substring(0, webContext.length() - 1);
		// Drops the trailing character, then keeps the last segment with its leading slash, so
		// "/opt/app/web/" becomes "/web".
		webContext = webContext.substring(webContext.lastIndexOf("/"));
		webContextPath = webContext;
		// The property is written only when it is missing or different.
		if (StrUtil.isNull(System.getProperty("webContextPath")) || !webContext.equals(System.getProperty("webContextPath"))) {
			System.setProperty("webContextPath", webContext);
		}
		return webContext;
	}
}
