/*
 * Log4j lookup plugin named "sysp" that answers each key with the JVM system property of the same
 * name. Its constructor fills those properties first (async context selector, root path, web
 * context path, host IP), so configuration expressions and later log code can read them. It also
 * marks the constructing thread's context with the log flag set to "false".
 */
package com.jalnerix.log.lookup;

import com.jalnerix.log.redis.util.RedisLogConst;
import com.jalnerix.util.path.PathFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.logging.log4j.ThreadContext;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.lookup.AbstractLookup;

@Plugin(name = "sysp", category = "Lookup")
public class SystemPathLookup extends AbstractLookup {

	public SystemPathLookup() {
		// Only the thread that builds the plugin gets this ThreadContext entry.
		ThreadContext.put(RedisLogConst.LOG_FLAG, "false");
		//设置默认根路径
		String webContext = PathFactory.getSource();
		webContext = webContext.substring(0, webContext.length() - 1);
		webContext = webContext.substring(webContext.lastIndexOf("/"));
		System.setProperty("Log4jContextSelector", "org.apache.logging.log4j.core.async.AsyncLoggerContextSelector");
		System.setProperty("rootPath", PathFactory.getProperty());
		// The "ip" property set below is later appended to every RequestLog line.
		System.setProperty("webContextPath", RedisLogConst.initWebContextPath());
		try {
			// If the host name cannot be resolved, the stack trace is printed and "ip" stays
			// unset, so RequestLog prints "null" for it.
			System.setProperty("ip", InetAddress.getLocalHost().getHostAddress());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	public String lookup(LogEvent event, String key) {
		// Returns null for keys with no system property.
		return System.getProperty(key);
	}

}
