/*
 * A row callback that resolves a code to its display name through a cache hash. It reads the
 * configured property from the row, trims it, and looks it up in the hash. On a miss it loads
 * every enum entry for up_enum through the Sys_EnumDao bean, fills the hash, and looks the code up
 * once more. The result is stored on the row under the column name plus "_name".
 */
package com.jalnerix.repository.util;

import com.jalnerix.cache.CacheManager;
import com.jalnerix.dao.IDao;
import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.repository.AbsModel;
import com.jalnerix.repository.ModelField;
import com.jalnerix.spring.SpringContext;
import com.jalnerix.util.string.StrUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Row callback that adds "<column>_name" with the display name of the code held in that field. Names
 * are looked up in the cache hash "RepEnum_" + up_enum.
 */
public class RepEnum<T extends AbsModel> implements RowCallback<T> {
    private String up_enum = "";
    private ModelField field;

    public RepEnum(String up_enum, ModelField field) {
        this.up_enum = up_enum;
        this.field = field;
    }

    @Override
    public void callback(T row, List<? extends T> data, int index) {
        String value = null;
        try {
            // The property name comes from field.property(), while the stored key uses
            // field.column(), so the two may differ.
            value = StrUtil.trimStr(PropertyUtils.getProperty(row, field.property()));
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            // Reflection failures are rethrown unchecked, which stops the callback for the current
            // row.
            throw new RuntimeException(e);
        }
        if (StrUtil.isNull(value)) {
            // A blank value gets an empty name without touching the cache or the database.
            row.putOtherProperty(field.column() + "_name", "");
            return;
        }
        String enumName = StrUtil.trimStr(CacheManager.getHash("RepEnum_" + up_enum, StrUtil.trimStr(value)));
        if (StrUtil.isNull(enumName)) {
            // Each miss reloads the whole up_enum group. A code that is absent from the table
            // therefore triggers a query on every row that holds it.
            IDao enumDao = SpringContext.getBean("Sys_EnumDao", IDao.class);
            enumDao.addEq("up_enum", up_enum);
            // Page counting is switched off so only the list itself is fetched.
            enumDao.setIsPageCount(false);
            List<Map<String, Object>> enumList = enumDao.queryList(false);
            for (Map<String, Object> aEnum : enumList) {
                CacheManager.putHash("RepEnum_" + up_enum, StrUtil.trimStr(aEnum.get("enum_code")), StrUtil.trimStr(aEnum.get("enum_name")));
            }
            enumName = StrUtil.trimStr(CacheManager.getHash("RepEnum_" + up_enum, StrUtil.trimStr(value)));
        }
        // If the code is still unknown after the reload, this stores whatever the trimmed second
        // lookup returned.
        row.putOtherProperty(field.column() + "_name", enumName);
    }
}
