/*
 * Contract for generating a constants source file from parameter values.
 */
package com.jalnerix.sys.nconst.service;

import com.jalnerix.msg.ReturnMsg;

import java.util.Map;

/**
 * 
 * 说明 : 常量类参数接口
 */
public interface ISysConstService {

	public ReturnMsg generationConst(Map<String, Object> param);

}
