package com.jalnerix.repository;

import com.jalnerix.dao.QuerySqlable;
import com.jalnerix.dao.UpdateSqlable;
import com.jalnerix.dao.pojo.DBTypes;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**   
 * @Description: 提供数据模型相关操作接口
 */
public interface AbsModelRepository
{
    /**
     * 查询单个元素，以自定义的方式
     * @param id 主键
     * @param requiredType 数据类型
     * @return T
     */
    public <T extends AbsModel> T findOne(String id, Class<T> requiredType);
    /**
     * 查询单个元素
     * @param model 数据模型
     * @return T
     */
    public <T extends AbsModel> T findOne(T model);
    /**
     * 根据数据模型查询对应的一组相同的元素
     * @param model 数据模型
     * @return List<T>
     */
    public <T extends AbsModel> List<T> findAll(T model);
    /**
     * 根据数据模型查询对应的一组相同的元素
     * @param model 数据模型
     * @param invocation true，采用原来分页的方式，进行分页查询，false，采用自实现的分页器进行分页查询
     * @return List<T>
     */
    public <T extends AbsModel> List<T> findAll(T model, boolean invocation);
    /**
     * 根据数据模型查询对应的一组相同的元素
     * @param model 数据模型
     * @param invocation true，采用原来分页的方式，进行分页查询，false，采用自实现的分页器进行分页查询
     * @param useNamedParam 为true时，在模型对象中传递过来的非法字段因为使用命名参数，不会被过滤，false则会被过滤掉
     * @return List<T>
     */
    public <T extends AbsModel> List<T> findAll(T model, boolean invocation, boolean useNamedParam);
    /**
     * 根据sql表达式查询对应的一组相同的元素，以自定义的方式
     * @param query sql表达式
     * @param requiredType 数据类型
     * @return List<T>
     */
    public <T extends AbsModel> List<T> findAll(QuerySqlable query, Class<T> requiredType);
    /**
     * 根据sql表达式查询对应的一组相同的元素，以自定义的方式
     * @param query sql表达式
     * @param requiredType 数据类型
     * @param invocation true，采用原来分页的方式，进行分页查询，false，采用自实现的分页器进行分页查询
     * @return List<T>
     */
    public <T extends AbsModel> List<T> findAll(QuerySqlable query, Class<T> requiredType, boolean invocation);
    /**
     * 根据sql表达式查询对应的一组相同的元素，以Map的方式
     * @param query sql表达式
     * @return List<Map<String, Object>>
     */
    public List<Map<String, Object>> findAll(QuerySqlable query);
    /**
     * 根据sql表达式，查询对应的一组相同的元素，以Map的方式
     * @param query sql表达式
     * @param invocation true，采用原来分页的方式，进行分页查询，false，采用自实现的分页器进行分页查询
     * @return List<Map<String, Object>>
     */
    public List<Map<String, Object>> findAll(QuerySqlable query, boolean invocation);
    /**
     * 保存数据模型与数据库对应的一条记录的映射关系
     * @param model 数据模型
     * @return T
     */
    public <T extends AbsModel> T save(T model);
    /**
     * 保存数据模型与数据库对应的多条记录的映射关系
     * @param models 数据模型
     * @return List<T>
     */
    public <T extends AbsModel> List<T> save(List<T> models);
    /**
     * 根据主键删除数据库中对应的记录
     * @param id 主键
     * @param requiredType 数据类型
     * @return int
     */
    public <T extends AbsModel> int delete(String id, Class<T> requiredType);
    /**
     * 根据数据模型删除数据库中对应的一条记录
     * @param model 数据模型
     * @return int
     */
    public <T extends AbsModel> int delete(T model);
    /**
     * @Description: 清空一个表数据
     * @param requiredType
     * @return int
     */
    public <T extends AbsModel> int truncate(Class<T> requiredType);
    /**
     * 根据主键更新数据库中对应的记录
     * @param id 主键
     * @param model 数据模型
     * @return int
     */
    public <T extends AbsModel> int update(String id, T model);
    /**
     * 根据数据模型更新数据库中对应的一条记录
     * @param model 数据模型
     * @return int
     */
    public <T extends AbsModel> int update(T model);
    /**
     * 根据sql表达式，更新数据库中对应的记录
     * @param updateSql sql表达式
     * @return int
     */
    public int update(UpdateSqlable updateSql);
    /**
     * 获取数据库类型
     * @return DBTypes 数据库类型
     */
    public DBTypes getDbType();
    /**
     * The database type is a settable property of the repository, to be paired with getDbType.
     */
    public void setDbType(DBTypes dbType);
    /**
     * 获取原来的持久化模板
     * @return JdbcTemplate
     */
    public JdbcTemplate getJdbcTemplate();
    /**
     * The JdbcTemplate can be replaced, and getJdbcTemplate returns whichever template was set
     * last.
     */
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate);
}
