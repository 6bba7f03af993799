// Stand-in for xUtils ColumnConverterFactory (com.lidroid.xutils.db.converter.ColumnConverterFactory): converters by field type; built in for
// String, primitives and their boxes, char, Date, byte[]; callers add more with registerColumnConverter(type, converter).
package com.lidroid.xutils.db.converter;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.ColumnDbType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColumnConverterFactory {

    private static final Map<Class<?>, ColumnConverter> CONVERTERS = new ConcurrentHashMap<Class<?>, ColumnConverter>();

    static {
        // Unlike xUtils, java.sql.Date gets no converter here, so a field of that type has none
        // unless one is registered.
        for (Class<?> t : new Class<?>[] { String.class, int.class, Integer.class, long.class, Long.class, short.class,
                Short.class, byte.class, Byte.class, boolean.class, Boolean.class, float.class, Float.class,
                double.class, Double.class, char.class, Character.class, Date.class, byte[].class }) {
            CONVERTERS.put(t, new Basic(t));
        }
    }

    public static void registerColumnConverter(Class<?> type, ColumnConverter converter) {
        CONVERTERS.put(type, converter);
    }

    /** The converter for a field type, or null when the type cannot be stored. */
    public static ColumnConverter getColumnConverter(Class<?> type) {
        return CONVERTERS.get(type);
    }

    private static final class Basic implements ColumnConverter {

        private final Class<?> t;

        Basic(Class<?> t) {
            this.t = t;
        }

        private boolean is(Class<?> primitive, Class<?> box) {
            return t == primitive || t == box;
        }

        @Override
        public Object fieldValue2ColumnValue(Object v) {
            if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
            if (v instanceof Date) return ((Date) v).getTime();
            if (v instanceof Character) return v.toString();
            return v;
        }

        @Override
        public Object getFieldValue(Cursor cursor, int index) {
            if (cursor.isNull(index)) return null;
            return t == byte[].class ? cursor.getBlob(index) : getFieldValue(cursor.getString(index));
        }

        @Override
        public Object getFieldValue(String s) {
            if (s == null || t == String.class) return s;
            if (is(boolean.class, Boolean.class)) return "1".equals(s) || "true".equalsIgnoreCase(s);
            if (is(char.class, Character.class)) return s.isEmpty() ? null : s.charAt(0);
            if (t == byte[].class) return s.getBytes();
            BigDecimal n = new BigDecimal(s);
            if (t == Date.class) return new Date(n.longValue());
            if (is(int.class, Integer.class)) return n.intValue();
            if (is(long.class, Long.class)) return n.longValue();
            if (is(short.class, Short.class)) return n.shortValue();
            if (is(byte.class, Byte.class)) return n.byteValue();
            if (is(float.class, Float.class)) return n.floatValue();
            return n.doubleValue();
        }

        @Override
        public ColumnDbType getColumnDbType() {
            if (t == String.class || is(char.class, Character.class)) return ColumnDbType.TEXT;
            if (is(float.class, Float.class) || is(double.class, Double.class)) return ColumnDbType.REAL;
            return t == byte[].class ? ColumnDbType.BLOB : ColumnDbType.INTEGER;
        }
    }
}
