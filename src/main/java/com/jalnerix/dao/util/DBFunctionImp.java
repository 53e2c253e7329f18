/*
 * Builds SQL text for date formatting, paging and row limits. ORACLE gets its own form, and every
 * other type, null included, gets the MySQL form.
 */
package com.jalnerix.dao.util;

import com.jalnerix.dao.DBHandleCreator;
import com.jalnerix.dao.pojo.DBTypes;

/**
 * MYSQL、ORACLE的方言
 */
public class DBFunctionImp extends DBFunction {

	@Override
	public String timestamp(Object table_field, DBTypes db_type) {
		if (DBTypes.ORACLE.equals(db_type)) {
			return "TO_CHAR(" + table_field + ", 'YYYY-MM-DD HH24:MI:SS')";
		}
		return "DATE_FORMAT(" + table_field + ", '%Y-%m-%d %H:%i:%s')";
	}

	@Override
	public String date(Object table_field, DBTypes db_type) {
		if (DBTypes.ORACLE.equals(db_type)) {
			return "TO_CHAR(" + table_field + ", 'YYYY-MM-DD')";
		}
		return "DATE_FORMAT(" + table_field + ", '%Y-%m-%d')";
	}

	/**
	 * 第pf页（从1起），每页endrec行
	 */
	@Override
	public String paging(String sql, int pf, int endrec, DBTypes db_type) {
		// For page 3 with 10 rows, start is 20, so MySQL gets LIMIT 20, 10 and Oracle keeps rows
		// 21 to 30.
		int start = (pf - 1) * endrec;
		if (DBTypes.ORACLE.equals(db_type)) {
			return "SELECT * FROM (SELECT tmp.*, ROWNUM rn FROM (" + sql + ") tmp WHERE ROWNUM <= " + (start + endrec)
					+ ") WHERE rn > " + start;
		}
		return sql + " LIMIT " + start + ", " + endrec;
	}

	@Override
	public String limit(int rownumber) {
		return limit(rownumber, DBHandleCreator.getInstance().getDbType());
	}

	@Override
	public String limit(int rownumber, DBTypes db_type) {
		if (DBTypes.ORACLE.equals(db_type)) {
			// This is a full WHERE clause, so the Oracle form only fits a query that has no WHERE
			// yet.
			return " WHERE ROWNUM <= " + rownumber;
		}
		return " LIMIT " + rownumber;
	}
}
