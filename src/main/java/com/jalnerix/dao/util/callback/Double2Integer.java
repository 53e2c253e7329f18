/*
 * Row callback that rewrites one column of each row: numeric values become ints, null ones become
 * blank, and the rest stay unchanged.
 */
package com.jalnerix.dao.util.callback;

import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.util.string.StrUtil;

import java.util.List;
import java.util.Map;

/**
 * double 转int
 * 
 */
public class Double2Integer implements RowCallback<Map<String, Object>>{

	private String field = "";
	/**
	 * @param field double 转 Integer的字段
	 */
	private Double2Integer(String field){
		this.field = field;
	}
	
	/**
	 * 将Double 的class转成Integer
	 * 
	 */
	public static Double2Integer setField(String field){
		return new Double2Integer(field);
	}
	
	
	@Override
	public void callback(Map<String, Object> row,
			List<? extends Map<String, Object>> data, int rowNum) {
		Object value = row.get(this.field);
		if(StrUtil.isNull(value)){
			row.put(this.field, "");
			return;
		}
		if(!StrUtil.isNum(value)){
			row.put(this.field, value);
			return;
		}
		// Goes through the text form and Double, then truncates toward zero, so 3.7 becomes 3 and
		// -2.5 becomes -2.
		row.put(this.field, Double.valueOf(value.toString()).intValue());
	}

}
