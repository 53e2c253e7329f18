package com.jalnerix.repository.util;

import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.repository.AbsModel;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 将一行数据映射为元素类型（HashMap或AbsModel的子类），并执行行回调
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ModelRowMapperImp<T> extends ModelRowMapper<T> {
    private Class<?> elementType = HashMap.class;
    private List<RowCallback> callback = new ArrayList<>();
    private int startNum = 0;
    /**
     * Rows mapped so far, handed to the callbacks as their data set.
     */
    private List<T> data = new ArrayList<>();

    public ModelRowMapperImp() {
    }

    /**
     * A model gets the columns that have a field through its setters (a null leaves the field
     * unset); the other columns go to putOtherProperty. A map gets every column. Keys are lower-case column labels.
     */
    @Override
    public T mapRow(ResultSet rs, int rowNum) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        T row;
        try {
            if (AbsModel.class.isAssignableFrom(elementType)) {
                AbsModel model = (AbsModel) elementType.getDeclaredConstructor().newInstance();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    String column = meta.getColumnLabel(i).toLowerCase();
                    Object value = rs.getObject(i);
                    String field = ModelFieldCache.getInstance().getField(elementType, column);
                    if (field == null) {
                        model.putOtherProperty(column, value);
                    } else if (value != null) {
                        PropertyUtils.setProperty(model, field, value);
                    }
                }
                row = (T) model;
            } else {
                Map<String, Object> map = new HashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    map.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                }
                row = (T) map;
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        data.add(row);
        for (RowCallback aCallback : callback) {
            aCallback.callback(row, data, rowNum);
        }
        return row;
    }

    @Override
    public void setElementType(Class<?> elementType) {
        this.elementType = elementType;
    }

    @Override
    public Class<?> getElementType() {
        return elementType;
    }

    @Override
    public List<RowCallback> getCallback() {
        return callback;
    }

    @Override
    public void setCallback(List callback) {
        this.callback = callback;
    }

    @Override
    public int getStartNum() {
        return startNum;
    }

    @Override
    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }
}
