/*
 * Runs inserts, queries, updates and deletes for AbsModel entities on a JdbcTemplate. SQL comes
 * from a model's where criteria through SqlUtil, or from a prebuilt QuerySqlable or UpdateSqlable,
 * and rows map back through ModelRowMapper. A query takes one of three paths: a package call built
 * by ProcedureFactory, a count statement plus a paged statement that stores the total in the
 * thread's page context, or one plain query. Operations record a start time and, in a finally
 * block, log the result count, elapsed time and display SQL through SqlUtil.annalLog; most then
 * clear the model or the query parameters. The database type is looked up once and cached for
 * later calls.
 */
package com.jalnerix.repository;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.dao.DBHandleCreator;
import com.jalnerix.dao.QuerySqlable;
import com.jalnerix.dao.UpdateSqlable;
import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.dao.procedure.AbsPackageCallback;
import com.jalnerix.dao.procedure.AbsPackageCreator;
import com.jalnerix.dao.procedure.ProcedureFactory;
import com.jalnerix.dao.util.DBFunction;
import com.jalnerix.log.Ulog;
import com.jalnerix.repository.util.ModelFieldCache;
import com.jalnerix.repository.util.ModelRowMapper;
import com.jalnerix.repository.util.SqlMapper;
import com.jalnerix.repository.util.SqlUtil;
import com.jalnerix.util.date.DateUtil;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.util.uuid.UniqueSeq;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 数据操作.
 */
@Component
public class AbsModelRepositoryImp implements AbsModelRepository {

    /**
     * Template injected from the bean qualified defaultJdbcTemplate; findOne by serno reads this
     * field directly while the other methods go through getJdbcTemplate(), so setJdbcTemplate
     * affects both.
     */
    @Autowired
    @Qualifier("defaultJdbcTemplate")
    private JdbcTemplate jdbcTemplate;
    /**
     * Database type cached by getDbType(); while null it is read again from DBHandleCreator.
     */
    private DBTypes dbType = null;

    @Override
    public <T extends AbsModel> T findOne(String serno, Class<T> requiredType) {
        long start = System.currentTimeMillis();
        String sql = "SELECT * FROM " + ModelFieldCache.getInstance().getTable(requiredType) + " WHERE serno = ?";
        T model = null;
        try {
            ModelRowMapper<T> rowMapper = ModelRowMapper.getInstance();
            rowMapper.setElementType(requiredType);
            // queryForObject expects exactly one row and throws when serno matches none or
            // several, so model stays null and the log records 0.
            model = jdbcTemplate.queryForObject(sql, rowMapper, new Object[]{serno});
            return model;
        } finally {
            // The logged SQL puts serno inline in quotes for display only; the executed statement
            // binds it as a parameter.
            SqlUtil.annalLog(((model == null ? 0 : 1) + ""), start, model, "查询", () -> "SELECT * FROM " + ModelFieldCache.getInstance().getTable(requiredType) + " WHERE serno = '" + serno + "'");
        }
    }

    @Override
    public <T extends AbsModel> T findOne(T model) {
        // Always runs as a paginated package query and returns the first row of the current page.
        List<T> result = findAll(model, true);
        // No match gives a fresh instance from the model class's no-argument constructor instead
        // of null.
        if (result.isEmpty()) {
            try {
                return (T) model.getClass().newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                Ulog.error(e);
            }
        }
        return result.get(0);
    }

    /**
     * Paging follows the global flag from DBHandleCreator, and the package path is used.
     */
    @Override
    public <T extends AbsModel> List<T> findAll(T model) {
        //获取全局分页状态
        return findAll(model, DBHandleCreator.getInstance().isPaginate());
    }

    @Override
    public <T extends AbsModel> List<T> findAll(T model, boolean isPaginate) {
        // Defaults to the package path.
        return findAll(model, isPaginate, true);
    }

    @Override
    public <T extends AbsModel> List<T> findAll(T model, boolean isPaginate, boolean packagePaginate) {
        long start = System.currentTimeMillis();
        //初始化dbtype
        model.where().setDbType(getDbType());
        String sql = SqlUtil.getQuerySql(model);
        List<T> retResult = null;
        try {
            // packagePaginate takes precedence, and the package call does its own paging from
            // isPaginate; only when it is false does isPaginate choose between count-plus-page and
            // one plain query.
            if (packagePaginate) {
                retResult = packageQuery(model, sql, isPaginate);
            } else if (isPaginate) {
                retResult = jdbcPagingQuery(model, sql);
            } else {
                retResult = jdbcQuery(model, sql);
            }
        } finally {
            model.clear();
            // The logged count is the rows returned, plus the thread's total when paginated: 10
            // rows from 57 matches logs 10/57. The model is cleared even if the query threw.
            SqlUtil.annalLog(((null == retResult) ? 0 : retResult.size()) + (isPaginate ? ("/" + ThreadLocalContext.get().getPageCount().getAllRows()) : ""), start, retResult, "查询", () -> sql);
        }
        return retResult;
    }

