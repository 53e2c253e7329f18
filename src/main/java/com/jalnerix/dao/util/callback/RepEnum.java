/*
 * Row callback that adds a field_name entry holding the display name for the enum code in field.
 * The name is looked up in a cache hash named RepEnum_ plus up_enum, which is filled from sys_enum
 * rows on a miss.
 */
package com.jalnerix.dao.util.callback;

import com.jalnerix.cache.CacheManager;
import com.jalnerix.dao.IDao;
import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.spring.SpringContext;
import com.jalnerix.util.string.StrUtil;

import java.util.List;
import java.util.Map;

/**
 * 对于sys_enum repEnum效率较低！！！！（该类仅供用户数据 机构功能 以及一些集中的写法调用）
 * 处理方法，直接在sys_enum中读取后放入缓存中，所有打开的程序优先From 缓存中读取
 * 	已定义枚举用户（机构）
 */
public class RepEnum implements RowCallback<Map<String, Object>>{

	/**
	 * 类型名称
	 */
	private String up_enum="";
	/**
	 * 已经 enum_code转枚举的值
	 */
	private String field="";
	/**
	 * @param up_enum 类型名称
	 * @param field 已经 enum_code转枚举的值
	 */
	public RepEnum(String up_enum,String field){
		this.up_enum=up_enum;
		this.field = field;
	}
	
	
	@Override
	public void callback(Map<String, Object> row,
			List<? extends Map<String, Object>> data, int rowNum) {
		String enumName = StrUtil.trimStr(CacheManager.getHash("RepEnum_"+up_enum, StrUtil.trimStr(row.get(this.field))));
		if(StrUtil.isNull(enumName)){
			// On a miss, every sys_enum row under up_enum is loaded without page counting and
			// cached from code to name, so later rows hit the cache. A code that is still absent
			// queries again.
			IDao enumDao = SpringContext.getBean("Sys_EnumDao",IDao.class);
			enumDao.addEq("up_enum", up_enum);
			enumDao.setIsPageCount(false);
			List<Map<String, Object>> enumList = enumDao.queryList(false);
			for(Map<String, Object> aEnum:enumList){
				CacheManager.putHash("RepEnum_"+up_enum, StrUtil.trimStr(aEnum.get("enum_code")), StrUtil.trimStr(aEnum.get("enum_name")));
			}
			enumName = StrUtil.trimStr(CacheManager.getHash("RepEnum_"+up_enum, StrUtil.trimStr(row.get(this.field))));
		}
		// When no name is found, the raw code is copied, so field status with code 9 gets
		// status_name 9.
		if(StrUtil.isNull(enumName)){
			row.put(this.field+"_name", StrUtil.trimStr(row.get(this.field)));
		}else{
			row.put(this.field+"_name", enumName);
		}
	}

}
