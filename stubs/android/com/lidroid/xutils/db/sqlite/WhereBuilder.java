// Stand-in for xUtils 2 (com.lidroid.xutils) WhereBuilder: a WHERE clause whose values are bind arguments.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    /** Adds a condition joined with AND (Selector.where calls it for each further condition). */
    WhereBuilder and(String columnName, String op, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('"').append(columnName).append('"');
        // With a null value, any operator other than "=" gives IS NOT NULL here, whereas xUtils
        // turns "<>" into IS NOT and keeps other operators as they are.
        if (value == null) {
            where.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append(' ').append(op).append(" ?");
            args.add(value);
        }
        return this;
    }

    /** Appends " WHERE ..." to the statement and its values to the bind arguments. */
    public void appendTo(SqlInfo sqlInfo) {
        if (where.length() == 0) {
            return;
        }
        sqlInfo.setSql(sqlInfo.getSql() + " WHERE " + where);
        for (Object arg : args) {
            sqlInfo.addBindArg(arg);
        }
    }
}
