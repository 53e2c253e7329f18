/*
 * Builds one Druid connection pool per row returned by Db_DatabaseDao.queryList(false) and hands
 * the map of pools, keyed by trimmed database_no, to the routingDataSource bean. As a
 * BeanFactoryPostProcessor it first stores the bean factory. Later, run() from
 * SpringStartupListener triggers callback(), which reads the dataSource bean as a settings
 * template and builds each pool with initDataSource. initDataSource also registers each pool as a
 * singleton bean named by its database number, so postProcessBeanFactory must have run before
 * callback().
 */
package com.jalnerix.db.datasource;

import com.alibaba.druid.pool.DruidDataSource;
import com.jalnerix.db.dao.Db_DatabaseDao;
import com.jalnerix.db.sharding.RoutingDataSource;
import com.jalnerix.log.Ulog;
import com.jalnerix.spring.SpringContext;
import com.jalnerix.spring.startup.listener.SpringStartupListener;
import com.jalnerix.util.string.StrUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.stereotype.Component;

@Component("multipleDataSource")
public class MultipleDataSource implements BeanFactoryPostProcessor,SpringStartupListener{
	
	/**
	 * Set only by postProcessBeanFactory and null until then, so registerSingletonBean throws
	 * NullPointerException if a pool is built before that call.
	 */
	private DefaultListableBeanFactory beanFactory;
	
	@Override
	public void callback() {
		// The existing pool serves only as a template for pool settings; its own URL and
		// credentials are not reused.
		DruidDataSource dataSource = SpringContext.getBean("dataSource", DruidDataSource.class);
		Db_DatabaseDao dbDao = new Db_DatabaseDao();
		List<Map<String, Object>> dbList = dbDao.queryList(false);
		Map<Object,Object> targetDataSources = new HashMap<>(); 
		// Duplicate database_no values overwrite each other in the HashMap. For example, two rows
		// numbered db01 leave only the pool from the later row in targetDataSources.
		for(Map<String,Object> database: dbList){
			DruidDataSource new_ds = this.initDataSource(StrUtil.trimStr(database.get("url")),
					StrUtil.trimStr(database.get("db_user")),
					StrUtil.trimStr(database.get("db_pwd")),
					StrUtil.trimStr(database.get("database_no")), dataSource);
			targetDataSources.put(StrUtil.trimStr(database.get("database_no")),new_ds);
		}
		// The whole map is set in one call after every pool is built; an empty query result yields
		// an empty map.
		RoutingDataSource routingDataSource = SpringContext.getBean("routingDataSource", RoutingDataSource.class);
		routingDataSource.setTargetDataSources(targetDataSources);
	}

	/**
	 * The URL and credentials come from the row, and every other pool setting comes from the
	 * template through cloneDataSource. The pool is then offered for registration under dbNo and
	 * returned whether or not registration took place.
	 */
	public DruidDataSource initDataSource(String url,String dbUser, String dbPwd,String dbNo,DruidDataSource dataSource){
		DruidDataSource new_ds = new DruidDataSource();
		new_ds.setUrl(url);
		new_ds.setUsername(dbUser);
		new_ds.setPassword(dbPwd);
		this.cloneDataSource(dataSource, new_ds);
		Ulog.debug("初始化数据源对象【"+dbNo+"】");
		this.registerSingletonBean(dbNo, new_ds);
		return new_ds;
	}
	
	/**
	 * If a bean with this name already exists, nothing is registered and the existing bean keeps
	 * the name.
	 */
	private void registerSingletonBean(String key, Object bean) {
		if (!beanFactory.containsBean(key)) {
			beanFactory.registerSingleton(key, bean);
		}
	}
	
	 /**
	  * Copies sizing, wait, eviction, validation, test-on-borrow/return and prepared-statement
	  * cache settings, and passes the template's proxy filter list to the new pool.
	  */
	 private void cloneDataSource(DruidDataSource oldDs, DruidDataSource newDs) {
		 newDs.setInitialSize(oldDs.getInitialSize());
		 newDs.setMinIdle(oldDs.getMinIdle());
		 newDs.setMaxActive(oldDs.getMaxActive());
		 newDs.setMaxWait(oldDs.getMaxWait());
		 newDs.setTimeBetweenEvictionRunsMillis(oldDs.getTimeBetweenEvictionRunsMillis());
		 newDs.setMinEvictableIdleTimeMillis(oldDs.getMinEvictableIdleTimeMillis());
		 newDs.setValidationQuery(oldDs.getValidationQuery());
		 newDs.setTestWhileIdle(oldDs.isTestWhileIdle());
		 newDs.setTestOnBorrow(oldDs.isTestOnBorrow());
		 newDs.setTestOnReturn(oldDs.isTestOnReturn());
		 newDs.setPoolPreparedStatements(oldDs.isPoolPreparedStatements());
		 newDs.setMaxPoolPreparedStatementPerConnectionSize(oldDs.getMaxPoolPreparedStatementPerConnectionSize());
		 newDs.setProxyFilters(oldDs.getProxyFilters());
	 }

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		// The cast expects the container to pass a DefaultListableBeanFactory; any other
		// implementation throws ClassCastException here.
		this.beanFactory = (DefaultListableBeanFactory) beanFactory;
	}

	@Override
	public void run() {
		this.callback();
	}

}
