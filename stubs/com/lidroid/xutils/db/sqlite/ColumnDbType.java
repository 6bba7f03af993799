// Stand-in for xUtils ColumnDbType (com.lidroid.xutils.db.sqlite.ColumnDbType): SQLite column type of a converter.
package com.lidroid.xutils.db.sqlite;

public enum ColumnDbType {
    INTEGER, REAL, TEXT, BLOB
}
