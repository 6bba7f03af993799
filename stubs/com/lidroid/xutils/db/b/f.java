// Stand-in for xUtils Selector under its obfuscated name (com.lidroid.xutils.db.b.f): a(...) where, b(...) and-where,
// a(column, desc) order by.
package com.lidroid.xutils.db.b;

import com.lidroid.xutils.db.sqlite.Selector;

public class f extends Selector {

    private f(Class<?> table) {
        super(table);
    }

    public static f a(Class<?> table) {
        return new f(table);
    }

    @Override
    public f a(String column, String op, Object value) {
        super.a(column, op, value);
        return this;
    }

    public f b(String column, String op, Object value) {
        return a(column, op, value);
    }

    public f a(String column, boolean desc) {
        orderBy.add(new Object[] { column, desc });
        return this;
    }
}
