// Stand-in for xUtils Selector (com.lidroid.xutils.db.sqlite.Selector): a query on one entity class (where terms,
// order); run by com.lidroid.xutils.b_2.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.b.i;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    public final Class<?> table;
    public final i where = new i();
    /** {column, descending} */
    public final List<Object[]> orderBy = new ArrayList<Object[]>();

    protected Selector(Class<?> table) {
        this.table = table;
    }

    public static Selector from(Class<?> table) {
        return new Selector(table);
    }

    public Selector a(String column, String op, Object value) {
        where.terms.add(new Object[] { column, op, value });
        return this;
    }
}
