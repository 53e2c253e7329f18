/*
 * Row callback that writes the trimmed value of a chosen column into the row's parttime_job key
 * and leaves the source column in place.
 */
package com.jalnerix.dao.util.callback;

import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.util.string.StrUtil;

import java.util.List;
import java.util.Map;

/**
 * 将指定字段的值复制到 parttime_job 字段
 */
public class Code2Job implements RowCallback<Map<String, Object>>{

	/**
	 * 需转换的字段名
	 */
	private String field="";
	/**
	 * @param field 需转换的字段名
	 */
	private Code2Job(String field){
		this.field=field;
	}
	
	/**
	 * @param field  需转换的字段名
	 * @return new Code2Job
	 */
	public static Code2Job setField(String field){
		// The constructor is private, so this factory is the only way to build one.
		return new Code2Job(field);
	}
	
	@Override
	public void callback(Map<String, Object> row,
			List<? extends Map<String, Object>> data, int rowNum) {
		row.put("parttime_job",StrUtil.trimStr(row.get(this.field)));
	}

}
