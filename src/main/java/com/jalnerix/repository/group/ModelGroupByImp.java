/*
 * Holds one aggregate entry: a field, a function and an optional HAVING comparison. getHavingSql
 * renders the HAVING fragment by building the aggregate expression and passing it to
 * ModelWhereImp.format, together with the database type read from DBHandleCreator.
 */
package com.jalnerix.repository.group;

import com.jalnerix.dao.DBHandleCreator;
import com.jalnerix.repository.ModelField;
import com.jalnerix.repository.ModelOperator;
import com.jalnerix.repository.where.ModelWhereImp;

/**
 * 一个聚合项：函数 + 字段，可带HAVING比较
 */
public class ModelGroupByImp extends ModelGroupBy {
    private ModelField field;
    private Function function;
    private ModelOperator havingFlag;
    private Object havingValue;

    public ModelGroupByImp() {
    }

    /**
     * The aggregate as SqlUtil.getGroup writes it, compared as the having operator formats it,
     * e.g. COUNT(DISTINCT id) > 3; the value is written in by ReplaceUtil.replaceSql.
     */
    @Override
    public String getHavingSql() {
        // The enum constant's name supplies the SQL keyword, e.g. SUM on column amt gives
        // SUM(amt). The name COUNT_DISTINCT would not form a valid call, so it is rewritten just
        // below.
        String aggregate = function + "(" + field.column() + ")";
        if (function == Function.COUNT_DISTINCT) {
            aggregate = "COUNT(DISTINCT " + field.column() + ")";
        }
        // value2 is null because a HAVING comparison takes a single value. The database type comes
        // from the shared handle, not from a field of this entry.
        return ModelWhereImp.format(havingFlag, aggregate, havingValue, null, DBHandleCreator.getInstance().getDbType());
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
    public Function getFunction() {
        return function;
    }

    @Override
    public void setFunction(Function function) {
        this.function = function;
    }

    @Override
    public ModelOperator getHavingFlag() {
        return havingFlag;
    }

    @Override
    public void setHavingFlag(ModelOperator havingFlag) {
        this.havingFlag = havingFlag;
    }

    @Override
    public Object getHavingValue() {
        return havingValue;
    }

    @Override
    public void setHavingValue(Object havingValue) {
        this.havingValue = havingValue;
    }
}
