/*
 * Builds a map from each shard's full dotted code to the configuration row of the database it
 * points to. Each shard's code is prefixed with the codes of all its ancestors.
 */
package com.jalnerix.db.sharding;

import com.jalnerix.db.dao.Db_DatabaseDao;
import com.jalnerix.db.dao.Db_ShardingDao;
import com.jalnerix.util.string.StrUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 加载所有节点
 */
public class RoutingDatabase {

	/**
	 * 初始化节点数据
	 * @return
	 */
	public Map<String, Map<String, Object>> initShardingMap() {
	
		Map<String, Map<String, Object>> shardingMap = new HashMap<String,Map<String,Object>>();
		Db_ShardingDao shard = new Db_ShardingDao();
		Db_DatabaseDao db = new Db_DatabaseDao();

		// Shards are read in creation order, so if two shards produce the same full code, the
		// later one replaces the earlier one in the map.
		shard.setOrder("crt_date");
		List<Map<String, Object>> shardList = shard.queryList(false);
		for(Map<String, Object> aShard : shardList) {
			String shard_code = StrUtil.trimStr(aShard.get("shard_code"));
			String up_shard = StrUtil.trimStr(aShard.get("up_shard"));
			if(!StrUtil.isNull(up_shard)) {
				shard_code = findUpShard(up_shard) + shard_code;
			}
			
			db.addEq("database_no", aShard.get("database_no"));
			shardingMap.put(shard_code, db.query());
		}
		
		return shardingMap;

	}

	/**
	 * 查找上级 节点
	 * @param up_shard 上级ID
	 * @return
	 */
	private String findUpShard(String up_shard) {
		// Walks up the parent chain recursively and returns the ancestors' codes root first, each
		// followed by a dot. With codes a, b, c, where c's parent is b and b's parent is a, the
		// lookup for c returns "a.b.", so c's key is "a.b.c".
		if(StrUtil.isNull(up_shard)) {
			return "";
		}
		Db_ShardingDao shard = new Db_ShardingDao();
		shard.addEq("shard_no", up_shard);
		Map<String, Object> aShard = shard.query();
		String shard_code = "";
		if(!StrUtil.isNull(aShard.get("up_shard"))) {
			shard_code = findUpShard(StrUtil.trimStr(aShard.get("up_shard")));
		}
		
		return shard_code + StrUtil.trimStr(aShard.get("shard_code")) + ".";
	}

}
