/*
 * Maps each JDBC row to either a HashMap or an instance of an AbsModel subclass, chosen by
 * elementType. Each row is numbered startNum + rowNum, appended to an accumulated list, and then
 * passed to every registered callback together with that list and the row index. mapRow reads the
 * element type, callbacks and start number on every call, so set them before any rows are mapped.
 */
package com.jalnerix.repository.util;

import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.dao.util.ReplaceUtil;
import com.jalnerix.repository.AbsModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.ConfigurablePropertyAccessor;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.core.convert.support.DefaultConversionService;

/**
 * 将一行数据映射为元素类型（HashMap或AbsModel的子类），并执行行回调
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ModelRowMapperImp<T> extends ModelRowMapper<T> {
    private Class<?> elementType = HashMap.class;
    private List<RowCallback> callback = new ArrayList<>();
    // Added to the zero-based rowNum that Spring passes, so by default the first row gets rn 1. A
    // page offset can go here, e.g. 11 for the second page of ten rows.
    private int startNum = 1;
    /**
     * Rows mapped so far, handed to the callbacks as their data set.
     */
    private List<T> data = new ArrayList<>();

    public ModelRowMapperImp() {
    }

    /**
     * A map gets every column (lower-case column labels) and rn; a model gets the columns that
     * have a field written straight into the field, converted to its type (so loading marks no
     * column as changed), the other columns through putOtherProperty, and rn.
     */
    @Override
    public T mapRow(ResultSet rs, int rowNum) throws SQLException {
        Map<String, Object> map = ReplaceUtil.getInstance().initResult(rs.getMetaData(), rs, null);
        T row;
        if (AbsModel.class.isAssignableFrom(elementType)) {
            // A fresh instance per row, made through the class's no-argument constructor.
            AbsModel model = (AbsModel) BeanUtils.instantiateClass(elementType);
            ConfigurablePropertyAccessor bean = PropertyAccessorFactory.forDirectFieldAccess(model);
            // The shared conversion service converts each column value to the declared type of the
            // field it is written into.
            bean.setConversionService(DefaultConversionService.getSharedInstance());
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // A null result means no model field maps to this column, so the value goes to the
                // model's extra properties instead.
                String field = ModelFieldCache.getInstance().getField(elementType, entry.getKey());
                if (field == null) {
                    model.putOtherProperty(entry.getKey(), entry.getValue());
                } else {
                    bean.setPropertyValue(field, entry.getValue());
                }
            }
            // Models store rn as a String, whereas maps store it as an Integer.
            model.setRn(String.valueOf(startNum + rowNum));
            row = (T) model;
        } else {
            map.put("rn", startNum + rowNum);
            row = (T) map;
        }
        // The row is added before the callbacks run, so each callback sees it as the last element
        // of data.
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
