/*
 * One WHERE condition. joinSql returns its text with ? marks and also appends the matching values
 * to the given statement's parameter list, in the same order. The caller must place the returned
 * text where those parameters fall, or the values and marks go out of step.
 */
package com.jalnerix.dao.pojo;

import com.jalnerix.dao.Sqlable;
import com.jalnerix.dao.util.DaoConst;
import com.jalnerix.util.string.StrUtil;

import java.util.List;

/**
 * 单个条件：返回带?的条件，值按顺序加入语句的参数
 */
public class DaoWhereImp extends DaoWhere {

	private String field1 = "";

	private String field2 = "";

	private String conFlag = "";

	private Object value = null;

	private Object value2 = null;

	@Override
	public String joinSql(Sqlable sql) {
		// Any conFlag not listed is written as the operator exactly as given: with conFlag ">=",
		// field1 "age" and value 18, the result is "age >= ?" with 18 added.
		switch (conFlag) {
		case DaoConst.E_CON_FLAG_8:
			// Wildcards go into the parameter, not the SQL text: value "abc" gives the parameter
			// "%abc".
			return like(sql, field1 + " LIKE ?", "%" + value);
		case DaoConst.E_CON_FLAG_9:
			return like(sql, field1 + " LIKE ?", value + "%");
		case DaoConst.E_CON_FLAG_10:
			return like(sql, field1 + " LIKE ?", "%" + value + "%");
		case DaoConst.E_CON_FLAG_61:
			return like(sql, field1 + " NOT LIKE ?", value + "%");
		case DaoConst.E_CON_FLAG_62:
			return like(sql, field1 + " NOT LIKE ?", "%" + value);
		case DaoConst.E_CON_FLAG_63:
			return like(sql, field1 + " NOT LIKE ?", "%" + value + "%");
		case DaoConst.E_CON_FLAG_59:
		case DaoConst.E_CON_FLAG_60:
			return in(sql);
		case DaoConst.E_CON_FLAG_11:
			// 有第二个字段时为 value BETWEEN field1 AND field2
			if (!StrUtil.isNull(field2)) {
				// This form adds one parameter; the field-range form below adds two.
				sql.add(value);
				return "? BETWEEN " + field1 + " AND " + field2;
			}
			sql.add(value);
			sql.add(value2);
			return field1 + " BETWEEN ? AND ?";
		default:
			// = != > >= < <=
			sql.add(value);
			return field1 + " " + conFlag + " ?";
		}
	}

	private String like(Sqlable sql, String where, String pattern) {
		sql.add(pattern);
		return where;
	}

	private String in(Sqlable sql) {
		// value must be a List here; anything else fails the cast.
		List<?> list = (List<?>) value;
		boolean in = DaoConst.E_CON_FLAG_59.equals(conFlag);
		// 空列表：IN 不匹配任何行，NOT IN 不加条件
		if (list.isEmpty()) {
			return in ? "1 = 0" : "";
		}
		String marks = "";
		for (Object aValue : list) {
			// A list of three items gives "?, ?, ?" and adds the three values in list order.
			marks += (marks.isEmpty() ? "?" : ", ?");
			sql.add(aValue);
		}
		return field1 + (in ? " IN (" : " NOT IN (") + marks + ")";
	}

	@Override
	public String getField1() {
		return field1;
	}

	@Override
	public void setField1(String field1) {
		this.field1 = field1;
	}

	@Override
	public String getField2() {
		return field2;
	}

	@Override
	public void setField2(String field2) {
		this.field2 = field2;
	}

	@Override
	public String getConFlag() {
		return conFlag;
	}

	@Override
	public void setConFlag(String conFlag) {
		this.conFlag = conFlag;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public Object getValue2() {
		return value2;
	}

	@Override
	public void setValue2(Object value2) {
		this.value2 = value2;
	}
}
