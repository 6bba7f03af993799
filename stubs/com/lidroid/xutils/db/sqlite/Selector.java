// Stand-in for xUtils Selector (com.lidroid.xutils.db.sqlite.Selector): a query on one entity class (where terms,
// order); run by com.lidroid.xutils.DbUtils.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    public final Class<?> table;
    public final WhereBuilder where = new WhereBuilder();
    /** {column, descending} */
    public final List<Object[]> orderBy = new ArrayList<Object[]>();

    private Selector(Class<?> table) {
        this.table = table;
    }

    public static Selector from(Class<?> table) {
        return new Selector(table);
    }

    public Selector where(String column, String op, Object value) {
        where.terms.add(new Object[] { column, op, value });
        return this;
    }

    public Selector and(String column, String op, Object value) {
        return where(column, op, value);
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy.add(new Object[] { column, desc });
        return this;
    }
}
