/*
 * Base database handle that runs single-row queries, updates and batch updates through a
 * JdbcTemplate, timing each call and logging it via SqlUtil.annalLog in a finally block so that
 * failures are logged too. Each operation first sets the handle's database type on the statement
 * object and then reads its SQL. Statement parameters are cleared only after success. The template
 * is always reached through getJdbcTemplate(), so a subclass that overrides it decides which
 * template is used.
 */
package com.jalnerix.dao;

import com.jalnerix.dao.jdbc.util.MapRowMapper;
import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.license.RunWithLoader;
import com.jalnerix.log.Ulog;
import com.jalnerix.repository.util.SqlUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 数据库操作抽象实现
 *
 */
public abstract class AbsHandle implements DBHandleable {

	/**
	 * 当前链接的类型
	 * 
	 */
	private DBTypes dbType = null;

	protected JdbcTemplate jTemplate;

	/**
	 * 单条查询，返回结果集第一行，无结果时返回空Map
	 */
	public Map<String, Object> query(QuerySqlable querySQL) {

		long start = System.currentTimeMillis();
		// Set before getSql() so the statement carries this handle's database type when its SQL is
		// produced.
		querySQL.setDBType(dbType);
		Map<String, Object> resultSetTable = null;
		MapRowMapper mapRowMapper = RunWithLoader.getInstance().newInstance("com.jalnerix.dao.jdbc.util.MapRowMapperImp", MapRowMapper.class, querySQL);
		List<Map<String, Object>> list = null;

		try {
			list = getJdbcTemplate().query(querySQL.getSql(), mapRowMapper);
		} finally {
			// If query throws, list stays null and the row count is logged as -1 before the
			// exception propagates.
			SqlUtil.annalLog(list == null ? "-1" : list.size() + "", start, list, "查询", () -> querySQL.getSql());
		}
		// Only the first row is kept; an empty result gives a new empty map rather than null.
		if (!list.isEmpty()) {
			resultSetTable = list.get(0);
		} else {
			resultSetTable = new HashMap<String, Object>();
		}

		// Skipped when the query throws, so the statement then keeps its parameters.
		querySQL.clearParam();
		return resultSetTable;
	}

	/**
	 * @param updateSQL
	 * @return 返回影响数据库的条数
	 */
	public int update(UpdateSqlable updateSQL) {

		long startTime = System.currentTimeMillis();
		updateSQL.setDBType(dbType);

		int result = -1;
		try {
			result = getJdbcTemplate().update(updateSQL.getSql(), updateSQL.getParamList());
		} finally {
			SqlUtil.annalLog(result + "", startTime, null, "更新", () -> updateSQL.getPrintSql());
		}
		updateSQL.clearParam();
		return result;
	}

	/**
	 * @param updateSQL
	 * @return 返回批处理执行的语句数
	 */
	public int updateBatch(UpdateSqlable updateSQL, List<Object[]> paramList) {

		long startTime = System.currentTimeMillis();
		updateSQL.setDBType(dbType);

		// Starts as an empty array so the finally block logs 0 statements when batchUpdate fails.
		int[] result = new int[0];
		try {
			result = getJdbcTemplate().batchUpdate(updateSQL.getSql(), paramList);
		} finally {
			SqlUtil.annalLog(result.length + "", startTime, null, "更新", () -> updateSQL.getPrintSql());
		}
		updateSQL.clearParam();
		// Counts entries in the batch, not affected rows; three parameter arrays give 3.
		return result.length;
	}

	/**
	 *  根据数据源获得一个连接
	 */
	public Connection getConnection() {
		try {
			// Taken straight from the DataSource outside JdbcTemplate, so the caller must close
			// it; a SQLException becomes a RuntimeException carrying only its message.
			Connection conn = getJdbcTemplate().getDataSource().getConnection();
			Ulog.warn("创建连接[" + conn.hashCode() + "]");
			return conn;

		} catch (SQLException e) {
			Ulog.error(e);
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * 为了保留一个统一接口
	 */
	public void startTransaction() {
		Ulog.debug("嘛也没执行，咱用Spring控事务。");
	}

	/**
	 * 为了保留一个统一接口
	 */
	public void commitTransaction() {
		Ulog.debug("嘛也没执行，咱用Spring控事务。");
	}

	/**
	 * 为了保留一个统一接口
	 */
	public void rollbackTransaction() {
		Ulog.debug("嘛也没执行，咱用Spring控事务。");
	}

	public void setDBType(DBTypes dbType) {
		this.dbType = dbType;
	}

	public DBTypes getDBType() {
		return dbType;
	}

	public JdbcTemplate getJdbcTemplate() {
		return jTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jTemplate = jdbcTemplate;
	}
}
