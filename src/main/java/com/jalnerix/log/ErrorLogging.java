/*
 * Gathers each thread's log lines in a cache hash named by the thread UUID and writes the lines of
 * flagged threads to dated text files. addMsg keeps field "0" for the current function id and
 * stores each message under the next number, renewing a 300-second expiry each time. addToDBRqst
 * adds a UUID to a static set, and removeMsg drops the hash only for UUIDs that are not in that
 * set. run copies the set, writes each UUID's lines in numeric key order under logs/errorlogs,
 * deletes the hash and removes the UUIDs it wrote.
 */
package com.jalnerix.log;

import com.jalnerix.cache.CacheManager;
import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.util.date.DateUtil;
import com.jalnerix.util.file.WriterFile;
import com.jalnerix.util.path.PathFactory;
import com.jalnerix.util.string.StrUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class ErrorLogging implements Runnable{
	
	/**
	 * UUIDs whose lines must be written to file. It is a concurrent set, so adding does not wait
	 * for the lock that run holds.
	 */
	private static Set<String> _TODBLIST = new ConcurrentSkipListSet<String>();

	public static void addMsg(String threadUUID, String msg) {
		//如果UUID为空则不打印日志
		if (StrUtil.isNull(threadUUID)) return;
		
		String cacheFuncId = StrUtil.trimStr(CacheManager.getHash(threadUUID, "0"));
		String funcId = ThreadLocalContext.get().getUser().getFuncID();
		// Field "0" is written only when it is blank or differs from the current function id, so
		// it always names the latest function.
		if (StrUtil.isNull(cacheFuncId) || !cacheFuncId.equals(funcId)) {
			CacheManager.putHash(threadUUID, "0", funcId);
		}
		// The new key is the hash size plus one. After the first message, fields "0" and "1"
		// exist, so the second message goes under "2".
		CacheManager.putHash(threadUUID, 
				StrUtil.trimStr(CacheManager.hashSize(threadUUID) + 1), 
				msg);
		// The expiry restarts with each message, so lines of an unflagged thread disappear 300
		// seconds after its last message.
		CacheManager.expire(threadUUID, 300);
	}
	
	public static void removeMsg(String threadUUID) {
		if (!_TODBLIST.contains(threadUUID)) {
			CacheManager.removeHash(threadUUID);
		}
		
	}
	
	public static void addToDBRqst(String threadUUID){
		if (StrUtil.isNull(threadUUID)) return;
		_TODBLIST.add(threadUUID);
	}

	@Override
	public void run() {
		// Works on a snapshot and removes only the UUIDs it wrote, so UUIDs flagged during the
		// loop stay for the next run. A flagged UUID whose hash is empty is skipped and stays in
		// the set.
		synchronized (_TODBLIST) {
			List<String> removeList = new ArrayList<>();
			List<String> threadList = new ArrayList<String>();
			threadList.addAll(_TODBLIST);
			Map<String, String> msgMap;
			String funcID,filePath,fileName;
			for (String threadUUID : threadList) {
				msgMap = CacheManager.getHash(threadUUID);
				if (msgMap == null || msgMap.isEmpty()) {
					continue;
				}
				funcID = msgMap.get("0");
				
				// Only ids ending in ".do" or ".controller" are kept; any other id is replaced by
				// a class name taken from the message text.
				if (!(funcID.endsWith(".do") || funcID.endsWith(".controller"))) {
					funcID = "";
				}
				
				if (StrUtil.isNull(funcID)) {
					funcID = initFuncID(msgMap);
				}
				
				if (!StrUtil.isNull(funcID)) {
					funcID = funcID + "/";
				}
				
				// The path holds the year/month/day folders and then the function folder when
				// there is one. The file name uses dots in the time because ':' is not allowed in
				// file names on some systems.
				filePath = PathFactory.getProperty() + "/logs/errorlogs/" + 
						DateUtil.date2String(new Date(), "yyyy/MM/dd") +
						"/" + funcID;
				fileName = DateUtil.date2String(new Date(), "yyyy-MM-dd HH.mm.ss") + 
						"_" + threadUUID + ".txt";
				
				//将日志写进入log文件
				WriterFile.write(filePath + fileName,
						map2List(msgMap));
				
				removeList.add(threadUUID);
				
				//成功记录日志后删除redis
				CacheManager.removeHash(threadUUID);
			}
	    
			_TODBLIST.removeAll(removeList);
		}
	}
	
	public static int errorThreadNum() {
		return _TODBLIST.size();
	}
	
	/**
	 * Reads the entry whose key equals the map size. For "... SpringStartupEvent.java:22
	 * thread:[...]" the name ends at ".java:" and starts after the preceding space, giving
	 * "SpringStartupEvent.java". With no space before it, the start is -1 and the name is taken
	 * from the beginning of the line.
	 */
	private String initFuncID(Map<String, String> msgMap) {
		//取最后一行找到类并返回
		String lastLog = msgMap.get( msgMap.size() + "");
		int classNameEndIndex = lastLog.indexOf(".java:");
		if (classNameEndIndex < 0) {
			return "";
		}
		int classnameStartIndex = lastLog.substring(0, classNameEndIndex).lastIndexOf(" ");
		if (classnameStartIndex < classNameEndIndex) {
			return lastLog.substring(classnameStartIndex + 1, classNameEndIndex + 5);
		}
		return "";
	}
	
	private Collection<String> map2List(Map<String, String> msgMap) {
		// Keys are compared as numbers, so "10" sorts after "9"; string order would put it before
		// "2". Every key must parse as a long.
		TreeMap<String, String> tree = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String obj1, String obj2) {
				Long key1 = Long.parseLong(obj1);
				Long key2 = Long.parseLong(obj2);
		        
		        if(key1 < key2){
		            return -1;
		        }else if(key1 > key2){
		            return 1;
		        }else{
		            return 0;
		        }
			}
		});
		
		tree.putAll(msgMap);
		
		// Values come in ascending key order, so the function id in "0" is the first line of the
		// file.
		return tree.values();
	}

	/**
	 * Prints the class name that initFuncID extracts from a sample log line.
	 */
	public static void main(String[] args) {
		ErrorLogging e = new ErrorLogging();
		
		Map<String, String> msgMap = new HashMap<String, String>();
		msgMap.put("1", "2017-08-16 15:15:12.000697 用时[0.614]秒[1/1]条记录=[{data_flag=0, mdf_user=test, "
				+ "serno=sr67jLe3, patch_memo=, display_order=1, mdf_date=2016-12-02 15:39:14.0, crt_user=test, rn=1, "
				+ "startup_no=st682dneI, class_name=redisToFile, class_memo=从reids中读取日志, crt_date=2016-12-02 15:39:12.0}] SpringStartupEvent.java:22 thread:[fijdxZsr]"
				+ " pk_uuid:[helper_uuid] optId:[test_helper] ip:[192.168.199.142] organID:[null] rqstSource:[] rqstType:[]");
		System.out.print(e.initFuncID(msgMap));
	}
}
