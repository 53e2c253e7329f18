/*
 * Request-scoped repository that describes the sys_version table to the AbsDao base class: six
 * business columns, six audit columns, the table name and each audit column name. The column lists
 * are static, built once at class load and shared by all instances, and the overrides return them
 * directly.
 */
package com.jalnerix.sys.dao;

import com.jalnerix.dao.AbsDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

@Repository("Sys_VersionDao")
@Scope("request")
public class Sys_VersionDao extends AbsDao{

	/**
	 * Returned as-is by getClmList, so any change to it is seen by every instance.
	 */
	private static List<String> clmList = new ArrayList<String>();
	
	private static List<String> baseList = new ArrayList<String>();
	
	static {
        //业务字段
		clmList.add("force_update");		//强制更新标识
		clmList.add("os");		//版本OS
		clmList.add("patch_memo");		//数补备注
		clmList.add("release_date");		//版本发布时间
		clmList.add("version_desc");		//版本描述
		clmList.add("version_no");		//版本号
		
		//基础字段
        baseList.add("serno");			//SERNO
        baseList.add("crt_date");		//创建日期
        baseList.add("mdf_date");		//更新日期
        baseList.add("crt_user");		//创建用户
        baseList.add("mdf_user");		//更新用户
        baseList.add("data_flag");		//有效标识
	}

	@Override
	public List<String> getClmList() {
		return clmList;
	}

	@Override
	public List<String> getBaseClm() {
		return baseList;
	}

	@Override
	public String getTableName() {
		return "sys_version";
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

	/**
	 * Same six audit columns as baseList, comma-joined in that order.
	 */
	@Override
	public String getBaseClm4Str() {
		return "serno, crt_date, mdf_date, crt_user, mdf_user, data_flag";
	}
}
