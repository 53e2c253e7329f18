/*
 * Column metadata for the table sys_error_code, handed to AbsDao: the table name, five data
 * columns, the six base columns and each base column's name. The bean is request-scoped, and the
 * two static lists are shared across all instances.
 */
package com.jalnerix.sys.dao;

import com.jalnerix.dao.AbsDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

@Repository("Sys_Error_CodeDao")
@Scope("request")
public class Sys_Error_CodeDao extends AbsDao {
	/**
	 * Five data columns in alphabetical order.
	 */
	private static List<String> clmList = new ArrayList<String>();
	private static List<String> baseList = new ArrayList<String>();
	static {
		/**
		*    插入列的标签
		*/
			clmList.add("call_layer");
			clmList.add("error_msg");
			clmList.add("error_no");
			clmList.add("error_type");
			clmList.add("patch_memo");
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
		// The shared static list is returned directly, so any change affects all instances.
		return clmList;
	}
	
	@Override
	public List<String> getBaseClm() {
		return baseList;
	}
	@Override
	public String getTableName() {
		return "sys_error_code";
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
		// Lists the baseList columns in the same order, joined with ", ".
		return "serno, crt_date, mdf_date, crt_user, mdf_user, data_flag";
	}
	
}
