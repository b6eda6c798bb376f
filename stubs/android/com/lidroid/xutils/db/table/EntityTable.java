// Stand-in for xUtils 2 (com.lidroid.xutils) table mapping: an entity class's table, columns and key, read from its annotations.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class EntityTable {

    private static final HashMap<Class<?>, EntityTable> TABLES = new HashMap<Class<?>, EntityTable>();

    /** @Table name, or the class name with '.' replaced by '_'. */
    public final String name;
    /** Key column (@Id field, else a field named id or _id), or null when the entity has none. */
    public final String idColumn;
    /** An int/long key without @NoAutoIncrement: SQLite assigns it on insert. */
    public final boolean autoIncrement;
    private final LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();

    public static synchronized EntityTable get(Class<?> entityType) {
        EntityTable table = TABLES.get(entityType);
        if (table == null) {
            table = new EntityTable(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    private EntityTable(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        name = table != null && table.name().length() > 0 ? table.name() : entityType.getName().replace('.', '_');
        Field annotatedId = null;
        Field namedId = null;
        // Fields of superclasses are columns too; a subclass field wins over a same-named one.
        for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Transient.class) || sqlType(field.getType()) == null) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                String columnName = column != null ? column.column() : field.getName();
                if (columns.containsKey(columnName)) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(columnName, field);
                if (annotatedId == null && field.isAnnotationPresent(Id.class)) {
                    annotatedId = field;
                } else if (namedId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                    namedId = field;
                }
            }
        }
        Field idField = annotatedId != null ? annotatedId : namedId;
        String key = null;
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            if (entry.getValue() == idField) {
                key = entry.getKey();
            }
        }
        idColumn = key;
        Class<?> idType = idField == null ? null : idField.getType();
        autoIncrement = idField != null && !idField.isAnnotationPresent(NoAutoIncrement.class)
                && (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
    }

    /** SQLite type of a supported field type, or null when the field is not stored. */
    private static String sqlType(Class<?> type) {
        // Short, byte, char and java.sql.Date fields get null here and are not stored, though
        // xUtils has column converters for those types.
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return type == byte[].class ? "BLOB" : null;
    }

    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        boolean first = true;
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(entry.getKey()).append("\" ").append(sqlType(entry.getValue().getType()));
            if (entry.getKey().equals(idColumn)) {
                sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sql.append(")").toString();
    }

    /** Column name to field value, in declaration order, the key included. */
    public LinkedHashMap<String, Object> values(Object entity) throws DbException {
        LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
        try {
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                values.put(entry.getKey(), entry.getValue().get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    /** Writes a key generated by SQLite back into the entity. */
    public void setId(Object entity, long id) throws DbException {
        Field field = columns.get(idColumn);
        try {
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(entity, Integer.valueOf((int) id));
            } else {
                field.set(entity, Long.valueOf(id));
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** A new entity (through its no-argument constructor) filled from the cursor's current row. */
    public <T> T fromCursor(Class<T> entityType, Cursor cursor) throws DbException {
        try {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                int index = cursor.getColumnIndex(entry.getKey());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field field = entry.getValue();
                Class<?> type = field.getType();
                Object value;
                if (type == int.class || type == Integer.class) {
                    value = cursor.getInt(index);
                } else if (type == long.class || type == Long.class) {
                    value = cursor.getLong(index);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (type == double.class || type == Double.class) {
                    value = cursor.getDouble(index);
                } else if (type == float.class || type == Float.class) {
                    value = cursor.getFloat(index);
                } else if (type == Date.class) {
                    value = new Date(cursor.getLong(index));
                } else if (type == byte[].class) {
                    value = cursor.getBlob(index);
                } else {
                    value = cursor.getString(index);
                }
                field.set(entity, value);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }
}
