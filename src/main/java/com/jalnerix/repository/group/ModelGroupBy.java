/*
 * One aggregate entry: a field, a Function, and an optional having operator and value. getInstance
 * builds the implementation through RunWithLoader by class name. SqlUtil uses the field and
 * function for select aliases, and adds getHavingSql only when getHavingFlag is non-null.
 */
package com.jalnerix.repository.group;

import com.jalnerix.license.RunWithLoader;
import com.jalnerix.repository.ModelField;
import com.jalnerix.repository.ModelOperator;

public abstract class ModelGroupBy {
    public ModelGroupBy() {
    }
    public static ModelGroupBy getInstance() {
        return RunWithLoader.getInstance().newInstance("com.jalnerix.repository.group.ModelGroupByImp", ModelGroupBy.class);
    }
    public abstract String getHavingSql();
    public abstract ModelField getField();
    public abstract void setField(ModelField field);
    public abstract Function getFunction();
    public abstract void setFunction(Function function);
    public abstract ModelOperator getHavingFlag();
    public abstract void setHavingFlag(ModelOperator havingFlag);
    public abstract Object getHavingValue();
    public abstract void setHavingValue(Object havingValue);
}
