/*
 * Abstract single where-condition holding two field names, a condition expression and two values,
 * which joinSql turns into SQL for a statement.
 */
package com.jalnerix.dao.pojo;

import com.jalnerix.dao.Sqlable;
import com.jalnerix.license.RunWithLoader;

/**
 * 用于对象条件查询
 * 
 * 
 */
public abstract class DaoWhere {

	/**
	 * 创建实例
	 */
	public static DaoWhere getInstance() {
		// Builds the implementation through RunWithLoader with an empty argument array.
		return RunWithLoader.getInstance().newInstance("com.jalnerix.dao.pojo.DaoWhereImp", DaoWhere.class, new Object[] {});
	}

	/** 第一个字段名 **/
	public abstract String getField1();

	public abstract void setField1(String field1);

	/** 第二个字段名 **/
	public abstract String getField2();

	public abstract void setField2(String field2);

	/** 条件表达式 **/
	public abstract String getConFlag();

	public abstract void setConFlag(String conFlag);

	/**
	 * 第一个条件值
	 */
	public abstract Object getValue();

	public abstract void setValue(Object value);

	/**
	 * 第二个条件值
	 */
	public abstract Object getValue2();

	public abstract void setValue2(Object value2);

	/**
	 * 生成Sql where
	 * 
	 * @param sql
	 */public abstract String joinSql(Sqlable sql);
	
}
