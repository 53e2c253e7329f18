/*
 * Single-table data access contract used in a builder style. Callers add conditions, grouping,
 * aliases and callbacks to the instance, then run insert, update, delete, query or queryList. The
 * add methods return nothing and the terminal calls take no conditions, so the DAO instance holds
 * the conditions between the two steps. A DAO reused across calls therefore depends on clearParam
 * and the clsParam flag for what carries over.
 */
package com.jalnerix.dao;

import com.jalnerix.dao.callback.FieldCallback;
import com.jalnerix.dao.callback.RowCallback;

import java.util.List;
import java.util.Map;

/**
 * 单表数据操作
 */
public interface IDao {

	/**
	 * 新增，返回主键
	 */
	String insert(Map<String, Object> param);

	String insert(Map<String, Object> param, boolean autoQuery);

	/**
	 * 批量新增
	 */
	void insert(List<Map<String, Object>> paramList);

	int update(String serno, Map<String, Object> set);

	int update(Map<String, Object> set);

	int delete(String serno);

	int delete();

	/**
	 * 逻辑删除
	 */
	int deleteFlag(String serno);

	int deleteFlag();

	/**
	 * 单条查询
	 */
	Map<String, Object> query();

	List<Map<String, Object>> queryList();

	List<Map<String, Object>> queryList(boolean isPaginate);

	boolean equalsData(String serno, Map<String, Object> data);

	boolean equalsData(Map<String, Object> data);

	/**
	 * 最近一次单条查询的数据
	 */
	Map<String, Object> getData();

	String getOrder();

	void setOrder(String order);

	/**
	 * SysStartTaskImp uses this to pick rows by startup_no before calling query, update and
	 * delete.
	 */
	void addEq(String field, Object value);

	void addEq(Map<String, Object> map);

	void addNotEq(String field, Object value);

	/**
	 * With a List-typed argument, the compiler picks this overload; a list held in an Object-typed
	 * variable goes to addIn(String, Object) instead.
	 */
	void addIn(String field, List<Object> value);

	void addIn(String field, Object value);

	void addNotIn(String field, List<Object> value);

	void addNotIn(String field, Object value);

	void addLike(String field, Object value);

	void addLikeR(String field, Object value);

	void addLikeL(String field, Object value);

	void addNotLike(String field, Object value);

	void addNotLikeR(String field, Object value);

	void addNotLikeL(String field, Object value);

	/**
	 * value BETWEEN field1 AND field2
	 */
	void addBetween(Object value, String field1, String field2);

	/**
	 * field BETWEEN value1 AND value2
	 */
	void addBetween(String field, Object value1, Object value2);

	void addLT(String field, Object value);

	void addGT(String field, Object value);

	void addLTEq(String field, Object value);

	void addGTEq(String field, Object value);

	void addAs(String field, String as);

	void addGroupBy(String group);

	void addGroupBy(String group, String by);

	void addGroupBy(String group, String by, String having);

	void addRowCallback(RowCallback<Map<String, Object>> callback);

	void addFieldCallback(String field, FieldCallback<Map<String, Object>> callback);

	void addDistinct(String field);

	/**
	 * 清除条件
	 */
	void clearParam();

	boolean hasWhere();

	boolean isClsParam();

	void setClsParam(boolean clsParam);

	boolean isCheckBaseClm();

	void setCheckBaseClm(boolean checkBaseClm);

	String getDataSource();

	void setDataSource(String dataSource);

	boolean isSetPageCount();

	void setIsPageCount(boolean isSetPageCount);
}
