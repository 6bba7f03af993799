// Stand-in for xUtils DbUtils (com.lidroid.xutils.DbUtils): the plain-named view of the database; the work is done by
// its subclass com.lidroid.xutils.b_2.
package com.lidroid.xutils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public abstract class DbUtils {

    /** first match or null */
    public abstract <T> T a(Selector selector) throws DbException;

    /** all matches */
    public abstract <T> List<T> b(Selector selector) throws DbException;

    /** save or update */
    public abstract void a(Object entity) throws DbException;
}
