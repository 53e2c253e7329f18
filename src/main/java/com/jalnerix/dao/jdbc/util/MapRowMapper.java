/*
 * Spring RowMapper producing a String-keyed map per row, with a start number that can be read and
 * set.
 */
package com.jalnerix.dao.jdbc.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public interface MapRowMapper extends RowMapper<Map<String, Object>>{
	public int getStartNum();
	public void setStartNum(int startNum); 
	public Map<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException;
}
