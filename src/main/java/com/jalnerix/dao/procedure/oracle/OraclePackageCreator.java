/*
 * Oracle statement creator: it passes DBTypes.ORACLE, so DBFunction wraps a paged query in ROWNUM
 * filters.
 */
package com.jalnerix.dao.procedure.oracle;

import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.dao.procedure.AbsPackageCreator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Oracle：分页为 ROWNUM
 */
public class OraclePackageCreator extends AbsPackageCreator {

	@Override
	public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
		return prepare(con, DBTypes.ORACLE);
	}
}
