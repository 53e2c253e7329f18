/*
 * Describes the db_sharding table to AbsDao: its business columns, the shared audit columns, and
 * checkValue, which validates an incoming row without changing it. The column lists are static,
 * filled once at class load, and shared by every request-scoped instance.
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
 * 12.数据分库
 */
@Repository("Db_ShardingDao")
@Scope("request")
public class Db_ShardingDao extends AbsDao {
	/**
	 * Business columns; getClmList hands out this list itself, not a copy.
	 */
	private static List<String> clmList = new ArrayList<String>();
	/**
	 * Audit columns, kept in step with the string from getBaseClm4Str.
	 */
	private static List<String> baseList = new ArrayList<String>();
	
	public Db_ShardingDao() {
		super();
	}
	
	static{
		clmList.add("database_no");//  [数据库编码]
		clmList.add("patch_memo");//  [10.数补备注]
		clmList.add("shard_code");//  [与分片类型有关，存储对应的分片特征码，用于程序设置数据库地址使用]
		clmList.add("shard_no");//  [分片编码]
		clmList.add("shard_type");//  [dept:按机构分库 func:按功能分库]
		clmList.add("up_shard");//  [上下级用于处理多种并且条件分库的情况。 如果有下级符合的情况会用下级的数据库。如果没有下级符合的情况会直接用上级的库。]
		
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
		// Checks never stop early; each failed rule calls setFailMsg on this one Return.
		Return ret = new Return();
		// Required fields are database_no, shard_code, shard_no and shard_type. patch_memo and
		// up_shard get only a length check, so an empty one passes.
		if(StrUtil.isNull(param.get("database_no"))){
			ret.setFailMsg("[数据库编码]不能为空");
		}
		// Lengths are taken on the trimmed text, so a shard_no of 33 characters after trimming
		// fails, while surrounding spaces never count.
		String database_no=StrUtil.trimStr(param.get("database_no"));
		if(database_no.length() >32){
			ret.setFailMsg("[数据库编码]不能超过[32]位，实际为["+database_no.length()+"]位");
		}
		String patch_memo=StrUtil.trimStr(param.get("patch_memo"));
		if(patch_memo.length() >1024){
			ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为["+patch_memo.length()+"]位");
		}
		if(StrUtil.isNull(param.get("shard_code"))){
			ret.setFailMsg("[与分片类型有关，存储对应的分片特征码，用于程序设置数据库地址使用]不能为空");
		}
		String shard_code=StrUtil.trimStr(param.get("shard_code"));
		if(shard_code.length() >64){
			ret.setFailMsg("[与分片类型有关，存储对应的分片特征码，用于程序设置数据库地址使用]不能超过[64]位，实际为["+shard_code.length()+"]位");
		}
		if(StrUtil.isNull(param.get("shard_no"))){
			ret.setFailMsg("[分片编码]不能为空");
		}
		String shard_no=StrUtil.trimStr(param.get("shard_no"));
		if(shard_no.length() >32){
			ret.setFailMsg("[分片编码]不能超过[32]位，实际为["+shard_no.length()+"]位");
		}
		if(StrUtil.isNull(param.get("shard_type"))){
			ret.setFailMsg("[dept:按机构分库 func:按功能分库]不能为空");
		}
		String shard_type=StrUtil.trimStr(param.get("shard_type"));
		if(shard_type.length() >32){
			ret.setFailMsg("[dept:按机构分库 func:按功能分库]不能超过[32]位，实际为["+shard_type.length()+"]位");
		}
		String up_shard=StrUtil.trimStr(param.get("up_shard"));
		if(up_shard.length() >32){
			ret.setFailMsg("[上下级用于处理多种并且条件分库的情况。 如果有下级符合的情况会用下级的数据库。如果没有下级符合的情况会直接用上级的库。]不能超过[32]位，实际为["+up_shard.length()+"]位");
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
		return "db_sharding";
	}
	/**
	 * Name getters for the audit columns, matching the entries of baseList.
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
