/*
 * Builds SQL strings for AbsModel entities from the table annotation, the changed columns, the
 * where criteria, the grouping and the sort order. Insert and update return a SqlMapper with "?"
 * placeholders and an ordered value map. Delete and query return plain strings with the criteria
 * SQL taken straight from ModelWhere.getSql. Table and column names come from ModelFieldCache.
 * annalLog records timing and result counts through SqlLog.
 */
package com.jalnerix.repository.util;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.dao.DBHandleCreator;
import com.jalnerix.dao.util.ReplaceUtil;
import com.jalnerix.log.Ulog;
import com.jalnerix.log.sql.SqlLog;
import com.jalnerix.repository.AbsModel;
import com.jalnerix.repository.ModelField;
import com.jalnerix.repository.group.Function;
import com.jalnerix.repository.group.GroupBy;
import com.jalnerix.repository.group.ModelGroupBy;
import com.jalnerix.repository.where.ModelWhere;
import com.jalnerix.util.date.DateUtil;
import com.jalnerix.util.json.JsonUtil;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.util.uuid.UniqueSeq;

import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.logging.log4j.Level;
import org.springframework.data.domain.Sort;

@SuppressWarnings("unused")
public class SqlUtil {
    /**
     * 删除必须加条件，如果需要全删请以条件成立的方式加
     * @param model 实体信息
     * @param <T> 实体类
     * @return 标准SQL
     */
    public static <T extends AbsModel> String getDeleteSql(T model) {
        String del = "DELETE FROM " + ModelFieldCache.getInstance().getTable(model.getClass());
        // getWhere rejects empty criteria only when isCheckWhere is set. Otherwise no criteria
        // means the statement has no WHERE clause.
        return del + getWhere(model);
    }

    /**
     * Fills serno when blank and stamps the create/modify audit fields from the thread's user
     * before reading values. Placeholders are emitted in the LinkedHashMap's order, so each "?"
     * lines up with map.values().
     */
    public static <T extends AbsModel> SqlMapper getInsertSql(T model) {
        SqlMapper sqlMapper = new SqlMapper();
        String insert = "INSERT INTO " + ModelFieldCache.getInstance().getTable(model.getClass());
        Timestamp t = DateUtil.sysTimestamp();
        if (StrUtil.isNull(model.getSerno())) {
            model.setSerno(UniqueSeq.shortUUID());
        }
        model.setCrtDate(t);
        model.setCrtUser(ThreadLocalContext.get().getUser().getId());
        model.setMdfDate(t);
        model.setMdfUser(ThreadLocalContext.get().getUser().getId());
        model.setDataFlag("1");
        Map<String, Object> map = getProperty(model, false);
        String field = "";
        String values = "";
        // For example, keys {a, b} give "a, , " and "?, ?, ", which are trimmed to "(a, b)
        // VALUES(?, ?)".
        for (String key : map.keySet()) {
            field += key + ", ";
            values += "?, ";
        }
        if (!StrUtil.isNull(field)) {
            field = field.substring(0, field.length() - 2);
            values = values.substring(0, values.length() - 2);
        }
        insert += "(" + field + ") VALUES(" + values + ")";
        sqlMapper.setSql(insert);
        sqlMapper.setValue(map);
        // A printable copy of the statement, built by ReplaceUtil from the same ordered values and
        // the current database type.
        sqlMapper.setPrintSql(ReplaceUtil.getInstance().replaceSql(map.values().toArray(), insert, DBHandleCreator.getInstance().getDbType()));
        return sqlMapper;
    }

    /**
     * Stamps the modify audit fields, then sets only the changed columns plus data_flag, mdf_date
     * and mdf_user, as filtered by getProperty(model, true).
     */
    public static <T extends AbsModel>SqlMapper getUpdateSql(T model) {
        String update = "UPDATE " + ModelFieldCache.getInstance().getTable(model.getClass()) + " SET";
        model.setMdfDate(DateUtil.sysTimestamp());
        model.setMdfUser(ThreadLocalContext.get().getUser().getId());
        model.setDataFlag("1");
        Map<String, Object> map = getProperty(model, true);
        for (String key : map.keySet()) {
            update += " " + key + " = ?,";
        }
        // Drops the trailing comma from the last assignment. If there are no assignments, "SET" is
        // left bare.
        if (update.endsWith(",")) {
            update = update.substring(0, update.length() - 1);
        }
        SqlMapper sqlMapper = new SqlMapper();
        update += getWhere(model);
        sqlMapper.setSql(update);
        sqlMapper.setValue(map);
        sqlMapper.setPrintSql(ReplaceUtil.getInstance().replaceSql(map.values().toArray(), update, DBHandleCreator.getInstance().getDbType()));
        return sqlMapper;
    }

