package com.jalnerix.repository.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一条SQL语句：带?的sql、写入了值的printSql（日志用）及按?顺序排列的值
 */
public class SqlMapper {
    private String sql = "";
    private String printSql = "";
    /**
     * Column -> value, in the order of the "?" in sql; values().toArray() is bound as is.
     */
    private LinkedHashMap<String, Object> value = new LinkedHashMap<>();

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getPrintSql() {
        return printSql;
    }

    public void setPrintSql(String printSql) {
        this.printSql = printSql;
    }

    public LinkedHashMap<String, Object> getValue() {
        return value;
    }

    /**
     * The entries are copied in the given map's iteration order.
     */
    public void setValue(Map<String, Object> value) {
        this.value = new LinkedHashMap<>(value);
    }
}
