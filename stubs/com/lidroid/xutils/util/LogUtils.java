// Stand-in for xUtils LogUtils (com.lidroid.xutils.util.LogUtils): the plain name of com.lidroid.xutils.f.d,
// whose static b(String)/c(String) it inherits.
package com.lidroid.xutils.util;

public class LogUtils extends com.lidroid.xutils.f.d {
}
