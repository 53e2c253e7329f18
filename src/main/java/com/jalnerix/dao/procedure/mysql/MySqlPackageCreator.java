/*
 * MySQL statement creator: it passes DBTypes.MYSQL, so DBFunction appends a LIMIT clause to a
 * paged query.
 */
package com.jalnerix.dao.procedure.mysql;

import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.dao.procedure.AbsPackageCreator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * MySQL：分页为 LIMIT
 */
public class MySqlPackageCreator extends AbsPackageCreator {

	@Override
	public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
		return prepare(con, DBTypes.MYSQL);
	}
}