    public static <T extends AbsModel> String getQuerySql(T model) {
        // Clause order: select list, table, WHERE, GROUP BY, HAVING, ORDER BY. Each helper returns
        // "" or a string that starts with a space.
        return "SELECT " + getSelect(model)  +
                " FROM " + ModelFieldCache.getInstance().getTable(model.getClass()) +
                getWhere(model) +
                getGroupBy(model) +
                getHaving(model) +
                getOrderBy(model);
    }

    /**
     * Counts the rows of the query itself, so a grouped query gives one row: its number of groups.
     */
    public static <T extends AbsModel> String getQuerySql4Count(T model) {
        // The full query, including ORDER BY, becomes a derived table aliased t, and its rows are
        // counted.
        return "SELECT COUNT(*) countNum FROM (" + getQuerySql(model) + ") t";
    }

    /**
     * The AND criteria form one group and each OR collection forms another. Groups are
     * parenthesised and joined by OR.
     */
    private static <T extends AbsModel>String getWhere(T model) {
        List<Collection<ModelWhere>> orModeList = new ArrayList<>() ;
        if (!model.where().getAndCriteria().isEmpty()) {
            orModeList.add(model.where().getAndCriteria());
        }
        if (!model.where().getOrCriteria().isEmpty()) {
            orModeList.addAll(model.where().getOrCriteria());
        }
        if (model.where().isCheckWhere() && orModeList.isEmpty()) {
            Ulog.error("WHERE条件为空！");
            throw new RuntimeException("WHERE条件不能为空！");
        }
        String where = "";
        int orNum = 0;
        // For example, and={a, b} and or=[{c}] build "(a AND b) OR (c) OR ", which becomes " WHERE
        // (a AND b) OR (c)".
        for (Collection<ModelWhere> or : orModeList) {
            where += "(";
            for (ModelWhere and : or) {
                where += and.getSql() + " AND ";
            }
            if (where.endsWith(" AND ")) {
                where = where.substring(0, where.length() - 5) + ") OR ";
            }
            orNum++;
        }
        if (StrUtil.isNull(where)) {
            return where;
        }
        // With one group, "(a AND b) OR " is cut by substring(1, length - 5) to "a AND b",
        // dropping the parentheses.
        if (orNum > 1) {
            where = " WHERE " + where.substring(0, where.length() - 4);
        } else {
            where = " WHERE " + where.substring(1, where.length() - 5);
        }
        return where;
    }

    /**
     * Changed columns are seeded with "" first. This fixes their order at the front and marks
     * which columns an update keeps.
     */
    public static <T extends AbsModel> Map<String, Object> getProperty(T model, boolean isUpdate) {
        Map<String, Object> object = new LinkedHashMap<>();
        for (ModelField field : model.where().getChangeColumn()) {
            object.put(field.column(), "");
        }
        List<ModelFieldCache.Field> fields = ModelFieldCache.getInstance().getFieldMapper(model.getClass());
        for (ModelFieldCache.Field aField : fields) {
            // In update mode, a mapped column is skipped unless it was changed or is one of the
            // three audit columns.
            if (isUpdate && !"data_flag".equals(aField.getColumn()) && !"mdf_date".equals(aField.getColumn()) && !"mdf_user".equals(aField.getColumn()) && !object.keySet().contains(aField.getColumn())) {
                continue;
            }
            try {
                object.put(aField.getColumn(), PropertyUtils.getProperty(model, aField.getField()));
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                // A failed read is logged, and the column keeps its earlier entry: "" if it was a
                // changed column, otherwise absent.
                Ulog.error(e);
            }
        }
        return object;
    }

    private static <T extends AbsModel>String getSelect(T model) {
        GroupBy<?> groupBy = model.groupBy();
        // With no grouping fields and no aggregates this is "*". Otherwise it is the grouping
        // columns followed by the aggregate aliases.
        if (groupBy.by().isEmpty() && groupBy.group().isEmpty()) {
            return "*";
        } else {
            String by = getBy(model);
            String group = getGroup(model);
            if (StrUtil.isNull(group)) {
                return by;
            }
            if (StrUtil.isNull(by)) {
                return group;
            }
            return by + ", " + group;
        }
    }

