package com.jalnerix.dao.callback;

/**
 * T is the row type that is passed in as dataMap.
 */
public interface FieldCallback<T> {
	/**
	 * 字段内容回调
	 * 
	 * @param fieldName
	 * @param fieldValue
	 * @param dataMap
	 */
	void callback(String fieldName, Object fieldValue, T dataMap);
}
