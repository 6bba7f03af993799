/*
 * Decides where the app goes on launch from a stored first-run flag: the first launch opens the
 * guide, and later launches open MainActivity. The flag is written false right after it is read,
 * so the guide appears only once. Navigation is queued through MessageHandler, so it runs after
 * onCreate returns.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.utils.PreferencesUtils;

public class WelcomeActivity extends BaseActivity {

	
	private MessageHandler handler;
	private static final int SPLASH_DELAY = 1500;
	
	private static final int MSG_GO_MAIN = 1000;
	private static final int MSG_GO_LOGIN = 1001;
	private static final int MSG_GO_GUIDE = 1002;
	private static final String KEY_FIRST_IN = "is_first_in";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new MessageHandler();
		checkFirstLaunch();
	}
	
	private void checkFirstLaunch(){
		// A missing key reads as true, so a fresh install counts as a first launch.
		boolean isFirstIn = PreferencesUtils.getBoolean(KEY_FIRST_IN, true);
		if(isFirstIn){
			handler.sendEmptyMessage(MSG_GO_GUIDE);
		}else{
			handler.sendEmptyMessage(MSG_GO_MAIN);
		}
		// Runs before the queued message is handled, because sendEmptyMessage only queues it.
		PreferencesUtils.putBoolean(KEY_FIRST_IN, false);
	}
	
	
	private void goToMain(){
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	private void goToLogin(){
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
	
	private void goToGuide(){
		Intent intent = new Intent(this, WelcomeGuideActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Each branch starts the next screen and finishes this activity, which keeps the welcome
	 * screen out of the back stack.
	 */
	class MessageHandler extends Handler{
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
				case MSG_GO_MAIN:
					goToMain();
					break;
				case MSG_GO_LOGIN:
					goToLogin();
					break;
				case MSG_GO_GUIDE:
					goToGuide();
					break;
				default:
					break;
			}
		}
	}
	
}
