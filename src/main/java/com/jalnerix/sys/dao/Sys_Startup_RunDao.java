/*
 * Request-scoped repository that describes the sys_startup_run table to the AbsDao base class and
 * validates input for it. Two static lists hold the business columns and the common audit columns.
 * They are filled once when the class loads and are shared by every instance. The overrides hand
 * these lists, the table name and each audit column name back to the base class, and checkValue
 * screens a parameter map against required and maximum-length rules.
 */
package com.jalnerix.sys.dao;

import com.jalnerix.dao.AbsDao;
import com.jalnerix.msg.Return;
import com.jalnerix.util.string.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * 
 * 说明 : 启动时运行功能管理dao
 */
@Repository("Sys_Startup_RunDao")
@Scope("request")
public class Sys_Startup_RunDao extends AbsDao {

	/**
	 * Static, so one list is shared by all request-scoped instances, and getClmList returns this
	 * same object.
	 */
	private static List<String> clmList = new ArrayList<String>();
	
	private static List<String> baseList = new ArrayList<String>();
	
	static {
        //业务字段
		clmList.add("class_memo");		//类说明
		clmList.add("class_name");		//类名
		clmList.add("patch_memo");		//数补备注
		clmList.add("startup_no");		//启动编码
		clmList.add("display_order");		//显示顺序
		
		//基础字段
        baseList.add("serno");			//SERNO
        baseList.add("crt_date");		//创建日期
        baseList.add("mdf_date");		//更新日期
        baseList.add("crt_user");		//创建用户
        baseList.add("mdf_user");		//更新用户
        baseList.add("data_flag");		//有效标识
	}

	/**
	 * 数据合法性验证
	 */
	public Return checkValue(Map<String, Object> param){ 
		// No check returns early, so every rule is tested on each call, and the caller reads the
		// outcome from the returned Return.
		Return ret = new Return();
		
		//类说明字段验证
		if(StrUtil.isNull(param.get("class_memo"))){
			ret.setFailMsg("[类说明]不能为空");
		}
		String class_memo = StrUtil.trimStr(param.get("class_memo"));
		// Length is measured on the trimmed text, so a 300-character value yields a message ending
		// in [300]位.
		if(class_memo.length() > 256){
			ret.setFailMsg("[类说明]不能超过[256]位，实际为[" + class_memo.length() + "]位");
		}
		
		//类名字段验证
		if(StrUtil.isNull(param.get("class_name"))){
			ret.setFailMsg("[需要与spring对应的类名一致]不能为空");
		}
		String class_name = StrUtil.trimStr(param.get("class_name"));
		if(class_name.length() > 256){
			ret.setFailMsg("[需要与spring对应的类名一致]不能超过[256]位，实际为[" + class_name.length() + "]位");
		}
		
		//数补备注字段验证
		String patch_memo = StrUtil.trimStr(param.get("patch_memo"));
		if(patch_memo.length() > 1024){
			ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + patch_memo.length() + "]位");
		}
		
		//启动编码字段验证
		if(StrUtil.isNull(param.get("startup_no"))){
			ret.setFailMsg("[启动编码]不能为空");
		}
		String startup_no = StrUtil.trimStr(param.get("startup_no"));
		if(startup_no.length() > 32){
			ret.setFailMsg("[启动编码]不能超过[32]位，实际为[" + startup_no.length() + "]位");
		}
		
		return ret;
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
		return "sys_startup_run";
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
	 * Names the same six columns as baseList, in the same order, as one comma-separated string.
	 */
	@Override
	public String getBaseClm4Str() {
		return "serno, crt_date, mdf_date, crt_user, mdf_user, data_flag";
	}
}
