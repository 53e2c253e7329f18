package com.jalnerix.db.sharding;

/**
 * @Description 分片值回调
 */
public interface ShardCodeCallback {

	/**
	 * @param arg 原分片值
	 * @return 处理后的分片值
	 */
	String callback(String arg);
}
