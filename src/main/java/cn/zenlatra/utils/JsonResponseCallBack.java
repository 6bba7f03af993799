/*
 * Wraps another xUtils RequestCallBack and forwards its lifecycle events, doing nothing if the
 * wrapped callback is null. On success it parses the body as JsonStatus and routes by status.
 * "10004" becomes a failure, any status other than "0" is replaced by the re-serialized
 * JsonStatus, and "0" passes the raw response through. Parse errors go through this class's own
 * onFailure, which turns connection timeouts and host-connect errors into codes 401 and 404 with
 * user messages.
 */
package cn.zenlatra.utils;

import android.net.TrafficStats;
import android.text.TextUtils;

import cn.zenlatra.models.JsonStatus;

import com.alibaba.fastjson.JSON;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 
* @ClassName: JsonResponseCallBack 
* @param <T>
 */
public class JsonResponseCallBack<T> extends com.lidroid.xutils.http.callback.RequestCallBack<T> {

	/**
	 * The wrapped callback. It may be null, and then every event is dropped.
	 */
	private com.lidroid.xutils.http.callback.RequestCallBack<T> callBack;

	public com.lidroid.xutils.http.callback.RequestCallBack<T> getCallBack() {
		return callBack;
	}

	public void setCallBack(com.lidroid.xutils.http.callback.RequestCallBack<T> baseCallBack) {
		this.callBack = baseCallBack;
	}

	public JsonResponseCallBack(com.lidroid.xutils.http.callback.RequestCallBack<T> baseCallBack) {
		callBack = baseCallBack;
	}

	@Override
	public Object getUserTag() {
		return callBack == null ? null : callBack.getUserTag();
	}

	@Override
	public void setUserTag(Object userTag) {
		if (callBack != null)
			callBack.setUserTag(userTag);
	}

	@Override
	public void onStart() {
		if (callBack != null)
			callBack.onStart();
	}

	@Override
	public void onCancelled() {
		if (callBack != null)
			callBack.onCancelled();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		if (callBack != null)
			callBack.onLoading(total, current, isUploading);
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<T> responseInfo) {
		// A null or empty body is forwarded unchanged. responseInfo.result is dereferenced here,
		// so a non-null responseInfo must carry a non-null result.
		if (responseInfo == null || TextUtils.isEmpty(responseInfo.result.toString())) {
			if (callBack != null)
				callBack.onSuccess(responseInfo);
		} else {
			JsonStatus jsonStatus;
			try {
				jsonStatus = JSON.parseObject(responseInfo.result.toString(), JsonStatus.class);
			} catch (Exception e) {
				// Routing through this class's onFailure gives parse errors the same cause
				// mapping. The return also skips the traffic logging at the end.
				onFailure(new com.lidroid.xutils.exception.HttpException(e.getMessage(), e.getCause()), e.getMessage());
				return;
			}
			// Status "10004" is reported downstream as failure code 400, and the return skips the
			// traffic log.
			if (jsonStatus != null && jsonStatus.getStatus().equals("10004")) {
				if (callBack != null)
					callBack.onFailure(new com.lidroid.xutils.exception.HttpException(400, "没有token参数"), "网络连接超时，请检查网络设置！");
				return;
			} else if (jsonStatus != null && !jsonStatus.getStatus().equals("0")) {// 防止后台json格式解析出错
				if (callBack != null) {
					com.lidroid.xutils.util.LogUtils.v("防止后台传的data解析的类型报错，重新构造JsonStatus输出,后台返回失败数据 : \n" + responseInfo.result.toString());
					// Downstream receives a new ResponseInfo built from JsonStatus re-serialized.
					// Only the fields JsonStatus declares survive, and the rest of the original
					// body is dropped.
					callBack.onSuccess(new com.lidroid.xutils.http.ResponseInfo(null, JSON.toJSONString(jsonStatus), false));
				}
			} else {
				if (callBack != null)
					callBack.onSuccess(responseInfo);
			}
		}

		// TrafficStats returns the app uid's cumulative byte counts since boot, not the bytes of
		// this request. This block runs only when info logging is on.
		if (com.lidroid.xutils.util.LogUtils.allowI) {
			int uid = android.os.Process.myUid();
			long initRecvBytes = TrafficStats.getUidRxBytes(uid);
			long initSendBytes = TrafficStats.getUidTxBytes(uid);
			com.lidroid.xutils.util.LogUtils.i("UID = " + uid + " ;总收到的字节数  = " + FormatUtils.formatByteSize(initRecvBytes) + " ;总发送的字节数  = "
					+ FormatUtils.formatByteSize(initSendBytes));
		}
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
		if (callBack != null) {
			com.lidroid.xutils.util.LogUtils.d("ExceptionCode : " + error.getExceptionCode() + ";Exception : " + msg);
			// Only the cause type decides the mapping. Any other error reaches the wrapped
			// callback unchanged, with a generic retry message.
			if (error.getCause() instanceof ConnectTimeoutException) {
				com.lidroid.xutils.util.LogUtils.d("网络连接超时，请检查网络设置！");
				callBack.onFailure(new com.lidroid.xutils.exception.HttpException(401, msg), "网络连接超时，请检查网络设置！");
			} else if (error.getCause() instanceof HttpHostConnectException) {
				com.lidroid.xutils.util.LogUtils.d("网络错误，请检查网络设置！");
				callBack.onFailure(new com.lidroid.xutils.exception.HttpException(404, msg), "网络连接错误，请检查网络设置！");

			} else {
				callBack.onFailure(error, "请求失败，重新操作！");
			}
		}
	}
}
