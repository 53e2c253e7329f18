/*
 * Describes the db_database table to AbsDao: its business columns, its audit columns, the audit
 * column names and a validation pass for incoming rows. Both column lists are static and filled
 * once when the class loads, so every request-scoped instance shares the same list objects.
 * checkValue only reads the map and never changes it.
 */
package com.jalnerix.db.dao;

import com.jalnerix.dao.AbsDao;
import com.jalnerix.msg.Return;
import com.jalnerix.util.string.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * 10.数据库表
 */
@Repository("Db_DatabaseDao")
@Scope("request")
public class Db_DatabaseDao extends AbsDao {
	/**
	 * Business columns of db_database; getClmList returns this list itself, not a copy.
	 */
	private static List<String> clmList = new ArrayList<String>();
	/**
	 * Audit columns; getBaseClm4Str spells the same six names as one string, so the two must
	 * change together.
	 */
	private static List<String> baseList = new ArrayList<String>();
	
	public Db_DatabaseDao() {
		super();
	}
	
	static{
		clmList.add("connect_type");//  [JDBC JNDI]
		clmList.add("database_name");//  [数据库名称]
		clmList.add("database_no");//  [数据库编码]
		clmList.add("database_type");//  [ORACLE MYSQL]
		clmList.add("db_pwd");//  [密码]
		clmList.add("db_user");//  [用户名]
		clmList.add("driver_class");//  [数据库驱动]
		clmList.add("patch_memo");//  [10.数补备注]
		clmList.add("url");//  [数据库地址]
		
		// The base clm list
		baseList.add("serno");
		baseList.add("crt_date");
		baseList.add("mdf_date");
		baseList.add("crt_user");
		baseList.add("mdf_user");
		baseList.add("data_flag");
	}
	
	/**
	 *  校验字段的必填项和长度
	 *  @param param 待校验的数据
	 *  @return 校验结果
	 */
	public Return checkValue(Map<String, Object> param){
		// Each check runs even after an earlier one fails, and every failure goes to setFailMsg on
		// this same Return.
		Return ret = new Return();
		if(StrUtil.isNull(param.get("connect_type"))){
			ret.setFailMsg("[JDBC JNDI]不能为空");
		}
		// Lengths count the characters of the trimmed text: a connect_type of JDBC has length 4
		// and passes, while a 9-character value fails and reports an actual length of 9.
		String connect_type=StrUtil.trimStr(param.get("connect_type"));
		if(connect_type.length() >8){
			ret.setFailMsg("[JDBC JNDI]不能超过[8]位，实际为["+connect_type.length()+"]位");
		}
		if(StrUtil.isNull(param.get("database_name"))){
			ret.setFailMsg("[数据库名称]不能为空");
		}
		String database_name=StrUtil.trimStr(param.get("database_name"));
		if(database_name.length() >256){
			ret.setFailMsg("[数据库名称]不能超过[256]位，实际为["+database_name.length()+"]位");
		}
		if(StrUtil.isNull(param.get("database_no"))){
			ret.setFailMsg("[数据库编码]不能为空");
		}
		String database_no=StrUtil.trimStr(param.get("database_no"));
		if(database_no.length() >32){
			ret.setFailMsg("[数据库编码]不能超过[32]位，实际为["+database_no.length()+"]位");
		}
		if(StrUtil.isNull(param.get("database_type"))){
			ret.setFailMsg("[ORACLE MYSQL]不能为空");
		}
		String database_type=StrUtil.trimStr(param.get("database_type"));
		if(database_type.length() >8){
			ret.setFailMsg("[ORACLE MYSQL]不能超过[8]位，实际为["+database_type.length()+"]位");
		}
		// From here on the fields are optional: an empty value passes, and only the length limit
		// applies.
		String db_pwd=StrUtil.trimStr(param.get("db_pwd"));
		if(db_pwd.length() >256){
			ret.setFailMsg("[密码]不能超过[256]位，实际为["+db_pwd.length()+"]位");
		}
		String db_user=StrUtil.trimStr(param.get("db_user"));
		if(db_user.length() >128){
			ret.setFailMsg("[用户名]不能超过[128]位，实际为["+db_user.length()+"]位");
		}
		String driver_class=StrUtil.trimStr(param.get("driver_class"));
		if(driver_class.length() >128){
			ret.setFailMsg("[数据库驱动]不能超过[128]位，实际为["+driver_class.length()+"]位");
		}
		String patch_memo=StrUtil.trimStr(param.get("patch_memo"));
		if(patch_memo.length() >1024){
			ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为["+patch_memo.length()+"]位");
		}
		String url=StrUtil.trimStr(param.get("url"));
		if(url.length() >256){
			ret.setFailMsg("[数据库地址]不能超过[256]位，实际为["+url.length()+"]位");
		}
		return ret;
	}
	
	public List<String> getClmList() {
		return clmList;
	}
	public List<String> getBaseClm() {
		return baseList;
	}
	public String getTableName(){
		return "db_database";
	}
	/**
	 * These name getters return the audit column names and match the entries in baseList.
	 */
	public String serno(){
		return "serno";
	}
	public String crt_date(){
		return "crt_date";
	}
	public String crt_user(){
		return "crt_user";
	}
	public String mdf_date(){
		return "mdf_date";
	}
	public String mdf_user(){
		return "mdf_user";
	}
	public String data_flag(){
		return "data_flag";
	}
	@Override
	public String getBaseClm4Str() {
		return "serno, crt_date, mdf_date, crt_user, mdf_user, data_flag";
	}
}
