// Stand-in for xUtils ColumnConverter (com.lidroid.xutils.db.converter.ColumnConverter): field value <-> column value.
package com.lidroid.xutils.db.converter;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.ColumnDbType;

public interface ColumnConverter {

    /** field value (not null) -> value stored in the column */
    Object fieldValue2ColumnValue(Object fieldValue);

    /** column at index -> field value */
    Object getFieldValue(Cursor cursor, int index);

    /** text -> field value */
    Object getFieldValue(String fieldStringValue);

    ColumnDbType getColumnDbType();
}
