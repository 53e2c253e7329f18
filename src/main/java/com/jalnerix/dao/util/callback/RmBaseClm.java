/*
 * Row callback that strips seven audit and bookkeeping columns from each row; keys missing from
 * the row are simply skipped by Map.remove.
 */
package com.jalnerix.dao.util.callback;

import com.jalnerix.dao.callback.RowCallback;

import java.util.List;
import java.util.Map;

/**
 * 删除基本的字段，serno、crt_date、mdf_date、crt_user、mdf_user、data_flag、patch_memo
 */
public class RmBaseClm implements RowCallback<Map<String, Object>>{

	@Override
	public void callback(Map<String, Object> row,
			List<? extends Map<String, Object>> data, int rowNum) {
		row.remove("serno");
		row.remove("crt_date");
		row.remove("mdf_date");
		row.remove("crt_user");
		row.remove("mdf_user");
		row.remove("data_flag");
		row.remove("patch_memo");
	}

}
