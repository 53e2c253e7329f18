/*
 * Static logging facade. Each level method checks the log4j level, appends the caller location and
 * thread context found by callMethod, logs the text and copies it through addMsg to ErrorLogging's
 * per-thread cache. Only the error methods also flag the thread's UUID, so that its collected
 * lines of every level are written to a file. excludeClass holds the simple class names of
 * logging, reflection, proxy, JDBC and JPA frames that callMethod skips while walking the stack.
 */
package com.jalnerix.log;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.log.redis.util.RedisLogConst;
import com.jalnerix.spring.SpringContext;
import com.jalnerix.util.date.DateUtil;
import com.jalnerix.util.json.JsonUtil;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.util.uuid.UniqueSeq;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;

/**
 * 公共日志打印
 */
public class Ulog {
	
	static Logger logger = LogManager.getLogger();
	
	/**
	 * Matched against the text before the first dot of a frame's "File.java:line" part, e.g.
	 * "Ulog" for "Ulog.java:388". "Native Method" and "Unknown Source" match frames that have no
	 * file name.
	 */
	static List<String> excludeClass = new ArrayList<>();
	
	static {
		//由于线程引用类 
		excludeClass.add("Thread");
		excludeClass.add("Unknown Source"); 
		excludeClass.add("Ulog"); 
		excludeClass.add("MySqlPackageCallback");
		//由于jdbcTemplate引用类
		excludeClass.add("JdbcTemplate");
		excludeClass.add("JdbcTemplateHandle");
		excludeClass.add("AbsDao");
		excludeClass.add("AbsHandle");
		//由于事物工具类加日志
		excludeClass.add("SysOptLog");
		//自动弹窗引用类
		excludeClass.add("BaseController");
		excludeClass.add("Native Method");
		excludeClass.add("NativeMethodAccessorImpl");
		excludeClass.add("DelegatingMethodAccessorImpl");
		excludeClass.add("Method");
		excludeClass.add("AopUtils");
		excludeClass.add("ReflectiveMethodInvocation");
		excludeClass.add("DelegatingIntroductionInterceptor");
		excludeClass.add("JdkDynamicAopProxy");
		excludeClass.add("SqlLog");
		excludeClass.add("SqlUtil");
		excludeClass.add("RequestLog");
		//由于JPA引用类
		excludeClass.add("AbsModelRepositoryImp");
		excludeClass.add("RepositoryFactorySupport");
		excludeClass.add("DefaultMethodInvokingMethodInterceptor");
		excludeClass.add("TransactionInterceptor");
		excludeClass.add("TransactionAspectSupport");
		excludeClass.add("PersistenceExceptionTranslationInterceptor");
		excludeClass.add("CrudMethodMetadataPostProcessor");
		excludeClass.add("ExposeInvocationInterceptor");
		//由于测试日志引用类
		excludeClass.add("DbUnitHelperImp");
		excludeClass.add("TestHelper");
	}
	
	private Ulog() {}
	
