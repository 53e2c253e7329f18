package com.jalnerix.repository.where;

import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.dao.util.ReplaceUtil;
import com.jalnerix.repository.ModelField;
import com.jalnerix.repository.ModelOperator;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 单个条件：字段 + ModelOperator + 值，值由ReplaceUtil.replaceSql写入SQL
 */
public class ModelWhereImp extends ModelWhere {
    private ModelField field;
    private ModelOperator conFlag;
    private Object value;
    /**
     * The second BETWEEN value, or the upper field of "value BETWEEN field AND field2".
     */
    private Object value2;
    private DBTypes dbType;

    public ModelWhereImp() {
    }

    @Override
    public ModelField getField() {
        return field;
    }

    @Override
    public void setField(ModelField field) {
        this.field = field;
    }

    @Override
    public ModelOperator getConFlag() {
        return conFlag;
    }

    @Override
    public void setConFlag(ModelOperator conFlag) {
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

    @Override
    public DBTypes getDbType() {
        return dbType;
    }

    @Override
    public void setDbType(DBTypes dbType) {
        this.dbType = dbType;
    }

    @Override
    public String getSql() {
        List<Object> values = new ArrayList<>();
        String sql;
        if (value2 instanceof ModelField) {
            // value BETWEEN field AND field2
            sql = String.format(conFlag.sql(), "?", field.column(), ((ModelField) value2).column());
            values.add(value);
        } else if (value != null && value.getClass().isArray()) {
            // IN / NOT IN：每个元素一个?
            String marks = "";
            for (int i = 0; i < Array.getLength(value); i++) {
                marks += (i == 0 ? "?" : ", ?");
                values.add(Array.get(value, i));
            }
            sql = String.format(conFlag.sql(), field.column(), marks);
        } else {
            return format(conFlag, field.column(), value, value2, dbType);
        }
        return ReplaceUtil.getInstance().replaceSql(values.toArray(), sql, dbType);
    }

    /**
     * One column (or aggregate) against its value(s) as the operator formats it; the values are
     * written in by ReplaceUtil.replaceSql. Also used for HAVING by ModelGroupByImp.
     */
    public static String format(ModelOperator conFlag, String column, Object value, Object value2, DBTypes dbType) {
        List<Object> values = new ArrayList<>();
        String sql = String.format(conFlag.sql(), column, "?", "?");
        int quote = sql.indexOf('\'');
        if (quote >= 0) {
            // LIKE forms quote their pattern: the pattern with the value in it becomes the one value.
            values.add(sql.substring(quote + 1, sql.length() - 1).replace("?", String.valueOf(value)));
            sql = sql.substring(0, quote) + "?";
        } else if (conFlag == ModelOperator.BETWEEN) {
            values.add(value);
            values.add(value2);
        } else if (sql.contains("?")) {
            values.add(value);
        }
        return ReplaceUtil.getInstance().replaceSql(values.toArray(), sql, dbType);
    }
}
