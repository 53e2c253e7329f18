/*
 * MySQL variant of the result callback; it only runs the shared query logic from
 * AbsPackageCallback.
 */
package com.jalnerix.dao.procedure.mysql;

import com.jalnerix.dao.procedure.AbsPackageCallback;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * MySQL查询结果的转换
 */
public class MySqlPackageCallback<T> extends AbsPackageCallback<T> {

	@Override
	public T doInPreparedStatement(PreparedStatement ps) throws SQLException {
		return query(ps);
	}
}
