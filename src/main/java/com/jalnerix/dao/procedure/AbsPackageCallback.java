package com.jalnerix.dao.procedure;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.context.pojo.PageCount;
import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.dao.util.ReplaceUtil;
import com.jalnerix.repository.AbsModel;
import com.jalnerix.repository.util.ModelFieldCache;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.ConfigurablePropertyAccessor;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.jdbc.core.PreparedStatementCallback;

/**
 * 查询结果的转换：每行转为requiredType（HashMap或AbsModel的子类），再执行行回调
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
		int rn = paginate ? (pageCount.getNowPage() - 1) * pageCount.getRows4Page() + 1 : 1;
		List<Object> list = new ArrayList<Object>();
		try (ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData rsmd = rs.getMetaData();
			while (rs.next()) {
				list.add(initRow(rsmd, rs, rn++));
			}
		}
		for (int i = 0; i < list.size(); i++) {
			for (RowCallback aCallback : callback) {
				aCallback.callback(list.get(i), list, i);
			}
		}
		return (T) list;
	}

	/**
	 * Map：小写列标签 -> 值；AbsModel：有对应字段的列直接写入字段，其它列放入otherProperty
	 */
	private Object initRow(ResultSetMetaData rsmd, ResultSet rs, int rn) throws SQLException {
		Map<String, Object> map = ReplaceUtil.getInstance().initResult(rsmd, rs, null);
		if (!AbsModel.class.isAssignableFrom(requiredType)) {
			map.put("rn", rn);
			return map;
		}
		AbsModel model = (AbsModel) BeanUtils.instantiateClass(requiredType);
		ConfigurablePropertyAccessor bean = PropertyAccessorFactory.forDirectFieldAccess(model);
		bean.setConversionService(DefaultConversionService.getSharedInstance());
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String field = ModelFieldCache.getInstance().getField(requiredType, entry.getKey());
			if (field == null) {
				model.putOtherProperty(entry.getKey(), entry.getValue());
			} else {
				bean.setPropertyValue(field, entry.getValue());
			}
		}
		model.setRn(String.valueOf(rn));
		return model;
	}
}
