// Stand-in for xUtils 2 (com.lidroid.xutils) DbModelSelector: a Selector reduced to some columns, read as DbModels.
package com.lidroid.xutils.db.sqlite;

/**
 * Quotes each column name and passes the list to the Selector's SQL; no names selects *.
 */
public class DbModelSelector {

    private final Selector selector;
    private final String[] columnNames;

    DbModelSelector(Selector selector, String[] columnNames) {
        this.selector = selector;
        this.columnNames = columnNames;
    }

    public Class<?> getEntityType() {
        return selector.getEntityType();
    }

    public SqlInfo toSqlInfo() {
        StringBuilder columns = new StringBuilder();
        for (String columnName : columnNames) {
            if (columns.length() > 0) {
                columns.append(',');
            }
            columns.append('"').append(columnName).append('"');
        }
        return selector.toSqlInfo(columns.length() == 0 ? "*" : columns.toString());
    }
}
