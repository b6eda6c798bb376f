// Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils: an entity ORM over android.database.sqlite, values passed as bind arguments.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.EntityTable;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    /** One instance per database file (a new data folder, as a new install has, gets a new one). */
    private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (or creates) the database in the app's databases folder. When the stored version is not 0 and differs from
     * dbVersion, the listener runs first; then dbVersion is stored. A new database gets no onUpgrade call.
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils db = INSTANCES.get(path);
        if (db == null) {
            db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, db);
        }
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            // With no listener, the old version is just overwritten and every table and row stays.
            // xUtils instead drops all the database's tables when the version changes and no
            // upgrade listener is given.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    // ----- tables

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        execNonQuery(EntityTable.get(entityType).createTableSql());
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        SqlInfo sqlInfo = new SqlInfo("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?");
        sqlInfo.addBindArg(EntityTable.get(entityType).name);
        Cursor cursor = rawQuery(sqlInfo);
        try {
            return cursor.moveToNext() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS \"" + EntityTable.get(entityType).name + "\"");
    }

    // ----- raw SQL

    public void execNonQuery(String sql) throws DbException {
        execNonQuery(new SqlInfo(sql));
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** The caller closes the cursor. */
    public Cursor execQuery(String sql) throws DbException {
        return rawQuery(new SqlInfo(sql));
    }

    private Cursor rawQuery(SqlInfo sqlInfo) throws DbException {
        try {
            return database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrings());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    // ----- writes

    /** Inserts the entity (creating its table if needed); an auto-increment key gets the new row id. */
    public void save(Object entity) throws DbException {
        // The new row id is written back into an auto-increment entity here. In xUtils, only
        // saveBindingId does that, and save() leaves the entity's key as it was.
        insert(entity, false);
    }

    /** Inserts, or replaces the row with the same key; an auto-increment entity with key 0/null is inserted. */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, true);
    }

    private void insert(Object entity, boolean replace) throws DbException {
        EntityTable table = EntityTable.get(entity.getClass());
        createTableIfNotExist(entity.getClass());
        Map<String, Object> values = table.values(entity);
        Object id = table.idColumn == null ? null : values.get(table.idColumn);
        boolean newId = table.autoIncrement && (!replace || id == null || ((Number) id).longValue() == 0);
        if (newId) {
            values.remove(table.idColumn);
        }
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        SqlInfo sqlInfo = new SqlInfo();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (columns.length() > 0) {
                columns.append(',');
                marks.append(',');
            }
            columns.append('"').append(entry.getKey()).append('"');
            marks.append('?');
            sqlInfo.addBindArg(entry.getValue());
        }
        sqlInfo.setSql((replace && !newId ? "INSERT OR REPLACE INTO \"" : "INSERT INTO \"") + table.name + "\""
                + (columns.length() == 0 ? " DEFAULT VALUES" : " (" + columns + ") VALUES (" + marks + ")"));
        try {
            SQLiteStatement statement = database.compileStatement(sqlInfo.getSql());
            try {
                Object[] args = sqlInfo.getBindArgs();
                for (int i = 0; i < args.length; i++) {
                    DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
                }
                long rowId = statement.executeInsert();
                if (newId) {
                    table.setId(entity, rowId);
                }
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Updates the row with the entity's key: the named columns, or all of them when none are named. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        EntityTable table = requireId(entity.getClass());
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        Map<String, Object> values = table.values(entity);
        List<String> only = Arrays.asList(updateColumnNames);
        StringBuilder set = new StringBuilder();
        SqlInfo sqlInfo = new SqlInfo();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getKey().equals(table.idColumn) || !only.isEmpty() && !only.contains(entry.getKey())) {
                continue;
            }
            set.append(set.length() > 0 ? ", \"" : "\"").append(entry.getKey()).append("\" = ?");
            sqlInfo.addBindArg(entry.getValue());
        }
        if (set.length() == 0) {
            return;
        }
        sqlInfo.setSql("UPDATE \"" + table.name + "\" SET " + set + " WHERE \"" + table.idColumn + "\" = ?");
        sqlInfo.addBindArg(values.get(table.idColumn));
        execNonQuery(sqlInfo);
    }

    public void delete(Object entity) throws DbException {
        EntityTable table = requireId(entity.getClass());
        deleteById(entity.getClass(), table.values(entity).get(table.idColumn));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        SqlInfo sqlInfo = new SqlInfo("DELETE FROM \"" + EntityTable.get(entityType).name + "\"");
        if (whereBuilder != null) {
            whereBuilder.appendTo(sqlInfo);
        }
        execNonQuery(sqlInfo);
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        EntityTable table = requireId(entityType);
        if (!tableIsExist(entityType)) {
            return;
        }
        SqlInfo sqlInfo = new SqlInfo("DELETE FROM \"" + table.name + "\" WHERE \"" + table.idColumn + "\" = ?");
        sqlInfo.addBindArg(idValue);
        execNonQuery(sqlInfo);
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    private EntityTable requireId(Class<?> entityType) throws DbException {
        EntityTable table = EntityTable.get(entityType);
        if (table.idColumn == null) {
            throw new DbException("no key column in " + entityType.getName());
        }
        return table;
    }

    // ----- reads (a missing table reads as null, or 0 for count)

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        EntityTable table = requireId(entityType);
        if (!tableIsExist(entityType)) {
            return null;
        }
        SqlInfo sqlInfo = new SqlInfo("SELECT * FROM \"" + table.name + "\" WHERE \"" + table.idColumn + "\" = ? LIMIT 1");
        sqlInfo.addBindArg(idValue);
        List<T> list = query(entityType, sqlInfo);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** An ArrayList, empty when nothing matches (null when the table does not exist). */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> entityType = (Class<T>) selector.getEntityType();
        if (!tableIsExist(entityType)) {
            return null;
        }
        return query(entityType, selector.toSqlInfo("*"));
    }

    public long count(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return 0;
        }
        SqlInfo sqlInfo = selector.toSqlInfo("*");
        sqlInfo.setSql("SELECT COUNT(*) FROM (" + sqlInfo.getSql() + ")");
        Cursor cursor = rawQuery(sqlInfo);
        try {
            return cursor.moveToNext() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        return queryModels(selector.toSqlInfo());
    }

    public DbModel findDbModelFirst(SqlInfo sqlInfo) throws DbException {
        List<DbModel> list = queryModels(sqlInfo);
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> query(Class<T> entityType, SqlInfo sqlInfo) throws DbException {
        EntityTable table = EntityTable.get(entityType);
        ArrayList<T> list = new ArrayList<T>();
        Cursor cursor = rawQuery(sqlInfo);
        try {
            while (cursor.moveToNext()) {
                list.add(table.fromCursor(entityType, cursor));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private List<DbModel> queryModels(SqlInfo sqlInfo) throws DbException {
        ArrayList<DbModel> list = new ArrayList<DbModel>();
        Cursor cursor = rawQuery(sqlInfo);
        try {
            while (cursor.moveToNext()) {
                list.add(new DbModel(cursor));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
