// Stand-in for xUtils DbUtils under its obfuscated name (com.lidroid.xutils.b_2): one SQLite file per name through
// android.database.sqlite; tables made by reflection from entity classes (@Table name else class name; a column per
// storable non-static field, named by @Column else the field; @Id field, else one named id/_id, is the key, int/long
// keys autoincrement; transient or @Transient fields left out). Values always travel as SQL parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.a.e;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.b.i;
import com.lidroid.xutils.db.sqlite.Selector;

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

public class b_2 extends DbUtils {

    /** Called when a database is opened with another version than it has. */
    public interface UpgradeListener {
        void a(b_2 db, int oldVersion, int newVersion);
    }

    public static final class Config {
        private final String name;

        Config(String name) {
            this.name = name;
        }

        /** the database name */
        public String b() {
            return name;
        }
    }

    private static final Map<String, b_2> OPEN = new HashMap<String, b_2>();
    private static final Map<Class<?>, Entity> ENTITIES = new ConcurrentHashMap<Class<?>, Entity>();

    private final SQLiteDatabase db;
    private final Config config;
    private final Set<Class<?>> created = ConcurrentHashMap.newKeySet();
    private boolean debug;
    private boolean transactions;

    private b_2(SQLiteDatabase db, String name) {
        this.db = db;
        this.config = new Config(name);
    }

    public static b_2 a(Context context) {
        return a(context, "xUtils.db", 1, null);
    }

    public static synchronized b_2 a(Context context, String dbName, int version, UpgradeListener listener) {
        b_2 dbUtils = OPEN.get(dbName);
        if (dbUtils == null || !dbUtils.db.isOpen()) {
            dbUtils = new b_2(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null), dbName);
            OPEN.put(dbName, dbUtils);
        }
        int old = dbUtils.db.getVersion();
        if (old != version) {
            if (old != 0 && listener != null) listener.a(dbUtils, old, version);
            dbUtils.db.setVersion(version);
        }
        return dbUtils;
    }

    /** list writes in one transaction */
    public b_2 a(boolean allowTransaction) {
        transactions = allowTransaction;
        return this;
    }

    /** log every SQL statement */
    public b_2 b(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SQLiteDatabase a() {
        return db;
    }

    public Config b() {
        return config;
    }

    /** close */
    public void d() {
        synchronized (b_2.class) {
            if (OPEN.get(config.name) == this) OPEN.remove(config.name);
        }
        db.close();
    }

    @Override
    public <T> T a(Selector selector) throws com.lidroid.xutils.c.b {
        List<T> list = query(selector, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public <T> List<T> b(Selector selector) throws com.lidroid.xutils.c.b {
        return query(selector, -1);
    }

    /** save or update */
    @Override
    public void a(Object entity) throws com.lidroid.xutils.c.b {
        insert(entity, true);
    }

    /** save or update each */
    public void a(final List<?> entities) throws com.lidroid.xutils.c.b {
        inTransaction(() -> {
            for (Object o : entities) insert(o, true);
        });
    }

    /** update the given columns (all when none given) of each entity's row */
    public void a(final List<?> entities, final String... columns) throws com.lidroid.xutils.c.b {
        inTransaction(() -> {
            for (Object o : entities) update(o, columns);
        });
    }

    /** delete all rows */
    public void a(Class<?> table) throws com.lidroid.xutils.c.b {
        a(table, null);
    }

    /** delete matching rows */
    public void a(Class<?> table, i where) throws com.lidroid.xutils.c.b {
        List<Object> args = new ArrayList<Object>();
        execute("DELETE FROM " + q(table(table).name) + where(where, args), args);
    }

    /** insert */
    public void c(Object entity) throws com.lidroid.xutils.c.b {
        insert(entity, false);
    }

    /** insert each */
    public void c(final List<?> entities) throws com.lidroid.xutils.c.b {
        inTransaction(() -> {
            for (Object o : entities) insert(o, false);
        });
    }

    /** insert */
    public void d(Object entity) throws com.lidroid.xutils.c.b {
        insert(entity, false);
    }

    /** delete the entity's row */
    public void e(Object entity) throws com.lidroid.xutils.c.b {
        Entity t = table(entity.getClass());
        if (t.id < 0) throw new com.lidroid.xutils.c.b("no id column in " + t.name, null);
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
        final List<e> converters = new ArrayList<e>();

        Object value(Object entity, int k) throws com.lidroid.xutils.c.b {
            try {
                Object v = fields.get(k).get(entity);
                return v == null ? null : converters.get(k).a(v);
            } catch (IllegalAccessException ex) {
                throw new com.lidroid.xutils.c.b(ex.getMessage(), ex);
            }
        }
    }

    private static Entity entity(Class<?> type) {
        Entity t = ENTITIES.get(type);
        if (t != null) return t;
        t = new Entity();
        Table table = type.getAnnotation(Table.class);
        t.name = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                e converter = com.lidroid.xutils.db.a.f.b(field.getType());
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
    private Entity table(Class<?> type) throws com.lidroid.xutils.c.b {
        Entity t = entity(type);
        if (!created.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.name)).append(" (");
            for (int k = 0; k < t.columns.size(); k++) {
                sql.append(k > 0 ? ", " : "").append(q(t.columns.get(k))).append(' ').append(t.converters.get(k).a());
                if (k == t.id) sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            execute(sql.append(')').toString(), new ArrayList<Object>());
            created.add(type);
        }
        return t;
    }

    private void insert(Object entity, boolean replace) throws com.lidroid.xutils.c.b {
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
                throw new com.lidroid.xutils.c.b(ex.getMessage(), ex);
            }
        }
    }

    private void update(Object entity, String... columns) throws com.lidroid.xutils.c.b {
        Entity t = table(entity.getClass());
        if (t.id < 0) throw new com.lidroid.xutils.c.b("no id column in " + t.name, null);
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
    private <T> List<T> query(Selector selector, int limit) throws com.lidroid.xutils.c.b {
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
                    if (index >= 0 && !cursor.isNull(index)) t.fields.get(k).set(o, t.converters.get(k).b(cursor, index));
                }
                list.add((T) o);
            }
        } catch (RuntimeException | ReflectiveOperationException ex) {
            throw new com.lidroid.xutils.c.b(ex.getMessage(), ex);
        }
        return list;
    }

    /** " WHERE a = ? AND b IS NULL ..." (or "") with the values appended to args */
    private static String where(i where, List<Object> args) {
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
            e converter = com.lidroid.xutils.db.a.f.b(v instanceof Enum ? ((Enum<?>) v).getDeclaringClass() : v.getClass());
            sql.append(' ').append(op).append(" ?");
            args.add(converter == null ? v : converter.a(v));
        }
        return sql.toString();
    }

    /** runs one statement; returns the row id of an insert */
    private long execute(String sql, List<Object> args) throws com.lidroid.xutils.c.b {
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
            throw new com.lidroid.xutils.c.b(ex.getMessage(), ex);
        }
    }

    private interface Work {
        void run() throws com.lidroid.xutils.c.b;
    }

    private void inTransaction(Work work) throws com.lidroid.xutils.c.b {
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
        if (debug) com.lidroid.xutils.f.d.a(sql + " " + args);
    }

    private static boolean isZero(Object id) {
        return id == null || ((Number) id).longValue() == 0;
    }

    private static String q(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }
}
