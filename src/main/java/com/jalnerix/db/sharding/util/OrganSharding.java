/*
 * Routes the current thread to a data source chosen by organization code. The data source table is
 * loaded into a static map shared by all instances. initSharding takes an organ id and a URL, cuts
 * the id to three characters, and tries the "organ.url" entry before the plain organ entry. A
 * match writes its database number and name into the thread context. getShardCodeScope lists the
 * organ code and URL ShardCode in the same order that initSharding reads its arguments.
 */
package com.jalnerix.db.sharding.util;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.dao.DBHandleCreator;
import com.jalnerix.db.sharding.RoutingDatabase;
import com.jalnerix.db.sharding.ShardCodeCallback;
import com.jalnerix.db.sharding.Shardingable;
import com.jalnerix.db.sharding.pojo.ShardCode;
import com.jalnerix.util.string.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 机构号 实现分库
 */
public class OrganSharding implements Shardingable {

    /**
     * 存放数据源的容器
     */
    private static final Map<String, Map<String, Object>> dataSourceMap = new ConcurrentHashMap<>();
    /**
     * Per instance, so each new instance reloads the shared map once on its first initSharding
     * call.
     */
    private boolean isInitDataSource = false;

    @Override
    public void defaultDataBase() {
        //  设置线程变量中的默认数据库句柄
        ThreadLocalContext.get().setDbHandleable(DBHandleCreator.getInstance().getDBHandle("dataSource"));

        // With no shard match, the thread stays on this "dataSource" key.
        ThreadLocalContext.get().setDataSource("dataSource");
        ThreadLocalContext.get().setDataSourceName("默认库");
    }

    /**
     * 初始化数据源
     * 查询数据源数据到 内存中 map容器中,并切换数据源
     */
    @Override
    public void initSharding(String... shardCode) {
        String organId = "";
        String url = "";
        // With fewer than two arguments both stay empty, so no URL key is tried.
        if (shardCode.length >= 2) {
            organId = StrUtil.trimStr(shardCode[0]);
            url = StrUtil.trimStr(shardCode[1]);
        }

        if (!isInitDataSource) {
            // 初始化所有数据源数据
            dataSourceMap.putAll(new RoutingDatabase().initShardingMap());
            isInitDataSource = true;
        }

        if (!StrUtil.isNull(organId) && organId.length() >= 3) {
            // Example: "1234567" becomes "123"; ids shorter than three characters are kept whole.
            organId = organId.substring(0, 3);
        }
        Map<String, Object> aDataSource = null;
        // 先查找机构号.url地址  分库分业务模块
        if (!StrUtil.isNull(url)) {
            // Example: organ "123" and url "orders" look up "123.orders", a data source for one
            // business module.
            aDataSource = dataSourceMap.get(organId + "." + url);
        }

        if (aDataSource == null) {
            // Falls back to the source for the whole organization.
            aDataSource = dataSourceMap.get(organId);
        }

        //找到数据源则切换到该数据源
        if (aDataSource != null && !aDataSource.isEmpty()) {
            ThreadLocalContext.get().setDataSource(StrUtil.trimStr(aDataSource.get("database_no")));
            ThreadLocalContext.get().setDataSourceName(StrUtil.trimStr(aDataSource.get("database_name")));
        }
    }

    /**
     * 获取分片范围
     *
     * @return 分片信息列表
     */
    @Override
    public List<ShardCode> getShardCodeScope() {
        List<ShardCode> shardCodeList = new ArrayList<>();
        shardCodeList.add(defaultShardDbCode());
        shardCodeList.add(new ShardCode(ShardCode.Scope.Url));
        return shardCodeList;
    }

    /**
     * 默认获取分库CODE 机构
     *
     * @return 分片信息
     */
    @Override
    public ShardCode defaultShardDbCode() {
        // The callback applies the same three-character cut that initSharding applies, so both
        // sides produce the same organ key.
        return new ShardCode("organID", ShardCode.Scope.UserProperty,
                new ShardCodeCallback() {
                    @Override
                    public String callback(String arg) {
                        //截取3位
                        if (!StrUtil.isNull(arg) && arg.length() >= 3) {
                            arg = arg.substring(0, 3);
                        }
                        return arg;
                    }
                });
    }

    /**
     * @return 默认获取分库CODE  机构
     */
    @Override
    public ShardCode defaultShardLogCode() {
        // Logs are routed by the same organ code as data.
        return defaultShardDbCode();
    }
}
