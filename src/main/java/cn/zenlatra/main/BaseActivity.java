/*
 * Base for the app's activities. On create, where supported, it makes the status bar translucent
 * and tints it with the configured title-bar colour. It reports resume and pause to Umeng
 * analytics, sets up the layout's title bar, and routes Handler messages by code to onMessage.
 */
package cn.zenlatra.main;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import cn.zenlatra.community.R;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ScreenUtils;
import cn.zenlatra.widget.TitleBar;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Activity基类
 * 
 */
public class BaseActivity extends FragmentActivity {
	/** 消息处理器,弱引用, 防止内存泄露 */
	public static class ActivityHandler extends Handler {
		/**
		 * A weak reference lets a finished activity be collected while messages are still queued;
		 * messages that arrive after that are dropped.
		 */
		private final WeakReference<BaseActivity> activityRef;

		public ActivityHandler(BaseActivity activity) {
			this.activityRef = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			BaseActivity activity = activityRef.get();
			if (activity != null) {
				activity.onMessage(msg.what);
			}
		}
	}

	/** 消息码回调处理 */
	protected void onMessage(int msgId) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ScreenUtils.isTranslucentStatusSupported()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// The same configured colour string is parsed for the title bar in initTitleBar, so
			// the status bar and title bar match.
			ScreenUtils.setStatusBarColor(this, AppConfig.getTitlebarBgColor());
		}
	}

	/**
	 * 返回TitleBar
	 */
	public TitleBar getTitleBar() {
		// Every call reapplies the defaults, including the title "详情", so it replaces any title
		// set earlier.
		return initTitleBar(false);
	}

	public TitleBar initTitleBar(boolean immersive) {
		// Returns null when the current layout has no R.id.title_bar; callers must check before
		// using the result.
		TitleBar titleBar = this.findViewById(R.id.title_bar);

		if (titleBar != null) {
			titleBar.setImmersive(immersive);
			// Color.parseColor throws IllegalArgumentException if the configured string is not a
			// colour it understands.
			titleBar.setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
			titleBar.setLeftImageResource(R.drawable.btn_back);
			titleBar.setLeftTextColor(Color.WHITE);
			titleBar.setTitle("详情");
			titleBar.setTitleColor(Color.WHITE);
			titleBar.setActionTextColor(Color.WHITE);
		}

		return titleBar;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng onResume/onPause calls are paired per activity; subclasses that override these
		// methods need to call super to keep the pairing.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
