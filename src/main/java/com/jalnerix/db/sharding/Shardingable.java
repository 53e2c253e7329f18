package com.jalnerix.db.sharding;

import com.jalnerix.db.sharding.pojo.ShardCode;

import java.util.List;

/**
 * @Description 分片接口
 */
public interface Shardingable {

	/**
	 * 设置默认数据库
	 */
	void defaultDataBase();

	/**
	 * 按分片值切换数据源
	 * @param shardCode 分片值,顺序同getShardCodeScope
	 */
	void initSharding(String... shardCode);

	/**
	 * @return 分片范围
	 */
	List<ShardCode> getShardCodeScope();

	/**
	 * @return 分库CODE
	 */
	ShardCode defaultShardDbCode();

	/**
	 * @return 日志CODE
	 */
	ShardCode defaultShardLogCode();
}
