/*
 * Handles taps on push notifications. It unwraps the activity Intent carried in the "launchBundle"
 * extra and drops it unless it targets a component of this app. It then marks that notification's
 * unread messages as read, clears the current user's new-tips flags, broadcasts
 * ACTION_NOTIFICATION and opens the activity. Each database step catches its own DbException, so a
 * failed write still lets the activity start.
 */
package cn.zenlatra.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.PushMessage;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Intent launchIntent = bundle.getParcelable("launchBundle");
				if (launchIntent != null && isOwnComponent(context, launchIntent)) {
					// A receiver is not an activity context, so NEW_TASK is needed for
					// startActivity; setFlags replaces the SINGLE_TOP flag the service put on the
					// wrapped Intent.
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Falls back to 0 when the extra is absent, which then selects messages whose
					// identityId is 0.
					int mIdentityId = launchIntent.getIntExtra("Key_IdentityId", 0);
					// Mark the unread messages of this notification as read
					try {
						List<PushMessage> mDbPushMessage = BaseApplication.getDbManager().findAll(
							Selector.from(PushMessage.class).where("identityId", "=", mIdentityId).and("isRead", "=", false));
						if (mDbPushMessage != null) {
							for (int i = 0; i < mDbPushMessage.size(); i++) {
								mDbPushMessage.get(i).setIsRead(true);
							}
							BaseApplication.getDbManager().updateAll(mDbPushMessage, new String[0]);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					
					try {
						Constant mDBConstant =BaseApplication.getDbManager().findFirst(
								Selector.from(Constant.class).where("user_no", "=", BaseApplication.getUserNo()));
						if(mDBConstant != null){
							mDBConstant.setIsNewTips(false);
							mDBConstant.setIsMenuNewTips(false);
							BaseApplication.getDbManager().saveOrUpdate(mDBConstant);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					
					LogUtils.d("跳转到目标Intent");
					// The broadcast and the launch come only after both database writes have been
					// attempted.
					context.sendBroadcast(new Intent("cn.zenlatra.community.ACTION_NOTIFICATION"));
					context.startActivity(launchIntent);
				}
			}
		}
	}

	/**
	 * Only an explicit Intent whose component package equals this app's package passes; an
	 * implicit Intent with no component is rejected.
	 */
	private static boolean isOwnComponent(Context context, Intent launchIntent) {
		ComponentName component = launchIntent.getComponent();
		return component != null && context.getPackageName().equals(component.getPackageName());
	}
}
