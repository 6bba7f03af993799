/*
 * Sets up process-wide state at launch: image loader, preferences, log switches tied to the
 * build's debug flag, and a wipe of preferences, image disk cache, databases and files when the
 * stored app id differs from ApiClient's. Static helpers then manage one shared DbUtils per
 * logged-in user, named after the user number, and reopen it when a different name is requested.
 * They also read login and owner status from preferences and that database, and open the login or
 * owner-authentication screens.
 */
package cn.zenlatra.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenlatra.activity.LoginActivity;
import cn.zenlatra.activity.PersonalInfoActivity;
import cn.zenlatra.activity.WelcomeActivity;
import cn.zenlatra.community.BuildConfig;
import cn.zenlatra.community.R;
import cn.zenlatra.models.UserInfo;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.DataCleanUtils;
import cn.zenlatra.utils.ImageLoaderUtil;
import cn.zenlatra.utils.PreferencesUtils;
import cn.zenlatra.widget.DialogHelper;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全局Application初始化配置
 * 
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;
	/** 当前用户的数据库 */
	private static DbUtils dbManager;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoaderUtil.init(this);
		PreferencesUtils.initPreferences(this, 4);

		// In a build where DEBUG is false, all four xUtils log levels are switched off.
		LogUtils.allowI = BuildConfig.DEBUG;
		LogUtils.allowD = BuildConfig.DEBUG;
		LogUtils.allowE = BuildConfig.DEBUG;
		LogUtils.allowV = BuildConfig.DEBUG;

		/**AppId变化时清空本地数据**/
		String appId = PreferencesUtils.getString("Key_AppId", "");
		// On first launch the stored id is empty, so first launch also runs the wipe. The
		// preferences are cleared before the new id is written, so the new id survives the clear.
		if (TextUtils.isEmpty(appId) || !appId.equals(ApiClient.getInstance().getAppId())) {
			PreferencesUtils.clear();
			PreferencesUtils.putString("Key_AppId", ApiClient.getInstance().getAppId());
			ImageLoader.getInstance().clearDiskCache();
			//清楚数据库、
			DataCleanUtils.cleanDatabases(this);
			DataCleanUtils.cleanFiles(this);
		}
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * @Description: 获得DBManager
	 **/
	public static DbUtils getDbManager() {
		// A stored user number of 12 opens "12.db"; -1 means no user, and null is returned with no
		// database opened.
		int userno = getUserNo();
		if (userno != -1) {
			getDbManager(userno + ".db");
			return dbManager;
		} else {
			return null;
		}
	}

	public static DbUtils getDbManager(String dbName) {
		// Switching to a different name closes the open database first, so only one database is
		// open at a time.
		if (dbManager != null && !dbName.equals(dbManager.getDaoConfig().getDbName())) {
			closeDbManager();
		}
		if (dbManager == null) {
			LogUtils.i("创建数据库");
			// Opened at schema version 1 with no upgrade listener.
			dbManager = DbUtils.create(instance,dbName,1,null);
			dbManager.configDebug(true);
			dbManager.configAllowTransaction(true);
			LogUtils.i("数据库" + dbManager.getDatabase().getPath());
		}
		LogUtils.i("数据库 :" + (dbManager != null ? dbManager.getDaoConfig().getDbName() : "数据库为空"));
		return dbManager;
	}

	public static void closeDbManager() {
		if (dbManager != null) {
			LogUtils.i("关闭数据库");
			dbManager.close();
		}
		dbManager = null;
	}

	/**
	 * 是否已登录
	 */
	public static boolean isLoggedIn(){
		// Requires both the login flag and a stored user number other than -1.
		boolean isLogin = PreferencesUtils.getBoolean("Key_IsLogin");
		return isLogin && getUserNo() != -1;
	}



	/**
	 * 是否已经是户主
	 */
	public static boolean isOwner() {
		UserInfo userInfo = getDbUserInfo();
		return userInfo != null && userInfo.getIs_owner() == 1;
	}

	/**
	 * 获取户主状态
	 */
	public static int getOwnerType() {
		UserInfo userInfo = getDbUserInfo();
		return userInfo != null ? userInfo.getIs_owner() : 0;
	}

	/**
	 * show提示dialog
	 */
	public static void showAuthDialog(final Context context,final boolean doFinish) {
		// Owner state 2 only shows a notice that the authentication is under review. Any other
		// value, including 0 when no user record exists, offers to open PersonalInfoActivity.
		if(getOwnerType() == 2){
			DialogHelper.showOkDialog(context, "您的户主认证仍在审核中", new DialogHelper.DialogClickListener() {
				@Override
				public void onConfirm() {
					// When doFinish is true, context must be an Activity, or the cast throws
					// ClassCastException.
					if (doFinish)
						((Activity) context).finish();
				}

				@Override
				public void onCancel() {

				}
			});
		} else {
			DialogHelper.showConfirmCancelDialog(context, context.getResources().getString(R.string.message_want_auth),
					"户主认证", "以后再说", new DialogHelper.DialogClickListener() {
						@Override
						public void onConfirm() {
							context.startActivity(new Intent(context, PersonalInfoActivity.class));
						}

						@Override
						public void onCancel() {
							if (doFinish)
								((Activity) context).finish();
						}
					});
		}
	}



	/**
	 * 跳转到登录
	 */
	public static void launchLogin(Context context, Class<?> launchBundle,boolean isOwner) {
		Intent intent = new Intent(context, LoginActivity.class);
		// The Class object is passed as a Serializable extra under "launchBundle".
		intent.putExtra("launchBundle", launchBundle);
		intent.putExtra("Key_IsOwner",isOwner);
		context.startActivity(intent);
	}

	/**
	 * 跳转到登录
	 */
	public static void launchLogin(Context context, Class<?> launchBundle) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("launchBundle", launchBundle);
		context.startActivity(intent);
	}


	/**
	 * 获取登录用户的id
	 */
	public static int getUserNo() {
		return PreferencesUtils.getInt("Key_UserNo");
	}



	/**
	 * 设置当前登录用户的编号
	 * @param userNo 用户编号, -1表示清除
	 */
	public static void setUserNo(int userNo) {
		LogUtils.i("userNo ==" + userNo);
		if (userNo == -1) {
			PreferencesUtils.remove("Key_UserNo");
		} else {
			PreferencesUtils.putInt("Key_UserNo", userNo);
		}
	}

	/**
	 * 获取数据库用户信息
	 */
	public static UserInfo getDbUserInfo() {
		UserInfo mDBUserInfo = null;
		// No database while no user number is stored (logged out), so no user either.
		if (getDbManager() == null) {
			return null;
		}
		try {
			mDBUserInfo = getDbManager().findFirst(
					Selector.from(UserInfo.class).where("user_no", "=",
							getUserNo()));
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
		return mDBUserInfo;
	}

	/**
	 * 保存用户数据到数据库
	 */
	public static void saveUserInfo(UserInfo userInfo) {
		try {
			// The user number is stored first, so the getDbManager calls below open this user's
			// database.
			setUserNo(userInfo.getUser_no());
			UserInfo mDBUserInfo = getDbManager().findFirst(
					Selector.from(UserInfo.class).where("user_no", "=",
							userInfo.getUser_no()));
			if (mDBUserInfo == null) {
				getDbManager().save(userInfo);
			} else {
				// Copying the existing row's _id makes saveOrUpdate update that row instead of
				// inserting a second row for the same user_no.
				userInfo.set_id(mDBUserInfo.get_id());
				getDbManager().saveOrUpdate(userInfo);
			}
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
	}

	//异常管理器
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			restartApp();//发生崩溃异常时,重启应用
		}
	};
	//重新启动应用程序
	public void restartApp() {
		LogUtils.d("程序崩溃异常,正在重启应用...");
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), WelcomeActivity.class.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT reuses any matching pending intent for WelcomeActivity. The alarm
		// relaunches it after the current process is killed on the next line.
		PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);// 1秒钟后重启应用
		android.os.Process.killProcess(android.os.Process.myPid());
	}


}
