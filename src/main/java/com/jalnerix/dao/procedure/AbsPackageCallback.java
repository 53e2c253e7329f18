/*
 * PreparedStatementCallback base that runs the query and maps every row through ModelRowMapper
 * into requiredType. Only after all rows are read does it run the row callbacks, so each callback
 * sees the whole list. Row numbering starts from the current page, read from the thread's
 * PageCount.
 */
package com.jalnerix.dao.procedure;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.context.pojo.PageCount;
import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.repository.util.ModelRowMapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.PreparedStatementCallback;

/**
 * 查询结果的转换：每行由ModelRowMapper转为requiredType（HashMap或AbsModel的子类），再执行行回调
 */
public abstract class AbsPackageCallback<T> implements PreparedStatementCallback<T> {

	private List<RowCallback> callback = new ArrayList<RowCallback>();

	private Class<?> requiredType = null;

	private boolean paginate = false;

	public void setCallback(List callback) {
		this.callback = callback;
	}

	public void setRequiredType(Class requiredType) {
		this.requiredType = requiredType;
	}

	public void setPaginate(boolean paginate) {
		this.paginate = paginate;
	}

	/**
	 * 执行查询，rn从当前页的第一行起编号
	 */
	@SuppressWarnings("unchecked")
	protected T query(PreparedStatement ps) throws SQLException {
		PageCount pageCount = ThreadLocalContext.get().getPageCount();
		// Page 3 with 10 rows per page gives (3 - 1) * 10 + 1 = 21; without paging, numbering
		// starts at 1.
		int rn = paginate ? (pageCount.getNowPage() - 1) * pageCount.getRows4Page() + 1 : 1;
		List<Object> list = new ArrayList<Object>();
		ModelRowMapper<Object> mapper = ModelRowMapper.getInstance();
		mapper.setElementType(requiredType);
		mapper.setStartNum(rn);
		try (ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				// list.size() is the 0-based index of the row being mapped.
				list.add(mapper.mapRow(rs, list.size()));
			}
		}
		for (int i = 0; i < list.size(); i++) {
			for (RowCallback aCallback : callback) {
				aCallback.callback(list.get(i), list, i);
			}
		}
		return (T) list;
	}
}
