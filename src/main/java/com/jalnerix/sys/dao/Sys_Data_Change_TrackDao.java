/*
 * Column metadata for the table sys_data_change_track, handed to AbsDao through overrides: the
 * table name, the data columns, the six base columns and the name of each base column. The class
 * is registered as a request-scoped repository bean, while both column lists are static and shared
 * by every instance.
 */
package com.jalnerix.sys.dao;

import com.jalnerix.dao.AbsDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

@Repository("Sys_Data_Change_TrackDao")
@Scope("request")
public class Sys_Data_Change_TrackDao extends AbsDao {
	/**
	 * Ten data columns, kept in alphabetical order.
	 */
	private static List<String> clmList = new ArrayList<String>();
	/**
	 * Same columns, in the same order, as the string returned by getBaseClm4Str.
	 */
	private static List<String> baseList = new ArrayList<String>();
	static {
		/**
		*    插入列的标签
		*/
			clmList.add("code_track");
			clmList.add("column_no");
			clmList.add("func_no");
			clmList.add("menu_no");
			clmList.add("new_value");
			clmList.add("old_value");
			clmList.add("patch_memo");
			clmList.add("row_no");
			clmList.add("table_no");
			clmList.add("thread_uuid");
		/**
	*    默认列的标签
	*/ 
			baseList.add("serno"); 
			baseList.add("crt_date"); 
			baseList.add("mdf_date"); 	
			baseList.add("crt_user"); 
			baseList.add("mdf_user"); 
			baseList.add("data_flag"); 
	}
	
	@Override
	public List<String> getClmList() {
		// Returns the shared static list itself, so a change made through any instance is seen by
		// all of them.
		return clmList;
	}
	
	@Override
	public List<String> getBaseClm() {
		return baseList;
	}
	@Override
	public String getTableName() {
		return "sys_data_change_track";
	}
	@Override
	public String serno() {
		return "serno";
	}
	
	@Override
	public String crt_date() {
		return "crt_date";
	}

	@Override
	public String crt_user() {
		return "crt_user";
	}

	@Override
	public String mdf_date() {
		return "mdf_date";
	}

	@Override
	public String mdf_user() {
		return "mdf_user";
	}

	@Override
	public String data_flag() {
		return "data_flag";
	}
	@Override
	public String getBaseClm4Str() {
		// Matches baseList column for column, joined with ", ".
		return "serno, crt_date, mdf_date, crt_user, mdf_user, data_flag";
	}
	
}
