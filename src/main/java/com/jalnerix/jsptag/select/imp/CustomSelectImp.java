/*
 * Builds dropdown options from a configuration row in sys_select_custom found by custom_no. The
 * row names the source table, the columns for no, code, name and parent, the filter rules and the
 * ordering. queryList turns these into one SELECT whose columns are aliased no, code, name and up,
 * then runs it. replacePrefix runs the same query and prefixes no and up with rep_prefix. An
 * unknown custom_no yields an empty list.
 */
package com.jalnerix.jsptag.select.imp;

import com.jalnerix.dao.DBHandleCreator;
import com.jalnerix.dao.QuerySqlable;
import com.jalnerix.jsptag.select.ISelectService;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.web.BaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 按sys_select_custom的配置查询下拉列表
 */
@Service("CustomSelect")
public class CustomSelectImp extends BaseService implements ISelectService {

	@Override
	public List<Map<String, Object>> queryList(Map<String, Object> para) {
		return queryList(para, queryCustom(para));
	}

	/**
	 * 按已查出的自定义下拉配置查询
	 */
	private List<Map<String, Object>> queryList(Map<String, Object> para, Map<String, Object> custom) {
		// No configuration row means no second query.
		if (custom.isEmpty()) {
			return new ArrayList<Map<String, Object>>();
		}

		String mapping_tab = StrUtil.trimStr(custom.get("mapping_tab"));
		String mapping_no = StrUtil.trimStr(custom.get("mapping_no"));
		String mapping_code = StrUtil.trimStr(custom.get("mapping_code"));
		String mapping_name = StrUtil.trimStr(custom.get("mapping_name"));
		String mapping_parent = StrUtil.trimStr(custom.get("mapping_parent"));
		String mapping_rule = StrUtil.trimStr(custom.get("mapping_rule"));
		String mapping_order = StrUtil.trimStr(custom.get("mapping_order"));

		QuerySqlable query = DBHandleCreator.getInstance().getQuerySql4Calc();

		// Configured table and column names become part of the SQL text, while filter values go
		// through bind parameters. The fixed aliases let callers read no, code, name and up from
		// any table.
		String sql = "SELECT " + mapping_no + " no, " + mapping_code + " code, " + mapping_name + " name";
		if (!StrUtil.isNull(mapping_parent)) {
			sql += ", " + mapping_parent + " up";
		} else {
			// Without a parent column every row still gets an up key, holding an empty string.
			sql += ", '' up";
		}
		// 1 = 1 lets each later condition start with AND.
		sql += " FROM " + mapping_tab + " WHERE 1 = 1";

		//上级编码
		if (!StrUtil.isNull(mapping_parent) && !StrUtil.isNull(para.get("up_no"))) {
			sql += " AND " + mapping_parent + " = ?";
			query.add(StrUtil.trimStr(para.get("up_no")));
		}

		//过滤规则：字段|符号|值，多个以##分隔，值以^开头时取参数
		if (!StrUtil.isNull(mapping_rule)) {
			for (String rule : mapping_rule.split("##")) {
				if (StrUtil.isNull(rule)) {
					continue;
				}
				// The limit of 3 keeps any "|" inside the value. "status|=|1" adds "AND status =
				// ?" bound to "1", and "dept_no|=|^dept" binds para's dept value.
				String[] ruleArray = rule.split("\\|", 3);
				String value = ruleArray.length > 2 ? ruleArray[2].trim() : "";
				sql += " AND " + ruleArray[0].trim() + " " + ruleArray[1].trim() + " ?";
				if (value.startsWith("^")) {
					query.add(StrUtil.trimStr(para.get(value.substring(1))));
				} else {
					query.add(value);
				}
			}
		}

		if (!StrUtil.isNull(mapping_order)) {
			sql += " ORDER BY " + mapping_order;
		}

		query.setSql(sql);
		return dbHandle().queryList(query);
	}

	@Override
	public List<Map<String, Object>> replacePrefix(Map<String, Object> para) {
		Map<String, Object> custom = queryCustom(para);
		List<Map<String, Object>> list = queryList(para, custom);

		// An empty config gives an empty list, so the loop does nothing.
		String rep_prefix = StrUtil.trimStr(custom.get("rep_prefix"));

		//编码及上级编码前加替换前缀
		for (Map<String, Object> row : list) {
			// With rep_prefix "D_", no "12" becomes "D_12", and an empty up becomes "D_".
			row.put("no", rep_prefix + StrUtil.trimStr(row.get("no")));
			row.put("up", rep_prefix + StrUtil.trimStr(row.get("up")));
		}
		return list;
	}

	/**
	 * 按custom_no查询自定义下拉配置，无记录时为空Map
	 */
	private Map<String, Object> queryCustom(Map<String, Object> para) {
		QuerySqlable query = DBHandleCreator.getInstance().getQuerySql(
				"SELECT mapping_tab, mapping_no, mapping_code, mapping_name, mapping_parent, "
				+ "mapping_rule, mapping_order, rep_prefix FROM sys_select_custom WHERE custom_no = ?",
				StrUtil.trimStr(para.get("custom_no")));
		return dbHandle().query(query);
	}

}
