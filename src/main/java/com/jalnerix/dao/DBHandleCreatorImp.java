/*
 * Factory for database handles and SQL objects. The default handle is the Spring bean
 * jdbcTemplateHandle, a named data source gets a new JdbcTemplateHandle on each call, and query
 * objects take their paging flag from isPaginate().
 */
package com.jalnerix.dao;

import com.jalnerix.dao.jdbctemplate.JdbcTemplateHandle;
import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.dao.pojo.QuerySql;
import com.jalnerix.dao.pojo.UpdateSql;
import com.jalnerix.spring.SpringContext;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 生成数据库操作对象及Sql对象
 */
public class DBHandleCreatorImp extends DBHandleCreator {

	/**
	 * 默认数据库操作对象
	 */
	@Override
	public DBHandleable getDBHandle() {
		return SpringContext.getBean("jdbcTemplateHandle", DBHandleable.class);
	}

	@Override
	public DBHandleable getDBHandle(String dataSourceName) {
		// Uses the database type from getDbType() when the caller gives only a bean name.
		return getDBHandle(dataSourceName, getDbType());
	}

	/**
	 * 指定数据源bean上的数据库操作对象
	 */
	@Override
	public DBHandleable getDBHandle(String dataSourceName, DBTypes dbType) {
		DBHandleable handle = new JdbcTemplateHandle();
		// Each call builds a new handle and a new JdbcTemplate; nothing here caches them.
		handle.setJdbcTemplate(new JdbcTemplate(SpringContext.getBean(dataSourceName, DataSource.class)));
		handle.setDBType(dbType);
		return handle;
	}

	/**
	 * 按配置分页的查询语句
	 */
	@Override
	public QuerySqlable getQuerySql() {
		QuerySqlable query = new QuerySql();
		query.setPaginate(isPaginate());
		return query;
	}

	@Override
	public QuerySqlable getQuerySql(String sql, Object... params) {
		QuerySqlable query = getQuerySql();
		query.setSql(sql);
		// Parameters are added in argument order, which must match the order of the ? marks in
		// sql.
		for (Object param : params) {
			query.add(param);
		}
		return query;
	}

	/**
	 * 不分页、不计总数、只用自身排序的查询语句
	 */
	@Override
	public QuerySqlable getQuerySql4Calc() {
		QuerySqlable query = new QuerySql();
		query.setIsPageCount(false);
		query.setLocalOrder(true);
		return query;
	}

	@Override
	public UpdateSqlable getUpdateSql() {
		return new UpdateSql();
	}
}
