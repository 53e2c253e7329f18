/*
 * Query SQL object whose getSql, unlike the base class, returns the text with parameter values
 * already inlined and any ORDER BY appended. It also carries flags for paging, counting and local
 * ordering, and the callbacks run while rows are mapped.
 */
package com.jalnerix.dao.pojo;

import com.jalnerix.dao.QuerySqlable;
import com.jalnerix.dao.callback.FieldCallback;
import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.util.string.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询语句：getSql为写入参数值并加上排序子句的可执行sql
 */
public class QuerySql extends AbsSql implements QuerySqlable {

	private String field = "";

	private String orderBy = "";

	private boolean paginate = false;

	private boolean localOrder = false;

	/**
	 * Starts true; getQuerySql4Calc in DBHandleCreatorImp switches it off.
	 */
	private boolean setPageCount = true;

	private List<RowCallback> rowCallback = new ArrayList<RowCallback>();

	private Map<String, List<FieldCallback>> fieldCallback = new HashMap<String, List<FieldCallback>>();

	@Override
	public String getSql() {
		// Anything that executes getSql gets literal values in the text, so the parameter list is
		// not needed for binding. For example, "a = ?" with "x" and orderBy "id" gives "a = 'x'
		// ORDER BY id" under ReplaceUtilImp's quoting.
		return getPrintSql();
	}

	@Override
	public String getPrintSql() {
		String sql = super.getPrintSql();
		if (!StrUtil.isNull(orderBy)) {
			sql += " ORDER BY " + orderBy;
		}
		return sql;
	}

	@Override
	public void setField(String field) {
		this.field = field;
	}

	@Override
	public String getField() {
		return field;
	}

	@Override
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	@Override
	public boolean isPaginate() {
		return paginate;
	}

	@Override
	public void setPaginate(boolean paginate) {
		this.paginate = paginate;
	}

	@Override
	public void setLocalOrder(boolean isLocalOrder) {
		this.localOrder = isLocalOrder;
	}

	@Override
	public boolean isLocalOrder() {
		return localOrder;
	}

	@Override
	public void addRowCallback(RowCallback<Map<String, Object>> callback) {
		rowCallback.add(callback);
	}

	@Override
	public <T> void addRowCallback(RowCallback<T> callback, Class<T> clzType) {
		// clzType is not used; both overloads put the callback into the same list.
		rowCallback.add(callback);
	}

	@Override
	public void addFieldCallback(String field, FieldCallback<Map<String, Object>> callback) {
		fieldCallback.computeIfAbsent(field, key -> new ArrayList<FieldCallback>()).add(callback);
	}

	@Override
	public <T> void addFieldCallback(String field, FieldCallback<T> callback, Class<T> clzType) {
		fieldCallback.computeIfAbsent(field, key -> new ArrayList<FieldCallback>()).add(callback);
	}

	@Override
	public List<FieldCallback> getFieldCallback(String key) {
		// Returns null, not an empty list, for a field that has no callbacks.
		return fieldCallback.get(key);
	}

	@Override
	public Map<String, List<FieldCallback>> getFieldCallback() {
		// The live map is returned, so MapRowMapperImp walks exactly what the add methods built.
		return fieldCallback;
	}

	@Override
	public List<RowCallback> getRowCallback() {
		return rowCallback;
	}

	@Override
	public boolean isSetPageCount() {
		return setPageCount;
	}

	@Override
	public void setIsPageCount(boolean isPageCount) {
		this.setPageCount = isPageCount;
	}
}
