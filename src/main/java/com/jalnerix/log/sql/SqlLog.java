/*
 * Static SQL logger that appends the caller description from Ulog.callMethod to each message,
 * writes it at INFO or WARN and passes the same text to Ulog, while redisInfo writes raw text
 * only.
 */
package com.jalnerix.log.sql;

import com.jalnerix.log.Ulog;
import com.jalnerix.util.json.JsonUtil;

import java.util.function.Supplier;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/***************************************************************************************************
 * Title: SQL日志<br>
 * 
 **************************************************************************************************/
public class SqlLog {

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
		// Ulog.callMethod supplies the calling location that ends the message.
		String msg = message.get() + " " + Ulog.callMethod();
		logger.info(msg);
		// Ulog receives the full message including the caller suffix.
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
			// Same level rule as info, against WARN's threshold.
			return;
		}
		String msg = message.get() + " " + Ulog.callMethod();
		logger.warn(msg);
		Ulog.addMsg(msg);
	}

	/**
	 * 直接打印字符串到日志中
	 * 
	 * @param message
	 */
	public static void redisInfo(String message) {
		// Bypasses the level check, the caller suffix and Ulog.
		logger.info(message);
	}

}
