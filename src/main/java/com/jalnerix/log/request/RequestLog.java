/*
 * Static request logger that adds thread, user, host and organization context to each message. The
 * same message is also passed to Ulog, and redisInfo writes raw text without either step.
 */
package com.jalnerix.log.request;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.log.Ulog;
import com.jalnerix.util.json.JsonUtil;

import java.util.function.Supplier;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;

/***************************************************************************************************
 * Title: 请求日志<br>
 * 
 **************************************************************************************************/
public class RequestLog {

	/**
	 * The logger is named after this class, so its configured level decides what passes.
	 */
	static Logger logger = LogManager.getLogger();

	public static void info(String message) {
		info(() -> message);
	}

	public static void info(Object message) {
		info(() -> JsonUtil.formatObject(message));
	}

	public static void info(Supplier<String> message) {
		// 如果非info日志级别，不做日志存储
		if (logger.getLevel().intLevel() < Level.INFO.intLevel()) {
			return;
		}
		// Appends the thread UUID, the current user id, the "ip" system property and the "organID"
		// ThreadContext value; any missing value prints as "null".
		String msg = message.get() + " " + "thread:[" + ThreadLocalContext.get().getThreadUUID() + "] " + "pk_uuid:["
				+ ThreadLocalContext.get().getUser().getId() + "]" + " ip:[" + System.getProperty("ip") + "]" + " organID:[" + ThreadContext.get("organID")
				+ "]";
		logger.info(msg);
		// The same decorated text also goes to Ulog.
		Ulog.addMsg(msg);
	}

	public static void warn(String message) {
		warn(() -> message);
	}

	public static void warn(Object message) {
		warn(() -> JsonUtil.formatObject(message));
	}

	public static void warn(Supplier<String> message) {
		// 如果非warn日志级别，不做日志存储
		if (logger.getLevel().intLevel() < Level.WARN.intLevel()) {
			return;
		}
		String msg = message.get() + " " + "thread:[" + ThreadLocalContext.get().getThreadUUID() + "] " + "pk_uuid:["
				+ ThreadLocalContext.get().getUser().getId() + "]" + " ip:[" + System.getProperty("ip") + "]" + " organID:[" + ThreadContext.get("organID")
				+ "]";
		logger.warn(msg);
		Ulog.addMsg(msg);
	}

	/**
	 * 直接打印字符串到日志中
	 * 
	 * @param message
	 */
	public static void redisInfo(String message) {
		// No level check, no context suffix and no Ulog copy.
		logger.info(message);
	}

}
