// Stand-in for xUtils ResponseInfo (com.lidroid.xutils.http.ResponseInfo): result = the body of a finished request
// (String, or the downloaded File).
package com.lidroid.xutils.http;

import org.apache.http.HttpResponse;

/**
 * Response and fromCache are ignored here, unlike xUtils, whose ResponseInfo also keeps the status
 * line and headers.
 */
public class ResponseInfo<T> {

    public T result;

    public ResponseInfo(HttpResponse response, T result, boolean fromCache) {
        this.result = result;
    }
}
