package com.jalnerix.dao.util;

import com.jalnerix.dao.QuerySqlable;
import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.license.RunWithLoader;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

/**
 * @功能：数据库操作，属性转换
 */
public abstract class ReplaceUtil {

	/**
	 * Holds the single instance returned by getInstance; it stays null until the first call.
	 */
	private static ReplaceUtil replaceUtil=null;
	public static ReplaceUtil getInstance(){
		if(replaceUtil==null){
			// The implementation class is looked up by name and built through RunWithLoader with
			// no constructor arguments. ReplaceUtilImp must extend ReplaceUtil, or this cast
			// throws ClassCastException.
			replaceUtil=RunWithLoader.getInstance().newInstance(
					"com.jalnerix.dao.util.ReplaceUtilImp",ReplaceUtil.class,new Object[0]);
		}
		// Every call after the first returns the same instance, so the implementation is shared by
		// all callers.
		return replaceUtil;
	}
	
	/**
	 * 替换hql执行的sql语句			<br>
	 * 将sql语句进行替换 				<br>
	 * 替换表名							<br>
	 * 对cls 替换为 table_field_id		<br>
	 * v to_char	替换关键词	 　		<br>
	 * @param params sql的传入参数
	 * @param sql sql语句
	 * @param dbtype 数据库类型
	 * @return  可以执行的sql语句
	 */
	abstract public String replaceSql(Object[] params, String sql,DBTypes dbtype);

	/**
	 * 根据hql查询结果的metaData进行初始化<br>
	 * table_field_id @更改为map 对应的key值<br>
	 * 
	 * @param rsmd
	 * @param rs
	 * @param queryable 数据库的查询信息
	 * @return map<key值,Object值>
	 * @throws SQLException
	 */
	abstract public Map<String, Object> initResult(ResultSetMetaData rsmd, ResultSet rs,QuerySqlable queryable)
			throws SQLException;
	
	/**
	 * 根据hql查询结果的metaData进行初始化<br>
	 * table_field_id @更改为map 对应的key值<br>
	 * @param rsmd
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	abstract public Object initResult4Object(ResultSetMetaData rsmd, ResultSet rs)
					throws SQLException;

	/**
	 * 根据传入的类型对返回值的数据进行初始化<br>
	 * 将Integer/String/Date 的格式进行转换<br>
	 * @param columnType
	 * @param object
	 * @return
	 * @throws SQLException
	 */
	abstract public Object initData(int columnType, Object object)
					throws SQLException;
	
	/**
	 * **功能**: 清除字符串的中的空格
	 * @param info
	 * @return 不带空格的字符串
	 */
	abstract public String replaceSpace(String info);

}
