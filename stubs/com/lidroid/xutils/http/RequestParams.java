// Stand-in for xUtils RequestParams (com.lidroid.xutils.http.RequestParams): for one request, the named values sent in the URL query
// string, the Content-Type header, the raw body entity, and the file parts sent as multipart/form-data.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    final List<String[]> query = new ArrayList<String[]>();
    final Map<String, File> files = new LinkedHashMap<String, File>();
    String contentType;
    HttpEntity entity;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    public void setBodyEntity(HttpEntity body) {
        entity = body;
    }

    public void addQueryStringParameter(String name, String value) {
        query.add(new String[] { name, value });
    }

    /** the query string, e.g. "token=abc" ("" when there are no values) */
    public String getQueryString() {
        StringBuilder sb = new StringBuilder();
        for (String[] p : query) {
            sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(p[0], StandardCharsets.UTF_8)).append('=')
                    .append(p[1] == null ? "" : URLEncoder.encode(p[1], StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
