// Stand-in for xUtils RequestCallBack (com.lidroid.xutils.http.callback.RequestCallBack): the plain-named callback,
// a com.lidroid.xutils.d.a.d whose success/failure go to onSuccess/onFailure.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> extends com.lidroid.xutils.d.a.d<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    @Override
    public void a(com.lidroid.xutils.d.d<T> response) {
        onSuccess(response);
    }

    @Override
    public void a(com.lidroid.xutils.c.c error, String msg) {
        onFailure(error, msg);
    }
}
