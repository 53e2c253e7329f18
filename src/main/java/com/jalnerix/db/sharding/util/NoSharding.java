/*
 * Sharding strategy that turns routing off: initialization does nothing, it lists no shard scopes,
 * and both the database and log codes use the None scope.
 */
package com.jalnerix.db.sharding.util;

import com.jalnerix.db.sharding.pojo.ShardCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 不分片实现
 */
public class NoSharding extends OrganSharding {
    @Override
    public void initSharding(String... shardCode) {
        //do nothing
    }

    @Override
    public List<ShardCode> getShardCodeScope() {
        return new ArrayList<>();
    }

    @Override
    public ShardCode defaultShardDbCode() {
        // The None scope makes getValue return an empty string whatever the key.
        return new ShardCode("none", ShardCode.Scope.None);
    }

    @Override
    public ShardCode defaultShardLogCode() {
        return defaultShardDbCode();
    }
}
