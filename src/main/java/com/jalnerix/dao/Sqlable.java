/*
 * Contract for SQL text plus its positional parameters, whose order must follow the ? marks, and
 * the dialect used to print it.
 */
package com.jalnerix.dao;

import com.jalnerix.dao.pojo.DBTypes;

/**
 * Sql语句及其参数
 */
public interface Sqlable {

	void setSql(String sql);

	/**
	 * 执行的sql语句
	 */
	String getSql();

	/**
	 * 写入参数值后的sql语句
	 */
	String getPrintSql();

	/**
	 * 按?的顺序添加参数
	 */
	void add(Object param);

	Object[] getParamList();

	void clearParam();

	void setDBType(DBTypes dbType);
}
