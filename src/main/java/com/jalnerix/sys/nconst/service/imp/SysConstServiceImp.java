/*
 * Generates a Java constants source file from database mapping data. generationConst first checks
 * three parameters and then reads each mapping row from sys_select_custom. For each row it builds
 * and runs a query over the mapped table and turns each result into a public static final String
 * line. It then writes all lines to a file under the given project path, one sorted block per
 * mapping row, with blocks in the order the mapping rows come back.
 */
package com.jalnerix.sys.nconst.service.imp;

import com.jalnerix.dao.DBHandleCreator;
import com.jalnerix.dao.QuerySqlable;
import com.jalnerix.log.Ulog;
import com.jalnerix.msg.Return;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.sys.nconst.service.ISysConstService;
import com.jalnerix.util.file.WriterFile;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.web.BaseService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 
 * 说明 : 生成常量类
 */
@Service
public class SysConstServiceImp extends BaseService implements ISysConstService{

	@Override
	public ReturnMsg generationConst(Map<String, Object> param) {

		//包路径
		String _package = StrUtil.trimStr(param.get("package"));
		//类名
		String className = StrUtil.trimStr(param.get("class_name"));
		//文件路径
		String filePath = StrUtil.trimStr(param.get("file_path"));
		
		Return msg = new Return();
		
		if(StrUtil.isNull(_package)){
			msg.setFailMsg("包路径不能为空");
		}
		if(StrUtil.isNull(className)) {
			msg.setFailMsg("类名不能为空");
		}
		if(StrUtil.isNull(filePath)) {
			msg.setFailMsg("文件路径不能为空");
		}
		if(!msg.isSuccessflag()){
			return msg.msg();
		}
		
		Ulog.debug(!filePath.endsWith("\\"));
		Ulog.debug(!filePath.endsWith("/"));
		
		// Adds a separator only when the path ends with neither kind, e.g. /proj becomes /proj/.
		if(!filePath.endsWith("\\") && !filePath.endsWith("/")){
			filePath += "/";
		}
		//文件地址
		String fileUrl = filePath + "src/main/java/" + _package.replaceAll("\\.", "/") + "/" + className + ".java";
		
		String custom = "SELECT DISTINCT mapping_tab, mapping_no, mapping_code, "
				+ "             mapping_name, mapping_parent, mapping_type, const_prefix "
				+ "        FROM sys_select_custom";
		List<String> sysconst = new ArrayList<String>();
		
		sysconst.add("package " + _package + ";");
		sysconst.add("");
		sysconst.add("public class " + className + " {");
		
		String type = "    public static final String ";
		String value = "";
		
		// The same query object is reused for every per-row query, which works because listMap is
		// fully fetched before the loop changes its SQL.
		QuerySqlable query = DBHandleCreator.getInstance().getQuerySql4Calc();
		query.setSql(custom);
		List<Map<String,Object>> listMap = dbHandle().queryList(query);
		
		for(Map<String, Object> aRow : listMap) {
			
			String mapping_tab = StrUtil.trimStr(aRow.get("mapping_tab"));
			String mapping_no = StrUtil.trimStr(aRow.get("mapping_no"));
			String mapping_code = StrUtil.trimStr(aRow.get("mapping_code"));
			String mapping_name = StrUtil.trimStr(aRow.get("mapping_name"));
			String mapping_parent = StrUtil.trimStr(aRow.get("mapping_parent"));
			//mapping_parent格式：子字段#父字段，无父字段时使用mapping_no
			String[] parentArray = mapping_parent.split("#");
			String[] array = new String[2];
			array[0] = parentArray[0];
			if(parentArray.length == 1) {
				array[1] = mapping_no;
			}else {
				array[1] = parentArray[1];
			}
			String mapping_type = StrUtil.trimStr(aRow.get("mapping_type")); 
			String const_prefix = StrUtil.trimStr(aRow.get("const_prefix")); 
			
			String sql = "SELECT DISTINCT t1." + mapping_no + " no, t1." + mapping_code + " code, t1." + mapping_name + 
							" name";
			// With a parent, up is the matched t2 row's mapping_no value, turned into text by
			// CONCAT.
			if(!StrUtil.isNull(mapping_parent)) {
				sql += ", CONCAT(t2." + mapping_no + ",'') up";
			}else {
				sql += ", '' up";
			}
			
			sql += " from " + mapping_tab + " t1";
			if(!StrUtil.isNull(mapping_parent)) {
				sql += "," + mapping_tab + " t2 ";
				sql += " WHERE t1." + array[0] + " = t2." + array[1];
				if(!StrUtil.isNull(mapping_type)) {
					sql += " AND t1." + mapping_type + " = t2." + mapping_type;
				}
				
				// The joined query is kept so the second UNION branch can pick the rows it did not
				// return and give them an empty up.
				String subSql = sql;
				
				sql += " UNION ";
				
				sql += "SELECT DISTINCT " + mapping_no + " no," + mapping_code + " code," + mapping_name + " name";
				
				if(!StrUtil.isNull(mapping_parent)) {
					sql += ", '' up";
				}else {
					sql += ", '' up";
				}
				
				sql += " from " + mapping_tab + " t1";
				
				sql += " WHERE t1." + mapping_no + " NOT IN (SELECT sub.no FROM (" + subSql + ") sub)";
				
			}
			
			sql += " ORDER BY up, no";
			
			Ulog.debug(sql);
			
			query.setSql(sql);
			
			List<Map<String, Object>> sysConstList = dbHandle().queryList(query);
			
			List<String> varList = new ArrayList<String>();
			
			for(Map<String, Object> aConst : sysConstList) {
				
				// e.g. prefix sex, empty up, no m, code 1, name Male: sex_m_ is cut to sex_m,
				// upper-cased to SEX_M, then becomes SEX_M = "1";// Male.
				value = const_prefix + "_";
				
				if(!StrUtil.isNull(StrUtil.trimStr(aConst.get("up")))) {
					value += StrUtil.trimStr(aConst.get("up")) + "_";
				}
				
				if(!StrUtil.isNull(StrUtil.trimStr(aConst.get("no")))) {
					value += StrUtil.trimStr(aConst.get("no")) + "_";
				}
				
				// value always ends with an underscore here, since it starts as const_prefix plus
				// one, so this drops exactly that trailing underscore.
				if(!StrUtil.isNull(value)) {
					value = value.substring(0, value.length() - 1);
				}
				
				value = value.toUpperCase();
				
				if(!StrUtil.isNull(StrUtil.trimStr(aConst.get("code")))) {
					value += " = \"" + StrUtil.trimStr(aConst.get("code")) + "\";// ";
				}
				
				if(!StrUtil.isNull(StrUtil.trimStr(aConst.get("name")))) {
					value += StrUtil.trimStr(aConst.get("name"));
				}
				
				varList.add(type + value);
				
			}
			
			// Sorting the finished lines reorders each block by its text, so the SQL ORDER BY does
			// not decide the final order, and blocks are not sorted against each other.
			Collections.sort(varList);
			
			sysconst.addAll(varList);
			
		}
		
		sysconst.add("}");
		
		WriterFile.write(fileUrl, sysconst);
		
		// A fresh Return with no failure set is returned once the file has been written.
		return new Return().msg();
	}

}
