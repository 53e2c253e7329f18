/*
 * Column metadata for the table sys_select_custom, handed to AbsDao: the table name, thirteen data
 * columns, the six base columns and each base column's name. The bean is request-scoped, and the
 * two static lists are shared by every instance.
 */
package com.jalnerix.sys.dao;

import com.jalnerix.dao.AbsDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

@Repository("Sys_Select_CustomDao")
@Scope("request")
public class Sys_Select_CustomDao extends AbsDao {
	/**
	 * Thirteen data columns in alphabetical order; the base columns are kept in baseList.
	 */
	private static List<String> clmList = new ArrayList<String>();
	/**
	 * Base columns in the same order as the string returned by getBaseClm4Str.
	 */
	private static List<String> baseList = new ArrayList<String>();
	static {
		/**
		*    插入列的标签
		*/
			clmList.add("const_prefix");
			clmList.add("custom_name");
			clmList.add("custom_no");
			clmList.add("mapping_code");
			clmList.add("mapping_name");
			clmList.add("mapping_no");
			clmList.add("mapping_order");
			clmList.add("mapping_parent");
			clmList.add("mapping_rule");
			clmList.add("mapping_tab");
			clmList.add("mapping_type");
			clmList.add("patch_memo");
			clmList.add("rep_prefix");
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
		// Returns the shared static list itself, so changes made through one instance are seen by
		// all.
		return clmList;
	}
	
	@Override
	public List<String> getBaseClm() {
		return baseList;
	}
	@Override
	public String getTableName() {
		return "sys_select_custom";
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
		// Matches baseList column for column, as one string joined with ", ".
		return "serno, crt_date, mdf_date, crt_user, mdf_user, data_flag";
	}
	
}
