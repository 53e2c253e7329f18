/*
 * Turns any Throwable into a ReturnMsg that can be shown to the user. catchException unwraps
 * runtime wrappers, passes business exceptions through with their own message, and otherwise logs
 * the error and starts a background ErrorLogging thread. It then looks up an error-code row keyed
 * by the exception class name, first in a static cache shared by every instance and then through
 * the error-code DAO, inserting a default row if none is found. A call_layer above zero appends a
 * second code taken from a deeper cause's message. The detail messages carry one chosen stack
 * frame and the printed stack trace of each chained cause.
 */
package com.jalnerix.sys.nerror.service;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.dao.IDao;
import com.jalnerix.dao.util.ReplaceUtil;
import com.jalnerix.log.ErrorLogging;
import com.jalnerix.log.Ulog;
import com.jalnerix.msg.Return;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.msg.exception.BusinessException;
import com.jalnerix.msg.pojo.Message;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.web.BaseService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * 系统异常控制类：初始化系统异常返回消息内容以及日志登记操作
 *
 */
@Component("systemExceptions")
public class SystemExceptions extends BaseService{
	
	/**
	 * Used as a filter-then-act DAO: addEq sets the match on error_no, then query or insert runs
	 * with it.
	 */
	@Autowired
	@Qualifier("Sys_Error_CodeDao")
	private IDao errorCode;
	
	//重复异常码的缓存
	private static Map<String, Object> codeMap = new ConcurrentHashMap<String,Object>();
	
