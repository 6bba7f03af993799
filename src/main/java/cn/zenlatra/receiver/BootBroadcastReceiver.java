/*
 * Reacts to two kinds of system broadcast. Boot completion or device unlock makes sure the push
 * polling service is running. A connectivity change asks the server for a device token, but only
 * when configuration is loaded and no token is held yet. The token arrives later in an
 * asynchronous callback and is written both to the shared configuration object and to the API
 * client singleton.
 */
package cn.zenlatra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.zenlatra.models.Root;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ServiceHelper;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class BootBroadcastReceiver extends BroadcastReceiver {
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		String action = intent.getAction();
		if (action.equals("android.intent.action.BOOT_COMPLETED") || action.equals("android.intent.action.USER_PRESENT")) {
            Log.i(BootBroadcastReceiver.class.getSimpleName(), "BroadcastReceiver onReceive here.... ");
            // The literal must stay equal to PushService's fully qualified name for the running
            // check to find the service.
            if(!ServiceHelper.isServiceRunning(mContext,"cn.zenlatra.service.PushService")){
            	ServiceHelper.startPushService(mContext);
            }
		} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			Log.i(BootBroadcastReceiver.class.getSimpleName(), "BroadcastReceiver CONNECTIVITY here.... ");
			// Fetch a token once the network is back and none is held yet
			if(AppConfig.getRoot() != null && TextUtils.isEmpty(ApiClient.getInstance().getToken())){
				// Sends the server version from the loaded config and the fixed value 1 as
				// registration arguments; the result is handled in the callback.
				ApiClient.getInstance().deviceRegister(AppConfig.getRoot().getSver(),
						Long.valueOf(1), new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								com.lidroid.xutils.util.LogUtils.d("ExceptionCode : " + error.getExceptionCode()
										+ "; msg : " + msg);
							}

							@Override
							public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
								com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
								if (responseinfo != null
										&& !TextUtils.isEmpty(responseinfo.result)) {
									Root jsonRoot = JSON.parseObject(
											responseinfo.result, Root.class);
									// Only a non-empty token is stored, in both holders, so the
									// config and later API calls agree; a missing token leaves the
									// next connectivity change to try again.
									if(jsonRoot != null && !TextUtils.isEmpty(jsonRoot.getToken())){
										AppConfig.getRoot().setToken(jsonRoot.getToken());
										ApiClient.getInstance().setToken(jsonRoot.getToken());
									}
								}
							}
						});
			  }
		}
	}

}
