/*
 * Holds one table's data for code generation: package, class and table names, plus column
 * descriptions stored as string maps. addClmList and addBaseColumn each build a map that includes
 * a property name derived from the column name. baseList keeps raw base column names separately,
 * and getBaseClm joins them into one comma-separated string.
 */
package com.jalnerix.generation.dao.pojo;

import com.jalnerix.util.string.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoModel {
	private String packageName = "";
	private String className = "";
	private String tableName = "";
	/**
	 * Each entry has the keys clmName, clmComment, isNull, dataType, maxLength and propertyName.
	 */
	private List<Map<String, String>> clmList = new ArrayList<>();
	private List<Map<String, String>> baseColumn = new ArrayList<>();

	public List<Map<String, String>> getBaseColumn() {
		return baseColumn;
	}

	public void setBaseColumn(List<Map<String, String>> baseColumn) {
		this.baseColumn = baseColumn;
	}

	public void addBaseColumn(String baseClm) {
		Map<String, String> base = new HashMap<>();
		base.put("baseClm", baseClm);
		base.put("baseProperty", propertyName(baseClm));
		baseColumn.add(base);
	}

	/**
	 * This list is filled only by addBaseList or setBaseList; addBaseColumn writes only to
	 * baseColumn.
	 */
	private List<String> baseList = new ArrayList<>();

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getBaseClm() {
		// With ["id","name"] the loop builds "id, name, ", and the final substring drops the
		// trailing ", " to give "id, name"; an empty list returns "".
		String joinStr = "";
		for (String s : baseList) {
			joinStr += s + ", ";
		}
		if (joinStr.isEmpty()) {
			return joinStr;
		}
		return joinStr.substring(0, joinStr.length() - 2);
	}

	public List<Map<String, String>> getClmList() {
		return clmList;
	}

	public void setClmList(List<Map<String, String>> clmList) {
		this.clmList = clmList;
	}

	public void addClmList(String clmName, String clmComment, String isNull, String data_type, String max_length) {
		Map<String, String> map = new HashMap<>();
		map.put("clmName", clmName);
		map.put("clmComment", clmComment);
		map.put("isNull", isNull);
		// The data_type and max_length arguments are stored under the camel-case keys dataType and
		// maxLength.
		map.put("dataType", data_type);
		map.put("maxLength", max_length);
		map.put("propertyName", propertyName(clmName));
		clmList.add(map);
	}

	/**
	 * Splits on "_" and passes each part through StrUtil.uppFstChar, joining the results with no
	 * separator; "create_time" becomes uppFstChar("create") + uppFstChar("time").
	 */
	private String propertyName(String clmName) {
		String[] nameChar = clmName.split("_");
		String propertyName = "";
		for (String name : nameChar) {
			propertyName += StrUtil.uppFstChar(name);
		}
		return propertyName;
	}

	public List<String> getBaseList() {
		return baseList;
	}

	public void setBaseList(List<String> baseList) {
		this.baseList = baseList;
	}

	public void addBaseList(String baseClm) {
		this.baseList.add(baseClm);
	}

}
