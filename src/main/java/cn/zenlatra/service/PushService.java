/*
 * Runs a background service that fetches the stored user's pending notifications, shows one system
 * notification per message and saves the messages in a per-user database. Each start request
 * cancels any pending poll and schedules a single pollMessages call on a Handler after
 * Constant.BROADCAST_ELAPSED_TIME_DELAY. handlePushMessage maps each message's module to a target
 * activity and may trigger refresh broadcasts or a user-info fetch. showNotification then routes
 * the tap through NotificationReceiver. After saving, the service raises the new-tips flags and
 * broadcasts ACTION_NOTIFICATION.
 */
package cn.zenlatra.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.zenlatra.activity.CouponActivity;
import cn.zenlatra.activity.OrderDetailActivity;
import cn.zenlatra.activity.PersonalInfoActivity;
import cn.zenlatra.activity.WarningInfoActivity;
import cn.zenlatra.activity.WebViewActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonPushMessage;
import cn.zenlatra.models.JsonUserInfo;
import cn.zenlatra.models.PushMessage;
import cn.zenlatra.receiver.NotificationReceiver;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.NetworkUtils;
import cn.zenlatra.utils.PreferencesUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

public class PushService extends Service {
	private NotificationManager notificationManager;
	/**
	 * One builder is shared by every notification: each showNotification call overwrites title,
	 * text, intent, time and ticker, while icons and defaults set in initNotification carry over.
	 */
	private NotificationCompat.Builder notificationBuilder;
	private String tag = PushService.class.getSimpleName();
	/**
	 * Bound to the looper of the thread that constructs the service, the main thread, so
	 * pollRunnable runs there.
	 */
	private Handler handler = new Handler();
	private int counter = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		initNotification();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(tag, "Service onStart");
		// Removing first keeps at most one poll pending and restarts the delay on every start
		// request.
		handler.removeCallbacks(pollRunnable);
		handler.postDelayed(pollRunnable, Constant.BROADCAST_ELAPSED_TIME_DELAY);
	}

	private void initNotification() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setAutoCancel(true).setOngoing(false).setDefaults(-1).setSmallIcon(R.drawable.ic_launcher_write).setLargeIcon(bmp);
	}

	private void showTestNotification() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentTitle("测试标题").setContentText("测试内容测试内容测试内容").setContentIntent(pendingIntent).setTicker("测试通知来啦");
		notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(tag, "Service Destroy");
	}

	public void pollMessages() {
		// The user number comes from the default preferences in multi-process mode; -1 means no
		// user is stored, and then no request is made.
		int mUserNo = getSharedPreferences(
				PreferencesUtils.getDefaultPreferencesName(this), Context.MODE_MULTI_PROCESS).getInt("Key_UserNo", -1);
		System.out.println("userNo = " + mUserNo);
		if (mUserNo != -1) {
			ApiClient.getInstance().getNotifyList(mUserNo, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				}

				@Override
				public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
					com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
					if (responseinfo != null
							&& !TextUtils.isEmpty(responseinfo.result)) {
						JsonPushMessage jsonPushMessage = com.alibaba.fastjson.JSON.parseObject(
								responseinfo.result, JsonPushMessage.class);
						// Only status "0" with at least one message gets through; an empty list
						// changes no flags and sends no broadcast.
						if (jsonPushMessage != null
								&& jsonPushMessage.getStatus().equals("0")) {
							List<PushMessage> data = jsonPushMessage.getData();
							if (data != null && data.size() > 0) {
								// Notify and store each message in the user's database
								for(int i = 0;i<data.size();i++){
									// The notification is shown before the save, and a DbException
									// on one message is caught so the rest of the list is still
									// processed.
									handlePushMessage(data.get(i));
									
									try {
										// Messages go into the database named after the user
										// number, e.g. user 42 uses "42.db".
										BaseApplication.getDbManager(mUserNo + ".db").saveOrUpdate(data.get(i));
									} catch (DbException e) {
										e.printStackTrace();
									}
								}
								
								try {
									Constant mDBConstant =BaseApplication.getDbManager(mUserNo + ".db").findFirst(
											Selector.from(Constant.class).where("user_no", "=", mUserNo));
									// A missing settings row for this user is created here, so the
									// flags below are written either way.
									if(mDBConstant == null){
										mDBConstant = new Constant();
										mDBConstant.setUser_no(mUserNo);
									}
									
									mDBConstant.setIsNewTips(true);
									mDBConstant.setIsMenuNewTips(true);
									BaseApplication.getDbManager(mUserNo + ".db").saveOrUpdate(mDBConstant);
								} catch (DbException e) {
									e.printStackTrace();
								}
								
								com.lidroid.xutils.util.LogUtils.i("广播: cn.zenlatra.community.ACTION_NOTIFICATION");
							    sendBroadcast(new Intent("cn.zenlatra.community.ACTION_NOTIFICATION"));
							}
						}
					}
				}
			});
		}
	}

	class PollingThread extends Thread {
		@Override
		public void run() {
			System.out.println("Polling...");
			try {
				Thread.sleep(Constant.BROADCAST_ELAPSED_TIME_DELAY);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			showTestNotification();
			System.out.println("New message!");
		}
	}
	
	/**
	 * Wraps one poll so an exception thrown while starting the request is logged instead of
	 * reaching the Handler; it does not repost itself.
	 */
	Runnable pollRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				pollMessages();
				System.out.println("do...");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};
	
	/**
	 * Turns null or empty title and content into empty strings. identityId must be a decimal
	 * integer string, since Integer.parseInt throws otherwise. The parsed value serves as the key
	 * extra, the notification id and the PendingIntent request code.
	 */
	private void handlePushMessage(PushMessage pushMessage){
		String title = "";
	    if(!(TextUtils.isEmpty(pushMessage.getTitle()))){
	    	title = pushMessage.getTitle();
	    }
	    
	    String content = "";
		if(!(TextUtils.isEmpty(pushMessage.getContent()))){
			content = pushMessage.getContent();
		}	
		
		int identityId = Integer.parseInt(pushMessage.getIdentityId());
		Intent targetIntent = null;
		// A module outside the six cases leaves targetIntent null, so no notification is shown for
		// that message.
		switch (pushMessage.getModule()) {
		case "user":
			targetIntent = new Intent(this,PersonalInfoActivity.class);
			targetIntent.putExtra("Key_IdentityId", identityId);
			// A running profile screen is told to refresh by broadcast; otherwise the user details
			// are fetched and saved directly.
			if(NetworkUtils.isActivityRunning(PushService.this,PersonalInfoActivity.class.getName())){
				sendBroadcast(new Intent("cn.zenlatra.community.USER_ACTION"));
			}else{
				refreshUserInfo();
			}
			break;
		case "order":
			targetIntent = new Intent(this,OrderDetailActivity.class);
			targetIntent.putExtra("Key_Notification", true);
			targetIntent.putExtra("Key_IdentityId", identityId);
			targetIntent.putExtra("Key_OrderNo", identityId);
			if(NetworkUtils.isActivityRunning(PushService.this,OrderDetailActivity.class.getName())){
				sendBroadcast(new Intent("cn.zenlatra.community.ORDER_ACTION"));
			}
			break;
		case "complaint":
			targetIntent = new Intent(this,WarningInfoActivity.class);
			targetIntent.putExtra("Key_Notification", true);
			targetIntent.putExtra("Key_IdentityId", identityId);
			targetIntent.putExtra("Key_WarningId", identityId);
			break;
		case "warning":
			targetIntent = new Intent(this,WarningInfoActivity.class);
			targetIntent.putExtra("Key_Notification", true);
			targetIntent.putExtra("Key_IdentityId", identityId);
			targetIntent.putExtra("Key_WarningId", identityId);
			targetIntent.putExtra("Warning_suggestion", 1);
			break;
		case "notice":
			targetIntent = new Intent(this,WebViewActivity.class);
			targetIntent.putExtra("Key_Notification", true);
			targetIntent.putExtra("Key_IdentityId", identityId);
			// The page URL is the base URL with the id appended, e.g. id 15 gives
			// Constant.Http_BaseUrl followed by "15".
			targetIntent.putExtra("Http_Url",Constant.Http_BaseUrl+identityId);
			// Unlike the user, order and coupon cases, this broadcast is sent whether or not a
			// screen is open.
			sendBroadcast(new Intent("cn.zenlatra.community.NOTICE_ACTION"));
			break;
		case "coupon":
			targetIntent = new Intent(this,CouponActivity.class);
			targetIntent.putExtra("Key_IdentityId", identityId);
			if(NetworkUtils.isActivityRunning(PushService.this,CouponActivity.class.getName())){
				sendBroadcast(new Intent("cn.zenlatra.community.COUPON_ACTION"));
			}
			break;
		}
		
		if(targetIntent != null){
			targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			showNotification(targetIntent,identityId,title,content);
		}
	}
	
	
	/**
	 * The activity Intent rides inside a broadcast to NotificationReceiver instead of being
	 * launched directly. Because notificationId is both request code and notification id under
	 * FLAG_UPDATE_CURRENT, two messages with id 7 share one PendingIntent and one notification,
	 * and the second replaces the first's text and extras.
	 */
	protected void showNotification(Intent intent, int notificationId, String title, String content) {
		Intent receiverIntent = new Intent(this, NotificationReceiver.class);
		receiverIntent.putExtra("launchBundle", intent);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				notificationId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setAutoCancel(true).setContentTitle(title).setContentText(content).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setTicker("来自示例社区的新消息");
		notificationManager.notify(notificationId, notificationBuilder.build());
	}
	
	private void refreshUserInfo() {
		// Uses the application's current user number, not the preferences value read by
		// pollMessages, and does nothing when it is -1.
		if (BaseApplication.getUserNo() != -1) {
			ApiClient.getInstance().getUserDetail(BaseApplication.getUserNo(), new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode()
							+ "; Exceptionmsg : " + msg);
				}

				@Override
				public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
					com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
					if (responseinfo != null
							&& !TextUtils.isEmpty(responseinfo.result)) {
						JsonUserInfo jsonUser = JSON.parseObject(
								responseinfo.result, JsonUserInfo.class);
						if (jsonUser != null
								&& jsonUser.getStatus().equals("0")) {
							BaseApplication.saveUserInfo(jsonUser.getData());
						}
					}
				}
			});
		}
	}
}
