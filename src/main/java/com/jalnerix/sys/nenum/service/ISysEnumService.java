package com.jalnerix.sys.nenum.service;

import com.jalnerix.msg.ReturnMsg;

import java.util.Map;

public interface ISysEnumService {
	
	/**
	 * 查询枚举
	 * @param map
	 * @return
	 */
	public ReturnMsg querySysEnumList(Map<String, Object> map);
	
	/**
	 * 查询枚举
	 * @param map
	 * @return
	 */
	public ReturnMsg querySysEnum(Map<String, Object> map);
	
	/**
	 * 新增枚举
	 * @param map
	 * @return
	 */
	public ReturnMsg addSysEnum(Map<String, Object> map);
	
	/**
	 * 修改枚举
	 * @param map
	 * @return
	 */
	public ReturnMsg mdfSysEnum(Map<String, Object> map);
	
	/**
	 * 删除枚举
	 * @param map
	 * @return
	 */
	public ReturnMsg delSysEnum(Map<String, Object> map);
	
	/**
	 * 初始化枚举
	 * @param map
	 * @return
	 */
	public ReturnMsg initEnumData(Map<String, Object> map);

}
