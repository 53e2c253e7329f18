/*
 * Base for SQL objects: keeps the text, a parameter list in ? order and the dialect, and prints
 * the SQL with values inlined through ReplaceUtil.
 */
package com.jalnerix.dao.pojo;

import com.jalnerix.dao.Sqlable;
import com.jalnerix.dao.util.ReplaceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sql语句及其参数
 */
public abstract class AbsSql implements Sqlable {

	private String sql = "";

	private List<Object> paramList = new ArrayList<Object>();

	/**
	 * Stays null until setDBType is called; ReplaceUtilImp treats null like MySQL and escapes
	 * backslashes.
	 */
	private DBTypes dbType = null;

	@Override
	public void setSql(String sql) {
		this.sql = sql;
	}

	@Override
	public String getSql() {
		return sql;
	}

	/**
	 * 参数值写入?后的sql语句
	 */
	@Override
	public String getPrintSql() {
		return ReplaceUtil.getInstance().replaceSql(getParamList(), sql, dbType);
	}

	@Override
	public void add(Object param) {
		paramList.add(param);
	}

	@Override
	public Object[] getParamList() {
		// Returns a new array on every call, so changing that array does not change the list.
		return paramList.toArray();
	}

	@Override
	public void clearParam() {
		paramList.clear();
	}

	@Override
	public void setDBType(DBTypes dbType) {
		this.dbType = dbType;
	}
}
