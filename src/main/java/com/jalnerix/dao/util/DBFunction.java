package com.jalnerix.dao.util;

import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.license.RunWithLoader;

/**
 * 数据库方言
 * 各个数据库都有自己的特色SQL语句，用于实现某一个功能。该类用于通用处理
 */
public abstract class DBFunction {
	/**
	 * Holds the single instance returned by getInstance; it stays null until the first call.
	 */
	private static DBFunction dbFunction = null;
	public static DBFunction getInstance(){
		if(dbFunction == null){
			// The implementation is named by a string and built through RunWithLoader with no
			// constructor arguments. DBFunctionImp must therefore extend DBFunction, or this cast
			// throws ClassCastException.
			dbFunction = RunWithLoader.getInstance().newInstance(
					"com.jalnerix.dao.util.DBFunctionImp",DBFunction.class,new Object[0]);
		}
		// Every call after the first returns the same instance.
		return dbFunction;
	}
	
	/**
	 * 时间格式化函数。需要异常处理 适用于所有数据库
	 * @param table_field 字段名称
	 * @param db_type 数据库类型
	 * @return 数据库的可执行格式的字段串，
	 */
	abstract public String timestamp(Object table_field,DBTypes db_type);
	/**
	 * 将数据库的时间类型格式化成字符串。需要异常处理 适用于所有数据库
	 * @param db_type 数据库类型
	 * @param table_field 字段名称
	 * @return 数据库的可执行格式的字段串，
	 */
	abstract public String date(Object table_field,DBTypes db_type);
	/**
	 * @描述：对hql的SQL语句进行分页处理。 注意：该函数会将所有符合条件的满足起始位置之前的记录全部抛弃。 <br>
	 *      假设你的查询sql语句的将翻译hql的实际执行为select * from (select
	 *      tmp.*, ROWNUM rn from (" + sql + ") tmp where ROWNUM<=" +
	 *      endrec + ") where rn>" + pf + endrec
	 * @param sql
	 *            查询SQL语句
	 * @param pf
	 *            起始位置
	 * @param endrec
	 *            读取的记录个数
	 * @param db_type 数据库类型
	 * @return 分页的SQL语句
	 */
	public abstract String paging(String sql,int pf,int endrec,DBTypes db_type);
	/**
	 * 描述：简单的返回需要获取的记录个数的写法。 <br>
	 *      在ORACLE的SQL中，你需要使用（where rownum = 1） <br>
	 *      其他数据库则为limit
	 * @param rownumber
	 *            需要获取的记录个数
	 * @return 增加在SQL语句后的语句片段
	 */
	public abstract String limit(int rownumber);
	/**
	 * 描述：简单的返回需要获取的记录个数的写法。<br>在ORACLE的SQL中，你需要使用（where rownum = 1）
	 *      其他数据库则为limit
	 * @param rownumber 需要获取的记录个数
	 * @param db_type 数据库类型
	 * @return 增加在SQL语句后的语句片段
	 */
	public abstract String limit(int rownumber,DBTypes db_type);
}
