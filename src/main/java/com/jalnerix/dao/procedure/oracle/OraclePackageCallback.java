/*
 * Oracle variant of the result callback; it only runs the shared query logic from
 * AbsPackageCallback.
 */
package com.jalnerix.dao.procedure.oracle;

import com.jalnerix.dao.procedure.AbsPackageCallback;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Oracle查询结果的转换
 */
public class OraclePackageCallback<T> extends AbsPackageCallback<T> {

	@Override
	public T doInPreparedStatement(PreparedStatement ps) throws SQLException {
		return query(ps);
	}
}
