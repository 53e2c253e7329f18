package com.jalnerix.dao.util.callback;

import com.jalnerix.dao.callback.FieldCallback;
import com.jalnerix.dao.callback.RowCallback;

import java.util.List;
import java.util.Map;

/**
 * 表字段的返回
 */
public class Field2RowCallback implements RowCallback<Map<String, Object>>{

	/**
	 * 字段名称
	 */
	private String field="";
	/**
	 * 回调函数
	 */
    private FieldCallback callback=null;
	/**
	 * 字段 进入 回调函数
     * @param field 字段名称
     * @param callback 回调函数
	 */
	public Field2RowCallback(String field,FieldCallback callback){
		this.field=field;
		this.callback=callback;
	}
	
	@Override
	public void callback(Map<String, Object> row,
			List<? extends Map<String, Object>> data, int rowNum) {
		// The callback receives the field name, its current value and the whole row, so it can
		// write back into the row. data and rowNum are not passed on. A null callback fails
		// here.
		this.callback.callback(this.field, row.get(this.field), row);
	}

	
}