    @Override
    public <T extends AbsModel> List<T> findAll(QuerySqlable query, Class<T> type) {
        return findAll(query, type, true);
    }

    @Override
    public <T extends AbsModel> List<T> findAll(QuerySqlable query, Class<T> type, boolean packagePaginate) {
        // Starts empty so the log in the finally block can read its size even when the query
        // throws.
        List<T> result = new ArrayList<>();
        query.setDBType(getDbType());
        long start = System.currentTimeMillis();
        try {
            // A blank instance of the type only carries the query's row callbacks and the class to
            // map rows into; the SQL itself comes from query.getPrintSql().
            T model = type.newInstance();
            if (!query.getRowCallback().isEmpty()) {
                query.getRowCallback().forEach(callback -> model.where().addCallback(callback));
            }
            if (packagePaginate) {
                result = packageQuery(model, query.getPrintSql(), query.isPaginate());
            } else if (query.isPaginate()) {
                result = jdbcPagingQuery(model, query.getPrintSql());
            } else {
                result = jdbcQuery(model, query.getPrintSql());
            }
        } catch (InstantiationException | IllegalAccessException e) {
            // Reflection failures from the no-argument constructor surface as unchecked
            // exceptions.
            throw new RuntimeException(e);
        } finally {
            SqlUtil.annalLog(result.size() + (query.isPaginate() ? ("/" + ThreadLocalContext.get().getPageCount().getAllRows()) : ""), start, result, "查询", () -> query.getPrintSql());
            // Clearing comes after the log call, whose lambda still reads query.getPrintSql().
            query.clearParam();
        }
        return result;
    }

    @Override
    public List<Map<String, Object>> findAll(QuerySqlable query) {
        return findAll(query, true);
    }

    @Override
    public List<Map<String, Object>> findAll(QuerySqlable query, boolean packagePaginate) {
        List<Map<String, Object>> result = new ArrayList<>();
        query.setDBType(getDbType());
        long start = System.currentTimeMillis();
        try {
            if (packagePaginate) {
                AbsPackageCreator jdbcPackage = ProcedureFactory.getPackageCreator();
                jdbcPackage.setSql(query.getPrintSql());
                jdbcPackage.setPaginate(query.isPaginate());
                AbsPackageCallback<List<Map<String, Object>>> jdbcCallback = ProcedureFactory.getPackageCallback();
                // Rows are mapped into HashMap instances, with the query's row callbacks applied.
                jdbcCallback.setRequiredType(HashMap.class);
                jdbcCallback.setCallback(query.getRowCallback());
                jdbcCallback.setPaginate(query.isPaginate());
                result = getJdbcTemplate().execute(jdbcPackage, jdbcCallback);
            } else if (query.isPaginate()) {
                String pagingSql = DBFunction.getInstance().paging(query.getPrintSql(), ThreadLocalContext.get().getPageCount().getNowPage(), ThreadLocalContext.get().getPageCount().getRows4Page(), getDbType());
                // The total is counted by wrapping the unpaged SQL as a subquery; the countNum
                // alias is the key read back, and it is stored only when the count map has
                // entries.
                String countSql = "SELECT COUNT(*) countNum FROM (" + query.getPrintSql() + ") t";
                Map<String, Object> count = getJdbcTemplate().queryForMap(countSql);
                if (!count.isEmpty()) {
                    ThreadLocalContext.get().getPageCount().setAllRows(Integer.parseInt(count.get("countNum").toString()));
                }
                result = jdbcQuery(pagingSql, query.getRowCallback());
            } else {
                result = jdbcQuery(query.getPrintSql(), query.getRowCallback());
            }
        } finally {
            SqlUtil.annalLog(result.size() + (query.isPaginate() ? ("/" + ThreadLocalContext.get().getPageCount().getAllRows()) : ""), start, result, "查询", () -> query.getPrintSql());
            query.clearParam();
        }
        return result;
    }

    /**
     * Plain query that maps each row to a HashMap, applying the given row callbacks.
     */
    private List<Map<String, Object>> jdbcQuery(String sql, List<RowCallback> callback) {
        ModelRowMapper<Map<String, Object>> rowMapper = ModelRowMapper.getInstance();
        rowMapper.setCallback(callback);
        rowMapper.setElementType(HashMap.class);
        return getJdbcTemplate().query(sql, rowMapper);
    }

