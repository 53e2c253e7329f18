/*
 * Contract for a query statement that adds a field list, ordering, paging and page-count flags,
 * and per-row and per-field callbacks to Sqlable.
 */
package com.jalnerix.dao;

import com.jalnerix.dao.callback.FieldCallback;
import com.jalnerix.dao.callback.RowCallback;

import java.util.List;
import java.util.Map;

/**
 * 查询语句生成
 * 
 * 
 */
public interface QuerySqlable extends Sqlable {

	/**
	 * 设置查询语句的字段列表
	 */
	void setField(String field);

	String getField();

	/**
	 * 设置排序子语句
	 */
	void setOrderBy(String orderBy);

	/**
	 * JdbcTemplateHandle.queryList copies this flag onto both the package creator and the package
	 * callback.
	 */
	boolean isPaginate();

	void setPaginate(boolean paginate);

	/**
	 * 设置是否使用在sql本身的order by 排序
	 */
	void setLocalOrder(boolean isLocalOrder);

	/**
	 * When false, queryList replaces the ordering with the one from the thread's page context.
	 */
	boolean isLocalOrder();

	/**
	 * 添加每行数据的回调
	 */
	void addRowCallback(RowCallback<Map<String, Object>> callback);
	<T> void addRowCallback(RowCallback<T> callback, Class<T> clzType);

	/**
	 * 添加字段的内容回调
	 * 
	 */
	void addFieldCallback(String field, FieldCallback<Map<String, Object>> callback);
	<T> void addFieldCallback(String field, FieldCallback<T> callback, Class<T> clzType);

	/**
	 * 获得指定字段的回调列表
	 */
	List<FieldCallback> getFieldCallback(String key);

	/**
	 * 获得自身的回调列表映射
	 */
	Map<String, List<FieldCallback>> getFieldCallback();

	/**
	 * 获得对每一条数据的回调列表
	 */
	List<RowCallback> getRowCallback();

	/**
	 * 是否设置了计算总数目的标志
	 */
	boolean isSetPageCount();

	/**
	 * 设置计算总数目的标志
	 * 
	 * @param isPageCount
	 */
	void setIsPageCount(boolean isPageCount);

}
