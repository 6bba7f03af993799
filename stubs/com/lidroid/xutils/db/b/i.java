// Stand-in for xUtils WhereBuilder (com.lidroid.xutils.db.b.i): "column op value" terms joined by AND; com.lidroid.xutils.b_2
// turns them into SQL with the values as parameters.
package com.lidroid.xutils.db.b;

import java.util.ArrayList;
import java.util.List;

public class i {

    /** {column, op, value} */
    public final List<Object[]> terms = new ArrayList<Object[]>();

    public static i a(String column, String op, Object value) {
        i where = new i();
        where.terms.add(new Object[] { column, op, value });
        return where;
    }
}
