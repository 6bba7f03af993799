// Stand-in for xUtils HttpRequest (com.lidroid.xutils.http.client.HttpRequest): only its HTTP-method enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only POST exists here; the xUtils enum also has GET, PUT, DELETE and the other HTTP
         * methods.
         */
        POST
    }
}
