/*
 * Spring row mapper that turns each ResultSet row into a map with lower-case labels and numbers it
 * as rn. It then runs the query's field callbacks and row callbacks on that row.
 */
package com.jalnerix.dao.jdbc.util;

import com.jalnerix.dao.QuerySqlable;
import com.jalnerix.dao.callback.FieldCallback;
import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.dao.util.ReplaceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 每行转为Map（小写列标签），执行字段及行回调，rn从startNum起编号
 */
public class MapRowMapperImp implements MapRowMapper {

	private QuerySqlable querySql;

	/**
	 * Spring passes rowNum starting from 0, so the first row's rn equals startNum; a startNum of
	 * 21 numbers a page 21, 22, and so on.
	 */
	private int startNum = 1;

	/**
	 * 已转换的行，作为行回调的数据集
	 */
	private List<Map<String, Object>> dataSet = new ArrayList<Map<String, Object>>();

	public MapRowMapperImp(QuerySqlable querySql) {
		this.querySql = querySql;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
		Map<String, Object> row = ReplaceUtil.getInstance().initResult(rs.getMetaData(), rs, querySql);
		// This is put after initResult, so it replaces any column labelled rn.
		row.put("rn", startNum + rowNum);
		dataSet.add(row);
		for (Map.Entry<String, List<FieldCallback>> entry : querySql.getFieldCallback().entrySet()) {
			for (FieldCallback callback : entry.getValue()) {
				callback.callback(entry.getKey(), row.get(entry.getKey()), row);
			}
		}
		for (RowCallback callback : querySql.getRowCallback()) {
			// The row is already in dataSet, so a callback sees this row and every earlier one,
			// but none after it.
			callback.callback(row, dataSet, rowNum);
		}
		return row;
	}

	@Override
	public int getStartNum() {
		return startNum;
	}

	@Override
	public void setStartNum(int startNum) {
		this.startNum = startNum;
	}
}
