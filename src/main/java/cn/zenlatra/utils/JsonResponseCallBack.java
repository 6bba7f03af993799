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
public class JsonResponseCallBack<T> extends com.lidroid.xutils.d.a.d<T> {

	/**
	 * Every callback is forwarded to this delegate, and each forward is skipped while it is null.
	 */
	private com.lidroid.xutils.d.a.d<T> callBack;

	public com.lidroid.xutils.d.a.d<T> getCallBack() {
		return callBack;
	}

	public void setCallBack(com.lidroid.xutils.d.a.d<T> baseCallBack) {
		this.callBack = baseCallBack;
	}

	public JsonResponseCallBack(com.lidroid.xutils.d.a.d<T> baseCallBack) {
		callBack = baseCallBack;
	}

	@Override
	public Object c() {
		return callBack == null ? null : callBack.c();
	}

	@Override
	public void a(Object userTag) {
		if (callBack != null)
			callBack.a(userTag);
	}

	@Override
	public void a() {
		if (callBack != null)
			callBack.a();
	}

	@Override
	public void d() {
		if (callBack != null)
			callBack.d();
	}

	@Override
	public void a(long total, long current, boolean isUploading) {
		if (callBack != null)
			callBack.a(total, current, isUploading);
	}

	@Override
	public void a(com.lidroid.xutils.d.d<T> responseInfo) {
		// A null or empty body is passed on unparsed.
		if (responseInfo == null || TextUtils.isEmpty(responseInfo.a.toString())) {
			if (callBack != null)
				callBack.a(responseInfo);
		} else {
			JsonStatus jsonStatus;
			try {
				jsonStatus = JSON.parseObject(responseInfo.a.toString(), JsonStatus.class);
			} catch (Exception e) {
				// Parse failures go through this class's own failure handler, so they get the same
				// code and message mapping as network errors.
				a(new com.lidroid.xutils.c.c(e.getMessage(), e.getCause()), e.getMessage());
				return;
			}
			// Status "10004" is reported as a failure. Any other status except "0" is delivered as
			// a success whose body is rebuilt from JsonStatus. "0" passes the original response
			// through.
			if (jsonStatus != null && jsonStatus.getStatus().equals("10004")) {
				if (callBack != null)
					callBack.a(new com.lidroid.xutils.c.c(400, "没有token参数"), "网络连接超时，请检查网络设置！");
				return;
			} else if (jsonStatus != null && !jsonStatus.getStatus().equals("0")) {// 防止后台json格式解析出错
				if (callBack != null) {
					com.lidroid.xutils.f.d.a("防止后台传的data解析的类型报错，重新构造JsonStatus输出,后台返回失败数据 : \n" + responseInfo.a.toString());
					// The rebuilt body keeps only what JsonStatus maps, so any data field whose
					// type fails to parse is dropped.
					callBack.a(new com.lidroid.xutils.d.d(null, JSON.toJSONString(jsonStatus), false));
				}
			} else {
				if (callBack != null)
					callBack.a(responseInfo);
			}
		}

		// These are cumulative totals for the app's UID since boot, logged only when that flag is
		// set.
		if (com.lidroid.xutils.f.d.d) {
			int uid = android.os.Process.myUid();
			long initRecvBytes = TrafficStats.getUidRxBytes(uid);
			long initSendBytes = TrafficStats.getUidTxBytes(uid);
			com.lidroid.xutils.f.d.c("UID = " + uid + " ;总收到的字节数  = " + FormatUtils.formatByteSize(initRecvBytes) + " ;总发送的字节数  = "
					+ FormatUtils.formatByteSize(initSendBytes));
		}
	}

	@Override
	public void a(com.lidroid.xutils.c.c error, String msg) {
		if (callBack != null) {
			com.lidroid.xutils.f.d.b("ExceptionCode : " + error.a() + ";Exception : " + msg);
			// A connect timeout becomes code 401 and a host connect failure becomes 404; other
			// errors keep their code. Each case shows a fixed message to the user.
			if (error.getCause() instanceof ConnectTimeoutException) {
				com.lidroid.xutils.f.d.b("网络连接超时，请检查网络设置！");
				callBack.a(new com.lidroid.xutils.c.c(401, msg), "网络连接超时，请检查网络设置！");
			} else if (error.getCause() instanceof HttpHostConnectException) {
				com.lidroid.xutils.f.d.b("网络错误，请检查网络设置！");
				callBack.a(new com.lidroid.xutils.c.c(404, msg), "网络连接错误，请检查网络设置！");

			} else {
				callBack.a(error, "请求失败，重新操作！");
			}
		}
	}
}
