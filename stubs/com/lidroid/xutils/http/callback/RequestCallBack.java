// Stand-in for xUtils RequestCallBack (com.lidroid.xutils.http.callback.RequestCallBack): events of one request or
// download, all delivered on the main looper: onStart, onLoading (progress), onSuccess, onFailure, onCancelled.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    private Object tag;
    private String requestUrl;

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
    }

    public Object getUserTag() {
        return tag;
    }

    public void setUserTag(Object tag) {
        this.tag = tag;
    }

    /** Notes the request path the callback is used for. */
    public void setRequestUrl(String requestUrl) {
        // The path is only stored here; this stub has no getRequestUrl(), which xUtils provides to
        // read it back.
        this.requestUrl = requestUrl;
    }
}
