/*
 * Helpers around SQL text and JDBC rows: inlining parameter values into ? marks with dialect-aware
 * quoting, turning a row into a map with lower-case keys, reading CLOBs as strings and collapsing
 * whitespace.
 */
package com.jalnerix.dao.util;

import com.jalnerix.dao.QuerySqlable;
import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.util.date.DateUtil;
import com.jalnerix.util.string.StrUtil;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 参数值写入sql、结果集转换
 */
public class ReplaceUtilImp extends ReplaceUtil {

	/**
	 * 按顺序把参数值加引号、转义后写入sql中的?（引号内的?不替换）
	 */
	@Override
	public String replaceSql(Object[] params, String sql, DBTypes dbtype) {
		StringBuilder sb = new StringBuilder();
		boolean inQuote = false;
		int index = 0;
		for (char c : sql.toCharArray()) {
			if (c == '\'') {
				// Doubled quotes toggle twice and leave the state unchanged: with params
				// ["O'Brien"], "n = ? AND m = '?'" becomes "n = 'O''Brien' AND m = '?'".
				inQuote = !inQuote;
			}
			// Marks beyond the parameter count stay as a literal ?.
			if (c == '?' && !inQuote && index < params.length) {
				sb.append(quote(params[index++], dbtype));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private String quote(Object value, DBTypes dbtype) {
		// A null value is written as the bare keyword NULL, without quotes.
		if (value == null) {
			return "NULL";
		}
		if (value instanceof Date) {
			String date = DateUtil.date2String((Date) value, "yyyy-MM-dd HH:mm:ss");
			if (DBTypes.ORACLE.equals(dbtype)) {
				return "TO_DATE('" + date + "', 'YYYY-MM-DD HH24:MI:SS')";
			}
			return "'" + date + "'";
		}
		// Numbers are quoted too: 5 becomes '5'.
		String str = value.toString();
		// MySQL的字符串中反斜杠是转义符
		if (!DBTypes.ORACLE.equals(dbtype)) {
			str = str.replace("\\", "\\\\");
		}
		return "'" + str.replace("'", "''") + "'";
	}

	/**
	 * 一行数据：小写的列标签 -> 值
	 */
	@Override
	public Map<String, Object> initResult(ResultSetMetaData rsmd, ResultSet rs, QuerySqlable queryable) throws SQLException {
		Map<String, Object> row = new HashMap<String, Object>();
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			// Two labels that are equal after lower-casing share one key, and the later column
			// wins.
			row.put(rsmd.getColumnLabel(i).toLowerCase(), initData(rsmd.getColumnType(i), rs.getObject(i)));
		}
		return row;
	}

	/**
	 * 第一列的值
	 */
	@Override
	public Object initResult4Object(ResultSetMetaData rsmd, ResultSet rs) throws SQLException {
		return initData(rsmd.getColumnType(1), rs.getObject(1));
	}

	/**
	 * CLOB转为字符串，其它原样返回
	 */
	@Override
	public Object initData(int columnType, Object object) throws SQLException {
		if (object instanceof Clob) {
			Clob clob = (Clob) object;
			// CLOB positions start at 1, and the length is cast to int.
			return clob.getSubString(1, (int) clob.length());
		}
		return object;
	}

	/**
	 * 连续的空白合为一个空格
	 */
	@Override
	public String replaceSpace(String info) {
		return StrUtil.trimStr(info).replaceAll("\\s+", " ");
	}
}
