/*
 * Routes each JDBC call to a data source chosen per thread: the key comes from ThreadLocalContext,
 * and any key that is not registered falls back to the bean stored under "dataSource". The
 * registration map is the same instance handed to the Spring parent. Additions through
 * addDataSource or setTargetDataSources merge into it and then re-run afterPropertiesSet, so the
 * parent rebuilds its resolved lookup.
 */
package com.jalnerix.db.sharding;

import com.jalnerix.context.ThreadLocalContext;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;
import org.springframework.stereotype.Component;

/**
 * @Description 动态路由数据源，默认使用 dataSource
 */
@Component("routingDataSource")
public class RoutingDataSource extends AbstractRoutingDataSource {
    //存储数据源MAP
    private Map<Object, Object> targetDataSources = new HashMap<Object, Object>();

    @Autowired
    public RoutingDataSource(@Qualifier("dataSource") DataSource dataSource) {
    	targetDataSources.put("dataSource", dataSource);
        //将默认数据源登记到父类的目标数据源中
        super.setTargetDataSources(targetDataSources); 
    }

    //获取当前线路的数据源
    public Object determineCurrentLookupKey() {
	    // The local map is checked first, so only a registered key is ever handed to the parent's
	    // lookup.
	    if (targetDataSources.containsKey(ThreadLocalContext.get().getDataSource())) {
			return  ThreadLocalContext.get().getDataSource();
		} else {
			return "dataSource" ;
		}
    }

    @Override
    //父类中有此方法，可以覆盖
    public void setTargetDataSources(Map<Object, Object> targetDataSources) {
        this.targetDataSources.putAll(targetDataSources);
        super.setTargetDataSources(this.targetDataSources);
        super.afterPropertiesSet();
    }

    /**
     * 添加数据源节点
     * @param key DB标识ID
     * @param dataSource 数据源
     */
    public void addDataSource(Object key, Object dataSource) {
        targetDataSources.put(key, dataSource);
        setTargetDataSources( targetDataSources);
    }

}
