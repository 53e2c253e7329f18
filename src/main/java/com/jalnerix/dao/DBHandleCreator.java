/*
 * Singleton factory base for database handles and SQL statement objects that also holds the
 * database type and paging switch read from jdbc.properties at construction. getInstance() creates
 * the implementation through RunWithLoader on first call and caches it.
 */
package com.jalnerix.dao;

import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.license.RunWithLoader;
import com.jalnerix.util.properties.PropertiesUtil;
import com.jalnerix.util.string.StrUtil;

/**
 * 生成数据库操作对象及Sql对象
 * 
 */
public abstract class DBHandleCreator {
	/**
	 * 单实例对象
	 */
	private static DBHandleCreator dbCreator = null;

	/**
	 * 数据库类型，未配置时为MYSQL
	 */
	private DBTypes dbType = null;

	/**
	 * 是否分页
	 */
	private boolean isPaging = false;

	
	public DBHandleCreator() {
		String dbDialect = PropertiesUtil.getPropertiesBySrc("jdbc.properties").getProperty("database.dialect");
		String paging = PropertiesUtil.getPropertiesBySrc("jdbc.properties").getProperty("database.paging");
		
		if (StrUtil.isNull(dbDialect)) {
			dbDialect = "MYSQL";
		}
		// valueOf is exact and case-sensitive: "ORACLE" works, while "oracle" or an unknown name
		// throws IllegalArgumentException.
		dbType = DBTypes.valueOf(dbDialect);
		// Only the exact value PAGING enables paging; a missing property gives null and so false.
		isPaging = "PAGING".equals(paging);
	}

	public abstract DBHandleable getDBHandle();

	public abstract QuerySqlable getQuerySql();

	public abstract QuerySqlable getQuerySql(String sql, Object... params);

	public abstract UpdateSqlable getUpdateSql();

	public abstract QuerySqlable getQuerySql4Calc();

	public abstract DBHandleable getDBHandle(String dataSourceName);

	public abstract DBHandleable getDBHandle(String dataSourceName, DBTypes dbType);

	public static DBHandleCreator getInstance() {
		if (dbCreator == null) {
			dbCreator = RunWithLoader.getInstance().newInstance("com.jalnerix.dao.DBHandleCreatorImp", DBHandleCreator.class);
		}
		return dbCreator;
	}

	public DBTypes getDbType() {
		return dbType;
	}

	public boolean isPaginate() {
		return isPaging;
	}

}
