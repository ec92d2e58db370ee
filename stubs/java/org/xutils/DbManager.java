/*
 * Stand-in for xUtils 3's DbManager (no registry serves xUtils 3): an object store over Android's
 * SQLite. Fields marked @Column of a class marked @Table are its columns (a class without @Table
 * keeps all its instance fields under their own names, its "id" field as key); each table is
 * made the first time it is used. Only the members the app calls.
 */
package org.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.xutils.db.Selector;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DbManager {

    private static final Map<String, DbManager> OPEN = new HashMap<>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    private final SQLiteDatabase database;
    private final Set<String> checkedTables = new HashSet<>();

    private DbManager(SQLiteDatabase database) {
        this.database = database;
    }

    static synchronized DbManager open(Context context, DaoConfig config) throws DbException {
        DbManager manager = OPEN.get(config.getDbName());
        String path = context.getDatabasePath(config.getDbName()).getPath();
        if (manager != null && (!manager.database.isOpen() || !path.equals(manager.database.getPath()))) {
            manager = null;
        }
        if (manager == null) {
            try {
                SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(),
                        config.getDbName(), null, config.getDbVersion()) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }

                    // On a version bump the stub only records the new version and keeps every row.
                    // A lower version makes SQLiteOpenHelper throw, which open wraps in a
                    // DbException. xUtils 3, when no upgrade listener is set, drops all tables on
                    // any version change instead.
                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
                manager = new DbManager(helper.getWritableDatabase());
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
            OPEN.put(config.getDbName(), manager);
        }
        return manager;
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return selector(entityType).findAll();
    }

    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<>(this, entityType);
    }

    public void save(Object entity) throws DbException {
        for (Object item : items(entity)) {
            insert(item, false);
        }
    }

    /**
     * Inserts and writes the key SQLite chose back into the entity's id field.
     */
    public boolean saveBindingId(Object entity) throws DbException {
        boolean saved = false;
        for (Object item : items(entity)) {
            saved = insert(item, true) != -1 || saved;
        }
        return saved;
    }

    /**
     * Replaces the row with the entity's key, or inserts it (binding a generated key) when the
     * entity has none yet.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        for (Object item : items(entity)) {
            TableInfo table = table(item.getClass());
            Object key = table.idValue(item);
            if (table.isGeneratedId() && (key == null || ((Number) key).longValue() == 0)) {
                insert(item, true);
            } else {
                try {
                    database.insertWithOnConflict(table.name, null, table.values(item, true),
                            SQLiteDatabase.CONFLICT_REPLACE);
                } catch (RuntimeException e) {
                    throw new DbException(e);
                }
            }
        }
    }

    /**
     * Deletes an entity (or each entity of a list) by its key, or every row of a class.
     */
    public void delete(Object entity) throws DbException {
        if (entity instanceof Class) {
            delete((Class<?>) entity, null);
            return;
        }
        for (Object item : items(entity)) {
            TableInfo table = table(item.getClass());
            if (table.id == null) {
                throw new DbException("no id column in " + table.name);
            }
            execDelete(table, "\"" + table.id.column + "\" = ?",
                    new String[]{String.valueOf(TableInfo.toSql(table.idValue(item)))});
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        TableInfo table = table(entityType);
        if (where == null || where.getWhereItemSize() == 0 && where.getClause().isEmpty()) {
            execDelete(table, null, null);
        } else {
            execDelete(table, where.getClause(), where.getArgs());
        }
    }

    private void execDelete(TableInfo table, String clause, String[] args) throws DbException {
        try {
            database.delete(table.name, clause, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private long insert(Object item, boolean bindId) throws DbException {
        TableInfo table = table(item.getClass());
        try {
            long rowId = database.insertOrThrow(table.name, null,
                    table.values(item, !table.isGeneratedId()));
            if (bindId && table.isGeneratedId()) {
                table.setId(item, rowId);
            }
            return rowId;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * Runs a query of the whole table, with an optional WHERE clause, and builds the entities.
     */
    public <T> List<T> query(Class<T> entityType, String clause, String[] args, String orderBy,
                             String limit) throws DbException {
        TableInfo table = table(entityType);
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(table.name, null, clause, args, null, null, orderBy, limit);
            while (cursor.moveToNext()) {
                result.add(entityType.cast(table.read(cursor)));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static List<Object> items(Object entity) {
        List<Object> list = new ArrayList<>();
        if (entity instanceof Iterable) {
            for (Object item : (Iterable<?>) entity) {
                if (item != null) {
                    list.add(item);
                }
            }
        } else if (entity != null) {
            list.add(entity);
        }
        return list;
    }

    private synchronized TableInfo table(Class<?> type) throws DbException {
        TableInfo table;
        synchronized (TABLES) {
            table = TABLES.get(type);
            if (table == null) {
                table = new TableInfo(type);
                TABLES.put(type, table);
            }
        }
        if (checkedTables.add(table.name)) {
            try {
                database.execSQL(table.createSql());
                Set<String> present = new HashSet<>();
                Cursor info = database.rawQuery("PRAGMA table_info(\"" + table.name + "\")", null);
                try {
                    while (info.moveToNext()) {
                        present.add(info.getString(info.getColumnIndexOrThrow("name")));
                    }
                } finally {
                    info.close();
                }
                for (ColumnInfo column : table.columns) {
                    if (!present.contains(column.column)) {
                        database.execSQL("ALTER TABLE \"" + table.name + "\" ADD COLUMN \""
                                + column.column + "\" " + column.sqlType());
                    }
                }
            } catch (RuntimeException e) {
                checkedTables.remove(table.name);
                throw new DbException(e);
            }
        }
        return table;
    }

    public static class DaoConfig {
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }
    }

    private static final class ColumnInfo {
        final Field field;
        final String column;
        final boolean isId;
        final boolean autoGen;

        ColumnInfo(Field field, String column, boolean isId, boolean autoGen) {
            this.field = field;
            this.column = column;
            this.isId = isId;
            Class<?> t = field.getType();
            this.autoGen = autoGen && (t == int.class || t == long.class
                    || t == Integer.class || t == Long.class);
            field.setAccessible(true);
        }

        String sqlType() {
            Class<?> t = field.getType();
            if (t == int.class || t == long.class || t == Integer.class || t == Long.class
                    || t == short.class || t == Short.class || t == byte.class
                    || t == boolean.class || t == Boolean.class) {
                return "INTEGER";
            }
            if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
                return "REAL";
            }
            if (t == byte[].class) {
                return "BLOB";
            }
            return "TEXT";
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        Object read(Cursor c, int index) {
            if (c.isNull(index)) {
                return null;
            }
            Class<?> t = field.getType();
            if (t == int.class || t == Integer.class) return c.getInt(index);
            if (t == long.class || t == Long.class) return c.getLong(index);
            if (t == short.class || t == Short.class) return c.getShort(index);
            if (t == byte.class) return (byte) c.getInt(index);
            if (t == boolean.class || t == Boolean.class) return c.getInt(index) != 0;
            if (t == float.class || t == Float.class) return c.getFloat(index);
            if (t == double.class || t == Double.class) return c.getDouble(index);
            if (t == byte[].class) return c.getBlob(index);
            if (t.isEnum()) {
                try {
                    return Enum.valueOf((Class<Enum>) t, c.getString(index));
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
            return c.getString(index);
        }
    }

    private static final class TableInfo {
        final String name;
        final List<ColumnInfo> columns = new ArrayList<>();
        final ColumnInfo id;
        final Class<?> type;

        TableInfo(Class<?> type) throws DbException {
            this.type = type;
            Table annotation = type.getAnnotation(Table.class);
            name = annotation != null ? annotation.name() : type.getSimpleName();
            ColumnInfo key = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    ColumnInfo info;
                    if (column != null) {
                        info = new ColumnInfo(field, column.name(), column.isId(), column.autoGen());
                    } else if (annotation == null && isPlain(field.getType())) {
                        boolean isId = "id".equals(field.getName());
                        info = new ColumnInfo(field, field.getName(), isId, true);
                    } else {
                        continue;
                    }
                    columns.add(info);
                    if (info.isId && key == null) {
                        key = info;
                    }
                }
            }
            if (columns.isEmpty()) {
                throw new DbException("no columns in " + type.getName());
            }
            id = key;
        }

        private static boolean isPlain(Class<?> t) {
            return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t)
                    || t == Boolean.class || t.isEnum() || t == byte[].class;
        }

        boolean isGeneratedId() {
            return id != null && id.autoGen;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                    .append(name).append("\" (");
            for (int i = 0; i < columns.size(); i++) {
                ColumnInfo column = columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append('"').append(column.column).append("\" ");
                if (column == id) {
                    sql.append(column.autoGen ? "INTEGER PRIMARY KEY AUTOINCREMENT"
                            : column.sqlType() + " PRIMARY KEY");
                } else {
                    sql.append(column.sqlType());
                }
            }
            return sql.append(')').toString();
        }

        Object idValue(Object entity) throws DbException {
            if (id == null) {
                return null;
            }
            try {
                return id.field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setId(Object entity, long rowId) throws DbException {
            try {
                Class<?> t = id.field.getType();
                if (t == int.class || t == Integer.class) {
                    id.field.set(entity, (int) rowId);
                } else {
                    id.field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        ContentValues values(Object entity, boolean withId) throws DbException {
            ContentValues values = new ContentValues();
            try {
                for (ColumnInfo column : columns) {
                    if (column == id && !withId) {
                        continue;
                    }
                    Object value = toSql(column.field.get(entity));
                    if (value == null) {
                        values.putNull(column.column);
                    } else if (value instanceof Long) {
                        values.put(column.column, (Long) value);
                    } else if (value instanceof Integer) {
                        values.put(column.column, (Integer) value);
                    } else if (value instanceof Double) {
                        values.put(column.column, (Double) value);
                    } else if (value instanceof Float) {
                        values.put(column.column, (Float) value);
                    } else if (value instanceof byte[]) {
                        values.put(column.column, (byte[]) value);
                    } else {
                        values.put(column.column, value.toString());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
            return values;
        }

        static Object toSql(Object value) {
            if (value instanceof Boolean) {
                return ((Boolean) value) ? 1 : 0;
            }
            if (value instanceof Enum) {
                return ((Enum<?>) value).name();
            }
            if (value instanceof Short || value instanceof Byte) {
                return ((Number) value).intValue();
            }
            return value;
        }

        Object read(Cursor cursor) throws DbException {
            try {
                java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                for (ColumnInfo column : columns) {
                    int index = cursor.getColumnIndex(column.column);
                    if (index < 0) {
                        continue;
                    }
                    Object value = column.read(cursor, index);
                    if (value != null || !column.field.getType().isPrimitive()) {
                        column.field.set(entity, value);
                    }
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new DbException(e);
            }
        }
    }
}
