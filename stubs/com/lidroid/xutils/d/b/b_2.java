// Stand-in for xUtils HttpRequest (com.lidroid.xutils.d.b.b_2): only its HTTP-method enum is used.
package com.lidroid.xutils.d.b;

public class b_2 {

    public enum a_2 {
        POST
    }
}
