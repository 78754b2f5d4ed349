/*
 * Reads and writes single values in the private SharedPreferences file share_data, choosing the
 * getter or setter from the runtime type of the value or default. Every write goes through
 * EditorCompat, which uses apply when that method exists and commit otherwise. All methods are
 * static and open the preferences from the given Context on each call.
 */
package cn.talravia.kit.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 本地数据缓存工具类
 */
public class SpUtils {

    /* 本地文件名 */
    public static final String PREF_NAME = "share_data";

    /**
     * Looks up Editor.apply once by reflection when the class loads; a null result means commit is
     * used instead.
     */
    private static class EditorCompat {
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        /**
         * apply queues the write to disk and returns at once. If apply is absent, or the
         * reflective call fails with one of the caught exceptions, execution falls through to
         * commit, which writes synchronously.
         */
        public static void commitEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
            } catch (IllegalAccessException unused) {
            } catch (InvocationTargetException unused) {
            }
            editor.commit();
        }
    }

    /**
     * The constructor is public but always throws, so the class is used only through its static
     * methods.
     */
    public SpUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取参数项
     *
     * @param context      上下文
     * @param key          参数项键
     * @param defaultValue 默认值
     * @return 参数项值
     */
    public static Object get(Context context, String key, Object defaultValue) {
        // The default's type picks the getter, so a key must be read with a default of the type it
        // was stored as. A key written with a Long needs a Long default such as 0L; reading it
        // with an Integer default makes getInt throw ClassCastException. A null default, or one of
        // another type, returns null without reading.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);

        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    /**
     * 添加参数项
     *
     * @param context 上下文
     * @param key     参数项键
     * @param value   参数项值
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString() text, so it reads back only with a String
            // default. A null value throws NullPointerException here.
            editor.putString(key, value.toString());
        }

        EditorCompat.commitEditor(editor);
    }

    /**
     * 移除参数项
     *
     * @param context 上下文
     * @param key     参数项键
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);

        EditorCompat.commitEditor(editor);
    }

    /**
     * 清空所有参数项
     *
     * @param context 上下文
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in share_data, including keys this class did not write.
        editor.clear();

        EditorCompat.commitEditor(editor);
    }

    /**
     * 检查是否包含该参数项
     *
     * @param context 上下文
     * @param key     参数项键
     * @return 是否包含
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Reports whether the key is present, whatever type its value has.
        return sp.contains(key);
    }

    /**
     * 返回所有参数项
     *
     * @param context 上下文
     * @return 参数项集合
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }
}
