/*
 * Contract of a database handle: query one row or a list of column maps, run single or batch
 * updates, control a transaction, and carry its JdbcTemplate and DBTypes.
 */
package com.jalnerix.dao;

import com.jalnerix.dao.pojo.DBTypes;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 数据库操作
 */
public interface DBHandleable {

	/**
	 * 单条查询
	 */
	Map<String, Object> query(QuerySqlable querySQL);

	/**
	 * 多条查询
	 */
	List<Map<String, Object>> queryList(QuerySqlable querySQL);

	int update(UpdateSqlable updateSQL);

	int updateBatch(UpdateSqlable updateSQL, List<Object[]> paramList);

	Connection getConnection();

	void startTransaction();

	void commitTransaction();

	void rollbackTransaction();

	void setDBType(DBTypes dbType);

	DBTypes getDBType();

	JdbcTemplate getJdbcTemplate();

	/**
	 * DBHandleCreatorImp calls this and setDBType right after constructing a handle.
	 */
	void setJdbcTemplate(JdbcTemplate jdbcTemplate);
}
