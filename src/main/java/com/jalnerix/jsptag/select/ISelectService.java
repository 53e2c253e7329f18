package com.jalnerix.jsptag.select;

import java.util.List;
import java.util.Map;

/**
 * 获取SELECT下列表接口
 */
public interface ISelectService {
	/**
	 * 
	 * @param para 集合参数
	 * @return 封装数据
	 */
	List<Map<String, Object>> queryList(Map<String, Object> para);
	
	/**
	 * 根据所传参数转换id前缀，处理入参有权限组织根据上下级关系显示，
	 * 若按权限呈现应替换前缀
	 * @param para
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> replacePrefix(Map<String, Object> para);
}
