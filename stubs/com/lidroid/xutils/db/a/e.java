// Stand-in for xUtils ColumnConverter (com.lidroid.xutils.db.a.e): field value <-> column value.
package com.lidroid.xutils.db.a;

import android.database.Cursor;

public interface e {

    /** field value (not null) -> value stored in the column */
    Object a(Object fieldValue);

    /** column at index -> field value */
    Object b(Cursor cursor, int index);

    /** text -> field value */
    Object b(String fieldStringValue);

    com.lidroid.xutils.db.b.a_2 a();
}
