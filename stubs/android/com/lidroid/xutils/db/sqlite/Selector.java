// Stand-in for xUtils 2 (com.lidroid.xutils) Selector: a SELECT on an entity's table (where, orderBy, limit, offset).
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.EntityTable;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;
    private int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** A further where() adds its condition with AND. */
    public Selector where(String columnName, String op, Object value) {
        // Unlike xUtils, whose where() replaces any earlier condition (its and() adds one), this
        // stub joins each further where() call to the last with AND.
        whereBuilder = whereBuilder == null ? WhereBuilder.b(columnName, op, value) : whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append('"').append(columnName).append('"').append(desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public DbModelSelector select(String... columnNames) {
        return new DbModelSelector(this, columnNames);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The statement "SELECT selectList FROM table [WHERE] [ORDER BY] [LIMIT]" with its bind arguments. */
    public SqlInfo toSqlInfo(String selectList) {
        SqlInfo sqlInfo = new SqlInfo("SELECT " + selectList + " FROM \"" + EntityTable.get(entityType).name + "\"");
        if (whereBuilder != null) {
            whereBuilder.appendTo(sqlInfo);
        }
        StringBuilder sql = new StringBuilder(sqlInfo.getSql());
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0 || offset > 0) {
            sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        }
        sqlInfo.setSql(sql.toString());
        return sqlInfo;
    }
}
