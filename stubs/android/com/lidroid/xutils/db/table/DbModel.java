// Stand-in for xUtils 2 (com.lidroid.xutils) DbModel: one result row, read by column name.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import java.util.HashMap;

public class DbModel {

    private final HashMap<String, String> values = new HashMap<String, String>();

    /** Copies the cursor's current row (BLOB columns are left out). */
    public DbModel(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (cursor.getType(i) != Cursor.FIELD_TYPE_BLOB) {
                values.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }
    }

    public String getString(String columnName) {
        return values.get(columnName);
    }

    public int getInt(String columnName) {
        return (int) getLong(columnName);
    }

    /** 0 when the column is NULL or absent. */
    public long getLong(String columnName) {
        String value = values.get(columnName);
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(value);
        }
    }
}
