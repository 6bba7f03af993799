// Stand-in for xUtils DbUtils (com.lidroid.xutils.DbUtils): one SQLite file per name through
// android.database.sqlite; tables made by reflection from entity classes (@Table name else class name; a column per
// storable non-static field, named by @Column else the field; @Id field, else one named id/_id, is the key, int/long
// keys autoincrement; transient or @Transient fields left out). Values always travel as SQL parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {

    /** Called when a database is opened with another version than it has. */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static final class DaoConfig {
        private final String name;

        DaoConfig(String name) {
            this.name = name;
        }

        /** the database name */
        public String getDbName() {
            return name;
        }
    }

    private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, Entity> ENTITIES = new ConcurrentHashMap<Class<?>, Entity>();

    private final SQLiteDatabase db;
    private final DaoConfig config;
    private final Set<Class<?>> created = ConcurrentHashMap.newKeySet();
    private boolean debug;
    private boolean transactions;

    private DbUtils(SQLiteDatabase db, String name) {
        this.db = db;
        this.config = new DaoConfig(name);
    }

    public static DbUtils create(Context context) {
        return create(context, "xUtils.db", 1, null);
    }

    public static synchronized DbUtils create(Context context, String dbName, int version, DbUpgradeListener listener) {
        DbUtils dbUtils = OPEN.get(dbName);
        if (dbUtils == null || !dbUtils.db.isOpen()) {
            dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null), dbName);
            OPEN.put(dbName, dbUtils);
        }
        int old = dbUtils.db.getVersion();
        if (old != version) {
            // With no listener the version is just updated and the tables stay; xUtils instead
            // drops every table of the database in that case.
            if (old != 0 && listener != null) listener.onUpgrade(dbUtils, old, version);
            dbUtils.db.setVersion(version);
        }
        return dbUtils;
    }

    /** list writes in one transaction */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        transactions = allowTransaction;
        return this;
    }

    /** log every SQL statement */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public DaoConfig getDaoConfig() {
        return config;
    }

    /** close */
    public void close() {
        synchronized (DbUtils.class) {
            if (OPEN.get(config.name) == this) OPEN.remove(config.name);
        }
        db.close();
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, -1);
    }

    /** save or update */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, true);
    }

    /** save or update each */
    public void saveOrUpdateAll(final List<?> entities) throws DbException {
        inTransaction(() -> {
            for (Object o : entities) insert(o, true);
        });
    }

    /** update the given columns (all when none given) of each entity's row */
    public void updateAll(final List<?> entities, final String... columns) throws DbException {
        inTransaction(() -> {
            for (Object o : entities) update(o, columns);
        });
    }

    /** delete all rows */
    public void deleteAll(Class<?> table) throws DbException {
        delete(table, null);
    }

    /** delete matching rows */
    public void delete(Class<?> table, WhereBuilder where) throws DbException {
        List<Object> args = new ArrayList<Object>();
        // A missing table is created before the delete runs; xUtils returns without doing anything
        // when the table does not exist.
        execute("DELETE FROM " + q(table(table).name) + where(where, args), args);
    }

    /** insert */
    public void save(Object entity) throws DbException {
        // Like saveBindingId here, this writes a generated key back into the entity's id field;
        // xUtils' save leaves that field unchanged.
        insert(entity, false);
    }

    /** insert each */
    public void saveAll(final List<?> entities) throws DbException {
        inTransaction(() -> {
            for (Object o : entities) insert(o, false);
        });
    }

    /** insert */
    public void saveBindingId(Object entity) throws DbException {
        insert(entity, false);
    }

    /** delete the entity's row */
    public void delete(Object entity) throws DbException {
        Entity t = table(entity.getClass());
        if (t.id < 0) throw new DbException("no id column in " + t.name, null);
        execute("DELETE FROM " + q(t.name) + " WHERE " + q(t.columns.get(t.id)) + " = ?",
                Arrays.asList(t.value(entity, t.id)));
    }

    // ---------------------------------------------------------------------------------------------------------

    private static final class Entity {
        String name;
        int id = -1;
        boolean autoId;
        final List<Field> fields = new ArrayList<Field>();
        final List<String> columns = new ArrayList<String>();
        final List<ColumnConverter> converters = new ArrayList<ColumnConverter>();

        Object value(Object entity, int k) throws DbException {
            try {
                Object v = fields.get(k).get(entity);
                return v == null ? null : converters.get(k).fieldValue2ColumnValue(v);
            } catch (IllegalAccessException ex) {
                throw new DbException(ex.getMessage(), ex);
            }
        }
    }

    private static Entity entity(Class<?> type) {
        Entity t = ENTITIES.get(type);
        if (t != null) return t;
        t = new Entity();
        Table table = type.getAnnotation(Table.class);
        // Without @Table the name here is the simple class name; xUtils uses the full class name
        // with dots turned into underscores.
        t.name = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                ColumnConverter converter = ColumnConverterFactory.getColumnConverter(field.getType());
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || field.isAnnotationPresent(Transient.class)
                        || converter == null || field.isSynthetic()) continue;
                Column column = field.getAnnotation(Column.class);
                field.setAccessible(true);
                if (field.isAnnotationPresent(Id.class)) t.id = t.fields.size();
                t.fields.add(field);
                t.columns.add(column != null && column.column().length() > 0 ? column.column() : field.getName());
                t.converters.add(converter);
            }
        }
        if (t.id < 0) t.id = t.columns.indexOf("id") >= 0 ? t.columns.indexOf("id") : t.columns.indexOf("_id");
        if (t.id >= 0) {
            Class<?> k = t.fields.get(t.id).getType();
            t.autoId = k == int.class || k == Integer.class || k == long.class || k == Long.class;
        }
        ENTITIES.put(type, t);
        return t;
    }

    /** the entity's table, created on first use */
    private Entity table(Class<?> type) throws DbException {
        Entity t = entity(type);
        if (!created.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.name)).append(" (");
            for (int k = 0; k < t.columns.size(); k++) {
                sql.append(k > 0 ? ", " : "").append(q(t.columns.get(k))).append(' ').append(t.converters.get(k).getColumnDbType());
                if (k == t.id) sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            execute(sql.append(')').toString(), new ArrayList<Object>());
            created.add(type);
        }
        return t;
    }

    private void insert(Object entity, boolean replace) throws DbException {
        Entity t = table(entity.getClass());
        boolean newId = t.id >= 0 && t.autoId && isZero(t.value(entity, t.id));
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (int k = 0; k < t.columns.size(); k++) {
            if (k == t.id && newId) continue;
            names.append(args.isEmpty() ? "" : ", ").append(q(t.columns.get(k)));
            marks.append(args.isEmpty() ? "?" : ", ?");
            args.add(t.value(entity, k));
        }
        long row = execute((replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + q(t.name) + " (" + names
                + ") VALUES (" + marks + ")", args);
        if (newId) {
            try {
                Field id = t.fields.get(t.id);
                id.set(entity, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) row : (Object) row);
            } catch (IllegalAccessException ex) {
                throw new DbException(ex.getMessage(), ex);
            }
        }
    }

    private void update(Object entity, String... columns) throws DbException {
        Entity t = table(entity.getClass());
        if (t.id < 0) throw new DbException("no id column in " + t.name, null);
        List<String> only = Arrays.asList(columns);
        StringBuilder set = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (int k = 0; k < t.columns.size(); k++) {
            if (k == t.id || !(only.isEmpty() || only.contains(t.columns.get(k)))) continue;
            set.append(set.length() > 0 ? ", " : "").append(q(t.columns.get(k))).append(" = ?");
            args.add(t.value(entity, k));
        }
        if (set.length() == 0) return;
        args.add(t.value(entity, t.id));
        execute("UPDATE " + q(t.name) + " SET " + set + " WHERE " + q(t.columns.get(t.id)) + " = ?", args);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, int limit) throws DbException {
        // Missing tables are created here, so findFirst gives null and findAll an empty list;
        // xUtils answers null from both when the table does not exist yet.
        Entity t = table(selector.table);
        List<Object> args = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(q(t.name)).append(where(selector.where, args));
        for (int k = 0; k < selector.orderBy.size(); k++) {
            Object[] order = selector.orderBy.get(k);
            sql.append(k == 0 ? " ORDER BY " : ", ").append(q((String) order[0])).append((Boolean) order[1] ? " DESC" : "");
        }
        if (limit > 0) sql.append(" LIMIT ").append(limit);
        String[] strings = new String[args.size()];
        for (int k = 0; k < strings.length; k++) strings[k] = String.valueOf(args.get(k));
        log(sql, args);
        List<T> list = new ArrayList<T>();
        try (Cursor cursor = db.rawQuery(sql.toString(), strings)) {
            Constructor<?> make = selector.table.getDeclaredConstructor();
            make.setAccessible(true);
            while (cursor.moveToNext()) {
                Object o = make.newInstance();
                for (int k = 0; k < t.columns.size(); k++) {
                    int index = cursor.getColumnIndex(t.columns.get(k));
                    if (index >= 0 && !cursor.isNull(index)) t.fields.get(k).set(o, t.converters.get(k).getFieldValue(cursor, index));
                }
                list.add((T) o);
            }
        } catch (RuntimeException | ReflectiveOperationException ex) {
            throw new DbException(ex.getMessage(), ex);
        }
        return list;
    }

    /** " WHERE a = ? AND b IS NULL ..." (or "") with the values appended to args */
    private static String where(WhereBuilder where, List<Object> args) {
        if (where == null || where.terms.isEmpty()) return "";
        StringBuilder sql = new StringBuilder();
        for (Object[] term : where.terms) {
            sql.append(sql.length() == 0 ? " WHERE " : " AND ").append(q((String) term[0]));
            String op = ((String) term[1]).trim();
            Object v = term[2];
            if (v == null) {
                sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
                continue;
            }
            ColumnConverter converter = ColumnConverterFactory.getColumnConverter(v instanceof Enum ? ((Enum<?>) v).getDeclaringClass() : v.getClass());
            sql.append(' ').append(op).append(" ?");
            args.add(converter == null ? v : converter.fieldValue2ColumnValue(v));
        }
        return sql.toString();
    }

    /** runs one statement; returns the row id of an insert */
    private long execute(String sql, List<Object> args) throws DbException {
        log(sql, args);
        try (SQLiteStatement statement = db.compileStatement(sql)) {
            for (int k = 0; k < args.size(); k++) {
                Object v = args.get(k);
                if (v == null) statement.bindNull(k + 1);
                else if (v instanceof byte[]) statement.bindBlob(k + 1, (byte[]) v);
                else if (v instanceof Double || v instanceof Float) statement.bindDouble(k + 1, ((Number) v).doubleValue());
                else if (v instanceof Number) statement.bindLong(k + 1, ((Number) v).longValue());
                else statement.bindString(k + 1, v.toString());
            }
            if (sql.startsWith("INSERT")) return statement.executeInsert();
            statement.execute();
            return -1;
        } catch (RuntimeException ex) {
            throw new DbException(ex.getMessage(), ex);
        }
    }

    private interface Work {
        void run() throws DbException;
    }

    private void inTransaction(Work work) throws DbException {
        if (!transactions) {
            work.run();
            return;
        }
        db.beginTransaction();
        try {
            work.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void log(CharSequence sql, List<Object> args) {
        if (debug) LogUtils.v(sql + " " + args);
    }

    private static boolean isZero(Object id) {
        return id == null || ((Number) id).longValue() == 0;
    }

    private static String q(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }
}
