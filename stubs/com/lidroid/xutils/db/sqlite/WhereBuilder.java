// Stand-in for xUtils WhereBuilder (com.lidroid.xutils.db.sqlite.WhereBuilder): "column op value" terms joined by AND; com.lidroid.xutils.DbUtils
// turns them into SQL with the values as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    /** {column, op, value} */
    public final List<Object[]> terms = new ArrayList<Object[]>();

    public static WhereBuilder b(String column, String op, Object value) {
        WhereBuilder where = new WhereBuilder();
        where.terms.add(new Object[] { column, op, value });
        return where;
    }
}
