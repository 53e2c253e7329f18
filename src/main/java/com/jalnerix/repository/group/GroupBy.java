/*
 * An abstract builder for grouped queries, filled by calling the aggregate methods. getInstance
 * creates the implementation through RunWithLoader from a fixed class name and returns it as
 * GroupBy. SqlUtil reads by() to build both the select list and the GROUP BY clause. It reads
 * group() for the aggregate columns and for the HAVING conditions. The overloads that take an
 * operator and a value pair an aggregate with a comparison.
 */
package com.jalnerix.repository.group;

import com.jalnerix.license.RunWithLoader;
import com.jalnerix.repository.ModelField;
import com.jalnerix.repository.ModelOperator;

import java.util.Date;
import java.util.List;
import java.util.Set;

public abstract class GroupBy<M extends ModelField> {
    public GroupBy() {
    }

    @SuppressWarnings("unchecked")
	public static <T extends ModelField> GroupBy<T> getInstance(Class<T> requiredType) {
        return RunWithLoader.getInstance().newInstance("com.jalnerix.repository.group.GroupByImp", GroupBy.class);
    }
    public abstract Set<M> by();
    public abstract List<ModelGroupBy> group();
    public abstract void field(M... fields);
    public abstract void count(M field);
    public abstract void count(M field, ModelOperator operator, int value);
    public abstract void countDistinct(M field);
    public abstract void countDistinct(M field, ModelOperator operator, int value);
    public abstract void min(M field);
    public abstract void min(M field, ModelOperator operator, String value);
    public abstract void min(M field, ModelOperator operator, Date value);
    public abstract void min(M field, ModelOperator operator, Number value);
    public abstract void max(M field);
    public abstract void max(M field, ModelOperator operator, String value);
    public abstract void max(M field, ModelOperator operator, Date value);
    public abstract void max(M field, ModelOperator operator, Number value);
    public abstract void sum(M field);
    public abstract void sum(M field, ModelOperator operator, Number value);
    public abstract void avg(M field);
    public abstract void avg(M field, ModelOperator operator, Number value);
}
