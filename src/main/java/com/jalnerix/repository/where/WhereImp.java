/*
 * Accumulates the conditions for one model's statement. Each add method wraps a field, a
 * ModelOperator and up to two values in a ModelWhere and appends it to the AND list. or() copies
 * other models' AND conditions in as OR groups, and sort orders, row callbacks and changed columns
 * are kept alongside. getAndCriteria can extend the AND list with the model's serno and data flag
 * when the model's appendWhere is on. clear() resets the per-statement lists but keeps the model,
 * database type and checkWhere, so the object can be reused.
 */
package com.jalnerix.repository.where;

import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.repository.AbsModel;
import com.jalnerix.repository.ModelField;
import com.jalnerix.repository.ModelOperator;
import com.jalnerix.util.string.StrUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Sort;

/**
 * 数据模型的条件表达式：and条件、or条件组、排序、行回调及被修改的字段
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class WhereImp<M extends ModelField> extends Where<M> {
    // Read by getAndCriteria for its appendWhere flag and serno. It may be null, and then no
    // automatic conditions are added.
    private AbsModel absModel;
    private List<ModelWhere> andCriteria = new ArrayList<>();
    // Each inner list is one OR group, copied from one model's AND conditions.
    private List<List<ModelWhere>> orCriteria = new ArrayList<>();
    private List<Sort.Order> orderList = new ArrayList<>();
    private List<RowCallback> callback = new ArrayList<>();
    // Fields passed to setChangeColumn, kept without duplicates in first-set order.
    private Set<M> changeColumn = new LinkedHashSet<>();
    // Null until setDbType is called. Conditions created earlier receive the type only when
    // setDbType pushes it to them.
    private DBTypes dbType;
    /**
     * Off by default: a query without conditions lists every row.
     */
    private boolean checkWhere = false;

    public WhereImp(AbsModel absModel) {
        this.absModel = absModel;
    }

    /**
     * 自动添加的条件字段（主键、逻辑删除标志）
     */
    private enum AutoField implements ModelField {
        /**
         * Each constant carries its property name and column name. For serno the two are equal;
         * for data_flag they differ.
         */
        serno("serno", "serno"), data_flag("dataFlag", "data_flag");
        private String property;
        private String column;

        AutoField(String property, String column) {
            this.property = property;
            this.column = column;
        }

        /**
         * Required by ModelField; both sort helpers order by the column name.
         */
        public Sort.Order asc() {
            return new Sort.Order(Sort.Direction.ASC, this.column);
        }

        public Sort.Order desc() {
            return new Sort.Order(Sort.Direction.DESC, this.column);
        }

        public String property() {
            return this.property;
        }

        public String column() {
            return this.column;
        }
    }

    // Gives the condition this object's current database type. It is used for user-added and
    // automatic conditions alike.
    private ModelWhere newWhere(ModelField m, ModelOperator conFlag, Object value, Object value2) {
        ModelWhere where = ModelWhere.getInstance();
        where.setField(m);
        where.setConFlag(conFlag);
        where.setValue(value);
        where.setValue2(value2);
        where.setDbType(dbType);
        return where;
    }

    // Every add method ends up here, so conditions sit in the AND list in call order.
    private void add(M m, ModelOperator conFlag, Object value, Object value2) {
        andCriteria.add(newWhere(m, conFlag, value, value2));
    }

    /**
     * With the model's appendWhere on, serno (when set) and data_flag = '1' follow the model's own
     * conditions; they are read from the model each time.
     */
    @Override
    public Collection<ModelWhere> getAndCriteria() {
        // With no model, or appendWhere off, the live list itself is returned, so changes made to
        // it by a caller change this object.
        if (absModel == null || !absModel.isAppendWhere()) {
            return andCriteria;
        }
        // Working on a copy means the automatic conditions are rebuilt from the model on each call
        // and never pile up in andCriteria. Example: a model with serno 42 and appendWhere on
        // yields the caller's conditions, then serno EQ 42, then data_flag EQ "1".
        List<ModelWhere> and = new ArrayList<>(andCriteria);
        if (!StrUtil.isNull(absModel.getSerno())) {
            and.add(newWhere(AutoField.serno, ModelOperator.EQ, absModel.getSerno(), null));
        }
        // The data flag condition is added whether or not serno is set.
        and.add(newWhere(AutoField.data_flag, ModelOperator.EQ, "1", null));
        return and;
    }

    @Override
    public <S extends AbsModel> void addCallback(RowCallback<S> callback) {
        this.callback.add(callback);
    }

    @Override
    public <S extends AbsModel> List<RowCallback<S>> getCallback() {
        // The raw cast reinterprets the stored callbacks for the caller's type parameter; no type
        // check happens here.
        return (List) callback;
    }

    @Override
    public void setChangeColumn(M m) {
        changeColumn.add(m);
    }

    @Override
    public Set<M> getChangeColumn() {
        return changeColumn;
    }

    @Override
    public List<List<ModelWhere>> getOrCriteria() {
        return orCriteria;
    }

    @Override
    public List<Sort.Order> getOrderList() {
        return orderList;
    }

    /**
     * 每个model的条件作为一个OR组
     */
    @Override
    public void or(AbsModel... models) {
        // Each model's getAndCriteria result is copied into a new list, so later changes to that
        // model do not alter the stored group.
        for (AbsModel model : models) {
            List<ModelWhere> group = new ArrayList<>(model.where().getAndCriteria());
            // Empty groups are skipped, e.g. or(a, b) where b has no conditions adds only a's
            // group.
            if (!group.isEmpty()) {
                orCriteria.add(group);
            }
        }
    }

    @Override
    public void addIsNull(M m) {
        add(m, ModelOperator.ISNULL, null, null);
    }

    @Override
    public void addIsNotNull(M m) {
        add(m, ModelOperator.ISNOTNULL, null, null);
    }

    @Override
    public void addEq(M m, Object value) {
        add(m, ModelOperator.EQ, value, null);
    }

    @Override
    public void addNotEq(M m, Object value) {
        add(m, ModelOperator.NOTEQ, value, null);
    }

    // The varargs array is stored whole. ModelWhereImp.getSql expands it to one placeholder per
    // element, e.g. three strings give ?, ?, ?.
    @Override
    public void addIn(M m, String... value) {
        add(m, ModelOperator.IN, value, null);
    }

    @Override
    public void addIn(M m, Date... value) {
        add(m, ModelOperator.IN, value, null);
    }

    @Override
    public void addIn(M m, double... value) {
        // Primitive arrays are stored as arrays too; getSql reads them through
        // java.lang.reflect.Array, which boxes each element.
        add(m, ModelOperator.IN, value, null);
    }

    @Override
    public void addIn(M m, int... value) {
        add(m, ModelOperator.IN, value, null);
    }

    // A single value is stored as is, not as an array, so getSql renders it through
    // ModelWhereImp.format with one placeholder instead of a per-element list.
    @Override
    public void addIn(M m, String value) {
        add(m, ModelOperator.IN, value, null);
    }

    @Override
    public void addIn(M m, Date value) {
        add(m, ModelOperator.IN, value, null);
    }

    @Override
    public void addIn(M m, double value) {
        add(m, ModelOperator.IN, value, null);
    }

    @Override
    public void addIn(M m, int value) {
        add(m, ModelOperator.IN, value, null);
    }

    @Override
    public void addNotIn(M m, String... value) {
        add(m, ModelOperator.NOTIN, value, null);
    }

    @Override
    public void addNotIn(M m, Date... value) {
        add(m, ModelOperator.NOTIN, value, null);
    }

    @Override
    public void addNotIn(M m, double... value) {
        add(m, ModelOperator.NOTIN, value, null);
    }

    @Override
    public void addNotIn(M m, int... value) {
        add(m, ModelOperator.NOTIN, value, null);
    }

    @Override
    public void addNotIn(M m, String value) {
        add(m, ModelOperator.NOTIN, value, null);
    }

    @Override
    public void addNotIn(M m, Date value) {
        add(m, ModelOperator.NOTIN, value, null);
    }

    @Override
    public void addNotIn(M m, double value) {
        add(m, ModelOperator.NOTIN, value, null);
    }

    @Override
    public void addNotIn(M m, int value) {
        add(m, ModelOperator.NOTIN, value, null);
    }

    @Override
    public void addLike(M m, Object value) {
        add(m, ModelOperator.LIKE, value, null);
    }

    @Override
    public void addLikeR(M m, Object value) {
        add(m, ModelOperator.LIKER, value, null);
    }

    @Override
    public void addLikeL(M m, Object value) {
        add(m, ModelOperator.LIKEL, value, null);
    }

    @Override
    public void addNotLike(M m, Object value) {
        add(m, ModelOperator.NOTLIKE, value, null);
    }

    @Override
    public void addNotLikeR(M m, Object value) {
        add(m, ModelOperator.NOTLIKER, value, null);
    }

    @Override
    public void addNotLikeL(M m, Object value) {
        add(m, ModelOperator.NOTLIKEL, value, null);
    }

    // The two bounds go into value and value2, and format binds them in that order.
    @Override
    public void addBetween(M m, Date value1, Date value2) {
        add(m, ModelOperator.BETWEEN, value1, value2);
    }

    @Override
    public void addBetween(M m, String value1, String value2) {
        add(m, ModelOperator.BETWEEN, value1, value2);
    }

    @Override
    public void addBetween(M m, int value1, int value2) {
        // The ints are boxed to Integer when stored as condition values.
        add(m, ModelOperator.BETWEEN, value1, value2);
    }

    @Override
    public void addBetween(M m, double value1, double value2) {
        add(m, ModelOperator.BETWEEN, value1, value2);
    }

    // Here the constant is the tested operand and the two fields form the range. m2 goes into
    // value2, and getSql detects it as a ModelField and renders value BETWEEN m AND m2.
    @Override
    public void addBetween(Date value1, M m, M m2) {
        add(m, ModelOperator.BETWEEN, value1, m2);
    }

    @Override
    public void addBetween(String value1, M m, M m2) {
        add(m, ModelOperator.BETWEEN, value1, m2);
    }

    // Takes a boxed Double, unlike the double overloads of the other operators.
    @Override
    public void addBetween(Double value1, M m, M m2) {
        add(m, ModelOperator.BETWEEN, value1, m2);
    }

    @Override
    public void addBetween(int value1, M m, M m2) {
        add(m, ModelOperator.BETWEEN, value1, m2);
    }

    @Override
    public void addLT(M m, Date value) {
        add(m, ModelOperator.LT, value, null);
    }

    @Override
    public void addLT(M m, String value) {
        add(m, ModelOperator.LT, value, null);
    }

    @Override
    public void addLT(M m, int value) {
        add(m, ModelOperator.LT, value, null);
    }

    @Override
    public void addLT(M m, double value) {
        add(m, ModelOperator.LT, value, null);
    }

    @Override
    public void addGT(M m, Date value) {
        add(m, ModelOperator.GT, value, null);
    }

    @Override
    public void addGT(M m, String value) {
        add(m, ModelOperator.GT, value, null);
    }

    @Override
    public void addGT(M m, int value) {
        add(m, ModelOperator.GT, value, null);
    }

    @Override
    public void addGT(M m, double value) {
        add(m, ModelOperator.GT, value, null);
    }

    @Override
    public void addLTEq(M m, Date value) {
        add(m, ModelOperator.LTEQ, value, null);
    }

    @Override
    public void addLTEq(M m, String value) {
        add(m, ModelOperator.LTEQ, value, null);
    }

    @Override
    public void addLTEq(M m, double value) {
        add(m, ModelOperator.LTEQ, value, null);
    }

    @Override
    public void addLTEq(M m, int value) {
        add(m, ModelOperator.LTEQ, value, null);
    }

    @Override
    public void addGTEq(M m, Date value) {
        add(m, ModelOperator.GTEQ, value, null);
    }

    @Override
    public void addGTEq(M m, String value) {
        add(m, ModelOperator.GTEQ, value, null);
    }

    @Override
    public void addGTEq(M m, double value) {
        add(m, ModelOperator.GTEQ, value, null);
    }

    @Override
    public void addGTEq(M m, int value) {
        add(m, ModelOperator.GTEQ, value, null);
    }

    @Override
    public void setAbsModel(AbsModel absModel) {
        this.absModel = absModel;
    }

    @Override
    public DBTypes getDbType() {
        return dbType;
    }

    /**
     * The type also reaches every condition already added, and the OR groups.
     */
    @Override
    public void setDbType(DBTypes dbType) {
        // Stored so that conditions created later by newWhere carry the type.
        this.dbType = dbType;
        andCriteria.forEach(where -> where.setDbType(dbType));
        orCriteria.forEach(group -> group.forEach(where -> where.setDbType(dbType)));
    }

    /**
     * 清空本次语句的条件、排序、回调和被修改的字段
     */
    @Override
    public void clear() {
        // absModel, dbType and checkWhere are left as they are, so a reused object still targets
        // the same model and database.
        andCriteria.clear();
        orCriteria.clear();
        orderList.clear();
        callback.clear();
        changeColumn.clear();
    }

    @Override
    public boolean isCheckWhere() {
        return checkWhere;
    }

    @Override
    public void setCheckWhere(boolean checkWhere) {
        this.checkWhere = checkWhere;
    }
}
