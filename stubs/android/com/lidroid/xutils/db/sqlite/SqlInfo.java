// Stand-in for xUtils 2 (com.lidroid.xutils) SqlInfo: an SQL statement with its bind arguments.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SqlInfo {

    private String sql;
    private final List<Object> bindArgs = new ArrayList<Object>();

    public SqlInfo() {
    }

    public SqlInfo(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    /** Booleans are stored as 1/0 and dates as epoch milliseconds, as the entity columns hold them. */
    public void addBindArg(Object arg) {
        if (arg instanceof Boolean) {
            arg = ((Boolean) arg) ? 1L : 0L;
        } else if (arg instanceof Date) {
            arg = ((Date) arg).getTime();
        }
        bindArgs.add(arg);
    }

    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }

    /** For queries: SQLite's column affinity makes "1" match an INTEGER column holding 1. */
    public String[] getBindArgsAsStrings() {
        String[] args = new String[bindArgs.size()];
        for (int i = 0; i < args.length; i++) {
            Object arg = bindArgs.get(i);
            args[i] = arg == null ? null : arg.toString();
        }
        return args;
    }
}
