package com.jalnerix.file.download.service;

import com.jalnerix.msg.ReturnMsg;

import java.util.Map;

/**
 * 文件下载服务
 */
public interface IFileDownload {

	/**
	 * 按文件编码查找文件
	 */
	ReturnMsg downloadFile(Map<String, Object> map);

	/**
	 * 按文件编码查询文件信息
	 */
	ReturnMsg getFileInfo(Map<String, Object> map);

	/**
	 * 图片转为Base64
	 */
	ReturnMsg imageToBase64(Map<String, Object> map);
}
