/*
 * A Spring RowMapper base whose implementation is created through RunWithLoader by class name. It
 * carries an element type, a RowCallback list and a start number as settable properties for that
 * implementation.
 */
package com.jalnerix.repository.util;

import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.license.RunWithLoader;

import java.util.List;

import org.springframework.jdbc.core.RowMapper;

@SuppressWarnings("unused")
public abstract class ModelRowMapper<T> implements RowMapper<T> {
    public ModelRowMapper() {
    }
    public abstract void setElementType(Class<?> elementType);
    public abstract Class<?> getElementType();
    public abstract List<RowCallback> getCallback();
    public abstract void setCallback(List callback);
    public abstract int getStartNum();
    public abstract void setStartNum(int startNum);

    public static <T> ModelRowMapper<T> getInstance() {
        return RunWithLoader.getInstance().newInstance("com.jalnerix.repository.util.ModelRowMapperImp", ModelRowMapper.class);
    }
}
