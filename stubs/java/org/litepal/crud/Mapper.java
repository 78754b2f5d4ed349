/* Part of the LitePal stand-in (not served): maps LitePalSupport classes onto Android SQLite tables. Tables are
   created on first use and missing columns added, so a model change needs no migration. Values always go in as
   SQL parameters. */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Mapper {
    private static SQLiteOpenHelper helper;
    private static List<String> mappings = new ArrayList<>();
    private static final Set<Class<?>> ready = new HashSet<>();
    private static final Map<Class<?>, List<Field>> columns = new HashMap<>();

    private Mapper() {
    }

    /**
     * The version goes only to a helper whose onCreate and onUpgrade do nothing, so raising it
     * changes no table. Instead, each model's table is created on first use and gets columns for
     * new fields, while fields removed from a model keep their columns. LitePal differs: it builds
     * the tables from litepal.xml and, on a higher version, rebuilds them to match the models,
     * dropping removed columns.
     */
    public static synchronized void open(Context context, String name, int version, List<String> mappingClasses) {
        if (helper != null) helper.close();
        ready.clear();
        mappings = new ArrayList<>(mappingClasses);
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private static SQLiteDatabase db(Class<?> type) {
        if (helper == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
        SQLiteDatabase db = helper.getWritableDatabase();
        if (ready.isEmpty()) {
            for (String mapping : mappings) {
                try {
                    ensureTable(db, Class.forName(mapping));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("litepal.xml maps a missing class " + mapping, e);
                }
            }
        }
        ensureTable(db, type);
        return db;
    }

    private static void ensureTable(SQLiteDatabase db, Class<?> type) {
        if (!ready.add(type)) return;
        String table = type.getSimpleName();
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(type)) create.append(", ").append(definition(f, true));
        db.execSQL(create.append(")").toString());
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (c.moveToNext()) existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
        }
        for (Field f : fields(type)) {
            if (!existing.contains(f.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN " + definition(f, false));
            }
        }
    }

    private static String definition(Field f, boolean withUnique) {
        StringBuilder sb = new StringBuilder("\"" + f.getName() + "\" " + sqlType(f.getType()));
        Column column = f.getAnnotation(Column.class);
        if (column != null) {
            if (withUnique && column.unique()) sb.append(" UNIQUE");
            if (!column.defaultValue().isEmpty()) {
                sb.append(" DEFAULT '").append(column.defaultValue().replace("'", "''")).append("'");
            }
        }
        return sb.toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        return "INTEGER";
    }

    /**
     * Only primitive types, their java.lang wrappers, String and Date become columns. A field
     * holding another model or a collection is skipped and nothing is stored for it, unlike
     * LitePal, which keeps such associations through foreign keys or join tables.
     */
    private static boolean mapped(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Date.class || t == Boolean.class || t == Character.class
                || Number.class.isAssignableFrom(t) && t.getName().startsWith("java.lang.");
    }

    /** The column fields of a model, from LitePalSupport down; a field named id is the primary key. */
    private static synchronized List<Field> fields(Class<?> type) {
        List<Field> list = columns.get(type);
        if (list != null) return list;
        list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !mapped(f.getType())) continue;
                if (f.getName().equalsIgnoreCase("id")) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        columns.put(type, list);
        return list;
    }

    private static Field idField(Class<?> type) {
        for (Class<?> c = type; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())
                        && (t == int.class || t == long.class || t == Integer.class || t == Long.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static long modelId(Object model) throws IllegalAccessException {
        Field f = idField(model.getClass());
        Object v = f == null ? null : f.get(model);
        return v == null ? 0 : ((Number) v).longValue();
    }

    private static void setModelId(LitePalSupport model, long id) throws IllegalAccessException {
        model.baseObjId = id;
        Field f = idField(model.getClass());
        if (f == null) return;
        if (f.getType() == int.class || f.getType() == Integer.class) f.set(model, (int) id);
        else f.set(model, id);
    }

    private static ContentValues values(Object model) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : fields(model.getClass())) {
            Object v = f.get(model);
            String name = f.getName();
            if (v == null) cv.putNull(name);
            else if (v instanceof Boolean) cv.put(name, (Boolean) v ? 1 : 0);
            else if (v instanceof Date) cv.put(name, ((Date) v).getTime());
            else if (v instanceof Character) cv.put(name, v.toString());
            else if (v instanceof Double || v instanceof Float) cv.put(name, ((Number) v).doubleValue());
            else if (v instanceof Number) cv.put(name, ((Number) v).longValue());
            else cv.put(name, (String) v);
        }
        return cv;
    }

    static synchronized boolean save(LitePalSupport model) {
        try {
            SQLiteDatabase db = db(model.getClass());
            String table = model.getClass().getSimpleName();
            ContentValues cv = values(model);
            if (model.baseObjId > 0) {
                return db.update(table, cv, "id = ?", new String[]{String.valueOf(model.baseObjId)}) > 0;
            }
            long given = modelId(model);
            if (given > 0) cv.put("id", given);
            long id = db.insert(table, null, cv);
            if (id == -1) return false;
            setModelId(model, id);
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean saveOrUpdate(LitePalSupport model, String... conditions) {
        List<? extends LitePalSupport> matches = query(model.getClass(), conditions, null, null);
        if (matches.isEmpty()) {
            model.baseObjId = 0;
            return save(model);
        }
        try {
            String[] where = where(conditions);
            db(model.getClass()).update(model.getClass().getSimpleName(), values(model), where[0], args(where));
            setModelId(model, matches.get(0).baseObjId);
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized boolean saveAll(Collection<? extends LitePalSupport> models) {
        if (models == null || models.isEmpty()) return true;
        SQLiteDatabase db = db(models.iterator().next().getClass());
        boolean all = true;
        db.beginTransaction();
        try {
            for (LitePalSupport model : models) all &= save(model);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return all;
    }

    public static synchronized int deleteAll(Class<?> type, String... conditions) {
        String[] where = where(conditions);
        return db(type).delete(type.getSimpleName(), where[0], args(where));
    }

    /** conditions[0] is a where clause with ? marks (or none), the rest its arguments. */
    private static String[] where(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null || conditions[0].trim().isEmpty()) {
            return new String[]{null};
        }
        return conditions;
    }

    private static String[] args(String[] where) {
        return where.length > 1 ? Arrays.copyOfRange(where, 1, where.length) : null;
    }

    public static synchronized <T> List<T> query(Class<T> type, String[] conditions, String order, String limit) {
        String[] where = where(conditions);
        List<T> result = new ArrayList<>();
        try (Cursor c = db(type).query(type.getSimpleName(), null, where[0], args(where), null, null, order, limit)) {
            while (c.moveToNext()) result.add(read(type, c));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static <T> T read(Class<T> type, Cursor c) throws ReflectiveOperationException {
        T model = instantiate(type);
        for (Field f : fields(type)) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0) continue;
            Class<?> t = f.getType();
            if (c.isNull(i)) {
                if (!t.isPrimitive()) f.set(model, null);
            } else if (t == String.class) f.set(model, c.getString(i));
            else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
            else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
            else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
            else if (t == byte.class || t == Byte.class) f.set(model, (byte) c.getInt(i));
            else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
            else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
            else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
            else if (t == char.class || t == Character.class) {
                String s = c.getString(i);
                if (!s.isEmpty()) f.set(model, s.charAt(0));
            } else if (t == Date.class) f.set(model, new Date(c.getLong(i)));
        }
        if (model instanceof LitePalSupport) setModelId((LitePalSupport) model, c.getLong(c.getColumnIndexOrThrow("id")));
        return model;
    }

    /** Uses a no-argument constructor when there is one; otherwise allocates without running any constructor. */
    @SuppressWarnings("unchecked")
    private static <T> T instantiate(Class<T> type) throws ReflectiveOperationException {
        try {
            java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (NoSuchMethodException e) {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            return (T) unsafeClass.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), type);
        }
    }
}
