/*
 * Column metadata for the table sys_enum, handed to AbsDao: the table name, eight data columns,
 * the six base columns and the name of each base column. The bean is request-scoped, but both
 * static column lists are shared by all instances.
 */
package com.jalnerix.sys.dao;

import com.jalnerix.dao.AbsDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

@Repository("Sys_EnumDao")
@Scope("request")
public class Sys_EnumDao extends AbsDao {
	/**
	 * Data columns in alphabetical order; the base columns are kept separately in baseList.
	 */
	private static List<String> clmList = new ArrayList<String>();
	private static List<String> baseList = new ArrayList<String>();
	static {
		/**
		*    插入列的标签
		*/
			clmList.add("enum_code");
			clmList.add("enum_name");
			clmList.add("enum_no");
			clmList.add("enum_order");
			clmList.add("enum_type");
			clmList.add("memo");
			clmList.add("patch_memo");
			clmList.add("up_enum");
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
		// Returns the static list itself rather than a copy, so changes reach every instance.
		return clmList;
	}
	
	@Override
	public List<String> getBaseClm() {
		return baseList;
	}
	@Override
	public String getTableName() {
		return "sys_enum";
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
		// Same columns and order as baseList, as one comma-separated string.
		return "serno, crt_date, mdf_date, crt_user, mdf_user, data_flag";
	}
	
}