	/**
	 * 初始化系统异常返回消息内容
	 * 1.如果是业务异常，返回该异常中封装的消息内容
	 * 2.如果是系统异常，则封装返回消息
	 * @param e
	 * @return
	 */
	public ReturnMsg catchException(Throwable e){
		int callSrv = 0;
		Return msg = new Return();
		// Unwrapping happens first, so a business exception inside a RuntimeException is still
		// returned as its own message.
		e = initException(e);
		//业务异常
		if(e instanceof BusinessException){
			return ((BusinessException)e).getReturnMsg();
		}
		
		//算法异常
		Ulog.error(e);		//错误登记
		ErrorLogging.addToDBRqst(ThreadLocalContext.get().getThreadUUID());	
		Thread th=new Thread(new ErrorLogging());
		th.start();
		
		//系统异常
		Map<String, Object> errorMap = (Map<String, Object>) codeMap.get(e.getClass().getName());//从缓存中查询是否有异常码
		// Only rows found in the database are cached; a freshly inserted default is looked up
		// again next time.
		if(errorMap == null){
			errorMap   = initErrorCode(e);
		}
		// Concatenating with "" lets call_layer parse whether it is stored as text, like the
		// default "0", or as a number.
		Integer layer = Integer.parseInt(errorMap.get("call_layer")+"");
		Map<String, Object> moreError  = new HashMap<String,Object>();
		if(layer>0){
			moreError = initMoreErrorCode(errorMap, e, layer);
		}
		callSrv = callSrv(e);
		String errMsg = errorMap.get("error_msg").toString();
		// An empty map means the deeper cause had no message, so nothing is appended; otherwise
		// e.g. "系统异常[bad value]".
		if(moreError != null && !moreError.isEmpty()){
			errMsg  += "["+moreError.get("error_msg").toString()+"]";
		}
		msg.setFailMsg(new Message("",errMsg));
		StackTraceElement[] stackTrace = e.getStackTrace();
		if(callSrv > stackTrace.length){
			callSrv = stackTrace.length-1;
		}
		// callSrv picks the frame, so the detail shows the application frame nearest the failure
		// rather than library internals.
		msg.setDtildMsg(new Message("","    "+e.getClass().getName()+":"+e.getMessage()+" | "+stackTrace[callSrv]));
		
		//附加完整的异常栈信息
		moreException(e,msg);
		
		msg.setAutoRollback(false);
		return msg.msg();
	}
	/**
	 * Recursively replaces a RuntimeException by its cause until a business exception, a
	 * non-runtime exception or a runtime exception without cause is reached; e.g. a
	 * RuntimeException wrapping an IOException yields the IOException.
	 */
	private Throwable initException(Throwable e){
		if(e instanceof BusinessException){
			return e;
		}
		if (e instanceof RuntimeException && e.getCause()!=null){
			return initException(e.getCause());
		}else{
			return e;
		}
	}
	/**
	 * 打印换行所有异常
	 * @param e
	 * @param msg
	 */
	private void moreException(Throwable e,Return msg){
		if(e != null){
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			msg.setDtildMsg(new Message("",sw.toString()));
			moreException(e.getCause(),msg);
		}
	}
	/**
	 * 初始化系统异常码错误码，如果有则返回该记录，如果没有则初始化后保存到数据库中
	 * @return
	 */
	private Map<String, Object> initErrorCode(Throwable e){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("error_no", e.getClass().getName());
		errorCode.addEq(map);
		//设置需要返回的数据
		map = errorCode.query();
		if(!map.isEmpty()){
			codeMap.put(e.getClass().getName(), map);
			return map;
		}
		map.put("error_no", e.getClass().getName());
		map.put("error_type", "sys");
		map.put("error_msg", "系统异常");
		map.put("call_layer","0");
		errorCode.insert(map);
		return map;
	}
	/**
	 * 初始化系统异常码错误码，如果有则返回该记录，如果没有则初始化后保存到数据库中
	 * @param errorMap
	 * @param e
	 * @param layer
	 * @return
	 */
	private Map<String, Object> initMoreErrorCode(Map<String, Object> errorMap,Throwable e,int layer){
		// Walks layer-1 causes down, stopping at the last one present; layer 2 uses e.getCause(),
		// layer 1 uses e itself.
		Throwable lastError = e;
		for(int i=1;i<layer;i++){
			if(lastError.getCause()!=null){
				lastError = lastError.getCause();
			}
		}
		String msg = ReplaceUtil.getInstance().replaceSpace(StrUtil.trimStr(lastError.getMessage()));
		// All spaces are removed before splitting, so "E01: bad value" becomes code "E01" and
		// message "badvalue".
		msg = msg.replaceAll(" ", "");
		//没有异常信息时不附加错误信息
		if(StrUtil.isNull(msg)){
			return new HashMap<String, Object>();
		}
		String[] moreError = msg.split(":");
		// Message codes share the cache with class-name keys.
		Map<String, Object> more = (Map<String, Object>) codeMap.get(moreError[0]);//从缓存中查询是否有异常码
		if(more!=null)return  more;
		
		//前面是错误码，后面是异常信息；没有冒号时整段既是错误码也是异常信息
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("error_no", moreError[0]);
		errorCode.addEq(map);
		//设置需要返回的数据
		map = errorCode.query();
		if(!map.isEmpty()){
			codeMap.put(moreError[0], map);
			return map;
		}
		map.put("error_no", moreError[0]);
		map.put("error_type", "sys");
		map.put("error_msg", moreError.length > 1 ? moreError[1] : moreError[0]);
		map.put("call_layer","0");
		errorCode.insert(map);
		return map;
	}
	
	/**
	 * 截取异常栈中调用最近我们自己的代码
	 * @return
	 */
	private int callSrv(Throwable e){
		StackTraceElement ste = null;
		StackTraceElement[] stackTrace = e.getStackTrace();
		String className = "";
		int call_layer = 0;
		boolean next = true;
		for(int i=0;i<stackTrace.length; i++){
			ste = stackTrace[i];
			className = ste.getClassName();
			if(className.contains("com.jalnerix") || className.contains("com.picc")){
				call_layer =i;
				//如果是controller或者是imp就退出
				if((className.contains(".imp.") || className.contains(".controller.") )&&next){
					call_layer =i;
					return call_layer;
				}
			}
		}
		return call_layer;
	}
}