    /**
     * The statement creator and result callback both come from ProcedureFactory; the callback maps
     * rows to the model's class with the model's row callbacks and is told whether paging applies.
     */
    private <T extends AbsModel> List<T> packageQuery(T model, String sql, boolean isPaginate) {
        AbsPackageCreator jdbcPackage = ProcedureFactory.getPackageCreator();
        jdbcPackage.setSql(sql);
        jdbcPackage.setPaginate(isPaginate);
        AbsPackageCallback<List<T>> jdbcCallback = ProcedureFactory.getPackageCallback();
        jdbcCallback.setCallback(model.where().getCallback());
        jdbcCallback.setRequiredType(model.getClass());
        jdbcCallback.setPaginate(isPaginate);
        return getJdbcTemplate().execute(jdbcPackage, jdbcCallback);
    }

    private <T extends AbsModel> List<T> jdbcPagingQuery(T model, String sql) {
        String pagingSql = DBFunction.getInstance().paging(sql, ThreadLocalContext.get().getPageCount().getNowPage(), ThreadLocalContext.get().getPageCount().getRows4Page(), getDbType());
        // The count SQL is generated from the model by SqlUtil, not from sql; the page slice uses
        // the thread's current page number and rows per page.
        String countSql = SqlUtil.getQuerySql4Count(model);
        Map<String, Object> count = getJdbcTemplate().queryForMap(countSql);
        if (!count.isEmpty()) {
            ThreadLocalContext.get().getPageCount().setAllRows(Integer.parseInt(count.get("countNum").toString()));
        }
        return jdbcQuery(model, pagingSql);
    }


    /**
     * Rows map to the model's class through the model's row callbacks; the model's criteria are
     * already in sql.
     */
    private <T extends AbsModel> List<T> jdbcQuery(T model, String sql) {
        ModelRowMapper<T> rowMapper = ModelRowMapper.getInstance();
        rowMapper.setCallback(model.where().getCallback());
        rowMapper.setElementType(model.getClass());
        return getJdbcTemplate().query(sql, rowMapper);
    }

    @Override
    public <T extends AbsModel> T save(T model) {
        long start = System.currentTimeMillis();
        //初始化dbtype
        model.where().setDbType(getDbType());
        SqlMapper sqlMapper = SqlUtil.getInsertSql(model);
        int result = -1;
        try {
            // Placeholders are bound from the mapper's value map in its iteration order, which has
            // to match the column order of the generated SQL.
            result = getJdbcTemplate().update(sqlMapper.getSql(), sqlMapper.getValue().values().toArray());
        } finally {
            model.clear();
            SqlUtil.annalLog(result + "", start, model, "新增", () -> sqlMapper.getPrintSql());
        }
        // The same model instance is returned after clear(), not a reloaded row.
        return model;
    }

    @Override
    public <T extends AbsModel> List<T> save(List<T> models) {
        // An empty list returns a new empty list without touching the database or the log.
        if (models.isEmpty()) {
            return new ArrayList<>();
        }
        long start = System.currentTimeMillis();
        // One INSERT built from the first model is reused for the whole batch.
        SqlMapper sqlMapper = SqlUtil.getInsertSql(models.get(0));
        List<Object[]> batchArgs = new ArrayList<>();
        // One timestamp is shared by every row's create and modify dates.
        Timestamp crt_date = DateUtil.sysTimestamp();
        for (T model : models) {
            //初始化dbtype
            model.where().setDbType(getDbType());
            model.setCrtDate(crt_date);
            model.setMdfDate(crt_date);
            // Create and modify user both come from the current thread's user.
            model.setCrtUser(ThreadLocalContext.get().getUser().getId());
            model.setMdfUser(ThreadLocalContext.get().getUser().getId());
            model.setDataFlag("1");
            if (StrUtil.isNull(model.getSerno()))
                model.setSerno(UniqueSeq.shortUUID());
            Map<String, Object> values = SqlUtil.getProperty(model, false);
            // Each row's arguments are looked up by the first model's column keys, in that order,
            // so they line up with the shared statement's placeholders.
            batchArgs.add(sqlMapper.getValue().keySet().stream().map(values::get).toArray());
        }
        int result = -1;
        try {
            // The logged result is the length of the array batchUpdate returns, one entry per row
            // in the batch, not the sum of affected rows.
            result = getJdbcTemplate().batchUpdate(sqlMapper.getSql(), batchArgs).length;
        } finally {
            SqlUtil.annalLog(result + "", start, models, "新增", () -> sqlMapper.getSql());
        }
        return models;
    }