    private static <T extends AbsModel>String getOrderBy(T model) {
        Sort.Order[] orders = model.getOrderBy();
        if (orders != null && orders.length != 0) {
            String orderBy = "";
            for (Sort.Order order : orders) {
                // For example, orders on name ASC and id DESC give ", name ASC, id DESC", and the
                // leading ", " is cut off.
                orderBy += ", " + order.getProperty() + " " + order.getDirection().toString();
            }
            if (!StrUtil.isNull(orderBy)) {
                orderBy = orderBy.substring(2);
            }
            return " ORDER BY " + orderBy;
        }
        return "";
    }

    private static <T extends AbsModel>String getGroupBy(T model) {
        GroupBy<?> groupBy = model.groupBy();
        if (groupBy.by().isEmpty()) {
            return "";
        }
        return " GROUP BY " + getBy(model);
    }

    private static <T extends AbsModel>String getHaving(T model) {
        GroupBy<?> groupBy = model.groupBy();
        // Only entries with a non-null having flag contribute, and they are joined by AND.
        if (groupBy.group().isEmpty()) {
            return "";
        }
        String fields = "";
        for (ModelGroupBy modelGroupBy : groupBy.group()) {
            if (modelGroupBy.getHavingFlag() == null) {
                continue;
            }
            fields += modelGroupBy.getHavingSql() +" AND ";
        }
        if (StrUtil.isNull(fields)) {
            return "";
        }
        return " HAVING " + fields.substring(0, fields.length() - 5);
    }

    private static <T extends AbsModel>String getBy(T model) {
        GroupBy<?> groupBy = model.groupBy();
        if (groupBy.by().isEmpty()) {
            return "";
        }
        String fields = "";
        for (ModelField aField : groupBy.by()) {
            fields += aField.column() + ", ";
        }
        if (!StrUtil.isNull(fields)) {
            fields = fields.substring(0, fields.length() - 2);
        }
        return fields;
    }

    /**
     * Each alias is the function's toString in lowercase, an underscore, then the column. For
     * example, a function printing as SUM on amount gives "SUM(amount) AS sum_amount".
     */
    private static <T extends AbsModel>String getGroup(T model) {
        GroupBy<?> groupBy = model.groupBy();
        if (groupBy.group().isEmpty()) {
            return "";
        }
        String fields = "";
        for (ModelGroupBy modelGroupBy : groupBy.group()) {
            // COUNT_DISTINCT needs its own form because "DISTINCT" has to sit inside the
            // parentheses.
            if (modelGroupBy.getFunction() == Function.COUNT_DISTINCT) {
                fields += "COUNT(DISTINCT " + modelGroupBy.getField().column() + ") AS " + modelGroupBy.getFunction().toString().toLowerCase() + "_" + modelGroupBy.getField().column() + ", ";
            } else {
                fields += modelGroupBy.getFunction().toString() + "(" + modelGroupBy.getField().column() + ") AS " + modelGroupBy.getFunction().toString().toLowerCase() + "_" + modelGroupBy.getField().column() + ", ";
            }
        }
        if (!StrUtil.isNull(fields)) {
            fields = fields.substring(0, fields.length() - 2);
        }
        return fields;
    }

    public static final void annalLog(String result, long startTime, Object data, String type) {
        annalLog(result, startTime, data, type, null);
    }

    /**
     * The sql supplier is evaluated only when a thread context exists. The data is serialised to
     * JSON only when the log level is more verbose than WARN, since a higher log4j intLevel means
     * more output.
     */
    public static final void annalLog(String result, long startTime, Object data, String type, Supplier<String> sql) {
        if (sql != null && ThreadLocalContext.get() != null) {
            SqlLog.info(sql.get() + " [" + StrUtil.trimStr(ThreadLocalContext.get().getDataSourceName()) + "]");
        }
        String jsonData = "";
        if (ThreadLocalContext.get() != null && Ulog.getLogLevel().intLevel() > Level.WARN.intLevel()) {
            jsonData = JsonUtil.formatObject(data);
        }
        // Elapsed milliseconds are divided by 1000.0, so for example 1500 ms is logged as "1.5".
        SqlLog.info("用时[" + (System.currentTimeMillis() - startTime) / 1000.0 + "]秒," + type + "[" + result + "]条记录=" + jsonData);
    }

}
