/*
 * Looks up a file record by "file_no" through the injected DAO and reports the outcome in a
 * ReturnMsg. downloadFile joins the record's file_path onto the PathFactory base directory, checks
 * that the file exists on disk, and returns the record together with the File. getFileInfo returns
 * the record without touching the disk. imageToBase64 reuses downloadFile and then reads the whole
 * file into a Base64 string. Lookup failures become fail messages, except in imageToBase64, which
 * throws the failed message's exception.
 */
package com.jalnerix.file.download.service.imp;

import com.jalnerix.dao.IDao;
import com.jalnerix.file.download.service.IFileDownload;
import com.jalnerix.msg.Return;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.util.json.JsonUtil;
import com.jalnerix.util.path.PathFactory;
import com.jalnerix.util.string.StrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class FileDownloadImp implements IFileDownload {

	/**
	 * All three methods share this DAO; each call adds its condition with addEq and then runs
	 * query.
	 */
	@Autowired
	@Qualifier("Sys_File_RepostryDao")
	private IDao fileDao;
	
	@Override
	public ReturnMsg downloadFile(Map<String, Object> map) {

		String file_no = StrUtil.trimStr(map.get("file_no"));
		
		System.out.println(" downloadFile(Map<String, Object> map)" + JsonUtil.formatObject(map));
		
		Return msg = new Return();
		msg.setAutoRollback(false);

		if (StrUtil.isNull(file_no))
			msg.setFailMsg("文件编码不能为空");

		if (!msg.isSuccessflag())
			return msg.msg();

		// The equality condition has to be added before query so that the lookup is limited to
		// this file_no.
		fileDao.addEq("file_no", file_no);
		Map<String, Object> file = fileDao.query();

		// An empty map means that no row matched the file_no.
		if (file.isEmpty()) {
			msg.setFailMsg("未查找到[" + file_no + "]对应文件");
			return msg.msg();
		}

		// The base directory and the stored path are concatenated with no separator added, so a
		// base of "/data" with "a/b.png" gives "/dataa/b.png".
		File aFile = new File(PathFactory.getProperty() + StrUtil.trimStr(file.get("file_path")));

		// The File object goes into the record before the existence check, so callers such as
		// imageToBase64 receive it with the columns.
		file.put("file", aFile);

		if (!aFile.exists()) {
			msg.setFailMsg("未在[" + PathFactory.getProperty() + "]路径下查找到["
					+ StrUtil.trimStr(file.get("file_path")) + "]文件");
			return msg.msg();
		}
		msg.getDataTable().putAll(file);
		return msg.msg();
	}

	@Override
	public ReturnMsg getFileInfo(Map<String, Object> map) {
		String file_no = StrUtil.trimStr(map.get("file_no"));
		
		Return msg = new Return();
		msg.setAutoRollback(false);

		if (StrUtil.isNull(file_no))
			msg.setFailMsg("文件编码不能为空");

		if (!msg.isSuccessflag())
			return msg.msg();

		fileDao.addEq("file_no", file_no);
		Map<String, Object> file = fileDao.query();

		if (file.isEmpty()) {
			msg.setFailMsg("未查找到[" + file_no + "]对应文件");
			return msg.msg();
		}

		msg.setDataTable(file);
		return msg.msg();
	}
	
	@Override
	public ReturnMsg imageToBase64(Map<String, Object> map) {
		// downloadFile does the lookup and the first existence check; any failure there is thrown
		// rather than returned.
		ReturnMsg downloadMsg = downloadFile(map);
		
		if(!downloadMsg.isSuccessflag())
			throw downloadMsg.getException();
		
		Return msg = new Return();
		
		String imgPath = PathFactory.getProperty()+StrUtil.trimStr(downloadMsg.getDataTable().get("file_path"));
		File file = new File(imgPath);
		if(!file.exists()) {
			msg.setFailMsg("未在["+PathFactory.getProperty()+"]路径下查找到["+StrUtil.trimStr(downloadMsg.getDataTable().get("file_path"))+"]文件");
			return msg.msg();
		}
		
        byte[] data = null;
 
        // 读取图片字节数组
        try {
            FileInputStream input = new FileInputStream(file);
            // The buffer is sized from file.length(), and readFully throws if fewer bytes than
            // that can be read.
            data = new byte[(int) file.length()];
            IOUtils.readFully(input, data);
            input.close();
        } catch (IOException e) {
            // Read errors are rethrown unchecked, so this method never returns a fail message for
            // an IOException.
            throw new RuntimeException(e);
        }
        // 对字节数组Base64编码
        String baseCode = new String(Base64.getEncoder().encode(data));// 返回Base64编码过的字节数组字符串
        
        msg.getDataTable().put("baseCode", baseCode);
		
		return msg.msg();
	}

}
