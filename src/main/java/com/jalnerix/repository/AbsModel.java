/*
 * Base class for persisted models. It holds the shared audit columns (serno, users, dates, data
 * flag), mapped through JPA Column and Jackson property names. It also holds a transient row
 * number, the appendWhere flag and an otherProperty map. Through JsonAnySetter that map collects
 * JSON keys with no matching field, and through JsonAnyGetter it writes them back out. Sorting and
 * clearing act on the Where object that each subclass returns from where(); setOrderBy appends to
 * its order list and getOrderBy copies that list out.
 */
package com.jalnerix.repository;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalnerix.repository.group.GroupBy;
import com.jalnerix.repository.where.Where;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.springframework.data.domain.Sort;

/**   
 * @Description: 数据模型的处理类
 */
@MappedSuperclass
public abstract class AbsModel
{
    /**
     * 主键
     */
    @Column(name = "serno", nullable = false)
    private String  serno;
     /**
     * 创建用户
     */
    @JsonProperty("crt_user")
    @Column(name = "crt_user", nullable = false, length = 32)
    private String  crtUser;
    /**
     * 更新用户
     */
    @Column(name = "mdf_user", nullable = false, length = 32)
    @JsonProperty("mdf_user")
    private String  mdfUser;
    /**
     * 创建时间
     */
    @Column(name = "crt_date", nullable = false)
    @JsonProperty("crt_date")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date    crtDate;
    /**
     * 更新时间
     */
    @Column(name = "mdf_date", nullable = false)
    @JsonProperty("mdf_date")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date    mdfDate;
    /***
     * 是否删除
     */
    @Column(name = "data_flag", nullable = false, length = 8)
    @JsonProperty("data_flag")
    private String  dataFlag;
    /**
     * 返回的是第几条数据
     */
    @Transient
    private String  rn;
    
    /**
     * Leaves appendWhere at its initialiser value of false.
     */
    public AbsModel()
    {
        super();
    }
    /**
     * Field initialisers run before this body wherever they are declared, so appendWhere is first
     * false and then overwritten here.
     */
    public AbsModel(boolean appendWhere)
    {
        super();
        this.appendWhere = appendWhere;
    }
    /**
     * 该表达式是否涉及到自动添加条件（主键表达式或逻辑删除表达式）
     */
    @Transient
    @JsonIgnore
    private boolean appendWhere = false;
    /**
     * Transient, so it is not mapped to a column; Return.setDataTable also writes this model's
     * reflected field values into this same map.
     */
    @Transient
    private Map<String, Object> otherProperty = new HashMap<>();
    /**
     * 获取其它的字段
     */
    @JsonAnyGetter
    public Map<String, Object> getOtherProperty()
    {
        // Returns the live map, so changes made by a caller change the model's extra properties.
        return otherProperty;
    }
    /**
     * 获取其它的某个字段
     */
    public final Object getOtherProperty(String property)
    {
        return otherProperty.get(property);
    }
    /**
     * 获取其它的某个字段
     */
    @SuppressWarnings("unchecked")
    public final <T> T getOtherProperty(String property, Class<T> requiredType)
    {
        // The cast is unchecked, so a wrong requiredType only fails with ClassCastException where
        // the caller uses the result.
        return (T)otherProperty.get(property);
    }
    /**
     * 设置其它字段
     */
    @JsonAnySetter
    public final void putOtherProperty(String property, Object object)
    {
        // A property name that is already present has its value replaced.
        otherProperty.put(property, object);
    }
    /**
     * 是否涉及到自动添加了主键表达式或逻辑删除表达式
     * @return boolean
     */
    public final boolean isAppendWhere()
    {
        return appendWhere;
    }

    /**
     * 设置是否涉及到自动添加了主键表达式或逻辑删除表达式
     * @param appendWhere 是否涉及到自动添加了主键表达式或逻辑删除表达式
     */
    public final void setAppendWhere(boolean appendWhere)
    {
        this.appendWhere = appendWhere;
    }

    /**
     * 清空条件
     */
    public final void clear()
    {
        where().clear();
    }

    /**
     * 获取序号
     * @return String
     */
    public final String getSerno()
    {
        return serno;
    }

    /**
     * 设置序号
     * @param serno
     */
    public final void setSerno(String serno)
    {
        this.serno = serno;
    }

    /**
     * 获取创建用户
     * @return String
     */
    public final String getCrtUser()
    {
        return crtUser;
    }

    /**
     * 设置创建用户
     * @param crtUser
     */
    public final void setCrtUser(String crtUser)
    {
        this.crtUser = crtUser;
    }

    /**
     * 获取更新用户
     * @return String
     */
    public final String getMdfUser()
    {
        return mdfUser;
    }

    /**
     * 设置更新用户
     * @param mdfUser
     */
    public final void setMdfUser(String mdfUser)
    {
        this.mdfUser = mdfUser;
    }

    /**
     * 获取创建时间
     * @return Date
     */
    public final Date getCrtDate()
    {
        return crtDate;
    }

    /**
     * 设置创建时间
     * @param crtDate
     */
    public final void setCrtDate(Date crtDate)
    {
        this.crtDate = crtDate;
    }

    /**
     * 获取更新时间
     * @return Date
     */
    public final Date getMdfDate()
    {
        return mdfDate;
    }

    /**
     * 设置更新时间
     * @param mdfDate
     */
    public final void setMdfDate(Date mdfDate)
    {
        this.mdfDate = mdfDate;
    }

    /**
     * 获取标志位
     * @return String
     */
    public final String getDataFlag()
    {
        return dataFlag;
    }

    /**
     * 设置标志位
     * @param dataFlag
     */
    public final void setDataFlag(String dataFlag)
    {
        this.dataFlag = dataFlag;
    }

    /**
     * 获取第几条数据(分页使用)
     * @return String
     */
    public String getRn()
    {
        return rn;
    }

    /**
     * 设置第几条数据(分页使用)
     * @param rn
     */
    public void setRn(String rn)
    {
        this.rn = rn;
    }
    /**
     * 设置排序字段
     * @param order
     */
    @JsonIgnore
    public final void setOrderBy(Sort.Order ... order){
        // Orders are appended in argument order after any already in the list; calling twice keeps
        // both sets until clear() empties the condition.
        Arrays.asList(order).forEach(_order -> where().getOrderList().add(_order));
    }
    /**
     * 获取排序字段
     * order.getProperty()对应原model的属性名
     * order.getDirection()，为Sort.Direction.ASC和Sort.Direction.DESC,代表升序和降序
     * order.ignoreCase()，是否忽略字段的大小写
     */
    @JsonIgnore
    public final Sort.Order[] getOrderBy(){
        // Returns a new array, so changing it leaves the order list unchanged; an empty order list
        // gives a zero-length array.
        return where().getOrderList().toArray(new Sort.Order[where().getOrderList().size()]);
    }
    /**
     * 创建AbsModel的条件表达式对象
     */
    @JsonIgnore
    public abstract Where<?> where();

    /**
     * 创建AbsModel的分组表达式对象
     */
    public abstract GroupBy<?> groupBy();
}
