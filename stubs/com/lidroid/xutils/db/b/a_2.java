// Stand-in for xUtils ColumnDbType (com.lidroid.xutils.db.b.a_2): SQLite column type of a converter.
package com.lidroid.xutils.db.b;

public enum a_2 {
    INTEGER, REAL, TEXT, BLOB
}
