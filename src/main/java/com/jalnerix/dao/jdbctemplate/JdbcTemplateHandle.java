/*
 * Spring component that adds paged multi-row queries to AbsHandle, running them through a
 * database-specific package creator and callback from ProcedureFactory. It overrides the template
 * accessors, so the inherited query and update methods use the injected defaultJdbcTemplate
 * instead of the base field.
 */
package com.jalnerix.dao.jdbctemplate;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.dao.AbsHandle;
import com.jalnerix.dao.DBHandleCreator;
import com.jalnerix.dao.QuerySqlable;
import com.jalnerix.dao.procedure.AbsPackageCallback;
import com.jalnerix.dao.procedure.AbsPackageCreator;
import com.jalnerix.dao.procedure.ProcedureFactory;
import com.jalnerix.repository.util.SqlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 基于<code>AbsHandle</code>运行的Spring-JdbcTemplate模板操作
 * 
 */
@Component("jdbcTemplateHandle")
public class JdbcTemplateHandle extends AbsHandle {

	@Autowired
	@Qualifier("defaultJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	/**
	 * Calls DBHandleCreator.getInstance(), so building this bean also creates the shared creator
	 * and reads jdbc.properties if that has not happened yet.
	 */
	public JdbcTemplateHandle() {
		super();
		setDBType(DBHandleCreator.getInstance().getDbType());
	}

	/**
	 * 查询多条记录
	 */
	public List<Map<String, Object>> queryList(QuerySqlable querySQL) {
		querySQL.setDBType(getDBType());

		long startTime = System.currentTimeMillis();
		if (!querySQL.isLocalOrder()) {
			// 设置排序子句
			querySQL.setOrderBy(ThreadLocalContext.get().getPageCount().getOrderBy());
		}
		// Captured before execution so the finally-block lambda logs the printable SQL even when
		// execute fails.
		String printSql = querySQL.getPrintSql();

		// 获得打包类
		AbsPackageCreator jdbcPackage = ProcedureFactory.getPackageCreator();
		// The creator gets the SQL and paging flag, and the callback gets the row callbacks,
		// HashMap as the row type and the paging flag; JdbcTemplate then runs both.
		jdbcPackage.setSql(querySQL.getSql());
		jdbcPackage.setPaginate(querySQL.isPaginate());

		// 回调类
		AbsPackageCallback<List<Map<String, Object>>> jdbcCallback = ProcedureFactory.getPackageCallback();
		jdbcCallback.setCallback(querySQL.getRowCallback());
		jdbcCallback.setRequiredType(HashMap.class);
		jdbcCallback.setPaginate(querySQL.isPaginate());

		List<Map<String, Object>> resultList = null;
		try {
			resultList = getJdbcTemplate().execute(jdbcPackage, jdbcCallback);
		} finally {
			int rows = -1;
			if (resultList != null) {
				rows = resultList.size();
			}
			// Logged as returned/total rows, for example 20/135, with the total taken from the
			// thread's page context; -1 means execute failed.
			SqlUtil.annalLog(rows + "/" + ThreadLocalContext.get().getPageCount().getAllRows(), startTime, resultList, "查询", () -> printSql);
		}

		return resultList;
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
}
