package com.jalnerix.dao.callback;

import java.util.List;

/**
 * Receives each row along with the result list it belongs to and its row number.
 */
public interface RowCallback<T> {
	/**
	 * 每行数据的回调
	 * 
	 * @param row
	 * @param dataSet
	 * @param rowNum
	 */
	void callback(T row, List<? extends T> dataSet, int rowNum);
}
