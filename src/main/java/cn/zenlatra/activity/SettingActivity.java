/*
 * Settings menu in which each row opens another screen and the top-bar back button closes this
 * one. It holds no state beyond view references set up in initViews.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.utils.AppConfig;

/**
 * 系统设置Activity类
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView notificationView;//消息通知
	private TextView agreementsView;//服务条款及隐私管理
	private TextView inviteView;//分享到服务圈
	private TextView feedbackView;//意见反馈
	private TextView aboutView;//关于

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		View topbarLayout = findViewById(R.id.topbar_layout);
		topbarLayout.setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		TextView btn_left = (TextView) findViewById(R.id.leftButton);
		
		btn_left.setOnClickListener(this);
		titleView.setText(R.string.setting);
		
		// initViews must run after setContentView, because findViewById needs the inflated layout.
		initViews();
	}
	
	private void initViews() {
		notificationView = (TextView) findViewById(R.id.tv_setting_notification);
		agreementsView = (TextView) findViewById(R.id.tv_setting_agreements);
		inviteView = (TextView) findViewById(R.id.tv_setting_invite);
		feedbackView = (TextView) findViewById(R.id.tv_setting_feedback);
		aboutView = (TextView) findViewById(R.id.tv_setting_about);
		
		notificationView.setOnClickListener(this);
		agreementsView.setOnClickListener(this);
		inviteView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_setting_notification:
			startActivity(new Intent(SettingActivity.this, MessageNotificationActivity.class));
			break;
		case R.id.tv_setting_agreements:
			Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
			// The int 56 is appended as text to Constant.Http_BaseUrl, and WebViewActivity loads
			// the result from the "Http_Url" extra.
			intent.putExtra("Http_Url", Constant.Http_BaseUrl + 56);
			startActivity(intent);
			break;
		case R.id.tv_setting_invite:
			startActivity(new Intent(SettingActivity.this, InviteFriendActivity.class));
			break;
		case R.id.tv_setting_feedback:
			startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
			break;
		case R.id.tv_setting_about:
			startActivity(new Intent(SettingActivity.this, AboutsActivity.class));
			break;
		case R.id.leftButton:
			this.finish();
			break;
		default:
			break;
		}
	}
	
}
