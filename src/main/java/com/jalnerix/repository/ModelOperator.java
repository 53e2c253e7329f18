/*
 * SQL condition templates for model criteria. %s takes the column and then the value or values,
 * and %% is a literal percent sign, so formatting LIKER with name and ab gives name LIKE 'ab%'.
 * BETWEEN takes three arguments, the NULL checks take only the column, and OR is a bare keyword
 * with no placeholders.
 */
package com.jalnerix.repository;

public enum ModelOperator {

    /**
     * 等于
     */
    EQ("%s = %s"),
    /**
     * 不等于
     */
    NOTEQ("%s != %s"),
    /**
     * IN
     */
    IN("%s IN (%s)"),
    /**
     * NOT IN
     */
    NOTIN("%s NOT IN (%s)"),
    /**
     * 左右模糊
     */
    LIKE("%s LIKE '%%%s%%'"),
    /**
     * 右模糊
     */
    LIKER("%s LIKE '%s%%'"),
    /**
     * 左模糊
     */
    LIKEL("%s LIKE '%%%s'"),
    /**
     * NOT左右模糊
     */
    NOTLIKE("%s NOT LIKE '%%%s%%'"),
    /**
     * NOT右模糊
     */
    NOTLIKER("%s NOT LIKE '%s%%'"),
    /**
     * NOT左模糊
     */
    NOTLIKEL("%s NOT LIKE '%%%s'"),
    /**
     * BETWEEN
     */
    BETWEEN("%s BETWEEN %s AND %s"),
    /**
     * 大于
     */
    GT("%s > %s"),
    /**
     * 小于
     */
    LT("%s < %s"),
    /**
     * 大于等于
     */
    GTEQ("%s >= %s"),
    /**
     * 小于等于
     */
    LTEQ("%s <= %s"),
    /**
     * 或
     */
    OR("OR"),
    /**
     * null
     */
    ISNULL("%s IS NULL"),
    /**
     * not null
     */
    ISNOTNULL("%s IS NOT NULL");

    private String sql = "";

    ModelOperator(String sql) {
        this.sql = sql;
    }

    /**
     * Returns the raw template, still holding its placeholders, for the caller to format.
     */
    public String sql() {
        return this.sql;
    }
}
