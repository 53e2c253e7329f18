/*
 * PreparedStatementCreator base. When paging, it first counts the rows of the full query into the
 * thread's PageCount, then prepares only the current page through DBFunction's paging.
 */
package com.jalnerix.dao.procedure;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.context.pojo.PageCount;
import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.dao.util.DBFunction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.jdbc.core.PreparedStatementCreator;

/**
 * 查询语句的打包：分页时先计总数，再只查当前页
 */
public abstract class AbsPackageCreator implements PreparedStatementCreator {

	private String sql = "";

	private boolean paginate = false;

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void setPaginate(boolean paginate) {
		this.paginate = paginate;
	}

	/**
	 * 分页时总行数写入线程的PageCount，返回当前页的语句
	 */
	protected PreparedStatement prepare(Connection con, DBTypes dbType) throws SQLException {
		// No parameters are bound anywhere here, so sql must already contain its values, as
		// QuerySql.getSql produces.
		if (!paginate) {
			return con.prepareStatement(sql);
		}
		PageCount pageCount = ThreadLocalContext.get().getPageCount();
		// The alias tmp_count names the wrapped query as a derived table, which MySQL requires.
		try (Statement count = con.createStatement();
				ResultSet rs = count.executeQuery("SELECT COUNT(*) FROM (" + sql + ") tmp_count")) {
			rs.next();
			pageCount.setAllRows(rs.getInt(1));
		}
		return con.prepareStatement(DBFunction.getInstance().paging(sql, pageCount.getNowPage(), pageCount.getRows4Page(), dbType));
	}
}