    @Override
    public <T extends AbsModel> int delete(String id, Class<T> requiredType) {
        long start = System.currentTimeMillis();
        String sql = "DELETE FROM " + ModelFieldCache.getInstance().getTable(requiredType) + " WHERE serno = ?";
        int result = -1;
        try {
            // Result is the affected row count; the log shows -1 if the delete throws.
            result = getJdbcTemplate().update(sql, new Object[]{id});
        } finally {
            SqlUtil.annalLog(result + "", start, id, "删除", () -> "DELETE FROM " + ModelFieldCache.getInstance().getTable(requiredType) + " WHERE serno = '" + id + "'");
        }
        return result;
    }

    @Override
    public <T extends AbsModel> int delete(T model) {
        // Refuses to run when there are neither AND nor OR criteria, so a bare model never deletes
        // the whole table; truncate is the explicit path for that.
        if (model.where().getAndCriteria().isEmpty() && model.where().getOrCriteria().isEmpty()) {
            throw new RuntimeException("delete语句未设置where条件!");
        }
        //初始化dbtype
        model.where().setDbType(getDbType());
        long start = System.currentTimeMillis();
        String sql = SqlUtil.getDeleteSql(model);
        int result = -1;
        try {
            result = getJdbcTemplate().update(sql);
        } finally {
            model.clear();
            SqlUtil.annalLog(result + "", start, null, "删除", () -> sql);
        }
        return result;
    }

    @Override
    public <T extends AbsModel> int truncate(Class<T> requiredType) {
        long start = System.currentTimeMillis();
        // Empties the table with an unconditional DELETE and returns the number of deleted rows.
        String sql = "DELETE FROM " + ModelFieldCache.getInstance().getTable(requiredType);
        int result = -1;
        try {
            result = getJdbcTemplate().update(sql);
        } finally {
            SqlUtil.annalLog(result + "", start, null, "删除", () -> sql);
        }
        return result;
    }

    @Override
    public <T extends AbsModel> int update(String serno, T model) {
        //初始化dbtype
        model.where().setDbType(getDbType());
        // The where check is switched off because this method appends its own serno condition
        // instead of using the model's criteria.
        model.where().setCheckWhere(false);
        long start = System.currentTimeMillis();
        SqlMapper sqlMapper = SqlUtil.getUpdateSql(model);
        String sql = sqlMapper.getSql() + " WHERE serno = ?";
        int result = -1;
        try {
            // serno is added to the value map after SQL generation so that it binds the appended
            // WHERE placeholder; this relies on the map yielding values in placeholder order with
            // serno last.
            sqlMapper.getValue().put("serno", serno);
            result = getJdbcTemplate().update(sql, sqlMapper.getValue().values().toArray());
        } finally {
            model.clear();
            SqlUtil.annalLog(result + "", start, null, "更新", () -> sqlMapper.getPrintSql() + " WHERE serno = '" + serno + "'");
        }
        return result;
    }

    @Override
    public <T extends AbsModel> int update(T model) {
        // Same guard as in delete: without AND or OR criteria the update would hit every row.
        if (model.where().getAndCriteria().isEmpty() && model.where().getOrCriteria().isEmpty()) {
            throw new RuntimeException("update语句未设置where条件!");
        }
        //初始化dbtype
        model.where().setDbType(getDbType());
        long start = System.currentTimeMillis();
        SqlMapper sqlMapper = SqlUtil.getUpdateSql(model);
        int result = -1;
        try {
            result = getJdbcTemplate().update(sqlMapper.getSql(), sqlMapper.getValue().values().toArray());
        } finally {
            model.clear();
            SqlUtil.annalLog(result + "", start, null, "更新", () -> sqlMapper.getPrintSql());
        }
        return result;
    }

    @Override
    public int update(UpdateSqlable update) {
        // Statement and parameters come entirely from the UpdateSqlable; its parameters are
        // cleared after logging, even on failure.
        update.setDBType(getDbType());
        long start = System.currentTimeMillis();
        int result = -1;
        try {
            result = getJdbcTemplate().update(update.getSql(), update.getParamList());
        } finally {
            SqlUtil.annalLog(result + "", start, null, "更新", () -> update.getPrintSql());
            update.clearParam();
        }
        return result;
    }

    @Override
    public DBTypes getDbType() {
        // The first call reads the global type and later calls reuse it until setDbType changes
        // it.
        if (dbType == null) {
            dbType = DBHandleCreator.getInstance().getDbType();
        }
        return dbType;
    }

    @Override
    public void setDbType(DBTypes dbType) {
        // Passing null makes the next getDbType() read the global type again.
        this.dbType = dbType;
    }

    @Override
    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    @Override
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }
}
