/*
 * Picks the MySQL or Oracle package creator and callback for JdbcTemplateHandle.queryList based on
 * the database type DBHandleCreator read from jdbc.properties.
 */
package com.jalnerix.dao.procedure;

import com.jalnerix.dao.DBHandleCreator;
import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.license.RunWithLoader;

public class ProcedureFactory {
	
	public static <T> AbsPackageCallback<T> getPackageCallback(){
		// The raw type lets the RunWithLoader result be returned as AbsPackageCallback<T>; for a
		// type that is neither MYSQL nor ORACLE, callback stays null.
		AbsPackageCallback callback = null;
		if(DBTypes.MYSQL.equals(DBHandleCreator.getInstance().getDbType())){
			callback = RunWithLoader.getInstance().newInstance("com.jalnerix.dao.procedure.mysql.MySqlPackageCallback", AbsPackageCallback.class);
		}
		if(DBTypes.ORACLE.equals(DBHandleCreator.getInstance().getDbType())){
			callback = RunWithLoader.getInstance().newInstance("com.jalnerix.dao.procedure.oracle.OraclePackageCallback", AbsPackageCallback.class);
		}
		return callback;
	}

	public static AbsPackageCreator getPackageCreator(){
		if(DBTypes.MYSQL.equals(DBHandleCreator.getInstance().getDbType())){
			return RunWithLoader.getInstance().newInstance("com.jalnerix.dao.procedure.mysql.MySqlPackageCreator", AbsPackageCreator.class);
		}
		// Any type other than MYSQL falls through to the Oracle creator.
		return RunWithLoader.getInstance().newInstance("com.jalnerix.dao.procedure.oracle.OraclePackageCreator", AbsPackageCreator.class);
	}
}
