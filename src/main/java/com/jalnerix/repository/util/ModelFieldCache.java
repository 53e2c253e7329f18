/*
 * A reflection cache that maps entity classes to their @Table name and to their @Column
 * property/column pairs. It lives in a lazily created singleton. Every key is the class's toString
 * plus a "TABLE" or "FIELD" suffix, held in concurrent maps. getFieldMapper scans the class and
 * its direct superclass and stores both a pair list and a column-to-property map. getField calls
 * it first so that map exists. SqlUtil uses getTable for statement targets and getFieldMapper to
 * read model values by column.
 */
package com.jalnerix.repository.util;

import com.jalnerix.util.string.StrUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Column;
import javax.persistence.Table;

@SuppressWarnings("unused")
public class ModelFieldCache {
    private static volatile ModelFieldCache fieldCache = null;
    private Map<String, List<Field>> fieldMapperCache = new ConcurrentHashMap<>();
    private Map<String, Map<String, String>> fieldMapCache = new ConcurrentHashMap<>();
    private Map<String, String> tableMapperCache = new ConcurrentHashMap<>();
    private static final String FIELD_KEY = "FIELD";
    private static final String TABLE_KEY = "TABLE";

    public String getTable(Class<?> elementType) {
        if (!StrUtil.isNull(tableMapperCache.get(elementType + TABLE_KEY))) {
            return tableMapperCache.get(elementType + TABLE_KEY);
        }
        Table table = elementType.getDeclaredAnnotation(Table.class);
        if (table == null) {
            return "";
        }
        tableMapperCache.put(elementType + TABLE_KEY, table.name());
        return tableMapperCache.get(elementType + TABLE_KEY);
    }

    public String getField(Class<?> elementType, String column) {
        getFieldMapper(elementType);
        // Returns null for a column that no @Column field declares.
        return fieldMapCache.get(elementType + FIELD_KEY).get(column);
    }

    /**
     * Two threads can both miss and build the mappings at once. Both results come from the same
     * reflection, so the later put only replaces an equal value.
     */
    public List<Field> getFieldMapper(Class<?> elementType) {
        if (fieldMapperCache.get(elementType + FIELD_KEY) != null) {
            return fieldMapperCache.get(elementType + FIELD_KEY);
        }
        List<Field> fieldMapper = new ArrayList<>();
        Map<String, String> fieldMap = new HashMap<>();
        List<java.lang.reflect.Field> fields = new ArrayList<>();
        fields.addAll(Arrays.asList(elementType.getDeclaredFields()));
        // Only the direct superclass is read, so @Column fields on deeper ancestors are not
        // mapped.
        fields.addAll(Arrays.asList(elementType.getSuperclass().getDeclaredFields()));
        for (java.lang.reflect.Field field : fields) {
            Column columnAnnotation = field.getAnnotation(Column.class);
            if (columnAnnotation == null) {
                continue;
            }
            fieldMapper.add(new Field(field.getName(), columnAnnotation.name()));
            // If two fields share a column name, the later one wins in fieldMap while the list
            // keeps both.
            fieldMap.put(columnAnnotation.name(), field.getName());
        }
        // fieldMapCache is stored first, so once another thread sees fieldMapperCache, getField
        // can read fieldMapCache right after getFieldMapper.
        fieldMapCache.put(elementType + FIELD_KEY, fieldMap);
        fieldMapperCache.put(elementType + FIELD_KEY, fieldMapper);
        return fieldMapperCache.get(elementType + FIELD_KEY);
    }

    /**
     * Double-checked locking on the FIELD_KEY string constant. Because fieldCache is volatile, a
     * thread that takes the fast path sees a fully built instance.
     */
    public static ModelFieldCache getInstance() {
        if (fieldCache != null) {
            return fieldCache;
        }
        synchronized (FIELD_KEY) {
            if (fieldCache == null) {
                fieldCache = new ModelFieldCache();
            }
        }
        return fieldCache;
    }
    private ModelFieldCache() {
    }
    /**
     * A property-name/column-name pair. It is a non-static inner class, so every instance belongs
     * to the cache instance that created it.
     */
    class Field {
        private String field = "";
        private String column = "";

        public Field() {
        }
        public Field(String field, String column) {
            this.field = field;
            this.column = column;
        }

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public String getColumn() {
            return column;
        }

        public void setColumn(String column) {
            this.column = column;
        }
    }

    public static void main(String[] args) {
        System.out.println(ModelFieldCache.class + "__");
    }

}