	/**
	 * Logs the full stack trace with the thread UUID, user id, ip and organID. If building that
	 * text throws, both traces are printed to standard error and only the two fixed notes go
	 * through the logger.
	 */
	public static void error(Throwable e) {
		if (e == null) {
			error("传入的错误日志为空");
			return;
		} 
		try {
			error(() -> {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw, true));
				return sw.toString()  + " thread:[" + ThreadLocalContext.get().getThreadUUID() + "] pk_uuid:[" + ThreadLocalContext.get().getUser().getId()
					+ "] ip:[" +System.getProperty("ip") + "] organID:[" + ThreadContext.get("organID") + "]";
			});
		} catch (Exception e2) {
			error("错误日志打印日志报错，报错原因如下：");
			e2.printStackTrace();
			error("引起错误日志打印报错原因如下：");
			e.printStackTrace();
		}
	}
	/**
	 * 打印error日志 <br/>
	 * @param message
	 */
	public static void error(String message) {
		error(() -> message);
	}
	
	public static void error(Object message) {
		error(() -> JsonUtil.formatObject(message));
	}
	
	/**
	 * 打印error日志 <br/>
	 * @param message
	 */
	public static void error(Supplier<String> message) {
		// In log4j a smaller intLevel is more severe (OFF 0, ERROR 200, WARN 300, INFO 400, DEBUG
		// 500), so this returns only when the configured level is stricter than ERROR.
		if(logger.getLevel().intLevel() < Level.ERROR.intLevel()){
			return;
		}
		// The supplier runs here and again below, so its work is done twice for each line that is
		// logged.
		if (StrUtil.isNull(message.get())) {
			return;
		}

		String msg = message.get() + " " + callMethod();
		logger.error(msg);
		
		addMsg(msg);
		
		// Runs after addMsg, which sets the thread UUID when it is blank, so the flagged UUID is
		// the one the lines were stored under.
		ErrorLogging.addToDBRqst(ThreadLocalContext.get().getThreadUUID());
	}
	
	/**
	 * debug日志
	 * @param message
	 */
	public static void debug(String message) {
		debug(() -> message);
	}
	
	public static void debug(Object message) {
		debug(() -> JsonUtil.formatObject(message));
	}
	
	/**
	 *debug日志
	 * @param message
	 */
	public static void debug(Supplier<String> message) {
		// With the level set to INFO (400), DEBUG (500) is greater, so debug text is never built.
		if(logger.getLevel().intLevel() < Level.DEBUG.intLevel()){
			return;
		}
		if (StrUtil.isNull(message.get())) {
			return;
		}
		
		String msg = message.get() + " " + callMethod();
		
		logger.debug(msg);
		
		addMsg(msg);
	}
	
	/**
	 * 
	 * info日志
	 * @param message
	 */
	public static void info(String message) {
		info(() -> message);
	}
	
	public static void info(Object message) {
		info(() -> JsonUtil.formatObject(message));
	}
	
	/**
	 * info日志
	 * @param message
	 */
	public static void info(Supplier<String> message) {
		if(logger.getLevel().intLevel() < Level.INFO.intLevel()){
			return;
		}
		
		if (StrUtil.isNull(message.get())) {
			return;
		}
		
		String msg = message.get() + " " + callMethod();
		
		logger.info(msg);
		
		addMsg(msg);
	}
	
	/**
	 * warn日志
	 * @param message
	 */
	public static void warn(String message) {
		warn(() -> message);
	}
	
	public static void warn(Object message) {
		warn(() -> JsonUtil.formatObject(message));
	}
	
	/**
	 * warn日志
	 * @param message
	 */
	public static void warn(Supplier<String> message) {
		if(logger.getLevel().intLevel() < Level.WARN.intLevel()){
			return;
		}
		if (StrUtil.isNull(message.get())) {
			return;
		}
		
		String msg = message.get() + " " + callMethod();
		
		logger.warn(msg);
		
		addMsg(msg);
	}
	
	/**
	 * 返回日志级别
	 * @return Level
	 */
	public static Level getLogLevel(){
		return logger.getLevel();
	}
	
	/**
	 * 取得调用位置及当前线程上下文信息
	 * @return String
	 */
	public static String callMethod() {
		//如果是redis日志则不需要方法明细
		if (!StrUtil.isNull(ThreadContext.get(RedisLogConst.LOG_FLAG)) 
				&& "true".equals(ThreadContext.get(RedisLogConst.LOG_FLAG))) {
			return "";
		}
		
		// The first frames belong to Thread.getStackTrace and to Ulog itself; the "Thread" and
		// "Ulog" entries skip them.
		StackTraceElement[]  stackTrace = Thread.currentThread().getStackTrace();
		String className = "";
		String[] classAttr = null;
		
		//在调用栈中找到第一个不在排除列表中的调用位置
		for (StackTraceElement ste : stackTrace) {
			className = ste.toString();
			//截取掉日志打印名称
			className = className.substring(className.indexOf("(") + 1, className.indexOf(")"));
			//截取掉方法名称
			classAttr = className.split("\\.");
			if (!excludeClass.contains(classAttr[0])) {
				return className + " thread:[" + ThreadLocalContext.get().getThreadUUID() + "] pk_uuid:[" + ThreadLocalContext.get().getUser().getId()
						+ "] optId:["+ThreadLocalContext.get().getUser().getOptID()+"] ip:[" +System.getProperty("ip") 
						+ "] organID:[" + ThreadContext.get("organID") + "] rqstSource:[" + ThreadLocalContext.get().getRqstSource() 
						+ "] rqstType:[" + ThreadLocalContext.get().getRqstType() + "] version_code:[" + ThreadLocalContext.get().getVersion_code() 
						+ "] bundle_code:[" + ThreadLocalContext.get().getBundle_code() + "]";
			}
		}
		
		// Reached when every frame is excluded, so no location or context is appended.
		return "";
	}
	
	public static void addMsg(String msg) {
		// Lines are not cached when no Spring context is set, e.g. before start-up or when run
		// from main.
		if (SpringContext.getApplicationContext() == null) {
			return;
		}
		
		//如果UUID为空则生成新的UUID
		if (StrUtil.isNull(ThreadLocalContext.get().getThreadUUID())) {
			// The UUID is created before the empty-message check, so later lines of the same
			// thread share one cache hash.
			ThreadLocalContext.get().setThreadUUID(UniqueSeq.shortUUID());
		}
		if (StrUtil.isNull(msg)) return;
			
		ErrorLogging.addMsg(ThreadLocalContext.get().getThreadUUID(), 
				DateUtil.date2String(new Date(), "yyyy-MM-dd HH:mm:ss.SSSSSS") + " " + msg);
	}

	/**
	 * Logs at info directly, without caller context and without copying the line to ErrorLogging.
	 */
	public static void redisInfo(String message) {
		logger.info(message);
	}
	
	
}
