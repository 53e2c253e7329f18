/*
 * Abstract builder of query conditions over fields of type M, tied to a model (AbsModel). Callers
 * add conditions through the addXxx methods, mark updated columns with setChangeColumn and
 * register row callbacks. The getters then expose what was collected: a collection of AND
 * conditions as ModelWhere items, OR groups as a list of lists, sort orders and the changed column
 * set. Instances come only from getInstance. Most condition kinds have separate String, Date, int
 * and double overloads, so each value keeps its Java type.
 */
package com.jalnerix.repository.where;

import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.license.RunWithLoader;
import com.jalnerix.repository.AbsModel;
import com.jalnerix.repository.ModelField;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Sort;

public abstract class Where<M extends ModelField> {

    /**
     * 将简单的where转换成一个底层可进行处理的where类
     *
     * @param typeClass 字段类型
     * @param absModel  仓库类
     * @param <T>       类型
     * @return where
     */
    public static <T extends ModelField> Where<T> getInstance(Class<T> typeClass, AbsModel absModel) {
        // Built by class name through RunWithLoader. The conversion is unchecked, so T is never verified
        // at runtime, and the name must match the implementation class.
        return RunWithLoader.getInstance().newInstance("com.jalnerix.repository.where.WhereImp", Where.class, absModel);

    }

    /**
     * 获取简单的and条件
     * 用户请不要直接使用
     *
     * @return and
     */
    public abstract Collection<ModelWhere> getAndCriteria();

    /**
     * The callback type S is chosen per call and is not tied to M, so callbacks for any AbsModel
     * subtype can be added.
     */
    public abstract <S extends AbsModel> void addCallback(RowCallback<S> callback);

    /**
     * 获取行回调列表
     * 用户请不要直接使用
     *
     * @param <S> 类型
     * @return 回调list
     */
    public abstract <S extends AbsModel> List<RowCallback<S>> getCallback();

    /**
     * 标明需要更新的列
     *
     * @param m 字段
     */
    public abstract void setChangeColumn(M m);

     /**
     * 获取被修改的字段
     *
     * @return 被修改的字段
     */
    public abstract Set<M> getChangeColumn();


    /**
     * 获取简单的or条件
     * 用户请不要直接使用
     *
     * @return or
     */
    public abstract List<List<ModelWhere>> getOrCriteria();
   
    /**
     * 获取简单的order条件
     * 用户请不要直接使用
     *
     * @return order
     */
    public abstract List<Sort.Order> getOrderList();

    /**
     * Varargs, so a call with no models passes an empty array rather than null.
     */
    public abstract void or(AbsModel... models);

    public abstract void addIsNull(M m);

    public abstract void addIsNotNull(M m);

    public abstract void addEq(M m, Object value);

    public abstract void addNotEq(M m, Object value);
   
    /**
     * Each value type has both a varargs and a single-value form. Java tries non-varargs overloads
     * first, so addIn(m, "a") binds to addIn(M, String), while addIn(m, "a", "b") binds to this
     * varargs form.
     */
    public abstract void addIn(M m, String... value);

    public abstract void addIn(M m, Date... value);

    public abstract void addIn(M m, double... value);

    public abstract void addIn(M m, int... value);
    
    
    public abstract void addIn(M m, String value);

    public abstract void addIn(M m, Date value);

    public abstract void addIn(M m, double value);

    public abstract void addIn(M m, int value);
    
    
    
    
    /**
     * Mirrors the addIn overload set, and the same overload choice applies: one value binds to the
     * single-value form, two or more to the varargs form.
     */
    public abstract void addNotIn(M m, String... value);

    public abstract void addNotIn(M m, Date... value);

    public abstract void addNotIn(M m, double... value);

    public abstract void addNotIn(M m, int... value);
    
    public abstract void addNotIn(M m, String value);

    public abstract void addNotIn(M m, Date value);

    public abstract void addNotIn(M m, double value);

    public abstract void addNotIn(M m, int value);

    /**
     * Takes Object, unlike the typed comparison overloads, so any value type compiles here.
     */
    public abstract void addLike(M m, Object value);

    /**
     * 右like，会在匹配后加‘%’
     *
     * @param m     字段
     * @param value 值
     */
    public abstract void addLikeR(M m, Object value);

    /**
     * 左like，会在匹配前加'%'
     *
     * @param m     字段
     * @param value 值
     */
    public abstract void addLikeL(M m, Object value);

    public abstract void addNotLike(M m, Object value);

    /**
     * 右非like，会在匹配后加‘%’
     *
     * @param m     字段
     * @param value 值
     */
    public abstract void addNotLikeR(M m, Object value);

    /**
     * 左非like，会在匹配前加'%'
     *
     * @param m     字段
     * @param value 值
     */
    public abstract void addNotLikeL(M m, Object value);

    /**
     * Field-first form: one field compared against two values of the same type.
     */
    public abstract void addBetween(M m, Date value1, Date value2);
    
    public abstract void addBetween(M m, String value1, String value2);

    public abstract void addBetween(M m, int value1, int value2);
    
    public abstract void addBetween(M m, double value1, double value2);
    
    
    
    /**
     * Value-first form: one value against two fields. The leading argument keeps these overloads
     * apart from the field-first ones. The Double form is boxed, so addBetween(1.5, m, m2)
     * autoboxes, while addBetween(1, m, m2) picks the int form.
     */
    public abstract void addBetween(Date value1, M m, M m2);
    
    public abstract void addBetween(String value1, M m, M m2);

    public abstract void addBetween(Double value1, M m, M m2);
    
    public abstract void addBetween(int value1, M m, M m2);
    
    
    
    
    /**
     * Each of addLT, addGT, addLTEq and addGTEq has Date, String, int and double overloads. An int
     * literal binds to the int form, and a long such as 5L widens to the double form, because long
     * cannot narrow to int.
     */
    public abstract void addLT(M m, Date value);

    public abstract void addLT(M m, String value);

    public abstract void addLT(M m, int value);
    
    public abstract void addLT(M m, double value);

    public abstract void addGT(M m, Date value);

    public abstract void addGT(M m, String value);

    public abstract void addGT(M m, int value);
    
     public abstract void addGT(M m, double value);
    
    

    public abstract void addLTEq(M m, Date value);

    public abstract void addLTEq(M m, String value);

    public abstract void addLTEq(M m, double value);
    
    public abstract void addLTEq(M m, int value);

    public abstract void addGTEq(M m, Date value);
    
    public abstract void addGTEq(M m, String value);
    
    public abstract void addGTEq(M m, double value);
    
    public abstract void addGTEq(M m, int value);

    /**
     * Takes the same kind of model that getInstance receives.
     */
    public abstract void setAbsModel(AbsModel absModel);
    
    /**
     * Database type for the whole Where; each ModelWhere also carries its own DBTypes.
     */
    public abstract DBTypes getDbType();

    public abstract void setDbType(DBTypes dbType);
    
    
    public abstract void clear();
    
    
    public abstract boolean isCheckWhere();
    
    public abstract void setCheckWhere(boolean checkWhere);
        
    
}
