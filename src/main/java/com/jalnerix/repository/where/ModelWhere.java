/*
 * Abstract single query condition: a field, an operator, one or two values and a database type,
 * rendered as SQL text by getSql. Callers get instances only through getInstance, which builds the
 * implementing class by name through RunWithLoader.
 */
package com.jalnerix.repository.where;

import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.license.RunWithLoader;
import com.jalnerix.repository.ModelField;
import com.jalnerix.repository.ModelOperator;

public abstract class ModelWhere {

   
    public static ModelWhere getInstance(){
        // The class name string must match the implementing class exactly, since it is resolved
        // only at runtime.
        return RunWithLoader.getInstance().newInstance("com.jalnerix.repository.where.ModelWhereImp",ModelWhere.class);
    }
    
    public abstract ModelField getField();

    public abstract void setField(ModelField field);

    public abstract ModelOperator getConFlag();

    public abstract void setConFlag(ModelOperator conFlag);

    public abstract Object getValue();

    public abstract void setValue(Object value);

    public abstract Object getValue2();

    public abstract void setValue2(Object value2);

    public abstract DBTypes getDbType();

    public abstract void setDbType(DBTypes dbType);
    
    

    /**
     * 获取SQL语句
     *
     * @return sql
     */
    public abstract String getSql();
}
