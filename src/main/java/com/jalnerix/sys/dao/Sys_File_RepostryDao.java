/*
 * Column metadata for the table sys_file_repostry, handed to AbsDao: the table name, eleven data
 * columns, the six base columns and each base column's name. Instances are request-scoped, while
 * both column lists are static and shared by all of them.
 */
package com.jalnerix.sys.dao;

import com.jalnerix.dao.AbsDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

@Repository("Sys_File_RepostryDao")
@Scope("request")
public class Sys_File_RepostryDao extends AbsDao {
	/**
	 * Eleven data columns in alphabetical order, kept apart from the base columns.
	 */
	private static List<String> clmList = new ArrayList<String>();
	/**
	 * Base columns in the same order as the getBaseClm4Str string.
	 */
	private static List<String> baseList = new ArrayList<String>();
	static {
		/**
		*    插入列的标签
		*/
			clmList.add("file_name");
			clmList.add("file_no");
			clmList.add("file_path");
			clmList.add("file_size");
			clmList.add("file_suffix");
			clmList.add("file_type");
			clmList.add("local_path");
			clmList.add("new_file_name");
			clmList.add("patch_memo");
			clmList.add("table_no");
			clmList.add("upload_date");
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
		// Returns the static list itself, not a copy, so changes are shared.
		return clmList;
	}
	
	@Override
	public List<String> getBaseClm() {
		return baseList;
	}
	@Override
	public String getTableName() {
		return "sys_file_repostry";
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
		// Must stay in step with baseList: same columns, same order.
		return "serno, crt_date, mdf_date, crt_user, mdf_user, data_flag";
	}
	
}
