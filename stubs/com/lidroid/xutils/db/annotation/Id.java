// Stand-in for xUtils @Id (com.lidroid.xutils.db.annotation.Id): marks the key field (int/long = autoincrement); read in com.lidroid.xutils.DbUtils.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
