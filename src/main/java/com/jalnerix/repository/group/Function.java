/*
 * Names the aggregate functions a group entry can apply to a field.
 */
package com.jalnerix.repository.group;

/**
 * 聚合函数，SqlUtil按名称输出（COUNT_DISTINCT输出为COUNT(DISTINCT ...)）
 */
public enum Function {
    COUNT,
    COUNT_DISTINCT,
    MIN,
    MAX,
    SUM,
    AVG
}
