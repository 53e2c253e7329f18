/*
 * Collects a grouping specification. field() adds GROUP BY columns to an insertion-ordered set,
 * and each aggregate method appends one ModelGroupBy entry through the private add helper.
 * Overloads without an operator leave the having operator and value null. The others attach a
 * comparison whose value type depends on the function: int for the counts, Number for sum and avg,
 * and String, Date or Number for min and max. by() and group() return the live collections, so
 * readers see entries in the order they were added.
 */
package com.jalnerix.repository.group;

import com.jalnerix.repository.ModelField;
import com.jalnerix.repository.ModelOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 分组表达式：分组字段和聚合项，由SqlUtil拼成SELECT、GROUP BY和HAVING
 */
public class GroupByImp<M extends ModelField> extends GroupBy<M> {
    /**
     * Duplicate-free and insertion-ordered, so adding the same field twice keeps it once, in its
     * first position.
     */
    private Set<M> by = new LinkedHashSet<>();
    /**
     * A list rather than a set, so the same function on the same field can be added more than
     * once, e.g. with two different HAVING comparisons.
     */
    private List<ModelGroupBy> group = new ArrayList<>();

    public GroupByImp() {
    }

    /**
     * Adds an aggregate entry; a null operator means no HAVING piece.
     */
    private void add(M field, Function function, ModelOperator operator, Object value) {
        ModelGroupBy modelGroupBy = ModelGroupBy.getInstance();
        modelGroupBy.setField(field);
        modelGroupBy.setFunction(function);
        modelGroupBy.setHavingFlag(operator);
        modelGroupBy.setHavingValue(value);
        group.add(modelGroupBy);
    }

    @Override
    public Set<M> by() {
        return by;
    }

    @Override
    public List<ModelGroupBy> group() {
        return group;
    }

    /**
     * A call with no fields leaves the set unchanged.
     */
    @Override
    public void field(M... fields) {
        by.addAll(Arrays.asList(fields));
    }

    @Override
    public void count(M field) {
        add(field, Function.COUNT, null, null);
    }

    /**
     * The int is autoboxed to Integer when it is stored as the having value.
     */
    @Override
    public void count(M field, ModelOperator operator, int value) {
        add(field, Function.COUNT, operator, value);
    }

    @Override
    public void countDistinct(M field) {
        add(field, Function.COUNT_DISTINCT, null, null);
    }

    @Override
    public void countDistinct(M field, ModelOperator operator, int value) {
        add(field, Function.COUNT_DISTINCT, operator, value);
    }

    @Override
    public void min(M field) {
        add(field, Function.MIN, null, null);
    }

    @Override
    public void min(M field, ModelOperator operator, String value) {
        add(field, Function.MIN, operator, value);
    }

    @Override
    public void min(M field, ModelOperator operator, Date value) {
        add(field, Function.MIN, operator, value);
    }

    @Override
    public void min(M field, ModelOperator operator, Number value) {
        add(field, Function.MIN, operator, value);
    }

    @Override
    public void max(M field) {
        add(field, Function.MAX, null, null);
    }

    @Override
    public void max(M field, ModelOperator operator, String value) {
        add(field, Function.MAX, operator, value);
    }

    @Override
    public void max(M field, ModelOperator operator, Date value) {
        add(field, Function.MAX, operator, value);
    }

    @Override
    public void max(M field, ModelOperator operator, Number value) {
        add(field, Function.MAX, operator, value);
    }

    @Override
    public void sum(M field) {
        add(field, Function.SUM, null, null);
    }

    @Override
    public void sum(M field, ModelOperator operator, Number value) {
        add(field, Function.SUM, operator, value);
    }

    @Override
    public void avg(M field) {
        add(field, Function.AVG, null, null);
    }

    @Override
    public void avg(M field, ModelOperator operator, Number value) {
        add(field, Function.AVG, operator, value);
    }
}
